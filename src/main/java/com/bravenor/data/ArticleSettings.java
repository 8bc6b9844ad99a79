/*
 * Holds the social data of one article: comments plus like, dislike, share and comment counts. It
 * is filled from JSON through setData, written back through writeTo, and can pull more comments
 * from ServerManager. Every added comment goes through addComment, which checks uniqueComments, so
 * a comment whose name, place and text match a stored one and whose date lies within 60 seconds of
 * it is dropped. The comments list is created by the entity constructor or by setData and must
 * exist before addComment runs.
 */
package com.bravenor.data;

import android.util.Log;

import com.bravenor.audio.ServerManager;
import com.bravenor.common.model.ContentSource;
import com.bravenor.common.models.Entity;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSettings extends ContentSource {

    private static final String TAG = "SocialData";

    /**
     * Comments in the order they were accepted; null after the no-argument constructor until
     * setData runs.
     */
    public ArrayList<Comment> comments;
    public int likeCount;
    public int dislikeCount;
    public int shareCount;
    public int commentsCount;
    public int currentUserLike;
    public String id;
    public String category;
    ServerManager serverManager;
    /**
     * Groups stored comments by Comment.getKey so duplicates are found without scanning the whole
     * list.
     */
    public Map<String, List<Comment>> uniqueComments;


    public ArticleSettings() {
        uniqueComments = new HashMap<>();
    }

    public ArticleSettings(Entity entity) {
        uniqueComments = new HashMap<>();
        this.id = entity.id;
        this.category = entity.category;
        comments = new ArrayList<>();
        source  = entity.source;
        sectionName = entity.sectionName;
        language = entity.language;
    }

    /**
     * Appends the comment to the bucket for its key, creating the bucket on first use.
     */
    protected void addToUnique(String key, Comment comment) {
        List<Comment> comments = uniqueComments.get(key);
        if (comments == null) {
            comments = new ArrayList<>();
            comments.add(comment);
            uniqueComments.put(key, comments);
        } else {
            comments.add(comment);
        }
    }

    /**
     * Returns the first stored comment with the same key whose date lies within 60 seconds; both
     * comments need a non-null date. Because of integer division, 60,999 ms apart gives 60 and
     * counts as a duplicate, while 61,000 ms does not.
     */
    protected Comment findDuplicate(Comment comment) {
        List<Comment> comments = uniqueComments.get(comment.getKey());
        if (comments != null) {
            long diff;
            for (int i = 0; i < comments.size(); i++) {
                diff = Math.abs(comment.date.getTime() - comments.get(i).date.getTime()) / 1000;  // divide by 1000 to get seconds
                if (diff <= 60) {
                    return comments.get(i);
                }
            }
        }
        return null;
    }


    public void setServerManager(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    /**
     * The "comments" key is written only when the list exists; a JSON error is printed and the
     * remaining fields are skipped.
     */
    public void writeTo(JSONObject obj) {
        try {
            if (comments != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < comments.size(); i++) {
                    JSONObject n = new JSONObject();
                    comments.get(i).writeTo(n);
                    array.put(n);
                }
                obj.put("comments", array);
                Log.d(TAG, "* comments count = " + array.length());
            } else {
                Log.d(TAG, "* comments count = 0");
            }
            obj.put("likeCount", likeCount);
            obj.put("dislikeCount", dislikeCount);
            obj.put("shareCount", shareCount);
            obj.put("commentsCount", commentsCount);
            obj.put("currentUserLike", currentUserLike);
            obj.put("source", source);
            obj.put("section", sectionName);
            obj.put("language", language);
            obj.put("id", id);
            obj.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setData(String requestId, JSONObject obj) {
        Log.e("BrandsFragment", "setData");
        // Incoming comments are merged into the existing list through addComment, so ones already
        // stored under the same key and time are skipped.
        JSONArray array = obj.optJSONArray("comments");
        if (null != array && array.length() > 0) {
            if (comments == null) {
                comments = new ArrayList<>(array.length());
            }
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i)!=null)
                    addComment(new Comment(array.optJSONObject(i)));
            }
            Log.d(TAG, "comments count = " + comments.size());
        } else if (comments == null) {
            comments = new ArrayList<>();
            Log.d(TAG, "comments count = 0");
        }
        id = Entity.optString(id, obj, "id");

        // A non-empty "display_source" takes priority over "source".
        if(obj.optString("display_source").length()>0){
            source = obj.optString("display_source");
        }else{
            source = Entity.optString(source, obj, "source");
        }

        sectionName = Entity.optString(sectionName, obj, "section");
        language = Entity.optString(language, obj, "language");

        category = Entity.optString(category, obj, "category");
        likeCount = Entity.optInt(likeCount, obj, "likeCount");
        dislikeCount = Entity.optInt(dislikeCount, obj, "dislikeCount");
        shareCount = Entity.optInt(shareCount, obj, "shareCount");
        commentsCount = Entity.optInt(commentsCount, obj, "commentsCount");
        // The count never drops below the number of stored comments: a server count of 3 with 5
        // stored comments gives 5.
        if (commentsCount < comments.size()) {
            commentsCount = comments.size();
        }
        currentUserLike = Entity.optInt(currentUserLike, obj, "currentUserLike");
    }

    /**
     * Returns true only when the comment was stored; a duplicate leaves both the list and the map
     * unchanged.
     */
    public boolean addComment(Comment comment) {
        Comment duplicate = findDuplicate(comment);
        Log.e("BrandsFragment", "addComment "+comment.name);
        if (duplicate == null) {
            comments.add(comment);
            addToUnique(comment.getKey(), comment);
            return true;
        }
        return false;
    }

    /**
     * Walks the given list from its end and returns true if any comment was added. Only in that
     * case is the given list sorted by its datetime strings; the stored list is not sorted.
     */
    public boolean addComments(List<Comment> someComments) {
        boolean result = false;
        for (int i = someComments.size() - 1; i >= 0; i--) {
            Comment comment = someComments.get(i);
            result |= addComment(comment);
        }
        if (result) {
            // order by datetime
            Collections.sort(someComments);
        }
        return result;
    }

    /**
     * setServerManager must be called first. The fetched list is merged through addComments before
     * the caller's callback runs, and a failure goes straight to the callback.
     */
    public void fetchComments(final ResponseCallback callback) {
        serverManager.getComments(category, id, -1, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Log.e("SocialData", "count "+((List<Comment>) response.processedResponse).size());
                addComments((List<Comment>) response.processedResponse);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ApiResponse response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        });
    }
}
