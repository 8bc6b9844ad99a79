package com.bravenor;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;
import com.bravenor.audio.ServerManager;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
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

	/** Runs the main looper, its clock going on, until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** Gives the device a Wi-Fi connection, or none. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper for the given time, letting background work finish meanwhile. */
	public static void idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Starts the app as a returning user (the tour already seen) and waits for the main screen's news. */
	public static MainActivity launchToMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE).edit()
				.putBoolean("TourShown", true).commit();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return findText(activity.getWindow().getDecorView(), "Heavy rain closes the river bridge for the night") != null;
			}
		});
		return activity;
	}

	/** The first shown TextView under root whose text is the given text, or null. */
	public static TextView findText(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown text the way a finger would: on the nearest view, itself or a parent, that takes clicks. */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
