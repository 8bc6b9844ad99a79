/*
 * ViewPager that turns a single tap into an expand/collapse toggle of a separate parent view.
 * Touches the pager intercepts also go to a gesture detector, whose single-tap callback runs
 * toggleListener. That listener flips the shared expanded flag, saves the parent's height before
 * expanding and passes it back on collapse, then notifies any PagerAnimationListener.
 * setParentView must be called first, because the toggle does nothing while parentView is null.
 */
package com.bravenor.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

	private static final String TAG = "CustomViewPager";
	private GestureDetector mGestureDetector;
	View parentView;
	protected boolean expanded = false;
	PagerAnimationListener pagerAnimationListener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new TapGestureListener());
	}

	public CustomViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new TapGestureListener());
	}

	public void setParentView(View view) {
		this.parentView = view;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The incoming state is never passed on; the superclass receives null instead.
		super.onRestoreInstanceState(null);
	}

	public void setOnPagerAnimationListener(PagerAnimationListener listener) {
		this.pagerAnimationListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With no adapter or no pages, the event is neither intercepted nor shown to the gesture
		// detector, so taps cannot toggle.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return false;
		}
		// The detector only watches here; whether to intercept is still the ViewPager's own
		// decision.
		mGestureDetector.onTouchEvent(event);
		return super.onInterceptTouchEvent(event);
	}

	class TapGestureListener implements GestureDetector.OnGestureListener {
		boolean consumed = false;

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			return;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			return;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (toggleListener != null) {
				toggleListener.onClick(CustomViewPager.this);
				return true;
			}
			// Both branches report the tap as consumed; only the toggle call depends on the
			// listener being set.
			return true;
		}
	}

	View.OnClickListener toggleListener = new View.OnClickListener() {
		int savedHeight;

		public void onClick(View v) {
			if (parentView != null) {
				if (expanded) {
					Log.i(TAG, "View pager collapsing");
					CustomView.collapseTo(parentView, savedHeight);
					expanded = false;
					if (pagerAnimationListener != null) {
						pagerAnimationListener.onCollapsed();
					}
				} else {
					Log.i(TAG, "View pager expanding");
					// Captured before expanding so that the next collapse hands this same height
					// to CustomView.collapseTo.
					savedHeight = parentView.getHeight();
					CustomView.expandToDisplayHeight(parentView);
					expanded = true;
					if (pagerAnimationListener != null) {
						pagerAnimationListener.onExpanded();
					}
				}
			}
		}
	};

	public interface PagerAnimationListener {
		public void onCollapsed();

		public void onExpanded();
	}
}
