/*
 * Robolectric tests that launch MainActivity against a local BackendServer and check what the user
 * sees: the splash and tour order, section news, drawer navigation, refresh, offline behaviour,
 * exit and an expired version. setUp starts a new server, points TestHost at it and marks the
 * device online, and tearDown stops it. Each test stores the activity it drives in the activity
 * field, which awaitText and current read. Assertions look for visible text, for the current
 * fragment's class, or for how many requests the server received on a path.
 */
package com.bravenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.bravenor.activity.MainActivity;
import com.bravenor.auth.BookmarksFolderFragment;
import com.bravenor.auth.HistoryFragment;
import com.bravenor.auth.UserSignInFragment;
import com.bravenor.fragments.MainOptionsFragment;
import com.bravenor.fragments.TourFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A new server for every test, whose per-path request counts let a test prove that a load
	 * actually reached the network.
	 */
	BackendServer server;
	/**
	 * Each test must assign this before calling awaitText or current, because both read it.
	 */
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so the next test never finds this test's
		// server still running.
		server.stop();
	}

	void awaitText(final String text) throws Exception {
		// Polls through TestHost.await until the text appears anywhere in the activity's window,
		// which suits text that only arrives after a server answer.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	Fragment current() {
		return activity.getCurrentFragment();
	}

	@Test
	public void firstRunShowsSplashThenTheTourThenTheSectionsAndASecondLaunchSkipsTheTour() throws Exception {
		// setup() takes the activity through creation and resume, so the splash with the app name
		// is already on screen on the next line.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(TestHost.findText(activity.getWindow().getDecorView(), activity.getString(R.string.app_name)));
		// Lets 2500 ms pass so the splash gives way to the tour.
		TestHost.idle(2500);
		assertTrue(current() instanceof TourFragment);
		// Ends the tour through the activity directly instead of paging through it.
		activity.finishTour();
		awaitText("Heavy rain closes the river bridge for the night");
		assertTrue(current() instanceof MainOptionsFragment);
		assertNotNull(TestHost.findText(activity.getWindow().getDecorView(), "State"));

		// A second launch in the same test shares the application's preferences, so it sees
		// whatever the first launch stored about the tour.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.idle(1500);
		assertTrue(current() instanceof MainOptionsFragment);
	}

	@Test
	public void choosingASectionTabLoadsThatSectionsNews() throws Exception {
		// launchToMain gets past the splash and the tour to the section screen.
		activity = TestHost.launchToMain();
		TestHost.clickText(activity.getWindow().getDecorView(), "Nation");
		awaitText("Rail network adds twenty night trains");
	}

	@Test
	public void aGridSectionChosenUnderSpecialShowsEveryItemWhenTheirCountIsNotAMultipleOfThree() throws Exception {
		activity = TestHost.launchToMain();
		TestHost.clickText(activity.getWindow().getDecorView(), "Special");
		TestHost.idle(500);
		// Special opens a popup window, and Robolectric's shadow application hands back the latest
		// one, whose list holds the grid sections.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list_view);
		// Clicks the third choice: view, position 2 and id 2.
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		// five items: the first heads the list, the other four fill a row of three and a row of one
		awaitText("Opinion: our buses need clear timetables");
		// The fifth item sits alone in the last row, so its text showing up proves that a partial
		// row is still drawn.
		awaitText("Opinion: keep the parks open late");
	}

	@Test
	public void homeTabShowsItsTilesAndTheBreakingNews() throws Exception {
		activity = TestHost.launchToMain();
		awaitText("City council approves six new bus routes");
		// isShown checks that each view and its ancestors are visible, not merely that the views
		// exist.
		assertTrue(activity.findViewById(R.id.first_minor_transition_view).isShown());
		assertTrue(activity.findViewById(R.id.second_minor_transition_view).isShown());
		// A non-zero count shows that the home tiles were fetched from the server.
		assertTrue(server.getRequestCount("/firstPageEntities") > 0);
	}

	@Test
	public void pullToRefreshReloadsTheSectionFromTheServer() throws Exception {
		activity = TestHost.launchToMain();
		// The count is taken before the pull, so only a request made after it can end the wait
		// below.
		final int before = server.getRequestCount("/newsFeed");
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.news_pull_to_refresh_list_layout);
		pull(list);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequestCount("/newsFeed") > before;
			}
		});
	}

	/** A finger pulling the list down from its top. */
	static void pull(View list) {
		// Every event shares this down time, and each event's time is offset from it.
		long time = android.os.SystemClock.uptimeMillis();
		// The finger goes down at x 100, y 20, near the list's top edge.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
		// Fifteen moves from y 40 to y 600 in 40-pixel steps, each stamped 40 ms after the last.
		for (int y = 40; y <= 600; y += 40) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The finger lifts at y 600, 100 ms after the last move.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 700, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void offlineShowsTheBannerAndTheListLoadsOnceBackOnline() throws Exception {
		// Set offline before the launch so the first load fails and the banner shows.
		TestHost.setOnline(false);
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Marking the tour as shown makes this launch skip the tour; commit writes the value
		// before the activity is built.
		app.getSharedPreferences(app.getString(R.string.shared_pref_name), Context.MODE_PRIVATE).edit()
				.putBoolean("TourShown", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.idle(2500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.internet_message_layout).getVisibility());
		awaitText("No Internet Connection");

		TestHost.setOnline(true);
		// Called only once the device is back online, so the load it starts can succeed.
		activity.onItemClicked(24);
		awaitText("Heavy rain closes the river bridge for the night");
	}

	@Test
	public void drawerRowsLeadToTheirScreens() throws Exception {
		activity = TestHost.launchToMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View menu = activity.findViewById(R.id.left_drawer);
		// a finger's tap on the menu icon opens the drawer, as one on the title does
		AdsTest.tap(activity.findViewById(R.id.action_settings));
		assertTrue(drawer.isDrawerOpen(menu));
		// Each row pairs a drawer label with the fragment class it must open.
		Object[][] rows = { { "Bookmarks", BookmarksFolderFragment.class }, { "Recent", HistoryFragment.class },
				{ "Anonymous", UserSignInFragment.class },
				{ "Home", MainOptionsFragment.class } };
		for (Object[] row : rows) {
			// Reopened on every pass, because the assertion below requires each click to close the
			// drawer.
			drawer.openDrawer(menu);
			TestHost.idle(300);
			TestHost.clickText(menu, (String) row[0]);
			TestHost.idle(500);
			assertTrue(row[0] + " opens " + current(), ((Class<?>) row[1]).isInstance(current()));
			assertFalse(row[0] + " leaves the drawer open", drawer.isDrawerOpen(menu));
		}
		// Refresh fetches the sections and the news again, whatever the caches hold
		final int sections = server.getRequestCount("/newsSectionList"), news = server.getRequestCount("/newsFeed");
		drawer.openDrawer(menu);
		TestHost.idle(300);
		TestHost.clickText(menu, "Refresh");
		// Waits until both counts have risen, so one refetch alone is not enough.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getRequestCount("/newsSectionList") > sections && server.getRequestCount("/newsFeed") > news;
			}
		});
		drawer.openDrawer(menu);
		TestHost.idle(300);
		TestHost.clickText(menu, "Settings");
		TestHost.idle(500);
		// The search is limited to content_frame, so the same text in the drawer cannot satisfy
		// it.
		assertNotNull(TestHost.findText(activity.findViewById(R.id.content_frame), "Push Notification"));
		drawer.openDrawer(menu);
		TestHost.idle(300);
		TestHost.clickText(menu, "Terms and Privacy");
		// This row opens a dialog instead of replacing the fragment.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backOnTheMainScreenAsksToExitAndClosesWhenConfirmed() throws Exception {
		activity = TestHost.launchToMain();
		// On the main screen, back asks for confirmation instead of finishing at once.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TestHost.findText(dialog.getWindow().getDecorView(), "Yes").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anExpiredVersionIsToldAndTheAppStops() throws Exception {
		// The server is told to treat version 1.0-Build1 as expired.
		server.expireVersion("1.0-Build1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The expired answer arrives asynchronously, so the test waits for an AlertDialog to
		// appear.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_expired), shadowOf(dialog).getMessage().toString());
		// the other requests answered code 4 as well: the user is told once
		TestHost.idle(1000);
		// After a further second, still only one dialog has been shown in total.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(100);
		assertTrue(activity.isFinishing());
		// a relaunch is stopped the same way, before any answer of the server
		TestHost.setOnline(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_expired), shadowOf(dialog).getMessage().toString());
		// The count includes the first launch's dialog, so 2 means this launch added exactly one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(100);
		assertTrue(activity.isFinishing());
	}
}
