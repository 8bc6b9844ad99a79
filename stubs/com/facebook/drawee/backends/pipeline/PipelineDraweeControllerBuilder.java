/* Stand-in for the image library's PipelineDraweeControllerBuilder, written for this project: only the members the app calls. */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {
	private Uri uri;
	private BaseControllerListener<? super ImageInfo> listener;

	PipelineDraweeControllerBuilder() {
	}

	public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<? super ImageInfo> listener) {
		this.listener = listener;
		return this;
	}

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	/** Builds the controller. */
	public AbstractDraweeController k() {
		return new AbstractDraweeController(uri, listener);
	}
}
