/*
 * Holds display data for an image item: an id, a title, and poster and thumbnail urls that are
 * both built from the same source.
 */
package com.bravenor.common.models.appmodels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple structure to bind data of any object which is an image and attached to the gridview
 *
 *
 */
public class ImageInfoBase {
    public String vid;
    public String poster;
    public String thumbImage;
    public String title;
    public String altUrl;
    public String commerceLink;
    public int imageIndicatorResourceId;


    /**
     * Both poster and thumbImage are urlPrefix plus the url of the first "imgids" entry, so prefix
     * "p/" and url "a.jpg" give "p/a.jpg"; an empty array leaves only the prefix.
     */
    public ImageInfoBase(String urlPrefix, JSONObject object) {
        this.vid = object.optString("id");
        String imgs = "";
        if (object.optJSONArray("imgids").length() > 0) {
            try {
                imgs = object.optJSONArray("imgids").getJSONObject(0).optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.poster = urlPrefix + imgs;
        this.thumbImage = urlPrefix + imgs;
        this.title = object.optString("title");
        this.imageIndicatorResourceId = 0;
    }

    public ImageInfoBase() {
    }
}
