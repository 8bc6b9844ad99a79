/*
 * Turns a news article JSON object into an Entity with a description, author, images, a web link
 * and related articles, and writes these back. setData gathers images from three sources, a plain
 * list, a captioned gallery and a url-only gallery, merges them in that order and uses the first
 * as thumbnail when none exists. Related articles are kept only when they have a url. Bits in
 * relatedContentIndicator mark which related content was found, and updateObject uses the gallery
 * bit to pick the key the images are written under.
 */
package com.bravenor.common.models.appmodels;

import android.util.Log;

import com.bravenor.common.models.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends Entity {
    public static final String TAG = "News";
    /**
     * Bit flags combined into relatedContentIndicator: the gallery is 1, articles 2 and the
     * weblink 8; setData only sets bits and never clears them.
     */
    public static final int RELATED_IMAGE_GALLERY_PRESENT = 1;      //it tells that this is there
    public static final int RELATED_ARTICLES_PRESENT = 1 << 1;      //it tells that this is there
    public static final int RELATED_WEBLINK_PRESENT = 1 << 3;       //it tells that this is there
    public String vid;
    public Image[] images;               // List of image objects
    public String description;
    public String author;
    public boolean show_ads;

    public String fblink;               //specify the fb page for the ad
    public String ecommlink;            //specify the ecomm page for the ad
    public String weblink;              //specify the relevant link for the ad
    public String weblinkImage;         //specify the image resource for the link

    public RelatedArticleLink[] relatedArticleLinks;

    /**
     * Writes the fields of this Entity into the given JSONObject
     *
     * @param object The object
     */
    @Override
    public void updateObject(JSONObject object) {
        try {
            super.updateObject(object);
            object.put("description", description);
            object.put("show_ads", show_ads);
            object.put("authors", author);
            // Null slots in images are skipped, so the written array can be shorter than images.
            if (images != null) {
                final JSONArray imageArray = new JSONArray();
                for (int i = 0; i < images.length; i++) {
                    if (images[i] != null) {
                        final JSONObject image = new JSONObject();
                        images[i].updateObject(image);
                        imageArray.put(image);
                    }

                }
                // When the gallery bit is set, the whole merged list, plain images included, goes
                // under "imageGalleryCaption", and a later setData reads every one of them as a
                // captioned gallery image.
                if ((relatedContentIndicator & RELATED_IMAGE_GALLERY_PRESENT) > 0) {
                    object.put("imageGalleryCaption", imageArray);
                } else {
                    object.put("images", imageArray);
                }
            }

            // When the links come from setData, only non-empty links are kept in an exact-size
            // array, so every slot here holds a link.
            if (relatedArticleLinks != null) {
                final JSONArray articleArray = new JSONArray();
                for (int i = 0; i < relatedArticleLinks.length; i++) {
                    final JSONObject obj = new JSONObject();
                    relatedArticleLinks[i].updateObject(obj);
                    articleArray.put(obj);
                }
                object.put("relatedArticleLinks", articleArray);
            }

            object.put("weblink", weblink);
            object.put("weblinkThumb", weblinkImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the object from JSONObject.
     *
     * @param object The JSON data to read the news from.
     */
    @Override
    public void setData(String string, JSONObject object) {
        super.setData(string, object);
        vid = optString(vid, object, "imgids");
        nativeAd = optInt(0, object, "nativeAd");

        Log.d(TAG, "vid: " + vid);
        //********Add the relevant link and its image id
        weblink = getString(weblink, object, "weblink");
        weblinkImage = getString(weblinkImage, object, "weblinkThumb");
        // The weblink bit is set only for a non-empty weblink.
        if (weblink != null && weblink.length() > 0) {
            relatedContentIndicator |= RELATED_WEBLINK_PRESENT;
        }
        //FB and ecommerce link:
        fblink = getString(fblink, object, "fblink");
        ecommlink = getString(ecommlink, object, "ecommlink");


        // Links are collected in two steps: an array sized to the JSON array takes only non-empty
        // links, then it is copied to an exact-size array. For example, three entries where one
        // has an empty url and one is not an object give one link.
        if (object.optJSONArray("relatedArticleLinks") != null) {
            final JSONArray relatedArticles = object.optJSONArray("relatedArticleLinks");
            final RelatedArticleLink[] links = new RelatedArticleLink[relatedArticles.length()];
            int index = 0;
            for (int i = 0; i < relatedArticles.length(); i++) {
                if (relatedArticles.optJSONObject(i) != null) {
                    RelatedArticleLink link = new RelatedArticleLink(relatedArticles.optJSONObject(i));
                    if (!link.isEmpty()) {
                        links[index] = link;
                        index++;
                    }
                }
            }

            // If no link remains, relatedArticleLinks keeps its earlier value and the articles bit
            // is not set.
            if (index > 0) {
                final RelatedArticleLink[] actualLinks = new RelatedArticleLink[index];
                System.arraycopy(links, 0, actualLinks, 0, index);
                relatedArticleLinks = actualLinks;
                relatedContentIndicator |= RELATED_ARTICLES_PRESENT;
            }

        }






        description = object.optString("description");
        // show_ads defaults to true when the key is missing.
        show_ads = object.optBoolean("show_ads", true);

        Log.d(TAG, "description: " + description);

        JSONArray imagesIds;
        // "images" may be an array, used as is, or a single value wrapped into a one-element
        // array; only a value whose string form is "null" gives no list.
        if (object.optJSONArray("images") != null) {
            imagesIds = object.optJSONArray("images");
        } else if (!object.optString("images").equals("null")) {
            final JSONObject imageObject = object.optJSONObject("images");
            imagesIds = new JSONArray();
            imagesIds.put(imageObject);
        } else {
            imagesIds = null;
        }

        //read the images list and then
        //Add the related image galleries
        final JSONArray imageGallery = object.optJSONArray("imageGalleryCaption");

        final ArrayList<Image> imageGalleryCaption = new ArrayList<>();
        final ArrayList<Image> imageGalleryPlain = new ArrayList<>();
        final ArrayList<Image> normalImagesArray = new ArrayList<>();

        // Each object in "imageGalleryCaption" becomes an Image through the same prefix
        // constructor as normal images; entries that are not objects are skipped.
        if (imageGallery != null && imageGallery.length() > 0) {
            for (int i = 0; i < imageGallery.length(); i++) {
                final JSONObject obj = imageGallery.optJSONObject(i);
                if (obj != null) {
                    final Image img = new Image(string, obj);
                    imageGalleryCaption.add(img);
                }
            }
            if (imageGalleryCaption.size() > 0) {
                relatedContentIndicator |= RELATED_IMAGE_GALLERY_PRESENT;
            }
        }

        // "imageGallery" holds plain url strings, and each non-empty one becomes an Image with
        // only its url set.
        final JSONArray imagesGallery2 = object.optJSONArray("imageGallery");
        if (imagesGallery2 != null && imagesGallery2.length() > 0) {
            for (int i = 0; i < imagesGallery2.length(); i++) {
                if (imagesGallery2.optString(i).length() > 0) {
                    Image img = new Image();
                    img.url = imagesGallery2.optString(i);
                    imageGalleryPlain.add(img);
                }
            }
            if (imageGalleryPlain.size() > 0) {
                relatedContentIndicator |= RELATED_IMAGE_GALLERY_PRESENT;
            }
        }

        // Object entries are built with the url prefix; string entries become Images from the bare
        // string, and empty strings are dropped.
        if (imagesIds != null && imagesIds.length() > 0) {
            for (int i = 0; i < imagesIds.length(); i++) {
                final JSONObject imageObject = imagesIds.optJSONObject(i);
                if (imageObject != null) {
                    normalImagesArray.add(new Image(string, imageObject));
                } else {
                    final String imageurl = imagesIds.optString(i);
                    if (imageurl.length() > 0) {
                        normalImagesArray.add(new Image(imageurl));
                    }
                }
            }
        }

        //now add images from Gallery if any
        normalImagesArray.addAll(imageGalleryCaption);
        normalImagesArray.addAll(imageGalleryPlain);

        // images is replaced only when at least one image was found; otherwise the earlier array
        // stays.
        if (normalImagesArray.size() > 0) {
            images = normalImagesArray.toArray(new Image[normalImagesArray.size()]);
        }

        // The first image becomes the thumbnail only when Entity left none or an empty one.
        if (images != null && images.length > 0 && images[0] != null) {
            if (thumbUrlImage == null || ((thumbUrlImage != null) && (thumbUrlImage.isEmpty()))) {
                thumbUrlImage = images[0];
            }
        }

        author = getString(author, object, "authors");
    }

    /**
     * Just a data structure
     * Contains the url, title, source, date and description of a related article
     */
    public static class RelatedArticleLink extends ImageInfoBase {
        public String url; //link
        public String language; //language
        public String date; //date (formatted)
        public String dateOrig; //date as read from the json
        public String source; // source name
        public String description; //one line description.

        /**
         * Construct the object from json
         *
         * @param object the object to read from
         */
        public RelatedArticleLink(JSONObject object) {
            // Each value is trimmed, and optString gives an empty string for a missing key, so
            // these string fields are not null after construction.
            this.url = object.optString("url").trim();
            this.title = object.optString("title").trim();
            // The thumbnail url is read from the "thumbUrlImage" key and kept in the inherited
            // poster field.
            this.poster = object.optString("thumbUrlImage").trim();
            this.source = object.optString("source").trim();
            this.dateOrig = object.optString("date").trim();
            this.language = object.optString("language").trim();
            //set formatted date
            this.date = getDisplayableDate(this.dateOrig);
            this.description = object.optString("description").trim();
        }

        /**
         * A link counts as empty when its url is empty, and setData drops such links.
         */
        public boolean isEmpty() {
            return (this.url.length() == 0);
        }

        public boolean isSourceEmpty() {
            return (this.source == null || this.source.length() == 0);
        }

        public boolean isLanguageEmpty() {
            return (this.language == null || this.language.length() == 0);
        }

        public boolean isDateEmpty() {
            return (this.date == null || this.date.length() == 0);
        }

        public boolean isDescriptionEmpty() {
            return (this.description == null || this.description.length() == 0);
        }

        /**
         * The original date string, not the formatted one, is written back under "date", so
         * reading the object again formats it afresh.
         */
        public void updateObject(JSONObject object) throws JSONException {
            object.put("url", this.url);
            object.put("title", this.title);
            object.put("thumbUrlImage", this.poster);
            object.put("source", this.source);
            object.put("date", this.dateOrig);
            object.put("language", this.language);
            object.put("description", this.description);
        }


    }
}
