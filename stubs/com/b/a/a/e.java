/* Stand-in for the shrunk asynchronous HTTP library's request-parameters class com.b.a.a.e, written for this project: only the members the app calls. */
package com.b.a.a;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters: string parts and stream (file) parts, in the order they were put. Null keys
 * and null values are ignored. The client {@link a} turns them into a query string, a form or a
 * multipart body.
 */
public class e {

	final List<NameValuePair> stringParams = new ArrayList<NameValuePair>();
	final List<StreamPart> streamParams = new ArrayList<StreamPart>();

	static final class StreamPart {
		final String key;
		final InputStream stream;
		final String fileName;
		final String contentType;

		StreamPart(String key, InputStream stream, String fileName, String contentType) {
			this.key = key;
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	public e() {
	}

	/** Adds a string part. */
	public void a(String key, String value) {
		if (key != null && value != null) {
			stringParams.add(new BasicNameValuePair(key, value));
		}
	}

	/** Adds a stream part, sent as a file in a multipart body. */
	public void a(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			streamParams.add(new StreamPart(key, stream, fileName, contentType));
		}
	}

}
