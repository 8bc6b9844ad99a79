/*
 * Holds extra data for one ad entry as a Realm record: two public integer percentages, an id, a
 * list of CatalogueModel images and several strings for links, theme, phone and verification
 * status. Each field is set through its setter, except the image list, which setImage_catalouge
 * fills by appending.
 */
package com.bravenor.common.models.dbmodels.ads;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SubAdsModel extends RealmObject{

    /**
     * Public and read directly or through the getters; both start at 0 until set.
     */
    public int xPercent,yPercent;

    String id;

    RealmList<CatalogueModel> image_catalouge;

    String verified;

    String share_url;

    String ad_reviews_url;

    String vid_urls;

    String aud_url;

    String commerce_url;

    String theme;

    String ph_number;

    @Override
    public String toString(){
        String tempS="";
        tempS+="verified:"+getVerified()+"\t";
        tempS+="phone:"+getPh_number()+"\t";
        tempS+="Commerce Url"+getCommerce_url();
        return tempS;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getxPercent() {
        return xPercent;
    }

    public void setxPercent(int xPercent) {
        this.xPercent = xPercent;
    }

    public int getyPercent() {
        return yPercent;
    }

    public void setyPercent(int yPercent) {
        this.yPercent = yPercent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns null on an object made with new until setImage_catalouge has run.
     */
    public RealmList<CatalogueModel> getImage_catalouge() {
        return image_catalouge;
    }

    /**
     * Appends the given entries to the current list instead of replacing it: a list of 2 set with
     * 3 more holds 5, and a null argument leaves it unchanged, though an empty list is still
     * created when none existed.
     */
    public void setImage_catalouge(RealmList<CatalogueModel> image_catalouge) {
        if(this.image_catalouge==null)
            this.image_catalouge = new RealmList<>();
        if(image_catalouge!=null)
            for(CatalogueModel catalogueModel: image_catalouge){
                this.image_catalouge.add(catalogueModel);
            }
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getAd_reviews_url() {
        return ad_reviews_url;
    }

    public void setAd_reviews_url(String ad_reviews_url) {
        this.ad_reviews_url = ad_reviews_url;
    }

    public String getVid_urls() {
        return vid_urls;
    }

    public void setVid_urls(String vid_urls) {
        this.vid_urls = vid_urls;
    }

    public String getAud_url() {
        return aud_url;
    }

    public void setAud_url(String aud_url) {
        this.aud_url = aud_url;
    }

    public String getCommerce_url() {
        return commerce_url;
    }

    public void setCommerce_url(String commerce_url) {
        this.commerce_url = commerce_url;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getPh_number() {
        return ph_number;
    }

    public void setPh_number(String ph_number) {
        this.ph_number = ph_number;
    }
}
