package com.bravenor.timing;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long an operation took, from start(key) to stop(key). A stop without a start is ignored.
 */
public class TimingRecorder {
	private static final String TAG = "TimingRecorder";
	private static final Map<String, Long> starts = new HashMap<String, Long>();

	/**
	 * Starting a key again before its stop replaces the earlier time, so only the latest start is
	 * measured.
	 */
	public static synchronized void start(String key) {
		starts.put(key, System.currentTimeMillis());
	}

	public static synchronized void stop(String key) {
		// remove means each start is logged at most once; a second stop finds nothing and logs
		// nothing.
		Long start = starts.remove(key);
		if (start != null) {
			Log.v(TAG, key + " took " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
