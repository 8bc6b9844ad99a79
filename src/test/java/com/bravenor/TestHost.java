package com.bravenor;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.bravenor.audio.ServerManager;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A context that hosts the data layer in tests the way the app's activity does. */
public class TestHost extends ContextWrapper implements ServerManager.ServerCallback {
	public boolean online = true;
	public int expired;

	public TestHost() {
		super(RuntimeEnvironment.getApplication());
	}

	@Override
	public boolean ensureNetwork(Runnable retry) {
		return online;
	}

	@Override
	public void onAppExpired() {
		expired++;
	}

	/** Points the app's servers at the local server, as the start does. */
	public static void useServer(BackendServer server) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE).edit()
				.putString("baseUrl0", server.baseUrl()).putString("baseUrl1", server.baseUrl())
				.putString("baseUrl2", server.baseUrl()).commit();
	}

	/** Runs the main looper until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
