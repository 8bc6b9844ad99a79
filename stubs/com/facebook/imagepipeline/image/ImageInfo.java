/* Stand-in for the image library's ImageInfo, written for this project: only the members the app calls. */
package com.facebook.imagepipeline.image;

public interface ImageInfo {
	QualityInfo c();

	/** The image's width in pixels. */
	int f();

	/** The image's height in pixels. */
	int g();
}
