/*
 * Keeps a JSON array of item objects under the preference key "history", loaded lazily and
 * rewritten whole by sync. sync puts the given item first, drops an older entry with the same id
 * and category, and caps the list at MAX_ENTRIES. getEntries turns the stored objects back into
 * Entity values in that order.
 */
package com.bravenor.audio;

import android.util.Log;

import com.bravenor.common.models.Entity;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the user opened, newest first, kept in the app's preferences.
 */
public class HistoryStore {
    private static final String TAG = "HistoryStore";
    private static final String PREF_KEY = "history";
    /**
     * Counts the new entry too: one new item plus at most 49 older ones.
     */
    private static final int MAX_ENTRIES = 50;

    private final ServerManager serverManager;
    private JSONArray entries;

    public HistoryStore(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    public void reload() {
        try {
            entries = new JSONArray(serverManager.getPreferences().getString(PREF_KEY, "[]"));
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable history", e);
            entries = new JSONArray();
        }
    }

    public List<Entity> getEntries() {
        if (entries == null) {
            // Loaded once; later calls use the in-memory array until reload() is called.
            reload();
        }
        List<Entity> list = new ArrayList<Entity>();
        for (int i = 0; i < entries.length(); i++) {
            list.add(Entity.getEntity("", entries.optJSONObject(i)));
        }
        return list;
    }

    /** Records the item as the newest entry, dropping its older one. */
    public void sync(Entity entity, ResponseCallback callback) {
        if (entries == null) {
            reload();
        }
        try {
            JSONObject item = new JSONObject();
            entity.updateObject(item);
            JSONArray updated = new JSONArray().put(item);
            // Stops copying once 50 entries are held, so the oldest fall off. Example: with 50
            // stored, a new item keeps the first 49 old ones and drops the 50th; if the item was
            // among the 50, its old copy is skipped and all 49 others stay.
            for (int i = 0; i < entries.length() && updated.length() < MAX_ENTRIES; i++) {
                JSONObject old = entries.optJSONObject(i);
                if (!(old.optString("id").equals(entity.id)
                        && old.optString("category").equals(String.valueOf(entity.category)))) {
                    updated.put(old);
                }
            }
            entries = updated;
            serverManager.getPreferences().edit().putString(PREF_KEY, entries.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, "Can't record " + entity.id, e);
        }
        if (callback != null) {
            // The callback gets a fixed success response; a null callback is allowed.
            callback.onSuccess(new ApiResponse(0, "Saved"));
        }
    }
}
