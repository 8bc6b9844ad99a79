/* Stand-in for the mobile ads library's PublisherAdView, written for this project: a view that shows nothing. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view. The app calls the lifecycle both by name (destroy, pause, resume) and by the short
 * names a (destroy), b (pause) and c (resume).
 */
public class PublisherAdView extends View {

	public PublisherAdView(Context context) {
		super(context);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Accepts the request; no ad is fetched or shown. */
	public void loadAd(PublisherAdRequest request) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}

	/** Same as {@link #destroy()}. */
	public void a() {
		destroy();
	}

	/** Same as {@link #pause()}. */
	public void b() {
		pause();
	}

	/** Same as {@link #resume()}. */
	public void c() {
		resume();
	}
}
