/*
 * Persists ArticleSettings as JSON text in a MetaCache under the article id plus ".social", and
 * rebuilds them through setData on load. parseAndSave merges new server data into the cached copy
 * before storing it again. As a result, comments build up across responses and addComment filters
 * out duplicates.
 */
package com.bravenor.data;

import com.bravenor.cache.CacheEntry;
import com.bravenor.cache.MetaCache;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Caches article settings as JSON strings keyed by id plus {@link #SOCIAL_SUFFIX}
 */
public class ArticleSettingsCache {
    MetaCache cache;

    public final static String SOCIAL_SUFFIX = ".social";

    public ArticleSettingsCache(MetaCache cache) {
        this.cache = cache;
   }

    public void save(ArticleSettings settings) {
        try {
            JSONObject obj = new JSONObject();
            settings.writeTo(obj);
            String value = obj.toString();
            CacheEntry entry = new CacheEntry(value);
            cache.store(settings.id + SOCIAL_SUFFIX, entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no entry exists or the stored text is not a JSON object; the returned
     * settings have no ServerManager set.
     */
    public ArticleSettings load(String id) {
        CacheEntry entry = cache.getEntry(id + SOCIAL_SUFFIX);
        try {
            if (entry == null) {
                return null;
            }
            JSONObject obj = (JSONObject) (new JSONTokener(entry.value).nextValue());
            ArticleSettings settings  = new ArticleSettings();
            settings.setData("", obj);
            return settings;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArticleSettings parseAndSave(String requestId, JSONObject obj) {
        ArticleSettings entity = null;
        try {
            String id = obj.optString("id");
            // Without an id there is nothing to look up, so a fresh object is filled; any
            // exception makes the method return null.
            if (id.length() == 0) {
                entity = new ArticleSettings();
            } else {
                entity = load(id);
                if (entity == null) {
                    entity = new ArticleSettings();
                }
            }
            entity.setData(requestId, obj);
            save(entity);
        } catch(Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }
}
