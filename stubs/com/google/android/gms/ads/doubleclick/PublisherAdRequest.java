/* Stand-in for the mobile ads library's PublisherAdRequest, written for this project: only the members the app calls. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	PublisherAdRequest() {
	}

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
