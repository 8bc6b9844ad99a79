/* Stand-in for the analytics library's GoogleAnalytics, written for this project: only the members the app calls. */
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers; nothing is sent anywhere, each tracker keeps its hits. */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	/**
	 * The context is ignored here, unlike the analytics library.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
