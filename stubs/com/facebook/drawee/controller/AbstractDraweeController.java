/* Stand-in for the image library's AbstractDraweeController, written for this project: what the view needs to load one image. */
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.imagepipeline.image.ImageInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** What to load (the URI) and whom to tell (the listener); the view does the loading. */
public class AbstractDraweeController {
	private static final AtomicInteger ids = new AtomicInteger();

	private final String id;
	private final Uri uri;
	private final BaseControllerListener<? super ImageInfo> listener;

	public AbstractDraweeController(Uri uri, BaseControllerListener<? super ImageInfo> listener) {
		this.id = String.valueOf(ids.getAndIncrement());
		this.uri = uri;
		this.listener = listener;
	}

	public String getId() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public BaseControllerListener<? super ImageInfo> getControllerListener() {
		return listener;
	}
}
