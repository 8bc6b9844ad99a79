/*
 * CustomListView that, while expanded (the default), measures itself at its full content height
 * instead of the height its parent offers.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ExpandableHeightListView extends CustomListView {

	boolean expanded = true;

	public ExpandableHeightListView(Context context) {
		super(context);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Integer.MAX_VALUE >> 7 is 16777215, which leaves the two MeasureSpec mode bits free;
			// as an AT_MOST bound it lets every row be measured, and that height goes into the
			// layout params.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
