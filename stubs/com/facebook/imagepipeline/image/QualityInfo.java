/* Stand-in for the image library's QualityInfo, written for this project: only the members the app calls. */
package com.facebook.imagepipeline.image;

public interface QualityInfo {
	/** The quality of the image, higher is better. */
	int a();

	/** Whether the image is good enough to show. */
	boolean b();

	/** Whether the image is at full quality. */
	boolean c();
}
