/*
 * Keeps entities as JSON text in a MetaCache under "id_category", with the category defaulting to
 * "news", and decides when to call ServerManager.getDataFromId instead of serving the cached copy.
 * refresh keeps one Future per key in futures, so a second request for the same key is dropped
 * while one is running. Both completion callbacks clear that slot. fetch answers from the cache
 * when it can, building an ApiResponse from the stored JSON, and goes to the server only when
 * nothing is stored.
 */
package com.bravenor.data;

import android.util.Log;

import com.bravenor.audio.ServerManager;
import com.bravenor.cache.CacheEntry;
import com.bravenor.cache.MetaCache;
import com.bravenor.common.models.Entity;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Caches entities as JSON strings keyed by id and category
 */
public class EntityCacheManager {
    private static final String TAG = "EntityCacheManager";

    MetaCache cache;
    ServerManager serverManager;
    /**
     * A key mapped to null means no request is running for it; get returns null for that case and
     * for an absent key alike.
     */
    protected Map<String, Future<?>> futures = new HashMap<>();

    public EntityCacheManager(ServerManager serverManager, MetaCache cache) {
        this.cache = cache;
        this.serverManager = serverManager;
    }

    /**
     * Must match buildKey(Entity) so that entries saved from an entity are found by id and
     * category.
     */
    protected String buildKey(String id, String category) {
        return id + "_" + category;
    }

    protected String buildKey(Entity entity) {
        return entity.id + "_" + entity.category;
    }

    public void save(Entity entity) {
        try {
            JSONObject obj = new JSONObject();
            entity.updateObject(obj);
            String value = obj.toString();
            // Written with put and read back elsewhere through getEntry.
            cache.put(buildKey(entity), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh(String id, String category, long elapsed) {
        refresh(id, category, elapsed, null, false);
    }

    public void refresh(String id, String category, long elapsed, ResponseCallback callback) {
        refresh(id, category, elapsed, callback, false);
    }

    /**
     * Passing 0 and forced true always goes to the server unless a request for this key is already
     * running.
     */
    public void forceRefresh(String id, String category) {
        refresh(id, category, 0, null, true);
    }

    public void refresh(final String id, String category, long elapsed, final ResponseCallback callback, boolean forced) {
        if (category == null || category.length() == 0) {
            category = "news";
        }
        final String key = buildKey(id, category);
        Future<?> future = futures.get(key);
        if (future != null) {
            // already fetching...
            return;
        }
        CacheEntry cacheEntry = cache.getEntry(key);
        // The server is asked when forced, when nothing is cached, when getAge exceeds 3600, or
        // when the entry's timeStamp is before elapsed; otherwise the cached copy is served
        // through fetch. Example: an entry with timeStamp 500 and elapsed 800 gives 500 - 800 =
        // -300, so it is fetched again.
        if (forced || cacheEntry == null || cacheEntry.getAge() > 3600 || cacheEntry.timeStamp - elapsed < 0) {
            future = serverManager.getDataFromId(id, category, new ResponseCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // Clearing the slot lets the next refresh for this key start a new request.
                    futures.put(key, null);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(ApiResponse error) {
                    futures.put(key, null);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            Log.d(TAG, "Updating entity id = " + id + ", category = " + category);
            futures.put(key, future);
        } else {
            fetch(id, category, callback);
        }
    }

    /**
     * Returns a Future only when a server request is made. A cache hit calls the callback at once
     * with code 0 and returns null, and a hit with no callback does nothing.
     */
    public Future<?> fetch(String id, String category, ResponseCallback callback) {
        if (category == null || category.length() == 0) {
            category = "news";
        }
        CacheEntry entry = cache.getEntry(buildKey(id, category));
        Log.d(TAG, "entry " + entry);
        try {
            if (entry == null) {
                return serverManager.getDataFromId(id, category, callback);
            } else if (callback != null) {
                // A stored value that is not a JSON object ends in the catch block, and the
                // callback is not called.
                JSONObject obj = (JSONObject)(new JSONTokener(entry.value).nextValue());
                ApiResponse response = new ApiResponse();
                response.code = 0;
                response.message = "Cached Entity";
                response.processedResponse = Entity.getEntity("", obj);
                response.rawResponse = "";
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw stored JSON text, or null when nothing is cached.
     */
    public String getCachedValue(String id, String category) {
        String value = null;
        if (category == null || category.length() == 0) {
            category = "news";
        }
        CacheEntry entry = cache.getEntry(buildKey(id, category));
        try {
            if (entry != null) {
                value = entry.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds the entity from obj under the given id and caches it; any exception yields null.
     */
    public Entity parseAndSave(String id, JSONObject obj) {
        Entity entity = null;
        try {
            obj.optString("id");
            String category = obj.optString("category");
            if (category != null && category.length() == 0) {
            }
            entity = Entity.getEntity(id, obj);
            save(entity);
        } catch(Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }
}
