package com.bravenor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;
import com.bravenor.auth.AccountFragment;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.fragments.AboutFragment;
import com.bravenor.fragments.NotificationSettingsFragment;
import com.bravenor.fragments.TourFragment;
import com.bravenor.fragments.UserPreferenceFragment;
import com.parse.bv;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	BackendServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// This runs before and after each test, so the static section lists and the bv.CHANNELS
		// set cannot pass from one test into the next.
		forgetProcessState();
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
	}

	@After
	public void tearDown() {
		server.stop();
		forgetProcessState();
	}

	/** What a new process starts without: the in-memory section lists and the push installation. */
	private static void forgetProcessState() {
		NewsSourceManager.setStaticSectionList(null);
		NewsSourceManager.setPushNotificationSections(new ArrayList<String>());
		NewsSourceManager.setUserPreferenceChanged(false);
		bv.CHANNELS.clear();
	}

	private SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
	}

	private View content() {
		return activity.findViewById(R.id.content_frame);
	}

	private TextView text(View root, String text) {
		TextView found = TestHost.findText(root, text);
		assertNotNull(text, found);
		return found;
	}

	/** Clicks the settings row with this title. */
	private void tapRow(String title) throws Exception {
		// Asserting the row first makes a missing row fail with its title as the message.
		text(content(), title);
		TestHost.clickText(content(), title);
		TestHost.idle(500);
	}

	private CheckBox boxOf(String title) {
		// The check box is a sibling of the title, found through the title's parent row.
		return (CheckBox) ((View) text(content(), title).getParent()).findViewById(R.id.check_box);
	}

	private void openSettings() throws Exception {
		activity.onItemClicked(14);
		TestHost.idle(500);
	}

	private void back() throws Exception {
		activity.onBackPressed();
		TestHost.idle(1000);
	}

	/** Clicks the row with this text in the list of the dialog on top. */
	private void pickInDialog(String item) throws Exception {
		TextView row = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		ListView list = (ListView) row.getParent();
		// indexOfChild counts only the rows on screen, so the first visible position is added to
		// get the adapter position.
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		TestHost.idle(500);
	}

	/** The titles of the main screen's tabs, in their order. */
	private List<String> tabs() {
		List<String> titles = new ArrayList<String>();
		collectTexts(activity.findViewById(R.id.first_option_tabs), titles);
		return titles;
	}

	/**
	 * Texts are collected depth first, which keeps the tabs in their on-screen order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void awaitText(final String text) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	@Test
	public void settingsRowShowsTheSettingsListWhoseRowsOpenTheirScreensOrSendTheirIntents() throws Exception {
		activity = TestHost.launchToMain();
		View drawer = activity.findViewById(R.id.left_drawer);
		((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(drawer);
		TestHost.idle(300);
		TestHost.clickText(drawer, "Settings");
		TestHost.idle(500);
		for (String row : new String[] { "Reorder News", "Push Notification", "Select Default District",
				"Section Push Settings", "User Preferences", "Change Edition", "Send Feedback", "Take a Tour",
				"About Morningtide", "Rate Us", "Share This App", "Follow On Facebook", "Terms and Privacy" }) {
			text(content(), row);
		}

		tapRow("Rate Us");
		// Each getNextStartedActivity call takes one intent, so the taps and their checks must
		// keep the same order.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
		tapRow("Share This App");
		// Sharing starts a chooser, and the send intent is the chooser's EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
		tapRow("Send Feedback");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		tapRow("Follow On Facebook");
		assertEquals(activity.getString(R.string.facebook_page), shadowOf(activity).getNextStartedActivity().getDataString());
		tapRow("Terms and Privacy");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Closing the dialog keeps it from covering the rows tapped next.
		ShadowDialog.getLatestDialog().dismiss();

		Object[][] screens = { { "Reorder News", UserPreferenceFragment.class },
				{ "User Preferences", UserPreferenceFragment.class },
				{ "Section Push Settings", NotificationSettingsFragment.class },
				{ "About Morningtide", AboutFragment.class } };
		for (Object[] screen : screens) {
			tapRow((String) screen[0]);
			assertTrue(screen[0] + " opens " + activity.getCurrentFragment(),
					((Class<?>) screen[1]).isInstance(activity.getCurrentFragment()));
			// Each screen is left again before the next row is tapped from the settings list.
			back();
		}
	}

	@Test
	public void pushSwitchAndSectionBoxesChangeTheChannelsAndTheChoiceSurvivesARestart() throws Exception {
		activity = TestHost.launchToMain();
		// The channel names follow source_Section_AM, and Nation's channel is there from launch.
		String nation = "Eenadu-HYD_Nation_AM", state = "Eenadu-HYD_State_AM";
		assertTrue(bv.CHANNELS.contains(nation));
		openSettings();
		boxOf("Push Notification").performClick();
		// Switching push off empties the channels, and switching it back on restores them.
		assertTrue(bv.CHANNELS.isEmpty());
		boxOf("Push Notification").performClick();
		assertTrue(bv.CHANNELS.contains(nation));

		tapRow("Section Push Settings");
		boxOf("Nation").performClick();
		// Unticking one section removes only that section's channel.
		assertFalse(bv.CHANNELS.contains(nation));
		assertTrue(bv.CHANNELS.contains(state));
		boxOf("Nation").performClick();
		assertTrue(bv.CHANNELS.contains(nation));
		// A third click leaves Nation unticked, which is the choice the restart below must bring
		// back.
		boxOf("Nation").performClick();
		back();

		// a restart: the new process holds no push choices in memory
		NewsSourceManager.setPushNotificationSections(new ArrayList<String>());
		activity = TestHost.launchToMain();
		// The channels are rebuilt from the saved choice, since the in-memory list was emptied.
		assertFalse(bv.CHANNELS.contains(nation));
		assertTrue(bv.CHANNELS.contains(state));
		activity.onItemClicked(23);
		TestHost.idle(500);
		assertFalse(boxOf("Nation").isChecked());
		assertTrue(boxOf("State").isChecked());
	}

	@Test
	public void draggingASectionReordersTheTabsAndResetRestoresTheServerOrder() throws Exception {
		activity = TestHost.launchToMain();
		List<String> before = tabs();
		// The position of State is taken before the drag and reused after it, so the check does
		// not depend on the tabs in front of it.
		int state = before.indexOf("State");
		assertEquals(Arrays.asList("State", "Nation", "Sports"), before.subList(state, state + 3));
		openSettings();
		tapRow("Reorder News");

		// drag State by its handle down onto the Sports row
		ListView list = (ListView) activity.findViewById(R.id.drag_drop_list);
		// The row view sits two levels above its title text.
		View from = (View) text(list, "State").getParent().getParent();
		View to = (View) text(list, "Sports").getParent().getParent();
		View handle = from.findViewById(R.id.drag_handle);
		// The drag starts at the centre of the handle, so the row is moved by its handle and not
		// by a click on it.
		float x = from.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_MOVE, x, to.getTop() + to.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, x, to.getTop() + to.getHeight() / 2f);
		// Two backs: from the reorder screen to settings, then to the main screen, where the tabs
		// are built again.
		back();
		back();
		assertEquals(Arrays.asList("Nation", "Sports", "State"), tabs().subList(state, state + 3));

		openSettings();
		tapRow("Reorder News");
		text(content(), "Reset order").performClick();
		back();
		back();
		// Reset restores the whole first tab list, not only the three tabs checked above.
		assertEquals(before, tabs());
	}

	private void touch(View view, int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		// All three touch events share one down time, so they form one gesture; each event is
		// recycled once it has been sent.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		TestHost.idle(100);
	}

	@Test
	public void districtDialogListsTheDistrictsAndTheChoiceIsSavedAndShown() throws Exception {
		activity = TestHost.launchToMain();
		openSettings();
		tapRow("Select Default District");
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String district : new String[] { "North", "South", "Coast" }) {
			text(dialog.getWindow().getDecorView(), district);
		}
		pickInDialog("South");
		assertFalse(dialog.isShowing());
		// Worked example: picking "South" saves "South District"; the dialog shows the short name.
		assertEquals("South District", prefs().getString("default_district", ""));

		back();
		TestHost.clickText(activity.findViewById(R.id.first_option_tabs), "Districts");
		// The Districts tab then loads the saved district's news.
		awaitText("Weekly market moves to a bigger ground");
	}

	@Test
	@Config(shadows = CameraTest.DevBuild.class)
	public void aboutShowsVersionAndBuildAndChoosingAnotherServerSwitchesTheApp() throws Exception {
		final BackendServer second = BackendServer.start(0);
		try {
			// The address is saved before launch, so the server the dialog offers as "Test" is
			// this second server.
			prefs().edit().putString("baseUrl1", second.baseUrl()).commit();
			activity = TestHost.launchToMain();
			openSettings();
			tapRow("About Morningtide");
			assertEquals("1.0 (Build 1)", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
			// in a dev build more than five taps on the logo open the server dialog
			for (int i = 0; i < 6; i++) {
				// Six taps is the least that is more than five.
				activity.findViewById(R.id.app_logo).performClick();
			}
			TestHost.idle(300);
			pickInDialog("Test");
			// the caches are dropped, so the new main screen fetches its sections from the chosen server
			TestHost.await(new Callable<Boolean>() {
				public Boolean call() {
					return second.getRequestCount("/newsSectionList") > 0;
				}
			});
			awaitText("Heavy rain closes the river bridge for the night");

			openSettings();
			tapRow("About Morningtide");
			assertEquals("1.0-Test (Build 1)", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
			// the server addresses stay set, for the next start
			assertEquals(second.baseUrl(), prefs().getString("baseUrl1", ""));
		} finally {
			// This server is not the one tearDown stops, so it is stopped here even when the test
			// fails.
			second.stop();
		}
	}

	@Test
	public void changeEditionAndTakeATourLeadToTheEditionsAndTheTour() throws Exception {
		activity = TestHost.launchToMain();
		openSettings();
		tapRow("Change Edition");
		assertTrue(activity.getCurrentFragment() instanceof AccountFragment);
		back();
		tapRow("Take a Tour");
		assertTrue(activity.getCurrentFragment() instanceof TourFragment);
	}
}
