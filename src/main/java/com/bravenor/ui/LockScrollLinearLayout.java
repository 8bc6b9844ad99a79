/*
 * LinearLayout that skips layout passes requested within 250 ms of its last scroll change. It
 * routes touches through a gesture detector, which decides whether this layout takes them from its
 * children.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LockScrollLinearLayout extends LinearLayout {

	public static final String TAG = "LockScrollFrameLayout";
	/**
	 * Uptime of the last scroll change; stays 0 until the layout first scrolls.
	 */
	private long mLastScrollEvent;
	boolean edgeDetected = true;

	@TargetApi(11)
	public LockScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mLastScrollEvent = SystemClock.uptimeMillis();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int botttom) {
		long uptime = SystemClock.uptimeMillis();
		// Example: a scroll at uptime 10000 blocks a layout at 10200 (difference 200) but not one
		// at 10300; a skipped pass is not retried here.
		if (Math.abs(uptime - mLastScrollEvent) > 250) {
			super.onLayout(changed, left, top, right, botttom);
		}
	}

	GestureDetector gestureDetector;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("Coord", "Event at (" + ev.getAxisValue(MotionEvent.AXIS_X) + ", " + ev.getAxisValue(MotionEvent.AXIS_Y) + ")");
		// A true result makes this view intercept the gesture, so later events reach its own
		// onTouchEvent; the result is kept for that method.
		edgeDetected = gestureDetector.onTouchEvent(ev);
		Log.i("Coord", "Edge detected = " + edgeDetected);
		if (!edgeDetected) {
			return super.onInterceptTouchEvent(ev);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		Log.i("Coord", "Event at (" + ev.getAxisValue(MotionEvent.AXIS_X) + ", " + ev.getAxisValue(MotionEvent.AXIS_Y) + "), handled = " + handled);
		// Falls back to LinearLayout handling when the detector did not flag the gesture at
		// interception or did not handle this event.
		if (!edgeDetected || !handled) {
			Log.i("Coord", "Parent handling touch event");
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}
}
