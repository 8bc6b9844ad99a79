/*
 * ViewFlipper that holds a state number, read through getState and starting at STATE_DEFAULT, plus
 * an optional listener of an interface that has no methods. Its constructor requires an Activity
 * context, which it casts and keeps.
 */
package com.bravenor.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class StateFlipper extends ViewFlipper {

	// State change listener.
	public interface OnStateChangeListener {

	}

	String tag = "StateFlipper";
	Activity activity;

	public StateFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
	}

	OnStateChangeListener stateChangeListener = null;

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		stateChangeListener = listener;
	}
	
	public int mState = 0;

	public int getState() {
		return mState;
	}

	private List<Object> mStateViews = new ArrayList<Object>();

	public final int STATE_DEFAULT = 0;

}
