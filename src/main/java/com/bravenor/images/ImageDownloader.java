/*
 * Loads a bitmap for a URL into a MyImageView, or only to a callback when the view is null.
 * loadImage checks ImageCache.get on the calling thread; on a miss it submits a FetchTask to a
 * one-thread executor, which tries the cache's loadBitmap and then ImageFetcher. Results reach a
 * DownloadCallback through an ImageResponseHandler; it stores the bitmap, clears the pending
 * entries and posts the image to the view, applying it only if the view's URL still matches.
 * pendingFutures and pendingHandlers, keyed by cache key, let a repeated request join a download
 * already in flight.
 */
package com.bravenor.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bravenor.cache.ImageCache;
import com.bravenor.common.models.Entity;
import com.bravenor.feed.ImageFetcher;
import com.bravenor.feed.ImageResponseHandler;
import com.bravenor.timing.TimingRecorder;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images from the cache or the network into {@link MyImageView} instances.
 */

public class ImageDownloader {

	public static final String TAG = "ImageDownloader";

    ImageCache cache;
    ImageFetcher fetcher;
    ExecutorService executor;

    public ImageDownloader(Context context) {
        cache = new ImageCache(context);
        fetcher = new ImageFetcher(context);
        // One worker thread, so FetchTask.run calls never overlap one another and run in
        // submission order.
        executor = Executors.newScheduledThreadPool(1);
    }

    public ImageCache getCache() {
        return cache;
    }

    /**
     * Both maps hold one entry per cache key while a network fetch is in flight: FetchTask.run
     * puts them, and DownloadCallback removes them on download or not-found.
     */
    protected ConcurrentHashMap<String, Future<?>> pendingFutures = new ConcurrentHashMap<String, Future<?>>();
    protected ConcurrentHashMap<String, FanOutCallback> pendingHandlers = new ConcurrentHashMap<String, FanOutCallback>();
    /**
     * Every overload ends in the seven-argument loadImage; this one uses the cache, passes no tag
     * and type 0, and clears the view on a null URL.
     */
    public Future<?> loadImage(String url, MyImageView imageView) {
        return loadImage(url, imageView, null, null, 0, false);
    }

    public Future<?> loadImage(String url, MyImageView imageView, ResultCallback resultCallback) {
        return loadImage(url, imageView, resultCallback, null, 0, false);
    }

    public Future<?> loadImage(String url, MyImageView imageView, ResultCallback resultCallback, boolean ignoreCache) {
        return loadImage(url, imageView, resultCallback, ignoreCache, true);
    }

    public Future<?> loadImage(String url, MyImageView imageView, ResultCallback resultCallback,
                               boolean ignoreCache, boolean clearOnNull) {
        return loadImage(url, imageView, resultCallback, null, 0, ignoreCache, clearOnNull);
    }

    public Future<?> loadImage(final Entity.Image image, final MyImageView imageView, final ResultCallback callback) {
    	return loadImageWithFallback(image, imageView, callback, null, 0, false);
    }
    /**
     * A null image reports (null, false) at once and returns a null future. Otherwise the primary
     * URL is loaded, and only a failure with a null bitmap and a non-empty imgAltUrl starts a
     * second load of the alternate URL with default flags; that second load's future is not
     * returned, so cancelling the returned one does not stop it.
     */
    public Future<?> loadImageWithFallback(final Entity.Image image, final MyImageView imageView, final ResultCallback callback,
                                           String tag, int imageType, boolean ignoreCache) {
        Future<?> future = null;
        if (image == null){
            if (callback != null) {
                callback.onResult(null, false);
            }
        }
        else {
            future = loadImage(image.url, imageView, new ResultCallback() {

                @Override
                public void onResult(Bitmap bitmap, boolean success) {
                    if (success) {
                        if (callback != null) callback.onResult(bitmap, success);
                    }
                    else {
                        Log.d(TAG, "Failed to download " + image.url);
                        // A failure can carry a bitmap: onCacheHit reports (bitmap, false) when
                        // the view now shows another URL. That case skips the alternate URL and is
                        // passed straight on; only onNotFound's (null, false) leads to the
                        // fallback.
                        if (bitmap == null && image.imgAltUrl != null && image.imgAltUrl.length() > 0) {
                            loadImage(image.imgAltUrl, imageView, new ResultCallback() {
                                public void onResult(Bitmap bitmap, boolean success) {
                                    if (callback != null) {
                                        callback.onResult(bitmap, success);
                                    }
                                }
                            });
                        }
                        else {
                            if (callback != null) callback.onResult(bitmap, success);
                        }
                    }
                }
            }, ignoreCache);
        }
        return future;
    }

    /**
     * Fetch the image at the given url to the given {@link MyImageView} instance.
     */
    public Future<?> loadImage(String urlString, MyImageView imageView, ResultCallback resultCallback,
                               String tag, int imageType, boolean ignoreCache) {
        return loadImage(urlString, imageView, resultCallback, tag, imageType, ignoreCache, true);
    }

    public Future<?> loadImage(String urlString, MyImageView imageView, ResultCallback resultCallback,
    		String tag, int imageType, boolean ignoreCache, boolean clearOnNull) {

        if (imageView != null)
            imageView.setDrawingCacheEnabled(false);

        Future<?> future = null;
        // A null URL never touches the cache or the executor: the view is cleared if clearOnNull
        // is set, the callback gets (null, false), and null is returned.
        if (urlString == null) {
            if (clearOnNull && imageView != null) {
                imageView.clearImage();
            }

            if (resultCallback != null) resultCallback.onResult(null, false);
        } else {

            // we're going to be asynchronous, so set the background color
            if (imageView != null) {
                imageView.setLoadingStatus(true);
                // Recording the URL on the view lets setBitmapIfUrlMatches later drop a result
                // that arrives after the view was pointed at another URL.
                imageView.setUrl(urlString);
            }

            // check if we've saved this file to the cache
            String cacheKey = ImageCache.buildKey(urlString, new String[0]);

            DownloadCallback handler = new DownloadCallback(imageView, urlString, cacheKey, resultCallback);

            Bitmap bitmap = cache.get(cacheKey);
            // A hit is delivered on the calling thread through onDownloaded, which stores the
            // bitmap again and clears any pending entries for the key; no future is returned in
            // this case.
            if (bitmap != null) {
                handler.onDownloaded(bitmap);
            } else {
                future = executor.submit(new FetchTask(urlString, cache, fetcher, new ImageResponseHandler(handler), ignoreCache));
            }
        }

        return future;
    }

    protected class DownloadCallback implements ImageFetcher.DownloadListener {

        MyImageView view;
        String url = null;
        String cacheKey = null;
        ResultCallback callback;

        public DownloadCallback(MyImageView imageView, String url, String cacheKey, ResultCallback callback) {
            this.view = imageView;
            this.url = url;
            this.cacheKey = cacheKey;
            this.callback = callback;
        }

        @Override
        public void onDownloaded(Bitmap bitmap) {

            cache.store(cacheKey, bitmap); // save in cache
            // make sure the pending futures are cleared
            pendingFutures.remove(cacheKey);
            pendingHandlers.remove(cacheKey);
            onCacheHit(bitmap);
        }

        @Override
        public void onNotFound(byte[] output) {

            Log.i(TAG, "Didn't get image for key = " + cacheKey);
            synchronized(pendingFutures) {
                pendingFutures.remove(cacheKey);
                pendingHandlers.remove(cacheKey);
            }

            // Reported as (null, false), the signal loadImageWithFallback uses to try the
            // alternate URL.
            if (callback != null) callback.onResult(null, false);
        }

        @Override
        public void onCacheHit(final Bitmap bitmap) {

            final DownloadCallback that = this;
            Log.d(TAG, "DEBUG CacheSuccess -- Setting image for key = " + cacheKey);

            // update ui on the ui thread
            if (view != null) {
                // The bitmap is applied on the view's UI thread. If a reused view was switched
                // from URL A to B before A's bitmap arrived, the URL check fails, the view keeps
                // B's state, and A's callback gets (bitmapA, false).
                view.post(new Runnable() {
                    public void run() {
                        if (that.view.setBitmapIfUrlMatches(url, bitmap)) {
                            if (callback != null) callback.onResult(bitmap, true);
                        } else {
                            if (callback != null) callback.onResult(bitmap, false);
                        }
                    }});
            }
            else {
                // With no view there is nothing to match, so the result counts as success and the
                // callback runs on the current thread.
                if (callback != null) callback.onResult(bitmap, true);
            }

        }
    }

    /** Runs in a ThreadPool and handles fetching from the web
     */
    class FetchTask implements Runnable {
        FanOutCallback handlers = new FanOutCallback();
        String url;
        ImageCache cache;
        ImageFetcher fetcher;
        boolean useCache;

        public FetchTask(String urlString, ImageCache cache, ImageFetcher fetcher, ImageResponseHandler handler, boolean useCache) {
            this.cache = cache;
            url = urlString.trim();
            handlers.addHandler(handler);
            this.fetcher = fetcher;
            this.useCache = useCache;
        }

        @Override
        public void run() {
            Log.d(TAG, "DEBUG Fetching image for " + url);

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String key = ImageCache.buildKey(url, new String[0]);

            TimingRecorder.start(key);
            // The ignoreCache flag given to loadImage arrives here as useCache and is passed to
            // loadBitmap unchanged.
            Bitmap cachedBitmap = cache.loadBitmap(key, useCache);
            TimingRecorder.stop(key);

            if (cachedBitmap != null) {
                Log.d(TAG, "Got bitmap for " + url + " from cache");
                handlers.sendCacheSuccess(cachedBitmap);
            }
            else {
                Log.d(TAG, "DEBUG Getting bitmap for " + url + " from net");
                // check if a download is already going on
                Future<?> pendingFuture = pendingFutures.get(key);
                if (pendingFuture != null) {
                    Log.d(TAG, "Already downloading for key = " + key);
                    FanOutCallback handler = pendingHandlers.get(key);
                    handler.addHandler(handlers);
                }
                else {
                    // The fetch's Future and this task's handlers are stored under the key so
                    // later tasks for the same key can join them.
                    Future<?> future = fetcher.fetch(url, handlers);
                    pendingFutures.put(key, future);
                    pendingHandlers.put(key, handlers);
                }
            }

        }
    }

    /**
     * matchFound is true when the bitmap was set on the view or there was no view; false on a null
     * URL, a not-found result or a URL mismatch.
     */
    public static interface ResultCallback {
        public void onResult(Bitmap bitmap, boolean matchFound);
    }

    /** class to fan out callbacks */
    public class FanOutCallback extends ImageResponseHandler {
        /**
         * Handlers are notified in the order they were added; an entry can itself be a
         * FanOutCallback, which forwards again to its own list.
         */
        public ArrayList<ImageResponseHandler> mHandlers = new ArrayList<ImageResponseHandler>(); 

        public FanOutCallback() {
            super(null);
        }

        public void addHandler(ImageResponseHandler handler) {
            mHandlers.add(handler);
        }

        @Override
        public void notifySuccess(Bitmap bitmap) {
            super.notifySuccess(bitmap);
            for (int i = 0; i < mHandlers.size(); i++) {
                mHandlers.get(i).notifySuccess(bitmap);
            }
        }

        @Override
        public void notifyCached(Bitmap bitmap) {
            super.notifyCached(bitmap);
            for (int i = 0; i < mHandlers.size(); i++) {
                mHandlers.get(i).notifyCached(bitmap);
            }
        }

        @Override
        public void notifyFailure(Throwable error, byte response[]) {
            super.notifyFailure(error, response);
            for (int i = 0; i < mHandlers.size(); i++) {
                mHandlers.get(i).notifyFailure(error, response);
            }
        }
    }

}
