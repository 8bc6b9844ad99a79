/* Stand-in for the support library class android.support.v4.content.ContextCompat, written for this project: only the members the app calls. */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	protected ContextCompat() {
	}

	public static int checkSelfPermission(Context context, String permission) {
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static int getColor(Context context, int id) {
		// Calls Context.getColor on every API level; the support library uses Resources.getColor
		// below API 23.
		return context.getColor(id);
	}
}
