/* Stand-in for the image library's BaseControllerListener, written for this project: only the callbacks the app overrides. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** Callbacks of an image load; all do nothing unless overridden. They run on the main thread. */
public class BaseControllerListener<INFO> {

	public void onIntermediateImageSet(String id, INFO imageInfo) {
	}

	public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
	}

	public void onFailure(String id, Throwable throwable) {
	}
}
