package com.bravenor.feed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Future;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * The app's HTTP client: GETs with the params as a query string, POSTs as a form (multipart when
 * they hold a file), and image downloads, each run off the UI thread and returned as its Future.
 */
public class ImageFetcher extends com.b.a.a.a {

	/** Receives a downloaded image, a failed download's body, or an image found in the cache. */
	public interface DownloadListener {
		void onDownloaded(Bitmap bitmap);

		void onNotFound(byte[] output);

		void onCacheHit(Bitmap bitmap);
	}

	/**
	 * The context isn't used. Both constructors only choose the superclass constructor.
	 */
	public ImageFetcher(Context context) {
		super();
	}

	public ImageFetcher(Context context, int threads) {
		super(threads);
	}

	public Future<?> get(String url, com.b.a.a.e params, com.b.a.a.c handler) {
		return sendRequest(new HttpGet(getUrlWithQueryString(url, params)), handler);
	}

	public Future<?> get(String url, com.b.a.a.c handler) {
		return get(url, null, handler);
	}

	public Future<?> post(String url, com.b.a.a.e params, com.b.a.a.c handler) {
		HttpPost post = new HttpPost(url);
		post.setEntity(getEntity(params));
		return sendRequest(post, handler);
	}

	/**
	 * fetch is only a GET with no params. All image handling happens in the handler.
	 */
	public Future<?> fetch(String url, ImageResponseHandler handler) {
		return get(url, handler);
	}
}
