/* Stand-in for the page indicator library's shrunk tab-layout class com.viewpagerindicator.b, written for this project: only what the app's tab widgets use. */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * The row that holds the tabs: a LinearLayout that takes its divider (drawable, where to show it,
 * padding) from the style the theme attribute defStyleAttr points at.
 */
public class b extends LinearLayout {
	/** Sorted ascending, as obtainStyledAttributes needs. */
	private static final int[] DIVIDER_ATTRS = new int[] {
			android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding };

	public b(Context context, int defStyleAttr) {
		super(context);
		TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, defStyleAttr, 0);
		try {
			Drawable divider = a.getDrawable(0);
			if (divider != null) {
				setDividerDrawable(divider);
				setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
				setDividerPadding(a.getDimensionPixelSize(2, 0));
			}
		} finally {
			a.recycle();
		}
	}
}
