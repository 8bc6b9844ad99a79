/*
 * Robolectric tests for the article screen, NewsInfoFragment, and the screens it leads to: related
 * items, text size, bookmarks, sharing, comments, image gallery, media player, poll and quiz, each
 * run against a fresh local BackendServer. Views are found by the text they show: clickable()
 * returns the nearest ancestor that has a click listener, and open() waits for a list row, taps it
 * and waits until the article shows that title. view(), text() and tapId() search only inside the
 * current article fragment, so the article screen must be current when they are called. Media
 * tests register clip lengths with ShadowMediaPlayer, capture each created player, and report
 * surfaces made or destroyed through surface().
 */
package com.bravenor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenor.activity.MainActivity;
import com.bravenor.audio.BookmarkStore;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.UserSignInFragment;
import com.bravenor.fragments.CommentsListFragment;
import com.bravenor.fragments.NewsInfoFragment;
import com.bravenor.fragments.PollFragment;
import com.bravenor.player.VideoPlayerFragment;
import com.bravenor.ui.ImageGalleryFragment;
import com.bravenor.ui.ImagePager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Titles of articles the server provides; each serves as both the row text to tap and the
	 * expected article title.
	 */
	static final String RAIN = "Heavy rain closes the river bridge for the night";
	static final String BUSES = "City council approves six new bus routes";
	BackendServer server;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		TestHost.setOnline(true);
		activity = TestHost.launchToMain();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anArticleFromASectionShowsTitleAuthorSourceBodyAndHeaderImage() throws Exception {
		tap("Sports");
		open("Home side wins the cup final on penalties");
		assertEquals("Home side wins the cup final on penalties", text(R.id.title_top));
		final ImageView poster = (ImageView) view(R.id.poster);
		// Waits until the header image has actually loaded a bitmap, not just a placeholder.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return poster.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) poster.getDrawable()).getBitmap() != null;
			}
		});
		// the body opens with the slide button under the related items
		expand();
		assertTrue(view(R.id.description1).isShown());
		assertTrue(text(R.id.description1).startsWith("The city stadium: Home side wins the cup final on penalties"));
		assertEquals("by Staff Reporter", text(R.id.author));
		// The range 0 to 100 covers the whole short author text, and its first span is the mailto
		// link.
		URLSpan[] mail = ((Spanned) ((TextView) view(R.id.author)).getText()).getSpans(0, 100, URLSpan.class);
		assertEquals("mailto:desk@newsroom.example", mail[0].getURL());
		assertEquals("Newsroom / May 12", text(R.id.sourceinfo_text));
	}

	@Test
	public void relatedItemsArePagedAndARelatedArticleOpensThenBackReturns() throws Exception {
		open(RAIN);
		ViewPager related = (ViewPager) view(R.id.related_content);
		// Three related pages, headed by tabs that include "VIDEOS" and "ARTICLES".
		assertEquals(3, related.getAdapter().getCount());
		assertNotNull(TestHost.findText(article(), "VIDEOS"));
		assertNotNull(TestHost.findText(article(), "ARTICLES"));
		tap(BUSES);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the title has changed and is visible, because the related article
				// opens in the same kind of screen.
				return BUSES.equals(text(R.id.title)) && view(R.id.title).isShown();
			}
		});
		// Back restores the first article with its header and related pager showing again.
		activity.onBackPressed();
		TestHost.idle(500);
		assertTrue(activity.getCurrentFragment() instanceof NewsInfoFragment);
		assertEquals(RAIN, text(R.id.title));
		assertTrue(view(R.id.title_top).isShown());
		assertTrue(view(R.id.related_content).isShown());
	}

	@Test
	public void textSizeButtonStepsTheBodySizeAndTheChoiceIsKept() throws Exception {
		open(BUSES);
		// a tap on the body brings the lower bar
		tapId(R.id.description1);
		assertTrue(view(R.id.article_text_size_button).isShown());
		float base = textSize();
		tapId(R.id.article_text_size_button);
		// Each press adds 20% of the base size: 1.0, 1.2, 1.4, 1.6, and a fourth press wraps back
		// to 1.0.
		assertEquals(base * 1.2f, textSize(), 0.1f);
		// the choice holds when an article is opened again
		activity.onBackPressed();
		TestHost.idle(500);
		open(BUSES);
		// The size survives leaving and reopening, so the chosen step is stored outside the
		// screen.
		assertEquals(base * 1.2f, textSize(), 0.1f);
		tapId(R.id.description1);
		tapId(R.id.article_text_size_button);
		assertEquals(base * 1.4f, textSize(), 0.1f);
		tapId(R.id.article_text_size_button);
		assertEquals(base * 1.6f, textSize(), 0.1f);
		tapId(R.id.article_text_size_button);
		assertEquals(base, textSize(), 0.1f);
	}

	@Test
	public void bookmarkButtonMarksAndUnmarksTheArticle() throws Exception {
		open(BUSES);
		tapId(R.id.description1);
		tapId(R.id.article_bookmark_button);
		// The shadow reports which drawable resource the icon was created from, which shows the
		// marked state.
		assertEquals(R.drawable.ic_bookmarked, icon(R.id.article_bookmark_button));
		BookmarkStore store = session().getBookmarkStore();
		assertEquals(1, store.getAllBookmarks().size());
		// "n02" is the id of the BUSES article.
		assertEquals("n02", store.getAllBookmarks().get(0).id);
		tapId(R.id.article_bookmark_button);
		assertEquals(R.drawable.ic_bookmark, icon(R.id.article_bookmark_button));
		assertEquals(0, store.getAllBookmarks().size());
	}

	@Test
	public void shareButtonSendsTheTitleAndLink() throws Exception {
		open(BUSES);
		tapId(R.id.description1);
		// Cleared so the next started activity read below is the share chooser.
		shadowOf(activity).clearNextStartedActivities();
		tapId(R.id.news_panel_share_link);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a space, then the server's base URL plus "share/" and the
		// article id.
		assertEquals(BUSES + " " + server.baseUrl() + "share/n02", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentsScreenListsTheServersCommentsAndASignedInUserPostsANewOne() throws Exception {
		openComments();
		EditText input = (EditText) activity.findViewById(R.id.dialog_comments_comment);
		// The server's comment count before any post; every later check compares against it.
		final int kept = server.getComments("n01").size();
		// signed out, a comment is not sent and the sign-in screen opens
		input.setText("First!");
		activity.findViewById(R.id.dialog_comments_submit_button).performClick();
		TestHost.idle(500);
		// Signed out, the app opens sign-in and the server count stays the same.
		assertTrue(activity.getCurrentFragment() instanceof UserSignInFragment);
		assertEquals(kept, server.getComments("n01").size());
		// a user who signed in earlier
		activity.getSharedPreferences(activity.getString(R.string.shared_pref_name), 0).edit()
				.putString("username", "5550123").putString("name", "Asha").commit();
		// A new launch reads the saved username and name, so the comments screen now treats the
		// user as signed in.
		activity = TestHost.launchToMain();
		openComments();
		final ListView list = (ListView) activity.findViewById(R.id.comments_lv);
		final int shown = list.getAdapter().getCount();
		// the server sends its newest page of comments
		assertEquals(10, shown);
		assertEquals(RAIN, ((TextView) activity.findViewById(R.id.comment_title)).getText().toString());
		input = (EditText) activity.findViewById(R.id.dialog_comments_comment);
		// Whitespace-only text counts as empty: a toast appears and nothing is sent.
		input.setText("   ");
		activity.findViewById(R.id.dialog_comments_submit_button).performClick();
		TestHost.idle(500);
		assertEquals("Comment is empty.", CameraTest.lastToast());
		assertEquals(kept, server.getComments("n01").size());
		input.setText("Buses should run on the old road.");
		activity.findViewById(R.id.dialog_comments_submit_button).performClick();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until exactly one row has been appended to the list.
				return list.getAdapter().getCount() == shown + 1;
			}
		});
		List<Map<String, Object>> comments = server.getComments("n01");
		assertEquals(kept + 1, comments.size());
		// The new comment is stored at index kept, with the saved username as its user_id.
		assertEquals("Buses should run on the old road.", comments.get(kept).get("comment"));
		assertEquals("5550123", comments.get(kept).get("user_id"));
		// the new comment is the last row
		View row = list.getAdapter().getView(shown, null, list);
		assertEquals("Buses should run on the old road.", ((TextView) row.findViewById(R.id.news_comment_text)).getText().toString());
		assertEquals("", input.getText().toString());
		// back on the article, its stored settings count every comment held, the new one included
		activity.onBackPressed();
		TestHost.idle(500);
		// The article shows the server's total plus one; for example, 12 held before gives "13"
		// even though only 10 rows were listed.
		assertEquals(String.valueOf(kept + 1), text(R.id.news_info_comments_view));
	}

	private void openComments() throws Exception {
		open(RAIN);
		expand();
		tapId(R.id.news_panel_comment_link);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof CommentsListFragment;
			}
		});
		// The idle lets the comments list fill after the screen appears.
		TestHost.idle(300);
	}

	@Test
	public void tappingTheHeaderImageOpensTheGalleryAtThatImageAndSwipingMoves() throws Exception {
		tap("Special");
		open("How the lake was brought back to life");
		ImagePager header = (ImagePager) view(R.id.news_poster_flipper);
		// The header pager holds three images; one swipe moves it to page 1.
		assertEquals(3, header.getViewPager().getAdapter().getCount());
		swipe(header.getViewPager());
		assertEquals(1, header.getViewPager().getCurrentItem());
		header.getViewPager().getChildAt(1).findViewById(R.id.poster).performClick();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof ImageGalleryFragment;
			}
		});
		TestHost.idle(300);
		ViewPager gallery = ((ImagePager) activity.getCurrentFragment().getView().findViewById(R.id.posters)).getViewPager();
		assertEquals(3, gallery.getAdapter().getCount());
		// The gallery opens at the image that was tapped, index 1, and moves on by swiping like
		// the header does.
		assertEquals(1, gallery.getCurrentItem());
		swipe(gallery);
		assertEquals(2, gallery.getCurrentItem());
	}

	@Test
	public void relatedVideoAndAudioPlayInThePlayerAndAYouTubeVideoOpensItsAddress() throws Exception {
		open(RAIN);
		tap("Video: " + RAIN);
		assertPlays(server.baseUrl() + "media/clip.mp4");
		// back on the article, its related article carries an audio and a YouTube video
		activity.onBackPressed();
		TestHost.idle(500);
		// Two swipes reach related page 2, where the hospital article's row is.
		swipe((ViewPager) view(R.id.related_content));
		swipe((ViewPager) view(R.id.related_content));
		tap("General hospital opens a second emergency wing");
		// Waits for the audio row, which appears once the related article has loaded.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return clickable("Listen: the story in brief") != null;
			}
		});
		tap("Listen: the story in brief");
		assertPlays(server.baseUrl() + "media/tune.wav");
		activity.onBackPressed();
		TestHost.idle(500);
		shadowOf(activity).clearNextStartedActivities();
		// This item opens a VIEW intent with its link instead of the in-app player.
		tap("Video: a walk through the new wing");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://youtu.be/wing2tour", play.getDataString());
	}

	/** Waits for the player screen and checks that it plays the address. */
	private void assertPlays(String url) throws Exception {
		// MediaInfo takes a duration and a preparation delay: 5000 ms and none. It must be
		// registered before the player sets this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// A one-element array lets the anonymous listener hand the created shadow back to this
		// method.
		final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				created[0] = shadow;
			}
		});
		awaitPlayer();
		TestHost.idle(300);
		assertEquals(DataSource.toDataSource(url), created[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
	}

	/** Taps the article's video and gives its player screen a surface. */
	private void playVideo() throws Exception {
		tap("Video: " + RAIN);
		awaitPlayer();
	}

	/** Waits for the player screen and gives it a surface. */
	private void awaitPlayer() throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof VideoPlayerFragment;
			}
		});
		TestHost.idle(300);
		// Playback can only proceed once the player screen has a surface, which must be created by
		// hand.
		surface(true);
	}

	/** The test host makes no real surfaces: the player's surface is reported made or gone by hand. */
	private void surface(boolean made) {
		SurfaceView surface = (SurfaceView) activity.getCurrentFragment().getView().findViewById(R.id.surfaceview);
		// The fake holder keeps every callback the player screen registered, and each one is told
		// of the change.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			if (made) {
				callback.surfaceCreated(surface.getHolder());
			} else {
				callback.surfaceDestroyed(surface.getHolder());
			}
		}
	}

	@Test
	public void thePlayerWaitsForTheScreenReleasesEachPlayerAndAnErrorClosesOnlyThePlayer() throws Exception {
		open(RAIN);
		// the video takes a second to get ready
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/clip.mp4"),
				new ShadowMediaPlayer.MediaInfo(5000, 1000));
		final List<ShadowMediaPlayer> created = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				created.add(shadow);
			}
		});
		playVideo();
		// the screen is left while the video gets ready: it starts only on return
		new Instrumentation().callActivityOnPause(activity);
		TestHost.idle(1500);
		assertEquals(ShadowMediaPlayer.State.PREPARED, created.get(0).getState());
		// Calls the activity's own resume path by reflection; the waiting player starts only then.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
				ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "test"));
		assertEquals(ShadowMediaPlayer.State.STARTED, created.get(0).getState());
		// a new surface gives a new player, and the earlier one is released
		surface(false);
		surface(true);
		assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());
		// The idle lets player 1 finish its 1000 ms preparation.
		TestHost.idle(1500);
		// a network error closes the player and leaves the article
		created.get(1).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TestHost.idle(500);
		assertTrue(activity.getCurrentFragment() instanceof NewsInfoFragment);
		assertEquals(ShadowMediaPlayer.State.END, created.get(1).getState());
		// a video played to its end releases its player and leaves the article
		playVideo();
		// 7000 ms covers the 1000 ms preparation plus the 5000 ms clip, so playback reaches its
		// end.
		TestHost.idle(7000);
		assertTrue(activity.getCurrentFragment() instanceof NewsInfoFragment);
		assertEquals(ShadowMediaPlayer.State.END, created.get(2).getState());
	}

	@Test
	public void thePollButtonOpensThePollAVoteIsCountedAndAnEmptyVoteSendsNothing() throws Exception {
		open(RAIN);
		openPollOrQuiz(R.drawable.ic_poll);
		tap("Vote");
		// Voting with nothing chosen shows a toast and sends no /pollsAddEntry request.
		assertEquals("Please choose an option to vote.", CameraTest.lastToast());
		assertEquals(0, server.getRequestCount("/pollsAddEntry"));
		tap("Yes");
		tap("Vote");
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// The updated count in the option label shows that the vote was counted.
				return clickable("Yes (13)") != null;
			}
		});
		assertEquals(1, server.getVotes().size());
		// Exactly one vote string is stored, and its leading fields match the seeded poll and the
		// chosen option.
		assertTrue(server.getVotes().get(0).startsWith("p1/101/0/"));
		assertNotNull(TestHost.findText(activity.getWindow().getDecorView(), "Thank you for voting."));
		activity.onBackPressed();
		TestHost.idle(500);
		assertEquals(RAIN, text(R.id.title));
	}

	@Test
	public void theQuizButtonOpensTheQuizAndSubmittedAnswersShowTheScoreAndEndStatement() throws Exception {
		tap("Nation");
		open("Rail network adds twenty night trains");
		openPollOrQuiz(R.drawable.ic_quiz);
		tap("Silver");
		tap("Submit");
		// Submitting with an unanswered question is refused with a toast.
		assertEquals("Please answer all the questions.", CameraTest.lastToast());
		tap("Four");
		tap("1890");
		tap("Submit");
		// Two of the three answers are right, giving this score text, and each answer is then
		// labelled right or wrong.
		assertNotNull(TestHost.findText(activity.getWindow().getDecorView(), "Score: 2 of 3\nBetter luck next time."));
		assertNotNull(clickable("1890 - wrong"));
		assertNotNull(clickable("Four - right"));
		// Submitting sends one vote per question, three in all, which arrive asynchronously.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getVotes().size() == 3;
			}
		});
	}

	/** Taps the poll or quiz button on the article's header image and waits for its screen. */
	private void openPollOrQuiz(int icon) throws Exception {
		// The centre button's icon tells a poll article from a quiz article.
		assertEquals(icon, icon(R.id.image_center_button));
		tapId(R.id.image_center_button);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof PollFragment;
			}
		});
		TestHost.idle(300);
	}

	/** Taps the list row that shows the title and waits for the article screen to show it. */
	private void open(final String title) throws Exception {
		// The list loads asynchronously, so the row must exist before it can be tapped.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return clickable(title) != null;
			}
		});
		tap(title);
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentFragment() instanceof NewsInfoFragment && article() != null
						&& title.equals(text(R.id.title));
			}
		});
		// One second more lets the article's images and related items settle.
		TestHost.idle(1000);
	}

	/** Slides the article body open below the related items; the lower bar comes with it. */
	private void expand() throws Exception {
		// The 1500 ms idle covers the slide animation before the bar is checked.
		tapId(R.id.sliding_button);
		TestHost.idle(1500);
		assertTrue(view(R.id.article_text_size_button).isShown());
	}

	private float textSize() {
		return ((TextView) view(R.id.description1)).getTextSize();
	}

	private int icon(int id) {
		// Compares drawable resource ids, the same test the bookmark assertions use.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private View article() {
		Fragment current = activity.getCurrentFragment();
		// Null whenever another screen is current, which the wait in open() relies on.
		return current instanceof NewsInfoFragment ? current.getView() : null;
	}

	private View view(int id) {
		return article().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void tapId(int id) throws Exception {
		view(id).performClick();
		TestHost.idle(300);
	}

	/** Drags the pager one page to the left with the finger. */
	private void swipe(ViewPager pager) throws Exception {
		long down = SystemClock.uptimeMillis();
		// The finger starts at 90% of the width and moves left by 10% every 10 ms; for a 100 px
		// pager it goes from 90 to 10 px, which turns one page.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					from - i * pager.getWidth() * 0.1f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP,
				from - pager.getWidth() * 0.8f, y, 0));
		TestHost.idle(1000);
	}

	private ServerManager session() throws Exception {
		// Reads the private field "appComponent" declared on NavigateFragmentActivity, which holds
		// the bookmark store.
		Field field = com.bravenor.activity.NavigateFragmentActivity.class.getDeclaredField("appComponent");
		field.setAccessible(true);
		return (ServerManager) field.get(activity);
	}

	/** Clicks the nearest view with a click listener around a shown text. */
	private void tap(String text) throws Exception {
		View view = clickable(text);
		assertNotNull("nothing to tap for " + text, view);
		view.performClick();
		TestHost.idle(300);
	}

	private View clickable(String text) {
		return clickable(activity.getWindow().getDecorView(), text);
	}

	private static View clickable(View root, String text) {
		// Hidden subtrees are skipped, so text on offscreen or hidden views never matches.
		if (!root.isShown()) {
			return null;
		}
		// Needs an exact text match, then walks up through the parents to the first view that has
		// a click listener.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					return v;
				}
			}
		}
		// Searches children depth-first and returns the first match in layout order.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = clickable(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
