/*
 * ListView that reports each scroll change as a delta to a CustomScrollView.ScrollViewListener, so
 * a list and a scroll view can drive the same listener.
 */
package com.bravenor.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

	private CustomScrollView.ScrollViewListener scrollViewListener = null;

	public CustomListView(final Activity context) {
		super(context);
	}

	public CustomListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(final Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		if (scrollViewListener != null) {
			// Deltas are new minus old offsets: a scroll from t=100 to t=130 passes dy=30. Only
			// onScrollDelta is called here, not the other listener methods.
			scrollViewListener.onScrollDelta(this, l - oldl, t - oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setScrollViewListener(final CustomScrollView.ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

}
