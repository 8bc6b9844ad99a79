/*
 * Holds one ad entry from the ads response. Gson fills its fields by the SerializedName keys,
 * while category, title, source and id are inherited from Entity. CurrentAdDataHolder copies these
 * values into the main and sub ad models.
 */
package com.bravenor.common.models.dbmodels;

import com.google.gson.annotations.SerializedName;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.dbmodels.ads.CatalogueModel;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds sub ad data for single ad.
 */
public class AdMatch extends Entity {


    @SerializedName("logo_url")
    String logo_url;

    @SerializedName("ad_rel_img")
    String ad_rel_img;

    /**
     * Drives both the main-ad choice and sub-ad grouping in CurrentAdDataHolder, where matches
     * with equal app_img belong to one main ad.
     */
    @SerializedName("app_img")
    String app_img;
    @SerializedName("bg_img")
    String bg_img;

    @SerializedName("thumbUrl")
    String thumbUrl;
    @SerializedName("url")
    String url;
    @SerializedName("share_url")
    String share_url;

    /**
     * A plain list for Gson. getImage_catalougeAsRealm converts it when the data is copied into a
     * sub ad.
     */
    @SerializedName("image_catalouge")
    ArrayList<CatalogueModel> image_catalouge;
    @SerializedName("ad_reviews_url")
    String ad_reviews_url;
    @SerializedName("vid_urls")
    String vid_urls;
    @SerializedName("aud_url")
    String aud_url;
    @SerializedName("commerce_url")
    String commerce_url;
    @SerializedName("theme")
    String theme;
    @SerializedName("ph_number")
    String ph_number;
    @SerializedName("verified")
    String verified;
    @SerializedName("is_composite_ad")
    String is_composite_ad;

    // Random position in percent, used unless the response provides one.
    @SerializedName("xPercent")
    public int xPercent = Math.abs(new Random().nextInt() % 100);
    @SerializedName("yPercent")
    public int yPercent = Math.abs(new Random().nextInt() % 100);


    public String getIs_composite_ad() {
        return is_composite_ad;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getAd_rel_img() {
        return ad_rel_img;
    }

    public String getApp_img() {
        return app_img;
    }

    public String getUrl() {
        return url;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getId() {
        return id;
    }

    public ArrayList<CatalogueModel> getImage_catalouge() {
        return image_catalouge;
    }

    public String getVerified() {
        return verified;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getAd_reviews_url() {
        return ad_reviews_url;
    }

    public String getVid_urls() {
        return vid_urls;
    }

    public String getAud_url() {
        return aud_url;
    }

    public String getCommerce_url() {
        return commerce_url;
    }

    public String getTheme() {
        return theme;
    }

    public String getPh_number() {
        return ph_number;
    }

    public int getxPercent() {
        return xPercent;
    }

    public int getyPercent() {
        return yPercent;
    }


    /**
     * Builds a new RealmList on every call and passes each catalogue entry to its a method. A null
     * catalogue yields an empty list, never null.
     */
    public RealmList<CatalogueModel> getImage_catalougeAsRealm() {
        RealmList<CatalogueModel> catalogueAsRealm = new RealmList<CatalogueModel>();
        if(image_catalouge!=null){
            for(CatalogueModel model: image_catalouge){
                catalogueAsRealm.a(model);
            }
        }
        return catalogueAsRealm;
    }

    public void setxPercent(int xPercent) {
        this.xPercent = xPercent;
    }

    public void setyPercent(int yPercent) {
        this.yPercent = yPercent;
    }
}
