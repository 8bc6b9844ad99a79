/*
 * Extends MyImageView with a URL field, a fade-in flag and a list of image load listeners; the
 * shown setters only record these values and do no loading themselves.
 */
package com.bravenor.imagecache;

import android.content.Context;
import android.util.AttributeSet;

import com.bravenor.images.MyImageView;

import java.util.ArrayList;

public class RemoteImageView extends MyImageView {
	
	String tag = "RemoteImageView";
	
	String imageUrl = null;
	boolean fadeInAnimationEnabled = false;
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFadeInAnimationEnabled(boolean enabled){
		fadeInAnimationEnabled = enabled;
	}
	
	ArrayList<OnImageLoadListener> imageLoadListeners =
			new ArrayList<OnImageLoadListener>();
	/**
	 * Each call appends to the list rather than replacing, so earlier listeners are kept and the
	 * same listener can be added twice.
	 */
	public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
		imageLoadListeners.add(onImageLoadListener);
	}
}
