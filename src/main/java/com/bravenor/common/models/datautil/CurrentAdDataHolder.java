/*
 * Turns the ads response held by AdsDataModel into one MainAdModel, a main ad plus its sub ads,
 * and stores it in Realm when its category is ads. mapAdMatchesGenerateMainAd picks a match,
 * builds the main data from it, then walks every match again. Before each mapSubAdData call it
 * sets the shared adMatch field, because both private mappers read that field rather than a
 * parameter. MatchDataToAdsViewMapper decides which match may supply the main data. The single
 * instance also keeps the sub ad that callers mark as clicked.
 */
package com.bravenor.common.models.datautil;

import com.bravenor.common.database.RealmManager;
import com.bravenor.common.launcher.LogUtils;
import com.bravenor.common.models.dbmodels.AdMatch;
import com.bravenor.common.models.dbmodels.AdsDataModel;
import com.bravenor.common.models.dbmodels.ads.MainAdDataModel;
import com.bravenor.common.models.dbmodels.ads.MainAdModel;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Maps ads data from api call.
 */

public class CurrentAdDataHolder {

    /**
     * Created eagerly, so getInstance normally just returns it.
     */
    private static CurrentAdDataHolder currentAdDataHolder = new CurrentAdDataHolder();

    /**
     * Always the AdsDataModel singleton after getInstance, even after reset cleared it.
     */
    private AdsDataModel dataModel;

    private MainAdModel mainAdModel;
    private SubAdsModel subAdModelClicked;
    /**
     * Current match for mapMainAdData and mapSubAdData. After mapping it is left on the last match
     * in the list, and reset does not clear it.
     */
    private AdMatch adMatch;


    public static CurrentAdDataHolder getInstance() {
        if (currentAdDataHolder == null) {
            currentAdDataHolder = new CurrentAdDataHolder();
        }
        // Re-read on every call, so the mapper sees whichever AdsModel was set most recently on
        // AdsDataModel.
        currentAdDataHolder.dataModel = AdsDataModel.getInstance();
        return currentAdDataHolder;
    }


    private CurrentAdDataHolder() {
    }

    public AdsDataModel getDataModel() {
        return dataModel;
    }

    public MainAdModel getMainAdModel() {
        return mainAdModel;
    }

    public void setMainAdModel(MainAdModel adModel) {
        this.mainAdModel = adModel;
    }


    public SubAdsModel getSubAdModelClicked() {
        return subAdModelClicked;
    }

    public void setSubAdModelClicked(SubAdsModel adData) {
        this.subAdModelClicked = adData;
    }



    /**
     * Maps model to main and sub-ads.
     */
    public void mapAdMatchesGenerateMainAd() {
        // A fresh model on every call, so no sub ads carry over from an earlier mapping.
        mainAdModel = new MainAdModel();
        // With null or empty matches nothing is mapped, the main data stays null, and the
        // persistence branch below is skipped.
        if (dataModel.getAdsModel().dataExistsInMatchList()) {
            // Falls back to the first match when no match passes shouldUseAdMatchForData. For
            // example, if matches 0 and 1 fail and match 2 passes, match 2 is used.
            adMatch = dataModel.getAdsModel().getMatches().get(0);
            for (AdMatch match : dataModel.getAdsModel().getMatches()) {
                if (MatchDataToAdsViewMapper.getInstance().shouldUseAdMatchForData(match)) {
                    adMatch = match;
                    break;
                }
            }

            mainAdModel.setMainAdDataModel(mapMainAdData());
            /**
             * Add sub ads data.
             */
            for (AdMatch match : dataModel.getAdsModel().getMatches()) {
                // Must be set before mapSubAdData, which copies from this field.
                adMatch = match;
                    // Groups sub ads by app_img, so the chosen main match itself is always added
                    // as a sub ad, and matches with other images are dropped.
                    if (adMatch.getApp_img().equals(mainAdModel.getMainAdDataModel().getApp_img())) {
                        mainAdModel.addSubAdsModel(mapSubAdData());
                    }
            }

        }

        // Compared case-insensitively, so "ADS" or "Ads" also persists. Any other category leaves
        // the model in memory only.
        if(mainAdModel.getMainAdDataModel() != null && mainAdModel.getMainAdDataModel().getCategory() != null && mainAdModel.getMainAdDataModel().getCategory().equalsIgnoreCase("ads")) {

            LogUtils.logVerbose("Mapper", "Mapping data done");

            if (mainAdModel.getMainAdDataModel() != null) {
                LogUtils.logVerbose("Mapper", mainAdModel.getMainAdDataModel().toString());
            }

            if (mainAdModel.getSubAdsModel() != null) {
                for (SubAdsModel subAdsModel : mainAdModel.getSubAdsModel()) {
                    LogUtils.logVerbose("Mapper", subAdsModel.toString());
                }
            }

            mainAdModel.setTimestamp(System.currentTimeMillis());
            // app_img becomes the stringId, which is the key the transaction below queries on.
            mainAdModel.setStringId(mainAdModel.getMainAdDataModel().getApp_img());


            /**
             * Delete existing path and update realm with latest.
             */
            Realm adRealm = Realm.getInstance(RealmManager.getInstance().getConfiguration());
            try {
            adRealm.a(new Realm.Transaction() {
                @SuppressWarnings("unchecked")
                @Override
                public void execute(Realm realm) {

                    // Finds earlier rows saved for the same app_img, so each save replaces rather
                    // than accumulates them.
                    RealmResults<MainAdModel> result = realm.where(MainAdModel.class).a("stringId",mainAdModel.getStringId()).a();
                    LogUtils.logVerbose("DataHolder fetch","path: "+result.size());
                    if (result.size() > 0) {
                        result.b();
                    }

                    realm.a(mainAdModel);

                }

            });
            } finally {
                // Closes the Realm instance opened above, even when the transaction throws.
                adRealm.close();
            }
        }

    }


    /**
     * Maps model to sub-ad model.
     */
    private SubAdsModel mapSubAdData() {
        // Never returns null: without a current match the result is an empty SubAdsModel.
        SubAdsModel subAdsData = null;
        if (adMatch != null) {
            subAdsData = new SubAdsModel();
            subAdsData.setAd_reviews_url(adMatch.getAd_reviews_url());
            subAdsData.setAud_url(adMatch.getAud_url());
            subAdsData.setCommerce_url(adMatch.getCommerce_url());
            subAdsData.setId(adMatch.getId());
            // Converted to a RealmList, presumably because the sub ad is persisted with the main
            // model.
            subAdsData.setImage_catalouge(adMatch.getImage_catalougeAsRealm());
            subAdsData.setPh_number(adMatch.getPh_number());
            subAdsData.setShare_url(adMatch.getShare_url());
            subAdsData.setTheme(adMatch.getTheme());
            subAdsData.setVerified(adMatch.getVerified());
            subAdsData.setVid_urls(adMatch.getVid_urls());
            // Carries over the position percentages, including the random defaults from AdMatch.
            subAdsData.setxPercent(adMatch.getxPercent());
            subAdsData.setyPercent(adMatch.getyPercent());
        } else {
            subAdsData = new SubAdsModel();
        }
        return subAdsData;
    }

    /**
     * Maps model to main ad model, or null when there is no current match.
     */
    private MainAdDataModel mapMainAdData() {
        MainAdDataModel mainAdData = null;
        if (adMatch != null) {
            mainAdData = new MainAdDataModel();
            mainAdData.setAd_rel_img(adMatch.getAd_rel_img());
            // This value later serves both as the sub-ad grouping key and as the stored stringId.
            mainAdData.setApp_img(adMatch.getApp_img());
            mainAdData.setBg_img(adMatch.getBg_img());
            mainAdData.setCategory(adMatch.getCategory());
            mainAdData.setLogo_url(adMatch.getLogo_url());
            mainAdData.setSource(adMatch.getSource());
            mainAdData.setThumbUrl(adMatch.getThumbUrl());
            mainAdData.setUrl(adMatch.getUrl());
            mainAdData.setTitle(adMatch.getTitle());
        }
        return mainAdData;
    }

    /**
     * dataModel comes back on the next getInstance call, while adMatch keeps its last value.
     */
    public void reset() {
        dataModel = null;
        mainAdModel = null;
        subAdModelClicked = null;
    }
}
