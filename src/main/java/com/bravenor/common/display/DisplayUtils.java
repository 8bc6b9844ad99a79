/*
 * Holds process-wide display state and one application context in static fields. initDisplay and
 * setContext fill them; dpToPx, getString and the font styling code read them.
 */
package com.bravenor.common.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class DisplayUtils {

	public static int displayWidth;
	public static int displayHeight;
	public static DisplayMetrics metrics;

	static Context appContext;


	public static final int TYPE_DEVELOPER = 0;
	public static final int TYPE_TESTER = 1;
	public static int userType = TYPE_TESTER;

	public static final Locale locale = Locale.US;


	public static void initDisplay(Activity context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		DisplayUtils.displayWidth = display.getWidth();
		DisplayUtils.displayHeight = display.getHeight();
		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Requires initDisplay first, because metrics stays null until then. The cast truncates, so 10
	 * dp at density 1.5 gives 15 px and 10.3 dp also gives 15.
	 */
	public static int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	public static String getString(int id) {
		return DisplayUtils.appContext.getString(id);
	}

	/**
	 * Only the first context passed in is kept; later calls leave it unchanged.
	 */
	public static void setContext(Context contxt) {
		if (appContext == null) {
			appContext = contxt;
		}
	}

	public static Context getContext() {
		return appContext;
	}


}
