/* Stand-in for the object database library's RealmLog, written for this project: only the member the generated proxies call. */
package io.realm.log;

import android.util.Log;

import java.util.Locale;

public class RealmLog {

	private RealmLog() {
	}

	public static void debug(String message, Object... args) {
		// Always logs; Realm's default level drops debug.
		Log.d("RealmLog", String.format(Locale.US, message, args));
	}
}
