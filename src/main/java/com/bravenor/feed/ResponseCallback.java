package com.bravenor.feed;

/**
 * Receives the outcome of a server call. process() checks and converts a reply before it counts as
 * a success; a cached reply goes to onCached(), a stale one to onStale() before it is fetched again,
 * and a call made without a network ends in onNoNetwork().
 */
public abstract class ResponseCallback {

	/**
	 * By default every reply is accepted unchanged.
	 */
	public boolean process(ApiResponse response, boolean cached) {
		return true;
	}

	public abstract void onSuccess(ApiResponse response);

	public abstract void onFailure(ApiResponse response);

	public boolean onStale(ApiResponse response) {
		return true;
	}

	/**
	 * By default a cached reply is handled like a fresh success.
	 */
	public boolean onCached(ApiResponse response) {
		onSuccess(response);
		return true;
	}

	public void onNoNetwork() {
	}

	public void onStart() {
	}
}
