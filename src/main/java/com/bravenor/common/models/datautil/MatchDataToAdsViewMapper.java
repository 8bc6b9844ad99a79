/*
 * Builds the list of option buttons for one sub ad, each holding an icon, a label, a payload and
 * an AdEvent. It also answers two yes/no checks: whether a match has enough data to be the main
 * ad, and whether a sub ad deserves a hotspot. One shared instance owns one list, dataMapped,
 * which generateAdsDataFromResponse clears and refills on each call. "Present" always means
 * TextUtil.isStringNotNullOrEmpty, or a non-empty list for the gallery.
 */
package com.bravenor.common.models.datautil;

import com.bravenor.R;
import com.bravenor.common.models.AdEvent;
import com.bravenor.common.models.AdsOptionsData;
import com.bravenor.common.models.dbmodels.AdMatch;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;

import java.util.ArrayList;

/**
 * Maps ad data to the options shown by the ads view.
 */

public class MatchDataToAdsViewMapper {

    /**
     * Created eagerly, so the null branch in getInstance does not run and dataMapped starts as
     * null. transformData handles that case.
     */
    private static MatchDataToAdsViewMapper dataMapper = new MatchDataToAdsViewMapper();

    //Option to be given to UI
    ArrayList<AdsOptionsData> dataMapped;


    public static MatchDataToAdsViewMapper getInstance() {
        if (dataMapper == null) {
            dataMapper = new MatchDataToAdsViewMapper();
            dataMapper.dataMapped = new ArrayList<>();
        }
        return dataMapper;
    }

    private MatchDataToAdsViewMapper() {

    }


    /**
     * Transform data from subAdsModel object to dataMapped object that can be easily read by ads view.
     */
    public ArrayList<AdsOptionsData> generateAdsDataFromResponse(SubAdsModel subAdsModel) {
        // Returns the same shared list each time, so a list held from an earlier call changes when
        // a later call refills it.
        transformData(subAdsModel);
        return dataMapped;
    }

    /**
     * Fills dataMapped with one option per available kind of sub ad data.
     */
    private void transformData(SubAdsModel subAdsModel) {

        // Tests the singleton's list. That is this instance's list, since the constructor is
        // private and only the static field is ever created.
        if (dataMapper.dataMapped == null) {
            dataMapped = new ArrayList<>();
        } else {
            dataMapped.clear();
        }
        if (subAdsModel.getImage_catalouge() != null && subAdsModel.getImage_catalouge().size() > 0) {
            // Options are added in a fixed order: gallery, audio, video, commerce, info, call. The
            // gallery option carries an empty payload, because its images stay on the sub ad.
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_gallery, AdEvent.GALLERY.string, "", AdEvent.GALLERY));
        }
        if (TextUtil.isStringNotNullOrEmpty(subAdsModel.getAud_url())) {
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_audio, AdEvent.AUDIO.string, subAdsModel.getAud_url(), AdEvent.AUDIO));
        }
        if (TextUtil.isStringNotNullOrEmpty(subAdsModel.getVid_urls())) {
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_play, AdEvent.VIDEO.string, subAdsModel.getVid_urls(), AdEvent.VIDEO));
        }
        if (TextUtil.isStringNotNullOrEmpty(subAdsModel.getCommerce_url())) {
            // Commerce and review links get a scheme added, but audio, video and phone values are
            // passed through unchanged.
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_buy, AdEvent.COMMERCE.string, fixUrl(subAdsModel.getCommerce_url()), AdEvent.COMMERCE));
        }
        if (TextUtil.isStringNotNullOrEmpty(subAdsModel.getAd_reviews_url())) {
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_info, AdEvent.INFO.string, fixUrl(subAdsModel.getAd_reviews_url()), AdEvent.INFO));
        }

        if (TextUtil.isStringNotNullOrEmpty(subAdsModel.getPh_number())) {
            dataMapped.add(new AdsOptionsData(
                    R.drawable.ic_call, AdEvent.CALL.string, subAdsModel.getPh_number(), AdEvent.CALL));
        }
    }

    /**
     * Fix url, add http if not present.
     */
    private String fixUrl(String url) {
        if (!url.startsWith("http"))
            return "http://" + url;
        return url;
    }

    /**
     * Checks if adMatch has data that can be used for views.
     */
    public boolean shouldUseAdMatchForData(AdMatch match) {
        // True if any one of the five fields is present. CurrentAdDataHolder uses this to choose
        // the first such match as the main ad.
        return TextUtil.isStringNotNullOrEmpty(match.getCategory()) ||
                TextUtil.isStringNotNullOrEmpty(match.getApp_img()) ||
                TextUtil.isStringNotNullOrEmpty(match.getBg_img()) ||
                TextUtil.isStringNotNullOrEmpty(match.getSource()) ||
                TextUtil.isStringNotNullOrEmpty(match.getTitle());
    }

    /**
     * Checks if hotspot should be displayed based on data availability.
     */
    public boolean shouldDisplayHotspot(SubAdsModel subAdsModel) {
        // Checks the same six sources as transformData, plus id. So a sub ad with only an id shows
        // a hotspot, but it yields an empty option list.
        return (subAdsModel.getImage_catalouge() != null && subAdsModel.getImage_catalouge().size() > 0) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getAud_url()) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getVid_urls()) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getCommerce_url()) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getAd_reviews_url()) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getPh_number()) ||
                TextUtil.isStringNotNullOrEmpty(subAdsModel.getId());
    }

}
