/*
 * Refresh control that inflates a frame holding an image button and a spinner, adds the frame as a
 * child and starts with the spinner hidden. setRefreshClickListener wires clicks on the image
 * button. setLoadedStatus shows either the normal or the error refresh icon, hides the spinner and
 * shows the button.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravenor.R;

public class RefreshButton extends RelativeLayout {
	
	OnClickListener refreshClickListener;

	public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public RefreshButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public void setRefreshClickListener(OnClickListener listener) {
		refreshClickListener = listener;
		// A null listener leaves any earlier listener on the button in place.
		if (refreshClickListener != null) refreshImageButton.setOnClickListener(refreshClickListener);
	}
	
	ImageButton refreshImageButton;
	SpinnableProgressBar progressBar;
	
	void initViews() {
		// Inflated with no parent, so the root's layout attributes from XML are ignored; addView
		// then gives the frame default params.
		FrameLayout frame = (FrameLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_refresh_button, null, false);
		refreshImageButton = (ImageButton) frame.findViewById(R.id.ui_refresh_image_button);
		progressBar = (SpinnableProgressBar) frame.findViewById(R.id.ui_refresh_progress);
		progressBar.setVisibility(View.GONE);
		addView(frame);
	}
	
	void setLoadedStatus(boolean success) {
		if (success) {
			refreshImageButton.setImageResource(R.drawable.ic_action_refresh);
		} else {
			refreshImageButton.setImageResource(R.drawable.ic_action_refresh_error);
		}
		progressBar.setVisibility(View.GONE);
		refreshImageButton.setVisibility(View.VISIBLE);		
	}
}
