package com.bravenor.feed;

import org.json.JSONObject;

/**
 * One server reply: the envelope's status code and message, the raw text and its parsed root, and
 * what the caller's callback made of it.
 */
public class ApiResponse {
	public int code;
	public String message;
	public String rawResponse;
	public JSONObject root;
	/**
	 * Set by the caller's callback, and its type depends on the call. For poll results it is an
	 * int[] of counts.
	 */
	public Object processedResponse;
	public boolean cached;
	public long timeStamp;

	public ApiResponse() {
	}

	public ApiResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ApiResponse(" + code + ", " + message + ")";
	}
}
