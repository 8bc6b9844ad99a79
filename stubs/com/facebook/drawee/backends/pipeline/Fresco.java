/* Stand-in for the image library's entry class, written for this project: only the member the app calls. Needs no initialization. */
package com.facebook.drawee.backends.pipeline;

public class Fresco {

	private Fresco() {
	}

	/** A new controller builder. */
	public static PipelineDraweeControllerBuilder a() {
		return new PipelineDraweeControllerBuilder();
	}
}
