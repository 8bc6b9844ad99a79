/*
 * Holds a fixed table of news sources keyed by filter name. The static initializer builds it
 * together with a filter-name-to-position index. Lookups against the table return empty, zero or
 * -1 defaults for unknown names. The class also keeps static, process-wide section lists that
 * other code sets and buildSectionList merges into one ordered list. An instance wraps
 * SharedPreferences to read and write the primary news source, and its constructor seeds the
 * shared default district from them. Static checks read Build fields to classify the device and
 * platform level.
 */
package com.bravenor.auth;

import android.content.SharedPreferences;
import android.os.Build;

import com.bravenor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSourceManager {
    /**
     * The order here fixes each source's value in sourceIndex and its row position in the account
     * screen's source list.
     */
    public final static String[] sources;
    public final static String[] languages;
    public static Map<String, String> languageToSourceMap;
    public static Map<String, SourceInfo> sourceMap;
    public static Map<String, String> locationToSourceMap;
    public static HashMap<String, String> sectionMap = null;
    public static ArrayList<String> staticSectionList = null;
    public static ArrayList<String> originalStaticSectionList = null;
    public static ArrayList<String> dynamicSectionList = null;
    /**
     * Starts as an empty list rather than null, so add and remove work before any setter call. The
     * setter replaces the whole list.
     */
    public static ArrayList<String> PushNotificationSectionList = new ArrayList<String>();
    public static ArrayList<String> districtSectionList = null;
    public static ArrayList<String> showAdsSectionList = null;
    public static boolean isUserPreferenceChanged = false;

    public static ArrayList<String> getPushNotificationSections() {
        return PushNotificationSectionList;
    }

    public static void setPushNotificationSections(ArrayList<String> pushNotificationSectionList) {
        PushNotificationSectionList = pushNotificationSectionList;
    }
    public static void addPushNotificationSection(String s) {
        // Adds only when absent, so this method never creates a duplicate entry.
        if(!PushNotificationSectionList.contains(s)) {
            PushNotificationSectionList.add(s);
        }
    }
    public static void removePushNotificationSection(String s) {
        // List.remove(Object) drops the first equal entry; the contains guard makes an absent
        // value a no-op.
        if(PushNotificationSectionList.contains(s)) {
            PushNotificationSectionList.remove(s);
        }
    }

    public static ArrayList<String> getShowAdsSections() {
        return showAdsSectionList;
    }

    public static void setShowAdsSections(ArrayList<String> showAdsSections) {
        NewsSourceManager.showAdsSectionList = showAdsSections;
    }

    public static void setSectionMap(Map<String, String> sm){
        // A Map that is not a HashMap throws ClassCastException here; null is stored as is. The
        // two list setters below cast to ArrayList in the same way.
        sectionMap = (HashMap<String, String>) sm;
    }

    public static HashMap<String, String> getSectionMap(){
        return sectionMap;
    }

    public static void setStaticSectionList(List<String> sl) {
        staticSectionList = (ArrayList<String>) sl;
    }

    public static ArrayList<String> getDistrictSections() {
        return districtSectionList;
    }

    public static void setDistrictSections(ArrayList<String> districtSections) {
        NewsSourceManager.districtSectionList = districtSections;
    }

    public static void setOriginalStaticSectionList(List<String> osl) {
        originalStaticSectionList = (ArrayList<String>) osl;
    }

    public static boolean isUserPreferenceChanged() {
        return isUserPreferenceChanged;
    }

    public static void setUserPreferenceChanged(boolean userPreferenceChanged) {
        isUserPreferenceChanged = userPreferenceChanged;
    }

    public static ArrayList<String> getStaticSectionList() {
        return staticSectionList;
    }

    public static ArrayList<String> getOriginalStaticSectionList() {
        return originalStaticSectionList;
    }

    public static ArrayList<String> getDynamicSectionList() {
        return dynamicSectionList;
    }

    static {
        // The arrays are assigned first because every map entry and loop below indexes into them.
        sources = new String[] {"Eenadu-HYD", "Eenadu-TS",
                "Eenadu-AP", "Eenadu-HYD_micromax", "Eenadu-TS_micromax", "Eenadu-AP_micromax"};
        languages = new String[] {"Telugu", "Hindi", "English"};
        languageToSourceMap = new HashMap<String, String>();
        languageToSourceMap.put(languages[0], sources[0]);
        languageToSourceMap.put(languages[0], sources[1]);
        languageToSourceMap.put(languages[0], sources[2]);
        languageToSourceMap.put(languages[0], sources[3]);
        sourceMap = new HashMap<String, SourceInfo>();
        locationToSourceMap = new HashMap<String, String>();
        // Each entry is keyed by its own filter name, and its sourceName repeats that same text.
        // So findSourceByName(name) and getSourceName(filterName) agree across this table.
        sourceMap.put(sources[0], new SourceInfo(sources[0], "Eenadu-HYD", "Hyderabad", "హైదరాబాద్", 0, R.drawable.eenadu_long_logo, 4, 4));
        sourceMap.put(sources[1], new SourceInfo(sources[1], "Eenadu-TS", "Telangana", "తెలంగాణ", 0, R.drawable.eenadu_long_logo, 4, 4));
        sourceMap.put(sources[2], new SourceInfo(sources[2], "Eenadu-AP", "Andhra Pradesh", "ఆంధ్రప్రదేశ్", 0, R.drawable.eenadu_long_logo, 4, 4));
        sourceMap.put(sources[3], new SourceInfo(sources[3], "Eenadu-HYD_micromax", "Hyderabad", "\u00e5\u00a3j\u00c7\u0178\u00bf-\u00aa\u00c3-\u00a6\u00c7\u0178\u00fe", 0, R.drawable.eenadu_long_logo, 4, 4));
        sourceMap.put(sources[4], new SourceInfo(sources[4], "Eenadu-TS_micromax", "Telangana", "\u00c5\u00e7-\u00a9\u00a2\u2019\u00c3-\u00ba", 0, R.drawable.eenadu_long_logo, 4, 4));
        sourceMap.put(sources[5], new SourceInfo(sources[5], "Eenadu-AP_micromax", "Andhra Pradesh", "\u201a\u00a2\u201c\u0178\u00b5\u00bf-\u201cX\u00be-\u0178\u00e4-\u00ac\u00fc", 0, R.drawable.eenadu_long_logo, 4, 4));
        // sourceIndex is declared further down. Assigning it by simple name is allowed here, but
        // reads use the qualified name NewsSourceManager.sourceIndex, because reading a static
        // field by simple name before its declaration is an illegal forward reference. Example:
        // sources[2] maps to 2.
        sourceIndex = new HashMap<String, Integer>();
        for(int i=0;i<NewsSourceManager.sources.length;i++) {
            NewsSourceManager.sourceIndex.put(NewsSourceManager.sources[i], i);
        }
    }


    public static class SourceInfo {
        public SourceInfo(String filterName, String sourceName, String sourceDisplayName,
                          String sourceNativeName, int shortLogoId, int longLogoId, int fontId,
                          int titleFontId) {
            // Delegates to the seven-argument constructor, which sets titleFontId to fontId, then
            // overrides it with the explicit title font.
            this(filterName, sourceName, sourceDisplayName, sourceNativeName, shortLogoId, longLogoId, fontId);
            this.titleFontId = titleFontId;
        }
        public SourceInfo(String filterName, String sourceName, String sourceDisplayName,
                          String sourceNativeName,
                          int shortLogoId, int longLogoId, int fontId) {
            this.filterName = filterName;
            this.sourceName = sourceName;
            this.sourceDisplayName = sourceDisplayName;
            this.sourceNativeName = sourceNativeName;
            this.shortLogoId = shortLogoId;
            this.longLogoId = longLogoId;
            this.fontId = fontId;
            // Default when no separate title font is given. Every entry in this table passes 4 for
            // both fonts anyway.
            this.titleFontId = fontId;
        }
        public String filterName;
        public String sourceName;
        public String sourceDisplayName;
        public String sourceNativeName;
        public int shortLogoId;
        public int longLogoId;
        public int fontId;
        public int titleFontId;
    }


    public static String getSourceName(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        // Unknown or null filter names give "" rather than null, because HashMap.get returns null
        // for them.
        return sourceInfo != null ? sourceInfo.sourceName : "";
    }

    public static String getSourceDisplayName(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        return sourceInfo != null ? sourceInfo.sourceDisplayName : "";

    }
    public static String getSourceNativeName(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        return sourceInfo != null ? sourceInfo.sourceNativeName : "";
    }

    public static final Map<String, Integer> sourceIndex;
    /** The paper's part of a filter name, the text before its first '-'. */
    public static String getServerName(String filterName) {
        // Example: "X-Y-Z" splits to {"X","Y","Z"} and returns "X"; a name with no '-' is returned
        // whole. A null argument throws NullPointerException.
        return filterName.split("-")[0];
    }

    public static int getSourceIndex(String filterName) {
        Integer index = sourceIndex.get(filterName);
        // Returns -1 for names not in sources, including null.
        return index != null ? index : -1;
    }

    /**
     * Matches on sourceName, not on the map key, by scanning every entry. The table's sourceNames
     * are distinct, so at most one entry can match; null is returned when none does.
     */
    public static SourceInfo findSourceByName(String name) {
        for(String filterName : sourceMap.keySet()) {
            SourceInfo si = sourceMap.get(filterName);
            if(si.sourceName.equals(name))
                return si;
        }
        return null;
    }

    public static int getTitleFontId(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        // -1 marks an unknown source here, while the logo getters below use 0.
        return sourceInfo != null ? sourceInfo.titleFontId : -1;
    }

    public static int getShortLogoId(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        return sourceInfo != null ? sourceInfo.shortLogoId : 0;
    }

    public static int getLongLogoId(String filterName) {
        SourceInfo sourceInfo = sourceMap.get(filterName);
        return sourceInfo != null ? sourceInfo.longLogoId : 0;
    }

    SharedPreferences prefs;
    
    public NewsSourceManager(SharedPreferences p) {
        prefs = p;
        // Writes the static defaultDistrict, so each new instance overwrites the shared value; the
        // default is "" when the preference is unset.
        defaultDistrict = prefs.getString("default_district", "");
    }

    public String getPrimaryNewsSource() {
        return prefs.getString("primaryNewsSource", "");
    }
    
    public void setPrimaryNewsSource(String filterName) {
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        prefs.edit().putString("primaryNewsSource", filterName).commit();
    }

    private static String defaultDistrict = null;

    public static String getDefaultDistrict(){
        return defaultDistrict;
    }

    public static void setDefaultDistrict(String dd){
        defaultDistrict = dd;
    }

    public static boolean isRestrictedDevice(String source) {
        // True only when the model string matches one of the listed model substrings, the device
        // string lacks the excluded substring, and the source is non-null and contains the given
        // text.
        return ((Build.MODEL.toLowerCase().contains("lenovo") && (Build.MODEL.toLowerCase().contains("a390") || Build.MODEL.toLowerCase().contains("a6000")))
                || (Build.MODEL.toLowerCase().contains("micromax") && !Build.DEVICE.toLowerCase().contains("sprout"))) &&
                        source != null && source.contains("Eenadu");
    }

    public static boolean isLowEndDevice() {
        // Uses the same model test as isRestrictedDevice but without the device exclusion or the
        // source condition.
        return ((Build.MODEL.toLowerCase().contains("lenovo") && (Build.MODEL.toLowerCase().contains("a390") || Build.MODEL.toLowerCase().contains("a6000")))
                || Build.MODEL.toLowerCase().contains("micromax"));
    }

    public static boolean supportsLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static ArrayList<String> buildSectionList(){
        // Order is "Breaking News", then static, district and dynamic sections. A null or empty
        // list is skipped.
        ArrayList<String> sectionList = new ArrayList<String>();
        sectionList.add("Breaking News");
        if(staticSectionList != null && staticSectionList.size()>0)
            sectionList.addAll(staticSectionList);
        if(getDistrictSections()!=null && getDistrictSections().size()>0)
            sectionList.addAll(getDistrictSections());
        if(getDynamicSectionList()!= null && getDynamicSectionList().size()>0){
            sectionList.addAll(dynamicSectionList);
        }
        // remove(Object) drops only the first "Districts". Example: static [A, Districts] with
        // district [D1] gives [Breaking News, A, Districts, D1], then [Breaking News, A, D1].
        if(sectionList.contains("Districts"))
            sectionList.remove("Districts");
        return sectionList;
    }
}
