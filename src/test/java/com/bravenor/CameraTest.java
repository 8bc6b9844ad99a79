/*
 * Exercises MainActivity's camera search under Robolectric, with a fresh BackendServer per test
 * that setUp starts and routes the app to and tearDown stops. A shadowed Camera returns whatever
 * JPEG bytes PictureCamera.picture holds, so takePicture sets that field before pressing capture.
 * sensorPicture builds those bytes from the server's own image resources. Queries and screen
 * changes finish asynchronously, so the helpers wait through TestHost.await for a fragment class
 * or a visible text. The tests cover one match, several matches, no match, a dev-build filter, a
 * shared image through the crop screen, and cancelling with back.
 */
package com.bravenor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;
import com.bravenor.camera.CameraFragment;
import com.bravenor.fragments.CropFragment;
import com.bravenor.fragments.MultipleMatchFragment;
import com.bravenor.fragments.NewsInfoFragment;
import com.bravenor.fragments.ProgressFragment;
import com.bravenor.fragments.TourFragment;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The class-level Config installs PictureCamera for every test, and one test adds DevBuild through
 * its own Config.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.PictureCamera.class)
public class CameraTest {
	BackendServer server;
	/**
	 * Each test assigns this field before calling helpers that read it, such as current, awaitText
	 * and openCamera.
	 */
	MainActivity activity;

	/** The camera device: a capture hands the picture put in front of it as its JPEG. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Static, so whichever Camera the app opens sees the value. It is not reset between tests,
		 * so each capture must set it first.
		 */
		static byte[] picture;

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Passing null as the JPEG callback lets the base shadow handle the shutter and raw
			// callbacks, so only the next line delivers JPEG bytes.
			super.takePicture(shutter, raw, null);
			jpeg.onPictureTaken(picture, null);
		}
	}

	/** A dev build: the devMode flag, a build-time resource, reads true. */
	@Implements(Resources.class)
	public static class DevBuild extends ShadowResources {
		@RealObject
		Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			TypedValue value = new TypedValue();
			real.getValue(id, value, true);
			return id == R.bool.devMode || value.data != 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A server image as the sensor sees it: turned a quarter left, which the app turns back. */
	static byte[] sensorPicture(String name) throws Exception {
		// Loads from the data/images resources next to BackendServer, so the pictures are the same
		// files the backend holds.
		InputStream in = BackendServer.class.getResourceAsStream("data/images/" + name);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		Matrix m = new Matrix();
		// A -90 degree turn is a quarter turn counter-clockwise. The matrix swaps the dimensions,
		// so a 300x200 image becomes 200x300, and filtering is on to smooth the resampled pixels.
		m.postRotate(-90);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	Fragment current() {
		return activity.getCurrentFragment();
	}

	void awaitScreen(final Class<?> screen) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(current());
			}
		});
	}

	void awaitText(final String text) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Opens the camera with the action bar's button. */
	void openCamera() throws Exception {
		View button = activity.findViewById(R.id.action_camera);
		// The button must be visible on the current screen, not just inflated, for the click to
		// stand for a user's tap.
		assertTrue(button.isShown());
		button.performClick();
		// Lets the fragment transaction run, so that current() returns the camera screen.
		TestHost.idle(300);
		assertTrue(current() instanceof CameraFragment);
	}

	/** Takes a picture of the given server image with the camera screen's button. */
	void takePicture(String image) throws Exception {
		PictureCamera.picture = sensorPicture(image);
		// The capture button is looked up in the current fragment's view, so this call has to
		// follow openCamera.
		current().getView().findViewById(R.id.button_capture).performClick();
	}

	void capture(String image) throws Exception {
		openCamera();
		takePicture(image);
	}

	/** Clicks the shown row of the list that holds the given text, the way a tap on it does. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestHost.findText(list.getChildAt(i), text) != null) {
				// getChildAt counts only the rows laid out on screen, so the adapter position is
				// the first visible position plus the child index: child 2 with first visible 5 is
				// position 7.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row " + text);
	}

	/** The first list under root. */
	static View findList(View root) {
		// Searches depth-first in child order, returning the first ListView found or null when
		// there is none.
		if (root instanceof ListView) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findList(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String lastToast() {
		// Reads the view with id R.id.text inside the latest toast. getLatestToast is null until
		// some toast has been shown, so callers wait for one first.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void cameraButtonOpensTheCameraAndAPictureOfOneArticleOpensIt() throws Exception {
		activity = TestHost.launchToMain();
		capture("n01.jpg");
		// The progress screen is already current right after the click, before any idling. Later
		// the request count shows exactly one image query was sent for the picture.
		assertTrue(current() instanceof ProgressFragment);
		awaitScreen(NewsInfoFragment.class);
		awaitText("Heavy rain closes the river bridge for the night");
		assertEquals(1, server.getRequestCount("/imageQuery"));
	}

	@Test
	public void aPictureOfSeveralItemsListsThemAndTheChosenOneOpens() throws Exception {
		activity = TestHost.launchToMain();
		capture("n10.jpg");
		awaitScreen(MultipleMatchFragment.class);
		awaitText("Weather office warns of a hot week ahead");
		awaitText("Heat wave warning for the coast");
		// With both titles listed, this taps the second one, and the article screen must then show
		// that title.
		clickRow(((MultipleMatchFragment) current()).getListView(), "Heat wave warning for the coast");
		awaitScreen(NewsInfoFragment.class);
		awaitText("Heat wave warning for the coast");
	}

	@Test
	public void aPictureOfNothingKnownSaysNoMatchAndGoesBackToTheCamera() throws Exception {
		activity = TestHost.launchToMain();
		capture("g1.jpg");
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// Waits after the toast, so the return to the camera screen has finished before the
		// capture button's enabled state is checked.
		TestHost.idle(300);
		assertEquals("No match", lastToast());
		assertTrue(current() instanceof CameraFragment);
		assertTrue(current().getView().findViewById(R.id.button_capture).isEnabled());
	}

	@Test
	@Config(shadows = DevBuild.class)
	public void inADevBuildTheChosenFilterIsSavedAndSentWithTheNextQuery() throws Exception {
		activity = TestHost.launchToMain();
		openCamera();
		current().getView().findViewById(R.id.camera_filter).performClick();
		TestHost.idle(300);
		// The filter dialog is found as the latest dialog shown, and its list is located by
		// walking the dialog's decor view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickRow((ListView) findList(dialog.getWindow().getDecorView()), "Thanthi");
		TestHost.idle(300);
		assertFalse(dialog.isShowing());
		// Choosing the row stores index 3 under "filterIndex" in the app's shared preferences,
		// where 0 is the default when nothing is stored. The next query must then report that
		// filter's name to the server.
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences(
				activity.getString(R.string.shared_pref_name), Context.MODE_PRIVATE).getInt("filterIndex", 0));
		takePicture("n01.jpg");
		awaitScreen(NewsInfoFragment.class);
		assertEquals("Thanthi", server.getLastFilterName());
	}

	@Test
	public void aSharedImageOpensTheCropScreenAndTheRotatedCropIsQueried() throws Exception {
		File file = File.createTempFile("shared", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(sensorPicture("n05.jpg"));
		out.close();
		// Shares the rotated JPEG as a file URI in EXTRA_STREAM, with ACTION_SEND and type
		// image/jpeg, the way another app hands over an image.
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get();
		// on a first run the tour comes first; skipping it leads to the crop screen, with no tour over it
		awaitScreen(TourFragment.class);
		TestHost.idle(300);
		View tour = current().getView();
		tour.findViewById(R.id.tour_skip_button).performClick();
		awaitScreen(CropFragment.class);
		TestHost.idle(300);
		// The tour's view was captured before the skip, so its isShown being false proves it no
		// longer sits over the crop screen.
		assertFalse(tour.isShown());
		// The crop is rotated before it is cropped, and the query result expected next is the
		// article for that image.
		current().getView().findViewById(R.id.Button_rotate).performClick();
		TestHost.idle(300);
		current().getView().findViewById(R.id.Button_crop).performClick();
		awaitScreen(NewsInfoFragment.class);
		awaitText("General hospital opens a second emergency wing");
	}

	@Test
	public void aShareOfTheImageTypeWithoutAnImageStillStarts() throws Exception {
		// A share intent with the image type but no EXTRA_STREAM must still reach the tour rather
		// than stop the activity.
		activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup().get();
		awaitScreen(TourFragment.class);
	}

	@Test
	public void backWhileTheQueryRunsCancelsIt() throws Exception {
		activity = TestHost.launchToMain();
		capture("n01.jpg");
		// Commits the pending transaction without idling the looper, so the query is still
		// outstanding when back is pressed.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(current().getView().isShown() && current() instanceof ProgressFragment);
		activity.onBackPressed();
		TestHost.idle(2000);
		// After the cancel, the camera screen returns with capture enabled, so a new picture can
		// be taken at once.
		assertTrue(current() instanceof CameraFragment);
		assertTrue(current().getView().findViewById(R.id.button_capture).isEnabled());
	}
}
