/*
 * Tests the data layer with no activity. A TestHost instance is the host passed to
 * NewsServerManager and MetaCache, and its online flag drives the offline path. Each callback from
 * recorder appends one string to the shared events list. awaitEvents waits until the list reaches
 * a count, so assertions read events by their index in arrival order. Other tests cover
 * response-envelope parsing, cache keys, article age across time zones, bookmarks and history.
 */
package com.bravenor;

import com.bravenor.audio.BookmarkStore;
import com.bravenor.audio.HistoryStore;
import com.bravenor.audio.ServerManager;
import com.bravenor.cache.MetaCache;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ApiResponseHandler;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.news.NewsServerManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	BackendServer server;
	TestHost host;
	NewsServerManager manager;
	/**
	 * JUnit creates a new instance for each test method, so every test starts with an empty list.
	 */
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		TestHost.useServer(server);
		host = new TestHost();
		manager = new NewsServerManager(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The recorded strings are "success:code" or "cached:code", depending on response.cached, then
	 * "failure:code", "stale" and "offline".
	 */
	ResponseCallback recorder() {
		return new ResponseCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				events.add((response.cached ? "cached:" : "success:") + response.code);
			}

			@Override
			public void onFailure(ApiResponse response) {
				events.add("failure:" + response.code);
			}

			@Override
			public boolean onStale(ApiResponse response) {
				events.add("stale");
				// Returning true here is followed, in the stale case, by a fresh network success
				// recorded as the next event.
				return true;
			}

			@Override
			public void onNoNetwork() {
				events.add("offline");
			}
		};
	}

	void awaitEvents(final int count) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return events.size() >= count;
			}
		});
	}

	ServerManager.ApiRequest sectionRequest() {
		ServerManager.ApiRequest request = new ServerManager.ApiRequest();
		request.url = DisplayUtils.getString(R.string.newsSectionList);
		request.addKeyParam("srcName", "Eenadu-HYD");
		request.usePost = false;
		return request;
	}

	@Test
	public void envelopeGivesCodeAndMessageOrAParseError() {
		// Code and message come from the "status" object. An object without it gives
		// CODE_JSON_PARSE_ERROR, and a top-level array gives CODE_GENERAL_ERROR.
		ApiResponse ok = ApiResponseHandler.parseResponse("{\"status\":{\"code\":4,\"message\":\"expired\"}}");
		assertEquals(4, ok.code);
		assertEquals("expired", ok.message);
		assertEquals(ApiResponseHandler.CODE_JSON_PARSE_ERROR, ApiResponseHandler.parseResponse("{\"data\":1}").code);
		assertEquals(ApiResponseHandler.CODE_GENERAL_ERROR, ApiResponseHandler.parseResponse("[1]").code);
	}

	@Test
	public void freshCachedStaleFailedAndOfflineResultsReachTheirCallbacks() throws Exception {
		// With 3600 as the last argument, the first call reaches the server and the second is
		// answered from the cache. With -1, the cached entry is reported stale and is then fetched
		// again.
		manager.fetchCached(sectionRequest(), recorder(), 3600);
		awaitEvents(1);
		assertEquals("success:0", events.get(0));

		manager.fetchCached(sectionRequest(), recorder(), 3600);
		awaitEvents(2);
		assertEquals("cached:0", events.get(1));

		manager.fetchCached(sectionRequest(), recorder(), -1);
		awaitEvents(4);
		assertEquals("stale", events.get(2));
		assertEquals("success:0", events.get(3));

		ServerManager.ApiRequest missing = new ServerManager.ApiRequest();
		missing.url = DisplayUtils.getString(R.string.newsData);
		missing.addKeyParam("articleid", "no-such-item");
		missing.usePost = false;
		manager.fetch(missing, recorder());
		awaitEvents(5);
		assertTrue(events.get(4).startsWith("failure:"));

		host.online = false;
		manager.fetch(sectionRequest(), recorder());
		// The event is read with no wait, so when host.online is false, onNoNetwork is reported
		// during the fetch call itself.
		assertEquals("offline", events.get(5));
		// and through the news server manager's own callbacks
		manager.preloadPlaceholder("Nation", "", "Eenadu-HYD", recorder());
		assertEquals("offline", events.get(6));
	}

	@Test
	public void cacheKeysUseTheBasenameAndKeyValuesAndSurviveANewCache() {
		// The expected key joins the url's basename and the key value with an underscore, with the
		// value's hyphen written as X.
		assertEquals("newsSectionList_EenaduXHYD", MetaCache.generateKey(sectionRequest().url, sectionRequest().keyParams));
		MetaCache cache = new MetaCache(host);
		cache.put("k_1", "{\"a\":1}");
		// A second MetaCache on the same host reads the entry, so entries outlive the instance
		// that wrote them.
		assertEquals("{\"a\":1}", new MetaCache(host).getEntry("k_1").value);
	}

	@Test
	public void anArticleTimeShowsItsAgeInAZoneAheadOfTheServersClock() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Tokyo (UTC+9) is 3h30 ahead of the server's UTC+5:30. A time 2h05 old on the server
		// clock must still read "2h", so the age comes from the parsed instant, not local wall
		// time, and the leftover minutes are dropped.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			// the server writes times on its own clock, UTC+5:30
			SimpleDateFormat serverClock = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			serverClock.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
			String date = serverClock.format(new Date(System.currentTimeMillis() - 2 * Entity.ONE_HOUR - 5 * Entity.ONE_MINUTE));
			assertEquals("2h", new Entity(new JSONObject().put("date", date)).date);
		} finally {
			// Restores the default zone, so other tests in the same JVM do not run in Tokyo time.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void bookmarksKeepTheirFolderAndHistoryListsNewestFirst() {
		News first = new News();
		first.id = "n01";
		first.category = "news";
		first.title = "First";
		News second = new News();
		second.id = "n02";
		second.category = "news";
		second.title = "Second";

		BookmarkStore bookmarks = manager.getBookmarkStore();
		// An article with no bookmark gives "". After setting a folder and reloading, the folder
		// is read back, and setting null clears it and leaves no bookmarks.
		assertEquals("", bookmarks.getBookmarkKey(first));
		bookmarks.setBookmarkKey(first, "News");
		bookmarks.reload();
		assertEquals("News", bookmarks.getBookmarkKey(first));
		assertEquals("First", bookmarks.getBookmarks("News").get(0).title);
		bookmarks.setBookmarkKey(first, null);
		assertEquals("", bookmarks.getBookmarkKey(first));
		assertTrue(bookmarks.getAllBookmarks().isEmpty());

		HistoryStore history = manager.getHistoryStore();
		history.sync(first, null);
		history.sync(second, null);
		// Syncing the first article again moves it to the front instead of adding a duplicate, so
		// the list holds two entries with n01 newest.
		history.sync(first, null);
		history.reload();
		List<Entity> entries = history.getEntries();
		assertEquals(2, entries.size());
		assertEquals("n01", entries.get(0).id);
		assertEquals("n02", entries.get(1).id);
	}
}
