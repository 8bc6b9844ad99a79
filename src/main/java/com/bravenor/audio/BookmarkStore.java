/*
 * Keeps bookmarks as one JSON object under the preference key "bookmarks", mapping each folder
 * name to an array of item objects. The object is loaded lazily through folders() and written back
 * whole by save() after each change. Items are matched by id and category through isSame, and
 * setBookmarkKey removes a match from every folder before adding it, so an item sits in at most
 * one folder, at the front of that folder's array. Reads turn the stored objects back into Entity
 * values through Entity.getEntity.
 */
package com.bravenor.audio;

import android.util.Log;

import com.bravenor.common.models.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's bookmarks, kept in the app's preferences as folders of saved items. An item's bookmark
 * key is the name of the folder that holds it, or "" when it is not bookmarked.
 */
public class BookmarkStore {
    private static final String TAG = "BookmarkStore";
    private static final String PREF_KEY = "bookmarks";

    private final ServerManager serverManager;
    /**
     * Null until first use; reload() rereads it from the preferences, and an unreadable value
     * becomes an empty object so later calls still work.
     */
    private JSONObject folders;

    public BookmarkStore(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    public void reload() {
        try {
            folders = new JSONObject(serverManager.getPreferences().getString(PREF_KEY, "{}"));
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable bookmarks", e);
            folders = new JSONObject();
        }
    }

    private JSONObject folders() {
        if (folders == null) {
            reload();
        }
        return folders;
    }

    private void save() {
        // commit() writes synchronously, so the preferences hold the change when the method
        // returns.
        serverManager.getPreferences().edit().putString(PREF_KEY, folders().toString()).commit();
    }

    /**
     * Names come in the JSON object's key order, which renameFolder keeps by rebuilding the
     * object.
     */
    public List<String> getFolderNames() {
        List<String> names = new ArrayList<String>();
        Iterator<String> keys = folders().keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names;
    }

    public void addFolder(String name) {
        // An existing name is left as it is, with its items, and nothing is saved.
        if (!folders().has(name)) {
            try {
                folders().put(name, new JSONArray());
            } catch (JSONException e) {
                Log.e(TAG, "Can't add folder " + name, e);
            }
            save();
        }
    }

    /** Gives the folder a new name, keeping its place and its items. */
    public void renameFolder(String name, String newName) {
        // Builds a new object rather than editing in place so the renamed folder keeps its
        // position; if any put fails, the old folders stay untouched and nothing is saved.
        JSONObject renamed = new JSONObject();
        try {
            for (String folder : getFolderNames()) {
                renamed.put(folder.equals(name) ? newName : folder, folders().get(folder));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Can't rename folder " + name, e);
            return;
        }
        folders = renamed;
        save();
    }

    /** Removes the folder with the items in it. */
    public void removeFolder(String name) {
        folders().remove(name);
        save();
    }

    public List<Entity> getBookmarks(String folder) {
        List<Entity> entities = new ArrayList<Entity>();
        // A missing folder gives an empty list.
        JSONArray items = folders().optJSONArray(folder);
        for (int i = 0; items != null && i < items.length(); i++) {
            entities.add(Entity.getEntity("", items.optJSONObject(i)));
        }
        return entities;
    }

    public List<Entity> getAllBookmarks() {
        List<Entity> entities = new ArrayList<Entity>();
        for (String folder : getFolderNames()) {
            entities.addAll(getBookmarks(folder));
        }
        return entities;
    }

    /** The picture of the newest item in each folder that has one. */
    public Map<String, Entity.Image> getFolderImages() {
        Map<String, Entity.Image> images = new LinkedHashMap<String, Entity.Image>();
        // Items are stored newest first, so the first one with a picture is the newest such item;
        // folders with none are left out of the map.
        for (String folder : getFolderNames()) {
            for (Entity entity : getBookmarks(folder)) {
                if (entity.thumbUrlImage != null && !entity.thumbUrlImage.isEmpty()) {
                    images.put(folder, entity.thumbUrlImage);
                    break;
                }
            }
        }
        return images;
    }

    private static boolean isSame(JSONObject item, Entity entity) {
        // Both sides are compared as strings, so a stored category must equal
        // String.valueOf(entity.category).
        return item != null && item.optString("id").equals(entity.id)
                && item.optString("category").equals(String.valueOf(entity.category));
    }

    public String getBookmarkKey(Entity entity) {
        // Returns the first folder holding a match, or "" when none does, which saveArticle tests
        // for.
        for (String folder : getFolderNames()) {
            JSONArray items = folders().optJSONArray(folder);
            for (int i = 0; i < items.length(); i++) {
                if (isSame(items.optJSONObject(i), entity)) {
                    return folder;
                }
            }
        }
        return "";
    }

    /** Moves the item into the folder, newest first; a null folder removes the bookmark. */
    public void setBookmarkKey(Entity entity, String folder) {
        try {
            // Strips the item from every folder first, so a move leaves no copy behind and a null
            // folder ends as a plain removal. Example: folder F holds [x, y]; setting y into F
            // strips it to [x], then the step below makes [y, x].
            for (String name : getFolderNames()) {
                JSONArray items = folders().optJSONArray(name);
                JSONArray kept = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    if (!isSame(items.optJSONObject(i), entity)) {
                        kept.put(items.get(i));
                    }
                }
                folders().put(name, kept);
            }
            if (folder != null) {
                JSONObject item = new JSONObject();
                entity.updateObject(item);
                JSONArray items = new JSONArray().put(item);
                // A folder that does not exist yet is created holding just the new item.
                JSONArray old = folders().optJSONArray(folder);
                for (int i = 0; old != null && i < old.length(); i++) {
                    items.put(old.get(i));
                }
                folders().put(folder, items);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Can't store bookmark " + entity.id, e);
        }
        // Saves even after a JSON error, storing whatever steps had finished.
        save();
    }

    /** Updates the stored copy of a bookmarked item. */
    public void saveArticle(Entity entity) {
        String folder = getBookmarkKey(entity);
        // Re-storing moves the item to the front of its folder with its current fields.
        if (folder.length() > 0) {
            setBookmarkKey(entity, folder);
        }
    }
}
