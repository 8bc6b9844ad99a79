/*
 * Holds one catalogue image entry (caption, image and link) as a Realm record whose fields Gson
 * fills from JSON keys of the same names.
 */
package com.bravenor.common.models.dbmodels.ads;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CatalogueModel extends RealmObject {

    @SerializedName("caption") String caption;

    @SerializedName("img") String img;

    @SerializedName("url") String url;

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public String getImg() {
        return img;
    }
}
