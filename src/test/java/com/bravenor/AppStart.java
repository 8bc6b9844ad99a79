/*
 * Drives the app end to end in one Robolectric test and records what each early screen shows. It
 * starts the backend on a free port (0), registers it with the test host and marks the device
 * online before building MainActivity, so the activity's startup requests can go to that server.
 * It then snapshots three times: at the splash, after three seconds of main-looper time, and after
 * the tour is finished and the host has idled. Each snapshot prints the visible texts and renders
 * the decor view to a 480x800 PNG. The server is stopped only after the last snapshot.
 */
package com.bravenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the server replacement on loopback, lets the
 * first screens load, prints the texts on the screen and writes target/screen-*.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(activity, "splash");
		// Advances the main looper's clock by three seconds and runs the posts that fall due in
		// that span; this is what lets the splash give way to the tour before the second snapshot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		show(activity, "tour");
		activity.finishTour();
		// Gives the main screen time to load its content through the test host before the final
		// snapshot.
		TestHost.idle(8000);
		show(activity, "main");
		server.stop();
	}

	/**
	 * Texts are gathered before the forced layout, so the printed line reflects the tree as the
	 * activity left it. The tree is then measured and laid out at exactly 480x800, which matches
	 * the w480dp-h800dp-mdpi qualifier at one pixel per dp, so the PNG is the screen's size. The
	 * file is written under target relative to the working directory.
	 */
	static void show(MainActivity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + ": " + texts);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target", "screen-" + name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Depth-first walk that prunes any subtree whose view is not shown, so screens hidden beneath
	 * the current one add nothing. Each non-empty TextView, including its subclasses such as
	 * Button, appends "[text] ", so two labels A and B give "[A] [B] ".
	 */
	static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
