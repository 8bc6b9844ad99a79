/*
 * Robolectric tests that run the ad screens against a local BackendServer. They cover a composite
 * ad reached through a camera picture, with its hotspots, option popups, gallery, audio dialog and
 * explanation mode. They also cover a brand ad opened from the news list and the stored copy of a
 * shown ad. Each test starts its own server and drives the UI as a user would, with touch events
 * sent through the window or clicks on found text. Started screens are read from the shadow
 * activity's queue of intents, so each expected start must be taken off in order.
 */
package com.bravenor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;
import com.bravenor.ads.brand.BrandAdFragment;
import com.bravenor.ads.controllers.AdsMainActivity;
import com.bravenor.ads.controllers.GalleryActivity;
import com.bravenor.ads.controllers.MusicDialogFragment;
import com.bravenor.camera.CameraFragment;
import com.bravenor.common.database.RealmManager;
import com.bravenor.common.models.dbmodels.ads.MainAdModel;
import com.bravenor.common.web.WebViewActivity;
import com.bravenor.common.youtube.YoutubeActivityNew;
import com.bravenor.fragments.CommentsListFragment;
import com.bravenor.player.VideoPlayerFragment;
import com.bravenor.ui.ImageGalleryFragment;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	BackendServer server;
	MainActivity activity;
	AdsMainActivity ad;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, which is why every URL is built from
		// server.baseUrl().
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
		// the player can prepare the sub-ad's audio: ten minutes long
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/tune.wav"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	@After
	public void tearDown() {
		// Each test's server is stopped so the next test starts with a fresh one.
		server.stop();
	}

	/**
	 * Reads a test picture from the resources beside BackendServer, copying 8 KB at a time until
	 * read returns -1.
	 */
	static byte[] image(String name) throws Exception {
		InputStream in = BackendServer.class.getResourceAsStream("data/images/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The screen the last activity asked to start, started the way the system would. */
	<T extends Activity> T next(Activity from, final Class<T> screen) throws Exception {
		final Activity source = from;
		// Waits with peekNextStartedActivity, which leaves the intent queued, so
		// getNextStartedActivity below can still take it.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(source).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(source).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through creation and resume with the intent it was
		// started with.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A picture of the composite ad goes through the camera's image query; the ad screen opens with its hotspots. */
	void openCompositeAd() throws Exception {
		activity = TestHost.launchToMain();
		CameraFragment camera = (CameraFragment) activity.showFragment(MainActivity.ID_CAMERA);
		// Lets the camera fragment settle before the picture is handed over.
		TestHost.idle(300);
		activity.onPictureCaptured(camera, image("combo.jpg"));
		ad = next(activity, AdsMainActivity.class);
		// the progress screen is left: back from the ad returns to the camera
		assertTrue(activity.getCurrentFragment() instanceof CameraFragment);
		// The ad screen is ready once all four sub-ad hotspots are in its container.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return hotspots().size() == 4;
			}
		});
		TestHost.idle(300);
	}

	List<View> hotspots() {
		List<View> found = new ArrayList<View>();
		ViewGroup frame = (ViewGroup) ad.findViewById(R.id.container);
		for (int i = 0; i < frame.getChildCount(); i++) {
			// A child counts as a hotspot only if it holds a background_anim view. The list keeps
			// child order, which the tests' indexes 0 to 3 assume.
			if (frame.getChildAt(i).findViewById(R.id.background_anim) != null) {
				found.add(frame.getChildAt(i));
			}
		}
		return found;
	}

	/** A finger tap at the middle of the view, sent through the window like a real one. */
	static void tap(View view) throws Exception {
		tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A finger tap on the view at (x, y) from its top left, sent through its window like a real one. */
	static void tapAt(View view, float x, float y) throws Exception {
		int[] at = new int[2];
		// The event is dispatched to the root view, so the view-local point is shifted by the
		// view's position in the window.
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// Both events share the same down time, and the UP comes 50 ms after the DOWN, so the pair
		// reads as one short tap.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		TestHost.idle(300);
	}

	/** The option rows of the shown hotspot popup. */
	List<String> options() {
		List<String> texts = new ArrayList<String>();
		// With no popup shown the recycler view is not found, and collectTexts then yields an
		// empty list.
		collectTexts(ad.getWindow().getDecorView().findViewById(R.id.recycler_ad_item), texts);
		return texts;
	}

	static void collectTexts(View view, List<String> texts) {
		// Only shown item texts count, so rows of a closed or hidden popup are left out. The walk
		// is depth-first, so texts come in screen-tree order.
		if (view != null && view.getId() == R.id.ad_item_text && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	void choose(String option) throws Exception {
		tapText(ad.getWindow().getDecorView(), option);
	}

	static void tapText(View root, String text) throws Exception {
		TestHost.clickText(root, text);
		TestHost.idle(500);
	}

	/** The next screen asked for from the ad screen must be the given web page. */
	void assertWebPage(Activity from, String url) {
		// Takes the intent off the queue, so each choice that opens a page must be checked before
		// the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Running the main looper lets the back press finish its work before the test looks again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void compositeAdShowsItsImageWithAHotspotForEachSubAdAtItsPlace() throws Exception {
		openCompositeAd();
		assertEquals("Home Fair Week", ((Toolbar) ad.findViewById(R.id.main_toolbar)).getTitle().toString());
		ImageView image = (ImageView) ad.findViewById(R.id.ad_image);
		assertNotNull(image.getDrawable());
		// where the picture is drawn in the window
		RectF shown = new RectF(image.getDrawable().getBounds());
		// The drawable's bounds mapped by the image matrix give where the picture is drawn inside
		// the view. Adding the view's window position puts them in window coordinates.
		image.getImageMatrix().mapRect(shown);
		int[] imageAt = new int[2];
		image.getLocationInWindow(imageAt);
		shown.offset(imageAt[0], imageAt[1]);
		// each sub-ad's point of the picture (per cent across, down) lies under its hotspot
		int[][] places = {{15, 15}, {25, 40}, {70, 30}, {55, 75}};
		List<View> spots = hotspots();
		for (int i = 0; i < places.length; i++) {
			int[] at = new int[2];
			spots.get(i).getLocationInWindow(at);
			Rect spot = new Rect(at[0], at[1], at[0] + spots.get(i).getWidth(), at[1] + spots.get(i).getHeight());
			// For example, a picture drawn 400 wide from left 10 puts 15 per cent across at x = 10
			// + 400 * 15 / 100 = 70.
			assertTrue("hotspot " + i + " at " + spot + ", picture " + shown, spot.contains(
					(int) (shown.left + shown.width() * places[i][0] / 100), (int) (shown.top + shown.height() * places[i][1] / 100)));
		}
	}

	@Test
	public void aHotspotListsItsOptionsAndEachOptionDoesItsAction() throws Exception {
		openCompositeAd();
		String base = server.baseUrl();
		tap(hotspots().get(1));
		assertEquals(Arrays.asList("Photo Gallery", "Buy it now"), options());
		choose("Photo Gallery");
		// Gallery's start is taken here, so the next assertWebPage sees the page opened by Buy it
		// now.
		assertEquals(GalleryActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		choose("Buy it now");
		assertWebPage(ad, base + "shop/c1/sofa");

		// a tap on another hotspot closes this popup and opens that one's
		tap(hotspots().get(3));
		assertEquals(Arrays.asList("Buy it now", "More Information", "Make Call"), options());
		choose("More Information");
		assertWebPage(ad, base + "reviews/c1");
		choose("Make Call");
		Intent dial = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550199", dial.getDataString());

		// a tap on an empty corner closes the popup, which covers the next hotspot
		View frame = ad.findViewById(R.id.container);
		// A point 5 px in from the bottom-right corner, where no hotspot lies.
		tapAt(frame, frame.getWidth() - 5, frame.getHeight() - 5);
		assertTrue(options().isEmpty());
		tap(hotspots().get(2));
		assertEquals(Arrays.asList("Audio", "Video"), options());
		choose("Video");
		Intent video = shadowOf(ad).getNextStartedActivity();
		assertEquals(YoutubeActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(base + "media/clip.mp4", video.getStringExtra("url"));
		choose("Audio");
		assertTrue(ad.getFragmentManager().findFragmentByTag("Audio") instanceof MusicDialogFragment);
	}

	@Test
	public void theGalleryPagesThroughTheCatalogueWithItsIndicatorAndBuyOpensThePage() throws Exception {
		openCompositeAd();
		tap(hotspots().get(1));
		choose("Photo Gallery");
		GalleryActivity gallery = next(ad, GalleryActivity.class);
		final View root = gallery.getWindow().getDecorView();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_pager);
		View indicator = gallery.findViewById(R.id.circle_pager_indicator);
		assertTrue(indicator.isShown());
		// Two catalogue items, starting on the first.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(TestHost.findText(root, "Blue sofa"));
		// a tap on the right of the dots moves to the next page
		tapAt(indicator, indicator.getWidth() * 0.9f, indicator.getHeight() / 2f);
		TestHost.idle(500);
		assertEquals(1, pager.getCurrentItem());
		View page = (View) TestHost.findText(root, "Grey sofa").getParent();
		page.findViewById(R.id.ad_inner_buy_button).performClick();
		assertWebPage(gallery, server.baseUrl() + "shop/c1/sofa2");
	}

	@Test
	public void theAudioDialogPlaysPausesAndSeeks() throws Exception {
		final String url = server.baseUrl() + "media/tune.wav";
		final MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the MediaPlayer the audio dialog creates, so the test can check its source and
		// state.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player[0] = created;
			}
		});
		openCompositeAd();
		tap(hotspots().get(2));
		choose("Audio");
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return player[0] != null && player[0].isPlaying();
			}
		});
		assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_play_pause).performClick();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return !player[0].isPlaying();
			}
		});
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar_play);
		// The tap falls at the middle of the track, padding excluded. The asserts expect progress
		// 50, that is a maximum of 100, and half of the 600000 ms track, which is 300000 ms.
		tapAt(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.5f, bar.getHeight() / 2f);
		assertEquals(50, bar.getProgress());
		assertEquals(300000, player[0].getCurrentPosition());
	}

	@Test
	public void whyShowsTheExplanationsBackLeavesThemAndBackAgainClosesTheAd() throws Exception {
		openCompositeAd();
		Toolbar toolbar = (Toolbar) ad.findViewById(R.id.main_toolbar);
		toolbar.findViewById(R.id.why_info).performClick();
		TestHost.idle(500);
		View root = ad.getWindow().getDecorView();
		assertEquals(ad.getString(R.string.menu_mode_title), toolbar.getTitle().toString());
		assertNotNull(TestHost.findText(root, ad.getString(R.string.explain_info)));
		assertNotNull(TestHost.findText(root, ad.getString(R.string.explain_buy)));
		// The first back leaves explanation mode and restores the ad's title; only the second back
		// finishes the screen.
		pressBack(ad);
		assertNull(TestHost.findText(root, ad.getString(R.string.explain_info)));
		assertEquals("Home Fair Week", toolbar.getTitle().toString());
		assertFalse(ad.isFinishing());
		pressBack(ad);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void anAdItemOfANewsListOpensTheBrandScreenWithItsButtonsAndLowerBar() throws Exception {
		activity = TestHost.launchToMain();
		final View root = activity.getWindow().getDecorView();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(root, "Green Valley Tea") != null;
			}
		});
		tapText(root, "Green Valley Tea");
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof BrandAdFragment
						&& TestHost.findText(root, "Fresh from the hills") != null
						&& activity.findViewById(R.id.brand_logo).isShown();
			}
		});
		assertNotNull(((ImageView) activity.findViewById(R.id.brand_image)).getDrawable());
		String base = server.baseUrl();
		ShadowActivity shadow = shadowOf(activity);
		tapText(root, "Buy");
		assertEquals(base + "shop/b1", shadow.getNextStartedActivity().getDataString());
		tapText(root, "Info");
		assertEquals(base + "reviews/b1", shadow.getNextStartedActivity().getDataString());
		tapText(root, "Audio");
		assertTrue(activity.getCurrentFragment() instanceof VideoPlayerFragment);
		activity.onBackPressed();
		TestHost.idle(500);
		// Granted before Call is tapped.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		tapText(root, "Call");
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		tapText(root, "Share");
		// The share intent is read from the EXTRA_INTENT extra of the intent that was started,
		// which wraps it.
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(base + "share/b1"));
		tapText(root, "Video");
		assertTrue(activity.getCurrentFragment() instanceof VideoPlayerFragment);
		activity.onBackPressed();
		TestHost.idle(500);
		tapText(root, "Gallery");
		assertTrue(activity.getCurrentFragment() instanceof ImageGalleryFragment);
		// the catalogue's pictures show, not its buy links
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequestCount("/images/cat1.jpg") > 0;
			}
		});
		// No request for the catalogue's buy link path has reached the server.
		assertEquals(0, server.getRequestCount("/shop/b1/1"));
		activity.onBackPressed();
		TestHost.idle(500);
		activity.findViewById(R.id.news_panel_comment_link).performClick();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(root, "Is there a bigger pack?") != null;
			}
		});
		assertTrue(activity.getCurrentFragment() instanceof CommentsListFragment);
	}

	@Test
	public void theShownAdIsStoredAndReadsBackByItsId() throws Exception {
		openCompositeAd();
		String id = server.baseUrl() + "images/combo.jpg";
		// the store outlives the main screen's re-creation, as a database file would
		Robolectric.buildActivity(MainActivity.class).setup();
		RealmResults<MainAdModel> stored = Realm.getInstance(RealmManager.getInstance().getConfiguration())
				.where(MainAdModel.class).a("stringId", id).a();
		assertEquals(1, stored.size());
		assertEquals("Home Fair Week", stored.get(0).getMainAdDataModel().getTitle());
		assertEquals(4, stored.get(0).getSubAdsModel().size());
	}
}
