/*
 * FrameLayout that adds only an XML-inflation constructor to the platform class.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StatefulFrameLayout extends FrameLayout {

	public StatefulFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
