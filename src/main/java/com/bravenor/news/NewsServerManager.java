/*
 * Fetches a news source's section layout, the article feed for one section and the ad listing for
 * one section, each as a GET request through the inherited cached fetch with its own cache
 * lifetime. Each of the three fetch methods builds an ApiRequest whose URL and key params identify
 * its cache entry, then hands an anonymous ResponseCallback to fetchCached. That callback's
 * process parses res.root, stores the parsed result in res.processedResponse and returns whether
 * parsing succeeded, while the other hooks it overrides forward to the caller's callback when one
 * was given. Section parsing also writes colors and the newest Android version into shared
 * preferences. Feed and ad parsing rewrite the response into a reduced JSON of the same shape.
 */
package com.bravenor.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.cache.MetaCache;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies the news endpoints, relying on members inherited from ServerManager: fetchCached,
 * dataCache, getPreferences and getDeviceName.
 */
public class NewsServerManager extends ServerManager {
    public NewsServerManager(final Context context) {
        super(context);
    }

    /**
     * Shared by all instances and all three fetch methods; it is pre-incremented inside the log
     * calls, so the first request of the process logs 1.
     */
    static int request_num = 0;

    /**
     * Section layout parsed by getSections: tag lists in display groups, a caption per tag, ad
     * switches and colors. Any list may be null when the server sent none, and getAllTags skips
     * null lists.
     */
    public static class SectionConfig {
        public String breakingNews;
        public List<String> staticTags;
        public List<String> dynamicTags;
        public List<String> districtSectionTags;
        public List<String> sundaySectionTags;
        /**
         * Filled from the server's not_show_ads array, one string per entry.
         */
        public List<String> show_ads;
        /**
         * Holds only Special and/or Districts, each added when its flag under full_screen_ads
         * reads true; it is empty but non-null when that object exists with neither flag set.
         */
        public List<String> show_fullScreenAds;
        public String textColor;
        public String selectedTextColor;
        public String actionBarColor;

        /**
         * Maps each tag to its display caption; getSections always sets this to a non-null map,
         * and a tag absent from it is shown as the tag itself.
         */
        public Map<String, String> tagToCaptions;

        /**
         * Returns the caption for position i in getAllTags order, or null when i is past the end.
         * For example, with staticTags [Home], dynamicTags [Sports] and Sports mapped to Games,
         * getCaption(1) gives Games and getCaption(2) gives null.
         */
        public String getCaption(final int i) {
            if (i >= getAllTags().size()) {
                return null;
            }

            String tagAtIndex = getAllTags().get(i);

            if (tagToCaptions.get(tagAtIndex) != null) {
                tagAtIndex = tagToCaptions.get(tagAtIndex);
            }

            return tagAtIndex;
        }

        /**
         * Builds a fresh list on each call in a fixed order: static, dynamic, district, then
         * Sunday tags. Because getSections appends the Districts placeholder to staticTags, static
         * [Home], dynamic [Sports] and districts [A, B] give [Home, Districts, Sports, A, B].
         */
        public List<String> getAllTags() {
            List<String> allTags = new ArrayList<>();

            if (staticTags != null) {
                allTags.addAll(staticTags);
            }
            if (dynamicTags != null) {
                allTags.addAll(dynamicTags);
            }
            if (districtSectionTags != null) {
                allTags.addAll(districtSectionTags);
            }
            if (sundaySectionTags != null) {
                allTags.addAll(sundaySectionTags);
            }

            return allTags;
        }
    }

    Map<String, SectionConfig> sectionCache = new HashMap<>();

    /**
     * Loads the section layout for the source named by siteInfo and delivers a SectionConfig in
     * res.processedResponse. The callback may be null; then success and failure are dropped and
     * onStale answers true.
     */
    @Override
    @SuppressWarnings("LogNotTimber")
    public Future<?> getSections(String siteInfo, final ResponseCallback callback) {
        Log.e("NewsServerManagerget#", "getAll Sections" + ++request_num);

        ApiRequest sreq = new ApiRequest();
        // The device name is a non-key param, so it is sent but not passed to
        // MetaCache.generateKey; only the URL and the key params pick the cache entry.
        sreq.addNonKeyParam("manufacturer", getDeviceName());
        sreq.url = DisplayUtils.getString(R.string.newsSectionList);
        sreq.addKeyParam("srcName", siteInfo);

        Log.d("NewsServerManager", "REQUEST SECTION LIST: "+sreq.url);

        sreq.usePost = false;

        final int cacheTimeoutSeconds = 6 * 60 * 60; // 6 hours

        return fetchCached(sreq, new ResponseCallback() {
            @Override
            public boolean process(ApiResponse res, boolean fromCache) {

                boolean success = true;

                // A null response, a missing root or a missing data object returns false and
                // leaves processedResponse unset. Any data object, even an empty one, yields a
                // config and true.
                if (res == null || res.root == null) {
                    success = false;
                } else {
                    JSONObject dataInfo = res.root.optJSONObject("data");
                    if (dataInfo == null) {
                        success = false;
                    } else {
                        JSONObject customization = dataInfo.optJSONObject("customization");
                        JSONObject section_map = dataInfo.optJSONObject("section_map");
                        JSONArray static_sections = dataInfo.optJSONArray("static_sections");
                        JSONArray dynamic_sections = dataInfo.optJSONArray("dynamic_sections");
                        JSONArray district_sections = dataInfo.optJSONArray("district_sections");
                        JSONArray sunday_sections = dataInfo.optJSONArray("sunday_sections");
                        JSONArray show_ads = dataInfo.optJSONArray("not_show_ads");
                        JSONObject fullScreenAds = dataInfo.optJSONObject("full_screen_ads");

                        SectionConfig config = new SectionConfig();

                        config.tagToCaptions = new HashMap<>();

                        // A group is created only for a non-empty array, so an empty JSON array
                        // leaves its field null rather than holding an empty list.
                        if (static_sections != null && static_sections.length() > 0) {
                            config.staticTags = new ArrayList<>();

                            addTags(static_sections, config.staticTags, section_map, config.tagToCaptions);
                        }

                        if (dynamic_sections != null && dynamic_sections.length() > 0) {
                            config.dynamicTags = new ArrayList<>();
                            addTags(dynamic_sections, config.dynamicTags, section_map, config.tagToCaptions);
                        }

                        // A non-empty district group also appends the Districts placeholder to
                        // staticTags, creating that list if no static sections came. The
                        // placeholder therefore sits after the real static tags and before the
                        // dynamic ones in getAllTags.
                        if(district_sections!=null && district_sections.length() > 0){
                            config.districtSectionTags = new ArrayList<>();
                            if (config.staticTags == null) {
                                config.staticTags = new ArrayList<>();
                            }
                            config.staticTags.add("Districts");
                            addTags(district_sections, config.districtSectionTags, section_map, config.tagToCaptions);
                        }

                        // Same pattern with the lower-case sunday placeholder; when both groups
                        // exist, the static list ends with Districts and then sunday.
                        if(sunday_sections!=null && sunday_sections.length() > 0){
                            config.sundaySectionTags = new ArrayList<String>();
                            if (config.staticTags == null) {
                                config.staticTags = new ArrayList<>();
                            }
                            config.staticTags.add("sunday");
                            addTags(sunday_sections, config.sundaySectionTags, section_map, config.tagToCaptions);
                        }

                        if(show_ads!=null && show_ads.length() > 0){
                            config.show_ads = new ArrayList<>();
                            for(int i=0;i<show_ads.length();i++){
                                String section_ads = show_ads.optString(i);
                                config.show_ads.add(section_ads);
                            }
                        }

                        // These three captions are set only when section_map exists, using its
                        // value or the fallback. Without a map, getCaption shows each placeholder
                        // tag itself, so sunday stays lower-case.
                        if(section_map!=null)
                            config.tagToCaptions.put("Special", section_map.optString("Special", "Special"));
                        if(section_map!=null)
                            config.tagToCaptions.put("Districts", section_map.optString("Districts", "Districts"));
                        if(section_map!=null)
                            config.tagToCaptions.put("sunday", section_map.optString("sunday", "Sunday"));

                        if(customization!=null){
                            // Missing customization keys fall back to fixed colors. All three
                            // values are written to preferences with separate commit calls, each a
                            // synchronous write, before the callback sees the config.
                            config.actionBarColor = customization.optString("bg_color", "#FFFFFF");
                            config.textColor = customization.optString("category_text", "#0072bb");
                            config.selectedTextColor = customization.optString("category_text_selected", "#5ba2d0");

                            SharedPreferences preferencesCustom = getPreferences();
                            preferencesCustom.edit().putString("ActionBarColor", config.actionBarColor).commit();
                            preferencesCustom.edit().putString("ActionBarTextColor", config.textColor).commit();
                            preferencesCustom.edit().putString("ActionBarSelTextColor", config.selectedTextColor).commit();
                        }

                        if(fullScreenAds!=null){
                            //enable only if specials & districts anything is there in the tag.
                            config.show_fullScreenAds = new ArrayList<String>();
                            Log.d("NewsServerManager", "Full Screen Ads may be displayed");
                            // The server key read is Specials, but the tag stored is Special.
                            // optString turns a JSON boolean into its text, so both true and
                            // "true" match; any other value, or a missing key, leaves the tag out.
                            String specials = fullScreenAds.optString("Specials", "false");
                            String districts = fullScreenAds.optString("Districts", "false");

                            if(specials!=null && specials.equals("true")){
                                config.show_fullScreenAds.add("Special");
                            }
                            if(districts!=null && districts.equals("true")){
                                config.show_fullScreenAds.add("Districts");
                            }

                            Log.d("NewsServerManager", "Fetched number for full ads: "+config.show_fullScreenAds.size());
                            for(int i=0;i<config.show_fullScreenAds.size();i++) {
                                Log.d("NewsServerManager", "Full ads in: "+config.show_fullScreenAds.get(i));
                            }
                        }

                        // optString without a default stores an empty string when the android
                        // entry is missing.
                        JSONObject versionObj = dataInfo.optJSONObject("version");
                        if(versionObj!=null){
                            String recentVersion = versionObj.optString("android");
                            SharedPreferences preferences = getPreferences();
                            preferences.edit().putString("recentAndroidVersion", recentVersion).commit();
                        }

                        // Set only on this success path; callers read the config from here.
                        res.processedResponse = config;

                    }
                }

                return success;
            }

            // Appends each array entry to allTags in order and records its caption: the
            // section_map value for that tag when present, otherwise the tag itself. Non-string
            // entries come through optString as text; a duplicate tag is appended twice, while the
            // caption map keeps one entry for it.
            private void addTags(JSONArray source, List<String> allTags, JSONObject tagsMap, Map<String, String> tagToCaptions) {
                for (int i = 0; i < source.length(); i++) {
                    final String tag = source.optString(i);
                    allTags.add(tag);

                    String caption = tag;

                    if (tagsMap != null) {
                        caption = tagsMap.optString(tag, null);
                        if (caption == null) {
                            caption = tag;
                        }
                    }

                    tagToCaptions.put(tag, caption);
                }
            }

            @Override
            public void onSuccess(ApiResponse res) {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }

            @Override
            public void onFailure(ApiResponse res) {
                if (callback != null) {
                    callback.onFailure(res);
                }
            }

            // Without a caller callback, a stale response is answered true; otherwise the caller's
            // own answer is returned.
            @Override
            public boolean onStale(ApiResponse res) {
                if (callback != null) {
                    return callback.onStale(res);
                } else {
                    return true;
                }
            }
        }, cacheTimeoutSeconds);
    }


    /**
     * Fetches the article feed for one section of the source and delivers a List of Entity in
     * res.processedResponse. Here forceDownload makes an existing cache entry look old before the
     * fetch, leaving the entry in place.
     */
    @Override
    @SuppressWarnings("LogNotTimber")
    public Future<?> preloadPlaceholder(final String section, final String type, String siteInfo, final ResponseCallback callback, boolean forceDownload) {
        Log.e("NewsServerManagerget#", "getFeed: " + ++request_num);

        ApiRequest freq = new ApiRequest();
        freq.addNonKeyParam("manufacturer", getDeviceName());
        freq.url = DisplayUtils.getString(R.string.newsFeed);

        // secName, srcName and version are key params, so each section of each source has its own
        // cache entry; the forceDownload key below is built from the same URL and key params.
        freq.addKeyParam("secName", section);
        freq.addKeyParam("srcName", siteInfo);
        freq.addKeyParam("version", "1.1");
        freq.addNonKeyParam("fullData", "false");

        freq.usePost = false;


        if (forceDownload) {
            //force a refresh by forcing the timestamp to zero...
            String metaKey = MetaCache.generateKey(freq.url, freq.keyParams);
            if (dataCache.getEntry(metaKey) != null) {
                // With no existing entry there is nothing to age, and the normal fetch follows.
                dataCache.getEntry(metaKey).timeStamp = 0L;
            }
        }

        final int cacheTimeoutSeconds;
        // Breaking News is matched by exact, case-sensitive name and gets a 60-second lifetime;
        // every other section gets 3600 seconds.
        if(section.equals("Breaking News")) {
            cacheTimeoutSeconds = 60; // 1 minute
        } else {
            cacheTimeoutSeconds = 3600; // 1 hour
        }

        return fetchCached(freq, new ResponseCallback () {
            @Override
            public boolean process(ApiResponse res, boolean fromCache) {
                // Starts false, and only the non-empty article path sets it true.
                boolean success = false;

                if (res.root == null) {
                    success = false;
                } else {
                    List<Entity> entities;
                    JSONObject dataInfo = res.root.optJSONObject("data");
                    if (dataInfo == null) {
                        success = false;
                        res.message = "Blank response from server.";
                    } else {
                        JSONArray entityObjects = dataInfo.optJSONArray("articles") ;

                        JSONArray entityInfo = new JSONArray();


                        // An empty or missing article list fails the parse and sets a message
                        // naming the section, so the caller's onFailure can show it.
                        if (entityObjects == null || entityObjects.length() == 0) {
                            success = false;
                            res.message = "No articles found in '" + section + "'.";
                        } else {
                            success = true;

                            entities = new ArrayList<Entity>(entityObjects.length());

                            try {
                                // Each article becomes an Entity, which writes its fields back
                                // into a new JSON object at the same index, so the rebuilt list
                                // keeps the server's order and count.
                                for (int i = 0; i < entityObjects.length(); i++) {
                                    Entity entity = new Entity();
                                    entity.setData("", entityObjects.optJSONObject(i));
                                    entities.add(entity);

                                    JSONObject entityObj = new JSONObject();
                                    entity.updateObject(entityObj);
                                    entityInfo.put(i, entityObj);
                                }

                                //Convert this to JSON
                                JSONObject newRoot = new JSONObject();

                                JSONObject newData = new JSONObject();

                                newData.put("articles", entityInfo);
                                newRoot.put("data", newData);

                                JSONObject newStatus = new JSONObject();
                                newStatus.put("code", 0);
                                newStatus.put("message", "caching only entity parts");
                                newRoot.put("status", newStatus);

                                // The rebuilt root keeps the data.articles shape read above, plus
                                // a status with code 0. rawResponse now holds only entity fields,
                                // and the rewritten text parses through this same method.
                                res.root = newRoot;
                                res.rawResponse = newRoot.toString();
                            }catch (Exception e){
                                e.printStackTrace();
                                return false;
                            }

                            res.processedResponse = entities;
                        }
                    }
                }
                return success;
            }

            @Override
            public boolean onCached(ApiResponse res) {
                return super.onCached(res);
            }

            @Override
            public boolean onStale(ApiResponse res) {
                if (callback != null) {
                    return callback.onStale(res);
                } else {
                    return true;
                }
            }

            @Override
            public void onNoNetwork() {
                if (callback != null) {
                    callback.onNoNetwork();
                }
            }

            @Override
            public void onStart() {
                // Forwarded only when a callback exists; getSections does not override this hook.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(ApiResponse res) {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }

            @Override
            public void onFailure(ApiResponse res) {
                if (callback != null) {
                    callback.onFailure(res);
                }
            }
        }, cacheTimeoutSeconds);
    }


    /**
     * Fetches the ad listing for one section and delivers a List of Entity, each marked as either
     * an AdMob slot or a native ad. Here forceDownload deletes the cached entry outright, while
     * the feed fetch only zeroes its timestamp.
     */
    @Override
    @SuppressWarnings("LogNotTimber")
    public Future<?> refreshPlaceholder(final String section, String type, String siteInfo, final ResponseCallback callback, boolean forceDownload) {
        Log.e("NewsServerManagerget#", "getNative ads called: " + ++request_num + " "+section+" : "+siteInfo);

        ApiRequest freq = new ApiRequest();
        freq.addNonKeyParam("manufacturer", getDeviceName());
        // Uses the same key params as the feed fetch but a different URL, so the ad entry and the
        // feed entry for a section are cached under separate keys.
        freq.url = DisplayUtils.getString(R.string.adsFeed);

        freq.addKeyParam("secName", section);
        freq.addKeyParam("srcName", siteInfo);
        freq.addKeyParam("version", "1.1");
        freq.addNonKeyParam("fullData", "false");

        freq.usePost = false;

        if (forceDownload) {
            //remove the cache entries...
            String metaKey = MetaCache.generateKey(freq.url, freq.keyParams);
            if (dataCache.getEntry(metaKey) != null) {
                dataCache.delete(metaKey);
            }
        }

        final int cacheTimeoutSeconds = 3600; // 1 hour

        return fetchCached(freq, new ResponseCallback() {

            // Builds ad entities and re-caches them as a reduced JSON response
            @Override
            public boolean process(ApiResponse res, boolean fromCache) {
                boolean success = false;

                if (res.root == null) {
                    success = false;
                } else {
                    // Unlike the feed, the ad list is the data value itself, which must be an
                    // array.
                    JSONArray entityObjects = res.root.optJSONArray("data");

                    if (entityObjects == null || entityObjects.length() == 0) {
                        success = false;
                        res.message = "No native ads found in '" + section + "'.";
                    } else {

                        List<Entity> entities;
                        entities = new ArrayList<Entity>();

                        JSONArray entityInfo = new JSONArray();

                        try {
                            Log.d("NewsServerManager", "Ads in NSM fetched: "+entityObjects.length());
                            for (int i = 0; i < entityObjects.length(); i++) {
                                Log.d("NewsServerManager", "ADS LISTING: "+i);
                                JSONObject post = entityObjects.optJSONObject(i);
                                // Non-object entries are skipped, leaving no entity for that
                                // index.
                                if (post != null) {
                                    Entity entity = new Entity();
                                    entity.setData("", post);

                                    // For Breaking News every ad position is shifted one earlier,
                                    // so a server position of 3 becomes 2.
                                    if(section.equals("Breaking News")){
                                        entity.position--;
                                    }

                                    Log.e("NewsServerManager", "ADS LISTING data: "+entity.isExternalAdSet+" "+entity.externalNetwork+" Position: "+entity.position+" Section:"+section);

                                    // Starts empty, so a failure inside the lookup, which is
                                    // swallowed, sends the entry down the native branch.
                                    String externalAdTemp = "";
                                    try{
                                        externalAdTemp = Entity.optString("", post, "external_ad");
                                    }catch(Exception e){
                                        //do nothing
                                    }
                                    // Only a value that parses to 1 selects the AdMob branch, and
                                    // 0 or any other integer goes native. Non-numeric text throws
                                    // NumberFormatException, which the outer catch turns into a
                                    // failed parse.
                                    if (!externalAdTemp.equals("") && 1 == Integer.parseInt(externalAdTemp)) {

                                        // A fresh request is built for each ad; it is stored on
                                        // the entity and its text is passed to parseAdmob, and
                                        // nativeAd 0 then marks the entity as an AdMob slot.
                                        final AdRequest adRequest = new AdRequest.Builder().build();

                                        if (adRequest != null) {
                                            entity.parseAdmob(adRequest.toString());
                                            entity.setAdmobAd(adRequest);
                                            entities.add(entity);

                                            entity.nativeAd = 0;

                                            JSONObject entityObj = new JSONObject();
                                            entity.updateObject(entityObj);
                                            // Put at index i rather than appended, so each output
                                            // entry keeps its input position; org.json pads any
                                            // gap left by a skipped entry with null.
                                            entityInfo.put(i, entityObj);

                                            //Convert this to JSON
                                            JSONObject newRoot = new JSONObject();

                                            newRoot.put("data", entityInfo);

                                            JSONObject newStatus = new JSONObject();
                                            newStatus.put("code", 0);
                                            newStatus.put("message", "caching only entity parts");

                                            newRoot.put("status", newStatus);

                                            // The root is rebuilt after every accepted entry, so
                                            // after the loop it holds all of them. The array under
                                            // data keeps the shape read above, so the rewritten
                                            // text parses through this method again.
                                            res.root = newRoot;
                                            res.rawResponse = newRoot.toString();
                                        }
                                    } else{
                                        // external ad false and load native ads
                                        entity.nativeAd = 1;

                                        // nativeAd 1 marks this entity as a native ad; apart from
                                        // that, this branch mirrors the AdMob one.
                                        entities.add(entity);

                                        JSONObject entityObj = new JSONObject();
                                        entity.updateObject(entityObj);
                                        entityInfo.put(i, entityObj);

                                        //Convert this to JSON
                                        JSONObject newRoot = new JSONObject();

                                        newRoot.put("data", entityInfo);

                                        JSONObject newStatus = new JSONObject();
                                        newStatus.put("code", 0);
                                        newStatus.put("message", "caching only entity parts");

                                        newRoot.put("status", newStatus);

                                        res.root = newRoot;
                                        res.rawResponse = newRoot.toString();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including a non-numeric external_ad value, discards
                            // the partly built list and fails the parse. res.root may already hold
                            // the entries rebuilt before the failure.
                            Log.e("NewsServerManager", e.getMessage());
                            e.printStackTrace();
                            return false;
                        }

                        Log.d("NewsServerManager", "Ads in NSM processed: "+entities.size());
                        res.processedResponse = entities;
                        // True whenever the array was non-empty, even if every entry was skipped
                        // as a non-object. In that case the list is empty and res.root is still
                        // the server's original.
                        success = true;
                    }
                }
                return success;
            }

            @Override
            public boolean onCached(ApiResponse res) {
                return super.onCached(res);
            }

            @Override
            public boolean onStale(ApiResponse res) {
                if (callback != null) {
                    return callback.onStale(res);
                } else {
                    return true;
                }
            }

            @Override
            public void onNoNetwork() {
                if (callback != null) {
                    callback.onNoNetwork();
                }
            }

            @Override
            public void onSuccess(ApiResponse res) {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }

            @Override
            public void onFailure(ApiResponse res) {
                if (callback != null) {
                    callback.onFailure(res);
                }
            }
        }, cacheTimeoutSeconds);
    }
}
