/* Stand-in for the mobile ads library's NativeExpressAdView, written for this project: a view that shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Accepts the request; no ad is fetched or shown. */
	public void loadAd(AdRequest request) {
	}
}
