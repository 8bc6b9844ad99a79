/* Stand-in for the image library's FLog, written for this project: only the member the app calls. */
package com.facebook.common.logging;

import android.util.Log;

public class FLog {

	private FLog() {
	}

	/** Logs an error under the class's simple name; msg is a format string for args. */
	public static void b(Class<?> cls, Throwable tr, String msg, Object... args) {
		Log.e(cls.getSimpleName(), String.format(msg, args), tr);
	}
}
