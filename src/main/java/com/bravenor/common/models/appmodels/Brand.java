/*
 * Maps a brand advertisement entity to and from JSON, adding background and ad images, videos,
 * layout, theme, contact and shop links, an image list and banner captions to what Entity handles.
 * setData lets Entity fill its shared fields first, then parses comma-separated video ids, chooses
 * between a full image catalogue and a list of bare image ids, and collects caption texts.
 * updateObject writes the same keys back, mostly skipping values that are null or empty. setData
 * leaves several fields at their earlier values when their keys are absent.
 */
package com.bravenor.common.models.appmodels;

import android.util.Log;

import com.bravenor.common.models.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brand extends Entity {

    private static final String TAG = "Brand";
    /**
     * Filled by setData from the comma-separated "vid_urls" key, and replaced only when at least
     * one non-blank id is present.
     */
    public Entity.Video[] video;

    public String bgImageUrl;                 // Background image held in this variable. Used to canvas images.
    public String adImageUrl;                 // Image which would display along with a small "ad" yellow label

    public String layout = "linear";          //layout to display
    public String logo_url;             //logo url for display
    public String theme;                //the color scheme display
    public String audioUrl;             //the background music for slideshow
    public String phNumber;             //callback service number
    public String ecommUrl;             //e commerce link
    public String reviewsUrl;           //for product reviews

    public String[] captions;           //captions shown at the bottom of the screen
    public String url;                  //the link which is launched on click of the image

    @Override
    public void updateObject(JSONObject object) {
        try {
            // Entity's keys are written first and the brand keys are added after them.
            super.updateObject(object);
            // Both image keys are put without a check, unlike most fields below, which are skipped
            // when null or empty.
            object.put("bg_img", bgImageUrl);
            object.put("app_img", adImageUrl);
            if(video != null){
                // Joins the full video URLs with commas and no trailing comma, so two videos give
                // "a,b", the same separator setData splits on.
                String url = "";
                for(int i=0; i<video.length; i++){
                    url += video[i].getFullURL();
                    if(i < video.length -1){
                        url += ",";
                    }
                }
                object.put("vid_urls", url);
            }
            if (layout != null && layout.length() > 0) {
                object.put("layout", layout);
            }
            if (logo_url != null && logo_url.length() > 0) {
                object.put("logo_url", logo_url);
            }
            if (theme != null && theme.length() > 0) {
                object.put("theme", theme);
            }
            if (audioUrl != null && audioUrl.length() > 0) {
                object.put("aud_url", audioUrl);
            }
            if (phNumber != null && phNumber.length() > 0) {
                object.put("ph_number", phNumber);
            }
            if (ecommUrl != null && ecommUrl.length() > 0) {
                object.put("commerce_url", ecommUrl);
            }
            if (reviewsUrl != null && reviewsUrl.length() > 0) {
                object.put("ad_reviews_url", reviewsUrl);
            }
            // Each image serializes itself through updateAdsObject into its own object, and the
            // objects are collected under "image_catalouge".
            if (images != null && images.size() > 0) {
                final JSONArray imageArray = new JSONArray();
                for (int i = 0; i < images.size(); i++) {
                    final JSONObject image = new JSONObject();
                    images.get(i).updateAdsObject(image);
                    imageArray.put(image);
                }
                object.put("image_catalouge", imageArray);
            }
            if (url != null && url.length() > 0) {
                object.put("url", url);
            }
            // Captions are wrapped as objects with a single "text" key, the same shape setData
            // reads from "banners".
            if (captions != null && captions.length > 0) {
                final JSONArray bannerArray = new JSONArray();
                for (int i = 0; i < captions.length; i++) {
                    final JSONObject banner = new JSONObject();
                    banner.put("text", captions[i]);
                    bannerArray.put(banner);
                }
                object.put("banners", bannerArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setData(String urlPrefix, JSONObject object) {
        // Entity is filled first, so the thumbUrlImage check below sees what it read.
        super.setData(urlPrefix, object);
        bgImageUrl = optString(bgImageUrl, object, "bg_img");
        adImageUrl = optString(adImageUrl, object, "app_img");
        // The background image becomes the thumbnail only when there is no thumbnail or its url is
        // empty, and only if bgImageUrl itself is non-empty.
        if (thumbUrlImage == null || ((thumbUrlImage != null) && (thumbUrlImage.url != null) && thumbUrlImage.url.length() == 0)) {
            if (bgImageUrl.length() != 0) {
                thumbUrlImage = new Image();
                thumbUrlImage.url = bgImageUrl;
            }
        }

        // A null or missing "vid_urls" leaves the empty string, whose split gives one empty
        // element that the loops skip.
        String videoURL = "";
        if(!object.isNull("vid_urls")) {
            videoURL = object.optString("vid_urls");
        }
        String[] videoarray = videoURL.split(",");
        int videoCount = 0;
        // The first pass counts non-blank trimmed ids so the array can be sized exactly; for
        // example "a, ,b" gives a count of 2.
        for (int i = 0; i < videoarray.length; i++) {
            String videoid = videoarray[i].trim();
            if (videoid.length() > 0) {
                videoCount++;
            }
        }

        //Just create the objects from the ids
        if (videoCount > 0) {
            // The second pass fills the array in the same order, reusing the counter as the write
            // index; with no ids, video keeps its earlier value.
            video = new Entity.Video[videoCount];
            videoCount = 0;
            for (int i = 0; i < videoarray.length; i++) {
                String videoid = videoarray[i].trim();
                if (videoid.length() > 0) {
                    video[videoCount] = new Entity.Video(videoid);
                    videoCount++;
                }
            }
        }


        // Layout, logo and theme change only when their keys hold a non-null value; otherwise the
        // current values stay, such as the "linear" layout default.
        boolean isNullKey = object.isNull("layout");
        if (!isNullKey) {
            layout = optString(layout, object, "layout");
        }
        isNullKey = object.isNull("logo_url");
        if (!isNullKey) {
            logo_url = optString(logo_url, object, "logo_url");
        }
        isNullKey = object.isNull("theme");
        if (!isNullKey) {
            theme = optString(theme, object, "theme");
        }

        // A fixed theme value is used when neither this read nor an earlier one set a theme.
        if (theme == null) {
            theme = "0072bb";
        }

        // A null or missing key clears these four fields to the empty string, which updateObject
        // then skips.
        isNullKey = object.isNull("aud_url");
        if (!isNullKey) {
            audioUrl = optString(audioUrl, object, "aud_url");
        } else audioUrl = "";

        isNullKey = object.isNull("ph_number");
        if (!isNullKey) {
            phNumber = optString(phNumber, object, "ph_number");
        } else phNumber = "";

        isNullKey = object.isNull("commerce_url");
        if (!isNullKey) {
            ecommUrl = optString(ecommUrl, object, "commerce_url");
        } else ecommUrl = "";

        isNullKey = object.isNull("ad_reviews_url");
        if (!isNullKey) {
            reviewsUrl = optString(reviewsUrl, object, "ad_reviews_url");
        } else reviewsUrl = "";

        // The image list is rebuilt on every call, dropping images from earlier reads.
        images = new ArrayList<Image>();

        // A non-null "image_catalouge" selects catalogue mode, where each element becomes a full
        // Image; an empty array or a non-array value leaves the list empty while the flag is still
        // set.
        if (!object.isNull("image_catalouge")) {
            usingCatalouge = true;
            final JSONArray imageArray = object.optJSONArray("image_catalouge");
            if (imageArray != null && imageArray.length() > 0) {
                images = new ArrayList<Image>(imageArray.length());
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(new Image(imageArray.optJSONObject(i)));
                }
                Log.d("Brand: catalogue", images.size() + " : " + imageArray.length());
            }
        } else {
            // Without a catalogue, "ad_rel_img" is split on commas and each non-blank trimmed id
            // becomes an Image carrying only imgid.
            Log.d("Brand: catalogue", "Empty");
            usingCatalouge = false;
            String[] imageArray;
            if (!object.isNull("ad_rel_img")) {
                final String imagesIds = object.optString("ad_rel_img");
                imageArray = imagesIds.split(",");
            } else {
                imageArray = new String[0];
            }

            for (int i = 0; i < imageArray.length; i++) {
                String imageId = imageArray[i].trim();
                if (imageId.length() > 0) {
                    Image image = new Image();
                    image.imgid = imageId;
                    images.add(image);
                }
            }
        }

        url = optString(url, object, "url");

        // Captions change only when "banners" is a non-empty array; the caption array keeps the
        // full length, so an element that is not an object leaves a null slot.
        final JSONArray bannerArray = object.optJSONArray("banners");
        if (bannerArray != null && bannerArray.length() > 0) {
            captions = new String[bannerArray.length()];

            for (int i = 0; i < bannerArray.length(); i++) {
                final JSONObject banner = bannerArray.optJSONObject(i);
                if (banner != null) {
                    captions[i] = banner.optString("text");
                }
            }
        }
    }
}
