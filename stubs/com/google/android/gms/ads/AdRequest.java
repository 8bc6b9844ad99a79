/* Stand-in for the mobile ads library's AdRequest, written for this project: only the members the app calls. */
package com.google.android.gms.ads;

/** An ad request. Plain, so that Gson can build one for the models that hold it. */
public class AdRequest {

	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
