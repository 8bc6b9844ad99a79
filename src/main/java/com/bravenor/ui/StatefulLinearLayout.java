/*
 * LinearLayout that adds only an XML-inflation constructor to the platform class.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StatefulLinearLayout extends LinearLayout {

	public StatefulLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
