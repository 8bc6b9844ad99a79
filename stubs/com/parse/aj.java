/* Stand-in for the push library's shrunk analytics class com.parse.aj, written for this project: only the member the app calls. */
package com.parse;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

/** App-open tracking: counts the opens instead of reporting them. */
public class aj {
	private static final AtomicInteger appOpens = new AtomicInteger();

	private aj() {
	}

	/** Records that the app was opened with this intent. */
	public static void b(Intent intent) {
		appOpens.incrementAndGet();
	}

	/** How many app opens were recorded. */
	public static int getAppOpenCount() {
		return appOpens.get();
	}
}
