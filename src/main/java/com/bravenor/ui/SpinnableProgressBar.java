/*
 * Frame layout that builds, in code, a centred relative layout holding an indeterminate progress
 * bar drawn with a custom drawable. Each constructor casts its context to Activity, so the view
 * must be created with an Activity context. setSpinner swaps the drawable, and setGravity changes
 * the gravity in the container's params.
 */
package com.bravenor.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravenor.R;

public class SpinnableProgressBar extends FrameLayout {
	
	FrameLayout.LayoutParams containerParams;
	RelativeLayout.LayoutParams spinnerParams;
	ProgressBar spinner;  
	RelativeLayout container;
	 
	String logTag = "Spinning Progress bar";

	public SpinnableProgressBar(Context context ) {
		super(context );
		initViews( (Activity)context );
	}

	public SpinnableProgressBar(Context context, AttributeSet attrs) { 
		super(context, attrs );
		initViews( (Activity)context );
	}

	public SpinnableProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle );
		initViews( (Activity)context );
	}
	
	public void initViews(Activity activity) {
		 
		Log.v(logTag,"Progress Bar");
		
		container = new RelativeLayout(activity);
		// Built with no attribute set, so the bar starts with its default style before the
		// drawable is replaced below.
		spinner = new ProgressBar( activity, null);
		spinner.setIndeterminate(true);
		spinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.spin_custom_light));
	
		containerParams = new FrameLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		
		// Size and margins here are raw pixels, not dp.
		spinnerParams = new RelativeLayout.LayoutParams(48, 48);
		spinner.setId(22);
		spinnerParams.addRule(RelativeLayout.RIGHT_OF,22);
		spinnerParams.leftMargin=10;
		
		spinnerParams.topMargin=17;
		container.addView(spinner,spinnerParams);
		addView(container,containerParams);
	}
	
	public void setGravity(int gravity) {
		// Edits the params object the container was added with, rather than assigning new params.
		containerParams.gravity = gravity;
	}
	
	public void setSpinner( int animationId ) {
		spinner.setIndeterminateDrawable(getResources().getDrawable( animationId ));
		
	}
}
