/*
 * Holds one ad's display data as a Realm-persisted record: category, title, source, a link and
 * several image strings, each read and written through plain getters and setters.
 */
package com.bravenor.common.models.dbmodels.ads;

import io.realm.RealmObject;

public class MainAdDataModel extends RealmObject {

    /**
     * Renaming any of these fields changes the Realm schema, which needs a migration for data
     * already stored.
     */
    String mainId;

    String category;

    String title;

    String source;

    String thumbUrl;

    String logo_url;

    String ad_rel_img;

    String app_img;

    String url;

    String bg_img;

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getUrl() {
        return url;
    }

    public String getApp_img() {
        return app_img;
    }

    public String getCategory() {
        return category;
    }

    public String getAd_rel_img() {
        return ad_rel_img;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString(){
        String tempS="";
        tempS+="Cat:"+getCategory()+"\t";
        tempS+="Title:"+getTitle()+"\t";
        tempS+="Source:"+getSource()+"\t";
        tempS+="App:"+getApp_img()+"\n";
        return tempS;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setAd_rel_img(String ad_rel_img) {
        this.ad_rel_img = ad_rel_img;
    }

    public void setApp_img(String app_img) {
        this.app_img = app_img;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
