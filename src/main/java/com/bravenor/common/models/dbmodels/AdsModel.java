package com.bravenor.common.models.dbmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * POJO for ads api response.
 */

public class AdsModel{

    @SerializedName("matches")
    ArrayList<AdMatch> matches;

    @SerializedName("imageBaseURL")
    String imageBaseURL;

    /**
     * Returns the list of matched ads, may be null.
     */
    public  ArrayList<AdMatch> getMatches() {
        return matches;
    }

    /**
     * True only for a non-null list with at least one match.
     */
    public boolean dataExistsInMatchList(){
        return matches!=null && matches.size()>0;
    }
}
