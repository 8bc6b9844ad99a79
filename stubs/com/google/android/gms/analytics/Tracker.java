/* Stand-in for the analytics library's Tracker, written for this project: only the members the app calls, plus the list of sent hits. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every hit it is sent, in order, instead of sending it. Each kept hit is a copy of the
 * built map plus the tracking id ("trackingId") and the screen name set at the time ("screenName").
 */
public class Tracker {
	private final String trackingId;
	private final List<Map<String, String>> hits =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private volatile String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", trackingId);
		if (screenName != null) {
			hit.put("screenName", screenName);
		}
		hits.add(hit);
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getSentHits() {
		synchronized (hits) {
			return new ArrayList<Map<String, String>>(hits);
		}
	}
}
