/*
 * Turns HTTP responses from API calls into ApiResponse objects and routes them to a
 * ResponseCallback. Each body is parsed as a JSON object whose "status" object supplies code and
 * message. Parse problems become negative error codes with localized messages instead of
 * exceptions. A code of 0 that the listener's process accepts leads to onSuccess. Any other code,
 * a rejection by process, or an exception in those calls leads to onFailure, and a Throwable
 * passed to a(Throwable) reaches onFailure with CODE_NETWORK_ERROR.
 */
package com.bravenor.feed;

import android.util.Log;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiResponseHandler extends com.b.a.a.c {
	
	public static final String TAG = "Vaamana/AsyncHttpResponseHandler";
	public static final int CODE_NETWORK_ERRORS = -1000;
	public static final int CODE_JSON_PARSE_ERROR = -1001;
	public static final int CODE_GENERAL_ERROR = -1002;
	public static final int CODE_NETWORK_ERROR = -1003;
	public static final int CODE_NO_FEATURES = -4;
	ServerManager.ApiRequest callback;
	long startTime;
	HttpResponse response;
	ResponseCallback listener;
	
	public ApiResponseHandler(ServerManager.ApiRequest callback, ResponseCallback listener) {
		this.callback = callback;
		this.listener = listener;
	}
	
	@Override
	public void a(HttpResponse response) {
		// a(String) later reads this field to log the status line, so it needs this method to have
		// run first.
		this.response = response;
		// remove cache control header
		this.response.removeHeaders("Cache-Control");
		super.a(response);
	}
	
	@Override
	public void a() {
		startTime = System.currentTimeMillis();
		super.a();
	}
	
	public static ApiResponse parseResponse(String responseString) {
		// initialize
		ApiResponse parsed_response = new ApiResponse();
		parsed_response.rawResponse = responseString;
		try {
			// Create JSONObject from string
			JSONObject root = (JSONObject) new JSONTokener(responseString).nextValue();
			
			parsed_response.root = root;

			// retrieve encapsulated object
			// can cause JSONException if encapsulated JSON wasn't found in the responseString
			JSONObject status = parsed_response.root.getJSONObject("status");
			parsed_response.code = status.getInt("code");
			parsed_response.message = status.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Vaamana/AsyncHttpResponseHandler", "JSON Parsing error: " + e.getMessage() + ". JSON String: " + responseString);
			Log.e(TAG, DisplayUtils.getString(R.string.jsonParseError));
			parsed_response.code = CODE_JSON_PARSE_ERROR;
			parsed_response.message = DisplayUtils.getString(R.string.jsonParseError);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, DisplayUtils.getString(R.string.generalException));
			parsed_response.code = CODE_GENERAL_ERROR;
			parsed_response.message = DisplayUtils.getString(R.string.generalException);
		}
		return parsed_response;
	}
	@Override
	public void a(String response) {
		super.a(response);
		Log.v(TAG,"response status: "+String.valueOf(this.response.getStatusLine()));
		Log.v(TAG,"response: "+response);
		
		ApiResponse parsed_response = parseResponse(response);
		
		try {
			// Server handled the call and gave us a response
			if (!(parsed_response.code == 0)) {
				listener.onFailure(parsed_response);
			} else if (!listener.process(parsed_response, false)) {
				listener.onFailure(parsed_response);
			} else {
				listener.onSuccess(parsed_response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, DisplayUtils.getString(R.string.generalException));
			parsed_response.code = CODE_GENERAL_ERROR;
			parsed_response.message = DisplayUtils.getString(R.string.generalException);
			listener.onFailure(parsed_response);
		}
	}
	
	@Override
	public void a(Throwable e) {
		e.printStackTrace();
		// generate response to pass to callback
		ApiResponse r = new ApiResponse();
		r.rawResponse = "";
		r.code = CODE_NETWORK_ERROR;
		r.message = DisplayUtils.getString(R.string.errorCommunicating) + ". Error = " + e.getMessage();
		listener.onFailure(r);
	}
	
}
