/* Stand-in for the analytics library's HitBuilders, written for this project: only the builders the app uses. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of hits; a hit is a map that {@link Tracker#send(Map)} keeps. */
public class HitBuilders {

	private HitBuilders() {
	}

	static Map<String, String> hit(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("hitType", type);
		return map;
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			return hit("appview");
		}
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			// This stub uses plain key names, unlike the analytics library, whose keys are "&t",
			// "&ec", "&ea" and "&el".
			return hit("screenview");
		}
	}

	public static class EventBuilder {
		private final Map<String, String> map = hit("event");

		public EventBuilder setCategory(String category) {
			map.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			map.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			map.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}
}
