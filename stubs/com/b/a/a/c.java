/* Stand-in for the shrunk asynchronous HTTP library's response-handler class com.b.a.a.c, written for this project: only the members the app calls and overrides. */
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Response handler. The client calls {@link #a(HttpResponse)} on its worker thread; the results
 * are posted as messages and handled by {@link #a(Message)} on the thread that created the
 * handler when that thread has a Looper, otherwise directly on the worker thread.
 * Message codes: 0 success (obj Object[]{Integer status, String body}), 1 failure
 * (obj Object[]{Throwable, byte[] or String body}), 2 start, 3 finish.
 */
public class c {
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int FINISH_MESSAGE = 3;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Handler handler;

	public c() {
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					c.this.a(msg);
				}
			};
		} else {
			handler = null;
		}
	}

	/** Called when the request starts. */
	public void a() {
	}

	/** Called when the request has finished, after success or failure. */
	public void b() {
	}

	/** Called with the body of a successful response. */
	public void a(String content) {
	}

	/** Called with the status and body of a successful response; passes the body on to {@link #a(String)}. */
	public void a(int statusCode, String content) {
		a(content);
	}

	/** Called when the request failed (transport error or a status of 300 or more). */
	public void a(Throwable error) {
	}

	/** Reports a failure: posts a failure message carrying the error and the body, if any. */
	public void a(Throwable error, byte[] responseBody) {
		b(a(FAILURE_MESSAGE, new Object[] { error, responseBody }));
	}

	/**
	 * Reads the response body; a status below 300 is posted as success, anything else as failure
	 * with an HttpResponseException. Runs on the client's worker thread.
	 */
	public void a(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		byte[] body = null;
		String text = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				body = EntityUtils.toByteArray(entity);
				ContentType type = ContentType.get(entity);
				Charset charset = type != null ? type.getCharset() : null;
				text = new String(body, charset != null ? charset : UTF_8);
			}
		} catch (IOException e) {
			a(e, (byte[]) null);
			return;
		}
		if (status.getStatusCode() >= 300) {
			a(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
		} else {
			b(a(SUCCESS_MESSAGE, new Object[] { Integer.valueOf(status.getStatusCode()), text }));
		}
	}

	/** Handles a message posted by this handler. */
	protected void a(Message msg) {
		Object[] parts;
		switch (msg.what) {
			case SUCCESS_MESSAGE:
				parts = (Object[]) msg.obj;
				a(((Integer) parts[0]).intValue(), (String) parts[1]);
				break;
			case FAILURE_MESSAGE:
				parts = (Object[]) msg.obj;
				a((Throwable) parts[0]);
				break;
			case START_MESSAGE:
				a();
				break;
			case FINISH_MESSAGE:
				b();
				break;
			default:
				break;
		}
	}

	/** Delivers a message: through the creating thread's Looper, or at once when there is none. */
	protected void b(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			a(msg);
		}
	}

	/**
	 * Makes a message with the given code and object. A String argument picks {@link #a(int, String)}
	 * instead, so pass other objects (or a null cast to Object) here.
	 */
	protected Message a(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	void sendStartMessage() {
		b(a(START_MESSAGE, (Object) null));
	}

	void sendFinishMessage() {
		b(a(FINISH_MESSAGE, (Object) null));
	}
}
