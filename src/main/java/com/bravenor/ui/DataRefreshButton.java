/*
 * RefreshButton subclass with no added behavior; both constructors only forward their arguments to
 * the superclass.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;

public class DataRefreshButton extends RefreshButton {

	public DataRefreshButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DataRefreshButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
