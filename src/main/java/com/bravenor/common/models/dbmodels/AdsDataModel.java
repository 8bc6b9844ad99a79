/*
 * Lazily created single holder for the parsed ads response, which CurrentAdDataHolder reads when
 * it maps matches.
 */
package com.bravenor.common.models.dbmodels;

import com.bravenor.common.launcher.LogUtils;

/**
 * Stores ads model object which is api data.
 */

public class AdsDataModel {

    private static AdsDataModel adsData;
    AdsModel adsModel;

    public static AdsDataModel getInstance(){
        if(adsData == null){
            adsData = new AdsDataModel();
        }
        return adsData;
    }

    public AdsModel getAdsModel() {
        return adsModel;
    }

    /**
     * Replaces the whole response; mapping uses whatever is set at the time
     * mapAdMatchesGenerateMainAd runs.
     */
    public void setAdsModel(AdsModel adsModel) {
        LogUtils.logError("Check, Ads data model", "setting adsModel");
        this.adsModel = adsModel;
    }


}
