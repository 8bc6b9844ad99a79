/*
 * RelativeLayout whose touch interception can be handed to an outside OnTouchListener set with
 * setOnInterceptTouchListener.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

	protected OnTouchListener touchInterceptor;

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With an interceptor set, its return value decides whether this layout takes the gesture
		// from its children; without one, the normal RelativeLayout rule applies.
		return touchInterceptor != null ? touchInterceptor.onTouch(this, ev) : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// While an interceptor is set, children's requests to stop interception are ignored, so
		// the interceptor keeps getting the events.
		if (touchInterceptor == null)
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public void setOnInterceptTouchListener(OnTouchListener interceptor) {
		this.touchInterceptor = interceptor;
	}

}
