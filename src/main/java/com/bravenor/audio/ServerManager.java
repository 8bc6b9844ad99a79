/*
 * Central client for the app's backend. It builds ApiRequest objects for comments, polls, article
 * and ad data, image queries and uploads, then sends each through execute to a GET or POST
 * ImageFetcher and reports back through ResponseCallback. fetchCached sits in front of fetch: it
 * serves JSON stored in the MetaCache and decides by age whether to fetch again, while execute's
 * wrapper writes fresh raw replies back under the same key when the request asks for it. The
 * constructor wires the shared stores, caches and preferences and picks the server from the static
 * baseUrl table, which preferences can override. Preferences also keep the chosen server and
 * filter indices, one-shot tags and the expired flag. Separate helpers send SMS messages and
 * shorten or expand links through direct GET calls that bypass execute.
 */
package com.bravenor.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bravenor.R;
import com.bravenor.auth.UserManager;
import com.bravenor.cache.CacheEntry;
import com.bravenor.cache.MetaCache;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.launcher.LogUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.Poll;
import com.bravenor.common.models.datautil.CurrentAdDataHolder;
import com.bravenor.common.models.datautil.ParseUtil;
import com.bravenor.common.models.dbmodels.AdMatch;
import com.bravenor.common.models.dbmodels.AdsModel;
import com.bravenor.data.Comment;
import com.bravenor.data.ArticleSettingsCache;
import com.bravenor.data.EntityCacheManager;
import com.bravenor.device.DeviceInfo;
import com.bravenor.feed.ApiResponseHandler;
import com.bravenor.feed.ImageFetcher;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.images.ImageDownloader;
import com.bravenor.keyguard.KeyguardHolder;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerManager {
    private static final String TAG = "ServerManager";

    /**
     * Positions in baseUrl: baseUrlIndex 0, 1 or 2 selects the first, second or third entry.
     */
    public static final int SERVER_DEPLOYED = 0, SERVER_TEST = 1, SERVER_STAGING = 2;
    /**
     * Static, so every instance shares it. The constructor overwrites entries from the preferences
     * "baseUrl0" to "baseUrl2", so after construction the array may no longer hold these literals.
     */
    public static final String[] baseUrl =
            new String[] { "https://api.app-backend.example/", "http://203.0.113.10/",
                    "http://203.0.113.240/" };
    public static final String imageBaseUrl = "http://images.app-backend.example/";
    public static final String fbBaseUrl = "http://dashboard.app-backend.example/";
    /**
     * Filter names sent with image queries. setFilterIndex picks one by position, and index 0
     * sends an empty filter name.
     */
    public static final String[] filters =
            new String[] { "", "Manorama", "Jagran", "Thanthi", "DH", "Eenadu", "TH", "HT", "INA" };
    /**
     * Base used by fetch and the link helpers. Because setBaseUrl can change it, it may differ
     * from baseUrl[baseUrlIndex], which fetchFromBaseUrl reads instead.
     */
    protected String currentBaseUrl;
    private Map<String, ApiRequest> mServerRequestQueue = new HashMap<String, ApiRequest>();
    /**
     * Set by buildAppId in both of its branches, unlike appId, and sent as appName on every
     * request that execute builds.
     */
    protected String appVersionName;
    /**
     * Empty when the release-code resource is empty, and addCommonParams then leaves appID out.
     */
    protected String appId;
    protected SharedPreferences prefs;
    boolean syncInProgress = false;
    protected QueueWorker queueWorker;
    protected int baseUrlIndex;
    protected ArticleSettingsCache entityStore;
    protected EntityCacheManager entityParser;
    protected MetaCache dataCache;
    protected UserManager userManager;
    /**
     * Client for GET requests in execute, and also for the link helpers and the SMS gateway call.
     */
    public ImageFetcher mGetDataClient;
    /**
     * Client that execute uses for POST requests.
     */
    protected ImageFetcher postClient;
    protected BookmarkStore bookmarkStore;
    protected HistoryStore historyStore;
    protected KeyguardHolder keyguardHolder;
    protected ImageDownloader imageCache;
    /**
     * Receives network checks and app-expired notices. execute calls ensureNetwork on it before
     * every request, so it has to be set by the time anything is fetched.
     */
    protected ServerCallback callback = null;
    private RequestQueue requestQueue = null;
    private ImageLoader mImageLoader;
    private String selectedFilter;
    private int filterIndex;

    /**
     * Replays every queued PendingRequest through fetch. The started flag lets only the first run
     * do anything, so later runs of this same Runnable do nothing.
     */
    public Runnable mRequestQueueHandler = new Runnable() {
        Boolean started = false;

        @Override
        public void run() {
            synchronized (started) {
                if (!started) {
                    started = true;
                    if (pendingRequests != null) {
                        // The success callback can remove an element while this loop is still
                        // iterating; the weakly consistent iterator of ConcurrentLinkedQueue does
                        // not throw when that happens.
                        for (final PendingRequest pending : pendingRequests) {

                            fetch(pending.request, new ResponseCallback() {

                                @Override
                                public void onSuccess(ApiResponse response) {
                                    // Only a success removes the request from the queue. A failed
                                    // one stays queued, but started is already true, so this
                                    // Runnable does not send it again.
                                    pendingRequests.remove(pending);
                                }

                                @Override
                                public void onFailure(ApiResponse response) {
                                }

                            });
                        }
                    }
                }
            }
        }

    };
    /**
     * Requests waiting for replay by mRequestQueueHandler. A concurrent queue is used because
     * removal happens in response callbacks, possibly while the handler is still iterating.
     */
    ConcurrentLinkedQueue<PendingRequest> pendingRequests =
            new ConcurrentLinkedQueue<ServerManager.PendingRequest>();

    protected void setBaseUrl(String url) {
        currentBaseUrl = url;
    }

    /**
     * When isFB is true the share endpoint is on fbBaseUrl, whatever server is selected; otherwise
     * it follows currentBaseUrl.
     */
    public String getShareUrl(boolean isFB) {
        return (isFB) ? fbBaseUrl + "sharing/v1/share" : currentBaseUrl + "sharing/v1/share";
    }

    Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Empties the data cache, the image cache and the user's stored state, then wipes every
     * preference and writes back only the server choice.
     */
    public void clearPreferences() {
        getDataCache().flush();
        getImageCache().getCache().flush();
        getUserManager().clearPreferences();
        prefs.edit().clear().commit();
        // Written after the clear so that the selected server and any overridden addresses survive
        // it. The values come from memory, so they match what the constructor loaded.
        SharedPreferences.Editor kept = prefs.edit().putInt("baseUrlIndex", baseUrlIndex);
        // the server addresses are a setting, kept as the chosen server is
        for (int i = 0; i < baseUrl.length; i++) {
            kept.putString("baseUrl" + i, baseUrl[i]);
        }
        kept.commit();
    }

    /**
     * Requires the context to implement ServerCallback; otherwise the cast throws
     * ClassCastException.
     */
    public ServerManager(Context context) {
        this(context, (ServerCallback) context);

    }

    /**
     * Built on first use and reused afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect: it makes sure requestQueue is non-null before the
        // ImageLoader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(requestQueue, new AudioImageCache());

        }
        return mImageLoader;
    }

    /**
     * Order matters here. prefs has to exist before buildAppId, which writes to it, and before
     * UserManager is created. The baseUrl overrides have to be read before setBaseUrl picks an
     * entry. queueWorker.start() runs once per instance.
     */
    public ServerManager(Context context, ServerCallback callback) {
        DisplayUtils.setContext(context.getApplicationContext());
        this.callback = callback;
        this.context = context;
        imageCache = new ImageDownloader(context);
        this.dataCache = new MetaCache(context);
        this.entityStore = new ArticleSettingsCache(dataCache);
        this.entityParser = new EntityCacheManager(this, dataCache);
        this.queueWorker = new QueueWorker(this);
        queueWorker.start();
        mGetDataClient = new ImageFetcher(context);
        postClient = new ImageFetcher(context, 2);
        prefs =
                context.getSharedPreferences(DisplayUtils.getString(R.string.shared_pref_name),
                        Context.MODE_PRIVATE);
        userManager = new UserManager(this, prefs);
        bookmarkStore = new BookmarkStore(this);
        historyStore = new HistoryStore(this);
        keyguardHolder = new KeyguardHolder();
        appId = buildAppId(context);
        // A saved baseUrlIndex can override the resource default only in dev mode. Otherwise the
        // resource value is always used, even though setBaseUrlIndex still saves choices.
        if (getContext().getResources().getBoolean(R.bool.devMode)) {
            baseUrlIndex =
                    prefs.getInt("baseUrlIndex",
                            context.getResources().getInteger(R.integer.baseUrlIndex));
        } else {
            baseUrlIndex = context.getResources().getInteger(R.integer.baseUrlIndex);
        }
        // the setting "baseUrl<i>" points server i elsewhere, e.g. at a local server
        for (int i = 0; i < baseUrl.length; i++) {
            // A missing key leaves the built-in entry as it is.
            baseUrl[i] = prefs.getString("baseUrl" + i, baseUrl[i]);
        }
        // Has to come after the override loop so that currentBaseUrl reflects any overridden
        // address.
        setBaseUrl(baseUrl[baseUrlIndex]);
        // The saved filter index wins over the resource default, and setFilterIndex writes it back
        // to preferences.
        setFilterIndex(prefs.getInt("filterIndex",
                context.getResources().getInteger(R.integer.filterIndex)));
    }

    /**
     * An index at or beyond baseUrl.length is ignored, and the server and the preference stay as
     * they were. A valid index is saved and applied at once.
     */
    public void setBaseUrlIndex(int index) {
        if (index < baseUrl.length) {
            baseUrlIndex = index;
            prefs.edit().putInt("baseUrlIndex", index).commit();
            setBaseUrl(baseUrl[baseUrlIndex]);
        }
    }

    public int getBaseUrlIndex() {
        return baseUrlIndex;
    }

    /**
     * Saves the index and resolves the filter name that queryImage sends. The index has to lie
     * within filters, which holds entries 0 to 8.
     */
    public void setFilterIndex(int index) {
        filterIndex = index;
        prefs.edit().putInt("filterIndex", index).commit();
        selectedFilter = filters[index];
    }

    /**
     * Returns true only the first time a tag is seen. With no stored value the read gives false,
     * so true is stored and returned; every later call finds true and returns false. Example:
     * markTagOnce("x") gives true, then false.
     */
    public boolean markTagOnce(String tag) {
        Log.i(TAG, "tag2(" + tag + ") = " + prefs.getBoolean(tag, false));
        boolean ret = !prefs.getBoolean(tag, false);
        if (ret) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(tag, true);
            edit.commit();
        }
        return ret;
    }

    /**
     * Uploads a JPEG for matching together with the selected filter name, and process rewrites the
     * reply before the caller sees it. It goes through fetchFromBaseUrl, so it always targets
     * baseUrl[baseUrlIndex].
     */
    public Future<?> queryImage(byte[] bitmap, final ResponseCallback callback) {
        ApiRequest request = new ApiRequest();
        request.url = DisplayUtils.getString(R.string.imageQuery);
        request.addFile("uploadedfile", newImageFileName(), bitmap, "image/jpeg");
        request.addNonKeyParam("filterName", selectedFilter);
        return fetchFromBaseUrl(request, new ResponseCallback() {

            @Override
            public boolean process(ApiResponse response, boolean cached) {
                // create entities and put them in response
                if (response.root != null) {
                    boolean success = false;
                    JSONArray matchesArray = response.root.optJSONArray("matches");
                    JSONArray outArray = new JSONArray();
                    // This local baseUrl hides the static field. It holds the image base taken
                    // from the reply and is passed to each parser.
                    String baseUrl = response.root.optString("imageBaseURL");
                    List<Object> ret = new ArrayList<Object>();
                    try {
                        // A single match with is_composite_ad equal to "1" sends the whole reply
                        // down the composite path. The scan stops at the first such match.
                        if (matchesArray != null && matchesArray.length() > 0) {
                            boolean isComposite = false;
                            for (int i = 0; i < matchesArray.length(); i++) {
                                if (matchesArray.optJSONObject(i).optString("is_composite_ad", "0")
                                        .equals("1")) {
                                    isComposite = true;
                                    break;
                                }
                            }
                            if (isComposite) {
                                LogUtils.logError("CHECK", "composite in SM");
                                CurrentAdDataHolder holder = CurrentAdDataHolder
                                        .getInstance();
                                LogUtils.logError("CHECK", "before parsing data");

                                // The composite path parses the entire reply with Gson into an
                                // AdsModel stored on the shared CurrentAdDataHolder. The returned
                                // list holds its AdMatch objects, or is empty when the model has
                                // no matches.
                                holder.getDataModel().setAdsModel(
                                        ParseUtil.getPrimitiveGson().fromJson(
                                                response.root.toString(), AdsModel.class));
                                LogUtils.logError("CHECK", "after parsing");
                                if (holder != null && holder.getDataModel() != null &&
                                        holder.getDataModel().getAdsModel() != null &&
                                        holder.getDataModel().getAdsModel()
                                                .getMatches() != null) {
                                    LogUtils.logError("CHECK",
                                            "composite in SM: data available");
                                    for (AdMatch match : holder.getDataModel().getAdsModel()
                                            .getMatches()) {
                                        ret.add(match);
                                    }
                                    LogUtils.logError("CHECK", "composite in SM: " + ret.size());

                                }
                                // Returns before the rewrite below, so root and rawResponse stay
                                // as received for composite replies.
                                response.processedResponse = ret;
                                return true;
                            }
                        }

                        if (matchesArray != null && matchesArray.length() > 0) {
                            for (int i = 0; i < matchesArray.length(); i++) {
                                // Matches tagged polls are re-tagged before parsing: a quiz value
                                // of "0" keeps polls, and any other value becomes quiz. If the
                                // string read fails, the catch reads quiz as an int instead.
                                if (matchesArray.optJSONObject(i).optString("category")
                                        .equals("polls")) {
                                    try {
                                        matchesArray
                                                .optJSONObject(i)
                                                .put("category",
                                                        matchesArray.optJSONObject(i)
                                                                .getString("quiz").equals("0") ? "polls"
                                                                : "quiz");
                                    } catch (JSONException e) {
                                        matchesArray.optJSONObject(i).put(
                                                "category",
                                                (matchesArray.optJSONObject(i).getInt("quiz") == 0) ? "polls"
                                                        : "quiz");
                                    }
                                }
                                // Each match is parsed by both entityParser and entityStore. A
                                // copy of the entity, not the parsed one itself, goes into the
                                // result list and the rewritten JSON.
                                Entity entity = entityParser.parseAndSave(baseUrl,
                                        matchesArray.optJSONObject(i));
                                // A match titled qptest or qptest2 is replaced by a built-in poll
                                // parsed from the embedded JSON, and break then ends the loop, so
                                // later matches are skipped. If that parse throws, the match is
                                // handled normally below.
                                if (entity.title.equals("qptest")) {
                                    try {
                                        JSONObject object = (JSONObject) new JSONTokener(
                                                "{\"category\": \"polls\", \"startdate\": \"08/10/2013\", \"enddate\": \"12/12/2013\", \"name\": \"Which DJ is Sunburn 2014's opening act?\", \"quiz\": 1, \"source\": \"Daily Example Times\", \"end_st\": \"Successful\", \"questions\": [{\"text\": \"Which DJ is Sunburn 2014's opening act?\", \"correct_opt_id\": 0, \"options\": [\"David Guetta\", \"Avicii\", \"Ma Faiza\"], \"vid_url\": \"\", \"id\": 5, \"img_url\": \"http://www.wallpaperswala.com/wp-content/gallery/cool-dj/club-music-dj.jpg\"}], \"alt_st\": \"Wish you better luck in future\", \"img_url\": \"http://www.wallpaperswala.com/wp-content/gallery/cool-dj/club-music-dj.jpg\", \"id\": 8900, \"description\": \"This is a simple and honest polls\"}")
                                                .nextValue();
                                        Entity testEntity = entityParser.parseAndSave(baseUrl, object);
                                        Entity entity2 = new Entity(testEntity);
                                        ret.add(entity2);
                                        JSONObject newObj = new JSONObject();
                                        entity2.updateObject(newObj);
                                        outArray.put(newObj);
                                        break;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } else if (entity.title.equals("qptest2")) {
                                    try {
                                        JSONObject object = (JSONObject) new JSONTokener(
                                                "{\"category\": \"polls\", \"startdate\": \"08/10/2013\", \"enddate\": \"12/12/2013\", \"name\": \"What was your local MLA's contribution?\", \"quiz\": 0, \"source\": \"Daily Example Times\", \"end_st\": \"Successful\", \"questions\": [{\"text\": \"What was your local MLA's contribution?\", \"options\": [\"Roads\", \"Health\", \"School\"], \"vid_url\": \"\", \"id\": 6, \"img_url\":\"http://www.trekkinginnepals.com/userfiles/image/social%20help%20Trekking%20in%20Nepal.jpg\"}], \"alt_st\": \"Wish you better luck in future\", \"img_url\": \"http://www.trekkinginnepals.com/userfiles/image/social%20help%20Trekking%20in%20Nepal.jpg\", \"id\": 9000, \"description\": \"This is a simple and honest polls\"}")
                                                .nextValue();
                                        Entity testEntity = entityParser.parseAndSave(baseUrl, object);
                                        Entity entity2 = new Entity(testEntity);
                                        ret.add(entity2);
                                        JSONObject newObj = new JSONObject();
                                        entity2.updateObject(newObj);
                                        outArray.put(newObj);
                                        break;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                entityStore.parseAndSave(baseUrl, matchesArray.optJSONObject(i));
                                Entity entity2 = new Entity(entity);
                                ret.add(entity2);
                                JSONObject newObj = new JSONObject();
                                // updateObject fills newObj from the copied entity, and newObj
                                // becomes one element of the rewritten matches array.
                                entity2.updateObject(newObj);
                                outArray.put(newObj);

                            }
                        }

                        // The reply is replaced by a compact object holding only the rewritten
                        // matches and a status with code 0. rawResponse is replaced to match, so
                        // anything that later stores rawResponse stores this form.
                        JSONObject obj = new JSONObject();
                        obj.put("matches", outArray);
                        JSONObject status = new JSONObject();
                        status.put("code", 0);
                        status.put("message", "caching only entity parts");
                        obj.put("status", status);

                        response.root = obj;
                        response.rawResponse = obj.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing returns false and leaves processedResponse
                        // unset.
                        return success;
                    }
                    response.processedResponse = ret;
                    success = true;
                    return success;
                }
                // No root means there is nothing to parse, so the reply counts as unprocessed.
                return false;
            }

            @Override
            public void onSuccess(ApiResponse response) {
                LogUtils.logError("CHECK", "composite in SM: success");
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFailure(ApiResponse response) {
                LogUtils.logError("CHECK", "composite in SM: failure");
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        });

    }

    public int getFilterIndex() {
        return filterIndex;
    }

    /**
     * Example: version "V", build "B" and release code "R" give appId and appVersionName
     * "V-BuildB-R", which is also saved as appID. With an empty release code, appId is "" and
     * appVersionName is "V-BuildB".
     */
    protected String buildAppId(Context context) {
        String versionName = context.getResources().getString(R.string.version);
        String buildNumber = context.getResources().getString(R.string.build);
        String releaseCode = context.getResources().getString(R.string.releaseCode);
        String ret = "";
        if (releaseCode.length() > 0) {
            ret =
                    versionName + "-Build" + buildNumber + "-" + releaseCode;
            appVersionName = ret;
            prefs.edit().putString("appID", ret).commit();
        } else {
            appVersionName = versionName + "-Build" + buildNumber;
        }
        return ret;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Adds app identity and device fields to every request built by execute. appID is added only
     * when it is non-empty, which means only when a release code exists.
     */
    protected void addCommonParams(com.b.a.a.e params) {
        if (appId.length() > 0) {
            params.a("appID", appId);
        }
        params.a("appName", appVersionName);
        params.a("app", getContext().getResources().getString(R.string.app_name));
        params.a("phoneModel", DeviceInfo.PHONE_MODEL);
        params.a("osName", "Android-" + DeviceInfo.ANDROID_VERSION);
    }

    /**
     * The upload goes through fetch, so it targets currentBaseUrl. usePost is left true, so it
     * uses the POST client.
     */
    public Future<?> uploadImage(byte[] bitmap, ResponseCallback callback) {
        ApiRequest request = new ApiRequest();
        request.url = DisplayUtils.getString(R.string.uploadImage);

        request.addFile("uploadedFile", newImageFileName(), bitmap,
                "image/jpeg");

        return fetch(request, callback);

    }

    /**
     * Resets the flag that execute's failure handler sets when the server answers with code 4.
     */
    public void clearAppExpired() {
        prefs.edit().putBoolean("AppExpired", false).commit();
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public ImageDownloader getImageCache() {
        return imageCache;
    }

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    public HistoryStore getHistoryStore() {
        return historyStore;
    }

    public EntityCacheManager getEntityParser() {
        return entityParser;
    }

    public ArticleSettingsCache getEntityStore() {
        return entityStore;
    }

    /**
     * Fetch an object and cache it for a given number of seconds.
     * A value of 0 keeps using the cached result; a negative value always refetches.
     */
    public Future<?> fetchCached(final ApiRequest request,
            final ResponseCallback callback, int seconds) {
        // The key covers only url and keyParams, so requests that differ only in nonKeyParams
        // share one cache entry.
        String key = MetaCache.generateKey(request.url, request.keyParams);
        // Time in seconds, the same unit that execute's wrapper writes into response.timeStamp.
        Long currTime = System.currentTimeMillis() / 1000;
        CacheEntry entry = dataCache.getEntry(key);
        if (entry != null) {
            Log.i(TAG, "Got meta for key = " + key);
            ApiResponse response = new ApiResponse();
            try {
                // A cached value that is not a JSON object makes this cast throw
                // ClassCastException. That is only logged: no callback runs and null is returned.
                JSONObject root = (JSONObject) new JSONTokener(entry.value).nextValue();
                response.code = 0;
                response.message = "Cached result";
                response.rawResponse = entry.value;
                response.root = root;
                response.cached = true;
                response.timeStamp = entry.timeStamp;
                if (callback != null) {
                    // The entry is stale when seconds is negative, or when seconds is positive and
                    // the entry's age has reached it; 0 never counts as stale. Example: seconds
                    // 60, stored at 1000, now 1075 gives age 75, which is at least 60, so the
                    // entry is stale.
                    if (seconds != 0 && (seconds <= 0 || Math.abs(currTime - entry.timeStamp) >= seconds)) {
                        // On a stale hit the cached result is offered first. If process or onStale
                        // rejects it, onFailure runs, yet a fresh fetch still follows and may
                        // report success later.
                        if (!callback.process(response, true) || !callback.onStale(response)) {
                            Log.d(TAG, "Data not up to date and cache result, failure = " + key);
                            callback.onFailure(response);
                        }
                        // updateCache makes execute's wrapper store the fresh raw reply under this
                        // same key.
                        request.updateCache = true;
                        return fetch(request, callback);
                    }

                    // Fresh hit: the cached result is processed and delivered through onCached
                    // with no network call, and the method ends by returning null because no
                    // request was made.
                    if (!callback.process(response, true) || !callback.onCached(response)) {
                        callback.onFailure(response);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An entry that cannot be parsed reports code -200 and is deleted, so the next
                // call misses the cache and fetches.
                response.code = -200;
                response.message = DisplayUtils
                        .getString(R.string.jsonParseError);
                callback.onFailure(response);
                dataCache.delete(key);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "No meta for key = " + key);
            // Cache miss: fetch the reply and store it.
            request.updateCache = true;
            return fetch(request, callback);

        }

        // null here means the answer came only from the cache, or the cached value could not be
        // used.
        return null;
    }

    /**
     * Targets currentBaseUrl. The cache key is computed here so that execute's wrapper can store
     * the reply under it.
     */
    public Future<?> fetch(final ApiRequest request,
            final ResponseCallback listener) {
        String key = MetaCache.generateKey(request.url, request.keyParams);
        String url = currentBaseUrl + request.url;
        if (request.useSecureConnection) {
            url = url.replaceAll("^http:", "https:");
            Log.d(TAG, "Secure URL = " + url);
        }
        return execute(url, key, request, listener, false);
    }

    /**
     * Same as fetch, except that it always uses baseUrl[baseUrlIndex] and ignores anything set
     * through setBaseUrl.
     */
    public Future<?> fetchFromBaseUrl(final ApiRequest request,
            final ResponseCallback listener) {
        String key = MetaCache.generateKey(request.url, request.keyParams);
        String url = baseUrl[baseUrlIndex] + request.url;
        if (request.useSecureConnection) {
            url = url.replaceAll("^http:", "https:");
            Log.d(TAG, "Secure URL = " + url);
        }
        LogUtils.logError("CHECK", "request in SM: " + url);
        return execute(url, key, request, listener, false);
    }

    /**
     * Every request path ends here: a network check, then parameter assembly, then a GET or POST
     * through an ApiResponseHandler that wraps the listener.
     */
    public Future<?> execute(String url, final String cacheKey, final ApiRequest request,
            final ResponseCallback listener,
            boolean runAlways) {

        // ensureNetwork is called with no retry. A false result ends the call with onNoNetwork,
        // and no request is sent.
        if (!callback.ensureNetwork(null)) {
            if (listener != null) {
                listener.onNoNetwork();
            }
            return null;
        }

        com.b.a.a.e params = new com.b.a.a.e();
        // Key and non-key params are passed to params the same way; the split only matters for the
        // cache key.
        if (request.keyParams != null) {
            for (NameValuePair pair : request.keyParams) {
                params.a(pair.getName(), pair.getValue());
            }
        }
        if (request.nonKeyParams != null) {
            for (NameValuePair pair : request.nonKeyParams) {
                params.a(pair.getName(), pair.getValue());
            }
        }

        addCommonParams(params);
        // requests without a username go out under the default account
        boolean anonymous = isAnonymous(request);
        // A request with no username param, or with an empty one, gets the default username added
        // here. With an empty one, both the empty value and the default are passed.
        if (anonymous) {
            params.a("username", "Eenadu");
        }
        if (request.files != null) {
            for (FileParam fp : request.files) {
                // A file with null data fails the whole request with code -201 before anything is
                // sent.
                if (fp.data != null) {
                    params.a(fp.fieldName, new ByteArrayInputStream(
                            fp.data), fp.fileName, fp.mime);
                } else {
                    if (listener != null) {
                        ApiResponse response = new ApiResponse();
                        response.code = -201;
                        response.message = "Null data given for file " + fp.fieldName;
                        listener.onFailure(response);
                    }
                    return null;
                }

            }
        }
        ApiResponseHandler handler = new ApiResponseHandler(request,
                new ResponseCallback() {

                    @Override
                    public boolean process(ApiResponse response, boolean cached) {
                        // Stamps the fetch time in seconds, which fetchCached later compares with
                        // its staleness limit.
                        response.timeStamp = System.currentTimeMillis() / 1000;
                        if (listener != null) {
                            return listener.process(response, cached);
                        }
                        // Without a listener, every reply counts as processed.
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        LogUtils.logError("CHECK", "Successful processing in SM");
                        Log.d(TAG, "onSuccess " + response);
                        // Only requests marked by fetchCached are written to the cache.
                        // rawResponse may already have been rewritten by the listener's process.
                        if (request.updateCache) {
                            dataCache.put(cacheKey, response.rawResponse);
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(ApiResponse response) {
                        Log.d(TAG, "onfailure " + response);

                        // Code 4 marks the app as expired in preferences and tells the
                        // ServerCallback; the listener gets no failure in that case.
                        if (response.code == 4) {
                            prefs.edit()
                                    .putBoolean("AppExpired", true).commit();
                            callback.onAppExpired();
                        } else if (response.code == -1) {
                            if (listener != null) {
                                response.message = "No match";
                                listener.onFailure(response);
                            }
                        } else {
                            // Other failures run the network check again and ignore its result
                            // before passing the failure on.
                            callback.ensureNetwork(null);
                            if (listener != null) {
                                listener.onFailure(response);
                            }
                        }
                    }
                });

        // usePost defaults to true, so a request uses the POST client unless its caller sets
        // usePost to false.
        if (!request.usePost) {
            return mGetDataClient.get(url, params, handler);
        } else {
            return postClient.post(url, params, handler);
        }
    }

    /**
     * True unless some key or non-key param named username has a non-empty value. A null request
     * counts as anonymous.
     */
    private boolean isAnonymous(ApiRequest request) {
        boolean anonymous;
        anonymous = true;
        if (request != null) {
            if (request.keyParams != null) {
                for (NameValuePair pair : request.keyParams) {
                    if (pair.getName() != null && pair.getName().equals("username")) {
                        if (pair.getValue() != null && pair.getValue().length() > 0) {
                            anonymous = false;
                        }
                    }
                }
            }
            if (request.nonKeyParams != null) {
                for (NameValuePair pair : request.nonKeyParams) {
                    if (pair.getName() != null && pair.getName().equals("username")) {
                        if (pair.getValue() != null && pair.getValue().length() > 0) {
                            anonymous = false;
                        }
                    }
                }
            }
        }
        return anonymous;
    }

    /**
     * The name is IMG_ plus the current local time as yyyyMMdd_HHmmss plus .jpg, so two calls
     * within the same second give the same name.
     */
    protected static String newImageFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return "IMG_" + format.format(new Date()) + ".jpg";
    }

    /**
     * Implemented by the host; with the one-argument constructor, that is the context itself.
     */
    public interface ServerCallback {
        /**
         * Returning false makes execute skip the request. execute always passes null for retry.
         */
        public boolean ensureNetwork(Runnable retry);

        /**
         * Called after a reply with code 4 has set the AppExpired preference.
         */
        public void onAppExpired();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ImageFetcher getGetDataClient() {
        return mGetDataClient;
    }

    public MetaCache getDataCache() {
        return dataCache;
    }

    /**
     * Sends the info-code text through the SMS gateway call when the app name matches. The return
     * value says whether that branch ran; otherwise nothing is sent.
     */
    public boolean shareOrSendSms(String mobile, String code, final ResponseCallback callback) {
        String appName = DisplayUtils.getContext().getResources().getString(R.string.app_name);
        String message = appName + " Info Code: #" + code + ". Sent from " + appName + ".";
        return sendConnectSms(mobile, message, callback);
    }

    /**
     * Same text as shareOrSendSms, but sent from the device itself through SmsManager.
     */
    public void sendInfoCodeSms(String mobile, String code, final ResponseCallback callback) {
        String appName = DisplayUtils.getContext().getResources().getString(R.string.app_name);
        String message = appName + " Info Code: #" + code + ". Sent from " + appName + ".";
        sendSmsMessage(mobile, message, callback);
    }

    /**
     * Works only when the app_name resource equals the literal checked here, and the return value
     * reflects only that check. Mobile number and message are URL-encoded as UTF-8. The gateway
     * GET is fired without waiting, and onSuccess(null) follows at once.
     */
    public boolean sendConnectSms(String mobile, String message, final ResponseCallback callback) {
        boolean ret = false;
        if (DisplayUtils.getContext().getResources().getString(R.string.app_name).equals("Connect")) {
            try {
                getGetDataClient().get(
                        "http://203.0.113.89/pushsmsappcon.asp"
                                + "?clid=YOUR_CLIENT_ID&mob=" + URLEncoder.encode(mobile, "UTF-8")
                                + "&un=YOUR_USERNAME&pwd=YOUR_PASSWORD"
                                + "&msg=" + URLEncoder.encode(message, "UTF-8"),
                        new com.b.a.a.c() {
                        });
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * No sent or delivery intents are passed, so onSuccess(null) only means the send call
     * returned, not that the message arrived.
     */
    public void sendSmsMessage(String mobile, String message, final ResponseCallback callback) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(mobile, null, message, null, null);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Ads and articles use different endpoints and field names. For ads the content id is a key
     * param, for articles a non-key param. The username argument is sent as place, while the
     * username param comes from UserManager.
     */
    public Future<?> postComment(String category, String contentId,
            String comment, String username, ResponseCallback callback) {
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        if (category.equals("ads")) {
            request.url = DisplayUtils.getString(R.string.adsComments);
            request.addKeyParam("adid", contentId);
            request.addNonKeyParam("text", comment);
            request.addNonKeyParam("place", username);
        } else {
            request.url = DisplayUtils.getString(R.string.newsComments);
            request.addNonKeyParam("articleid", contentId);
            request.addNonKeyParam("comment", comment);
            request.addNonKeyParam("place", username);
        }
        request.addKeyParam("username", getUserManager().getUsername());
        return fetch(request, callback);
    }

    /**
     * Static, so all instances share it; it is used only to number log lines.
     */
    static int requestCounter = 0;

    public Future<?> getComments(String category, String contentId,
            int commentTimestamp, ResponseCallback callback) {
        Log.e("ServerManagerget#", "getComments" + ++requestCounter + " id:" + contentId + " from:"
                + commentTimestamp);
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        if (category.equals("ads")) {
            request.url = DisplayUtils.getString(R.string.adsGetComments);
            request.addKeyParam("adid", contentId);
        } else {
            request.url = DisplayUtils.getString(R.string.newsGetComments);
            request.addNonKeyParam("articleid", contentId);
        }
        // -1 asks for a full sync; any other value is sent as the index to continue from.
        if (commentTimestamp == -1) {
            request.addNonKeyParam("sync", "True");
        } else {
            request.addNonKeyParam("sync", "False");
            request.addNonKeyParam("index", "" + commentTimestamp);
        }
        request.usePost = false;

        return fetch(request, new ResponseCallback() {

            @Override
            public boolean process(ApiResponse response, boolean cached) {
                // parse comments and put them in response
                if (response.root != null) {
                    JSONArray comments =
                            response.root.optJSONArray("data");
                    // A missing or empty data array returns false and leaves processedResponse
                    // unset.
                    if (comments != null && comments.length() != 0) {
                        ArrayList<Comment> commentList = new ArrayList<Comment>();
                        for (int i = 0; i < comments.length(); i++) {
                            JSONObject obj = comments.optJSONObject(i);
                            // Each element becomes a Comment, and the list keeps the server's
                            // order.
                            Comment comment = new Comment(obj);
                            commentList.add(comment);
                        }
                        response.processedResponse = commentList;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(ApiResponse response) {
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

    public Future<?> preloadPlaceholder(String category, String section, String index,
            ResponseCallback callback) {
        return preloadPlaceholder(category, section, index, callback, false);
    }

    public Future<?> preloadPlaceholder(String category, String section, String index,
            ResponseCallback callback, boolean forceUpdate) {
        return null;
    }

    public Future<?> refreshPlaceholder(String category, String section, String index,
            ResponseCallback callback) {
        return refreshPlaceholder(category, section, index, callback, false);
    }

    public Future<?> refreshPlaceholder(String category, String section, String index,
            ResponseCallback callback, boolean forceUpdate) {
        return null;
    }

    /**
     * Answers locally with a fixed reply listing two sections, synchronously and with no request
     * sent, so the returned Future is always null.
     */
    public Future<?> getSections(final String category,
            final ResponseCallback callback) {
        ApiResponse response = new ApiResponse(0, "Successful");
        try {
            response.root =
                    (JSONObject) new JSONTokener(
                            "{\"status\":{\"code\": 0, \"message\": \"Successful\"}, \"sections\":[\"Recent\", \"Bookmarks\"]}")
                            .nextValue();
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(response);
            }
        }
        return null;
    }

    public Future<?> getDataFromId(String id, String category,
            ResponseCallback callback) {
        Log.e("ServerManagerget#", "getDatafromId" + ++requestCounter);
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        Log.e(TAG, " id " + id + "category " + category);
        // polls and quiz share one endpoint and both send pollid. Any category other than ads,
        // polls or quiz is treated as an article.
        if (category.equals("ads")) {
            request.url = DisplayUtils.getString(R.string.adsData);
            request.addKeyParam("ad_id", id);
        } else if (category.equals("polls")) {
            request.url = DisplayUtils.getString(R.string.pollsData);
            request.addNonKeyParam("pollid", id);
        } else if (category.equals("quiz")) {
            request.url = DisplayUtils.getString(R.string.pollsData);
            request.addNonKeyParam("pollid", id);
        } else {
            request.url = DisplayUtils.getString(R.string.newsData);
            request.addNonKeyParam("articleid", id);
        }
        request.usePost = false;

        return fetch(request, new ResponseCallback() {

            @Override
            public boolean process(ApiResponse response, boolean cached) {
                if (response.root != null) {
                    JSONObject data = response.root.optJSONObject("data");
                    // Same re-tagging as in queryImage: quiz read as "0", or as the int 0, keeps
                    // polls, and any other value gives quiz. If quiz cannot be read at all, isPoll
                    // stays false and the item becomes quiz.
                    if (data.optString("category").equals("polls")) {
                        boolean isPoll = false;
                        try {
                            isPoll = data.getString("quiz").equals("0");
                        } catch (JSONException e) {
                            try {
                                if (data.getInt("quiz") == 0) {
                                    isPoll = true;
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                        try {
                            data.put("category", isPoll ? "polls" : "quiz");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Parsed with an empty image base URL, unlike queryImage, which passes the
                    // base from the reply.
                    Entity entity = entityParser.parseAndSave("", data);
                    entityStore.parseAndSave("", data);
                    response.processedResponse = entity;
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(ApiResponse response) {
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

    /**
     * Results are cached for 3600 seconds, one hour, keyed by question id.
     */
    public Future<?> getPollResults(final Poll.PollQuestion question,
            ResponseCallback callback) {
        Log.e("ServerManagerget#", "getPollResults" + ++requestCounter);
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        request.url = DisplayUtils.getString(R.string.pollsResults);
        request.addKeyParam("q_id", "" + question.id);
        request.usePost = false;
        return fetchCached(request, new ResponseCallback() {

            @Override
            public boolean process(ApiResponse response, boolean cached) {
                // collect the vote count of each option into the response
                if (response.root != null) {
                    // One slot per option, each starting at 0, with opt_id choosing the slot.
                    // Example: three options and data [{opt_id:1, opt_count:5}] give [0, 5, 0].
                    // Entries without an opt_id are skipped.
                    int[] results = new int[question.options.length];
                    JSONArray data =
                            response.root.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            if (obj != null && !obj.isNull("opt_id")) {
                                results[obj.optInt("opt_id")] = obj.optInt(
                                        "opt_count");
                            }
                        }
                    }
                    response.processedResponse = results;
                    return true;
                }
                return false;
            }

            @Override
            public void onFailure(ApiResponse response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, 3600);
    }

    /**
     * All fields are key params, and the user's name goes in as u_id. usePost is left true, so
     * this is a POST.
     */
    public Future<?> addPollEntry(String pollId, int questionId, int option,
            ResponseCallback callback) {
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        request.url = DisplayUtils.getString(R.string.pollsAddEntry);
        request.addKeyParam("q", "" + questionId);
        request.addKeyParam("o_id", "" + option);
        request.addKeyParam("pollid", pollId);
        request.addKeyParam("u_id", userManager.getUsername());
        return fetch(request, callback);
    }

    /**
     * startsWith is case-sensitive. Example: manufacturer "xyz" with model "xyz A1" gives "Xyz
     * A1", while model "Phone 9" gives "Xyz Phone 9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character changes; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Cached for 60 seconds. forceUpdate deletes the entry first, so fetchCached misses and
     * fetches.
     */
    public Future<?> getFirstPageEntities(String source, int tile,
            ResponseCallback callback, boolean forceUpdate) {
        Log.e("ServerManagerget#", "getFirstPageEntities" + ++requestCounter);
        ApiRequest request = new ApiRequest();
        request.addNonKeyParam("manufacturer", getDeviceName());
        request.url = DisplayUtils.getString(R.string.firstPageEntities);
        request.addKeyParam("source", source);
        request.addKeyParam("tile", "" + tile);
        request.usePost = false;
        if (forceUpdate) {
            // The key is built the same way as in fetchCached, so this deletes exactly the entry
            // that would be read.
            String key = MetaCache.generateKey(request.url, request.keyParams);
            dataCache.delete(key);
        }
        return fetchCached(request, new ResponseCallback() {

            @Override
            public boolean process(ApiResponse response, boolean cached) {
                if (response.root != null) {
                    JSONArray array = response.root.optJSONArray(
                            "data");
                    // With no data array, the message is set but the reply still counts as
                    // unprocessed.
                    if (array == null) {
                        response.message = "No entities found";
                    } else {
                        List<Entity> entities = new ArrayList<Entity>(
                                array.length());
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                Entity entity = new Entity();
                                // setData gets an empty base URL. Any exception while filling
                                // entities marks the whole reply as unprocessed.
                                entity.setData("", array.optJSONObject(i));
                                entities.add(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        response.processedResponse = entities;
                        return true;
                    }
                }

                return false;
            }

            // Lets the caller decide whether a stale cached reply may be shown; with no caller, it
            // is accepted.
            @Override
            public boolean onStale(ApiResponse response) {
                if (callback != null) {
                    return callback.onStale(response);
                }
                return true;
            }

            @Override
            public void onSuccess(ApiResponse response) {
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
        }, 60);
    }

    /**
     * Calls the shortening endpoint on currentBaseUrl with the token resource and the long URL.
     * This bypasses execute, so no network check, common params or caching apply.
     */
    public Future<?> shortenUrl(String longUrl, final ResponseCallback callback) {
        com.b.a.a.e params = new com.b.a.a.e();
        params.a("access_token",
                getContext().getResources().getString(R.string.bity_access_token));
        params.a("longUrl", longUrl);
        return mGetDataClient.get(
                currentBaseUrl + getContext().getResources().getString(R.string.bitly_shorten_url),
                params,
                new com.b.a.a.c() {
                    @Override
                    public void a(int statusCode, String content) {
                        ApiResponse response = new ApiResponse();
                        try {
                            JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
                            // Success needs both status_code 200 and a non-empty data.url, and the
                            // URL is passed in processedResponse.
                            int code = object.optInt("status_code");
                            if (code == 200) {
                                String shortUrl = object.optJSONObject("data").optString("url");
                                if (callback != null) {
                                    response.processedResponse = shortUrl;
                                    if (shortUrl.length() > 0) {
                                        response.code = 0;
                                        response.message = "Got short URL";
                                        callback.onSuccess(response);
                                    } else {
                                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                        response.message = "Got blank short URL";
                                        callback.onFailure(response);
                                    }
                                }
                            } else {
                                // Any other status is reported as CODE_GENERAL_ERROR, with the
                                // code and status_txt in the message.
                                if (callback != null) {
                                    response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                    response.message = "Got bad status code = "
                                            + code + " from bit.ly. "
                                            + "Message = " + object.optString("status_txt");
                                    callback.onFailure(response);
                                }
                            }
                        } catch (Exception ex) {
                            // Bad JSON, including a missing data object, is reported as
                            // CODE_JSON_PARSE_ERROR.
                            ex.printStackTrace();
                            response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                            response.message = "Parse error";
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        }
                        super.a(statusCode, content);
                    }

                    @Override
                    public void a(Throwable error) {
                        ApiResponse response = new ApiResponse();
                        error.printStackTrace();
                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                        response.message = "Parse error";
                        if (callback != null) {
                            callback.onFailure(response);
                        }
                        super.a(error);
                    }
                });
    }

    /**
     * The short code is the last path segment; for example, a link ending in /s/abc12 gives abc12.
     * The long URL is read from data.results[shortCode].longUrl.
     */
    public Future<?> expandShortSwitchUrl(Uri uri, final ResponseCallback callback) {
        String uriString = uri.toString();
        String pieces[] = uriString.split("/");
        // split drops trailing empty strings, so a string made only of slashes gives zero pieces,
        // and the method returns null without sending a request.
        if (pieces.length < 1) {
            return null;
        }
        final String shortCode = pieces[pieces.length - 1];
        com.b.a.a.e params = new com.b.a.a.e();
        params.a("url", shortCode);

        return mGetDataClient.get(
                currentBaseUrl + getContext().getResources().getString(R.string.short_switch_expand_url),
                params,
                new com.b.a.a.c() {
                    @Override
                    public void a(int statusCode, String content) {
                        Log.d(TAG, "SS response = " + content);
                        ApiResponse response = new ApiResponse();
                        try {
                            JSONObject object = new JSONObject(content);
                            JSONObject objectData = object.optJSONObject("data");
                            String status = objectData.optString("statusCode");
                            // Only a statusCode of OK inside data counts as success; any other
                            // value is reported as CODE_GENERAL_ERROR.
                            if (status.equals("OK")) {
                                if (objectData == null) {
                                    if (callback != null) {
                                        response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                                        response.message = "Blank data";
                                        callback.onFailure(response);
                                    }
                                    return;
                                }
                                JSONObject array = objectData.optJSONObject("results");
                                JSONObject secondObject = array.optJSONObject(shortCode);
                                if (array == null || array.length() == 0) {
                                    if (callback != null) {
                                        response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                                        response.message = "Blank expand";
                                        callback.onFailure(response);
                                    }
                                    return;
                                }
                                // An empty longUrl is reported as a failure with
                                // CODE_GENERAL_ERROR; otherwise the result has code 0 and carries
                                // the URL in processedResponse.
                                String longUrl = secondObject.optString("longUrl");
                                Log.d(TAG, "short URL expanded: " + longUrl);
                                if (callback != null) {
                                    response.processedResponse = longUrl;
                                    if (longUrl.length() > 0) {
                                        response.code = 0;
                                        response.message = "Got short URL";
                                        callback.onSuccess(response);
                                    } else {
                                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                        response.message = "Got blank short URL";
                                        callback.onFailure(response);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                    response.message = "Got bad status code = "
                                            + status + " from ShortSwitch"
                                            + " Message = " + status;
                                    callback.onFailure(response);
                                }
                            }
                        } catch (Exception ex) {
                            Log.d("short", "catch");
                            ex.printStackTrace();
                            response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                            response.message = "Parse error";
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        }
                        super.a(statusCode, content);
                    }

                    @Override
                    public void a(Throwable error) {
                        ApiResponse response = new ApiResponse();
                        error.printStackTrace();
                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                        response.message = "Parse error";
                        if (callback != null) {
                            callback.onFailure(response);
                        }
                        super.a(error);
                    }
                });
    }

    /**
     * Expands a short-link hash through the expand endpoint on currentBaseUrl, bypassing execute.
     * The first entry of data.expand supplies long_url.
     */
    public Future<?> expandBitlyUrl(String shortUrl, final ResponseCallback callback) {
        com.b.a.a.e params = new com.b.a.a.e();
        params.a("access_token",
                getContext().getResources().getString(R.string.bity_access_token));
        params.a("hash", shortUrl);

        return mGetDataClient.get(
                currentBaseUrl + getContext().getResources()
                        .getString(R.string.bitly_expand_url),
                params,
                new com.b.a.a.c() {
                    @Override
                    public void a(int statusCode, String content) {
                        Log.d(TAG, "bitly response = " + content);
                        ApiResponse response = new ApiResponse();
                        try {
                            JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
                            int code = object.optInt("status_code");
                            if (code == 200) {
                                JSONObject objectData = object.optJSONObject("data");
                                // A missing data object or an empty expand array each fail with
                                // CODE_JSON_PARSE_ERROR and return early.
                                if (objectData == null) {
                                    if (callback != null) {
                                        response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                                        response.message = "Blank data";
                                        callback.onFailure(response);
                                    }
                                    return;
                                }
                                JSONArray array = objectData.optJSONArray("expand");
                                if (array == null || array.length() == 0) {
                                    if (callback != null) {
                                        response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                                        response.message = "Blank expand";
                                        callback.onFailure(response);
                                    }
                                    return;
                                }
                                // Only the first expand entry is used.
                                String longUrl = array.optJSONObject(0).optString("long_url");
                                if (callback != null) {
                                    response.processedResponse = longUrl;
                                    if (longUrl.length() > 0) {
                                        response.code = 0;
                                        response.message = "Got short URL";
                                        callback.onSuccess(response);
                                    } else {
                                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                        response.message = "Got blank short URL";
                                        callback.onFailure(response);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                                    response.message = "Got bad status code = "
                                            + code + " from bit.ly. "
                                            + "Message = " + object.optString("status_txt");
                                    callback.onFailure(response);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            response.code = ApiResponseHandler.CODE_JSON_PARSE_ERROR;
                            response.message = "Parse error";
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        }
                        super.a(statusCode, content);
                    }

                    @Override
                    public void a(Throwable error) {
                        ApiResponse response = new ApiResponse();
                        error.printStackTrace();
                        response.code = ApiResponseHandler.CODE_GENERAL_ERROR;
                        response.message = "Parse error";
                        if (callback != null) {
                            callback.onFailure(response);
                        }
                        super.a(error);
                    }
                });

    }

    /**
     * One multipart file part: the form field name, the file name sent, its MIME type and the
     * bytes. execute fails the whole request if data is null.
     */
    public static class FileParam {
        public String fieldName;
        public String fileName;
        public String mime;
        public byte[] data;

        public FileParam(String fieldName, String fileName, String mime, byte[] data) {
            super();
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.mime = mime;
            this.data = data;
        }
    }

    /**
     * Describes one call: a path relative to the base URL, plus parameters and files. Callers fill
     * it with the add methods, then pass it to fetch, fetchFromBaseUrl or fetchCached.
     */
    public static class ApiRequest {
        public String url;
        /**
         * Set by fetchCached so that the reply is stored in the cache.
         */
        public boolean updateCache = false;
        /**
         * POST by default; the getters in this class set it to false.
         */
        public boolean usePost = true;
        public List<NameValuePair> keyParams; // params that form the cache key
        public List<NameValuePair> nonKeyParams;
        public List<FileParam> files;
        /**
         * When true, fetch and fetchFromBaseUrl rewrite a leading http: to https:.
         */
        public boolean useSecureConnection = false;

        /**
         * Each list is created on its first add, so a request without params keeps null lists,
         * which execute and isAnonymous check for.
         */
        public void addKeyParam(String key, String value) {
            if (keyParams == null) {
                keyParams = new ArrayList<NameValuePair>();
            }
            keyParams.add(new BasicNameValuePair(key, value));
        }

        public void addNonKeyParam(String key, String value) {
            if (nonKeyParams == null) {
                nonKeyParams = new ArrayList<NameValuePair>();
            }
            nonKeyParams.add(new BasicNameValuePair(key, value));
        }

        /**
         * The argument order differs from the FileParam constructor: here mime comes last.
         */
        public void addFile(String field, String name, byte[] data, String mime) {
            if (files == null) {
                files = new ArrayList<FileParam>();
            }
            files.add(new FileParam(field, name, mime, data));
        }
    }

    /**
     * An inner class, so each instance is tied to its ServerManager. mRequestQueueHandler replays
     * only request and does not use listener.
     */
    public class PendingRequest {
        public ResponseCallback listener;
        public ApiRequest request;
    }

}
