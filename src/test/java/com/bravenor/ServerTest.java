package com.bravenor;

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

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's server calls, through the real NewsServerManager against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	BackendServer server;
	TestHost host;
	NewsServerManager manager;
	ApiResponse success;
	ApiResponse failure;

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
	 * Clears both fields before each request, so awaitAnswer waits for this request's answer and
	 * not one left over from an earlier request.
	 */
	ResponseCallback callback() {
		success = null;
		failure = null;
		return new ResponseCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				success = response;
			}

			@Override
			public void onFailure(ApiResponse response) {
				failure = response;
			}
		};
	}

	void awaitAnswer() throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return success != null || failure != null;
			}
		});
	}

	@Test
	public void sectionConfigFeedsTheSectionLists() throws Exception {
		// The section config splits into static tags, district tags and dynamic tags, and the
		// static tags start with State.
		manager.getSections("Eenadu-HYD", callback());
		awaitAnswer();
		NewsServerManager.SectionConfig config = (NewsServerManager.SectionConfig) success.processedResponse;
		assertEquals("State", config.staticTags.get(0));
		assertTrue(config.staticTags.contains("Districts"));
		assertTrue(config.districtSectionTags.contains("North District"));
		assertTrue(config.dynamicTags.contains("Features"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSectionsFeedAndItsAdsLoadWithTheAdsPositions() throws Exception {
		// The preload answers with the section's articles, and the refresh answers with its ads.
		manager.preloadPlaceholder("Breaking News", "", "Eenadu-HYD", callback());
		awaitAnswer();
		List<Entity> articles = (List<Entity>) success.processedResponse;
		assertEquals("n01", articles.get(0).id);
		assertEquals(5, articles.size());

		manager.refreshPlaceholder("Breaking News", "", "Eenadu-HYD", callback());
		awaitAnswer();
		List<Entity> ads = (List<Entity>) success.processedResponse;
		assertEquals("ads", ads.get(0).category);
		// the feed's positions count from 1 for Breaking News
		assertEquals(2, ads.get(0).position);
	}

	@Test
	public void anArticleLoadsById() throws Exception {
		manager.getDataFromId("n09", "news", callback());
		awaitAnswer();
		News article = (News) success.processedResponse;
		assertEquals("Rail network adds twenty night trains", article.title);
	}

	@Test
	public void expiredVersionIsRecordedAndReported() throws Exception {
		// The expired version string must match this build's version and build number, or the
		// server answers normally.
		server.expireVersion("1.0-Build1");
		manager.getDataFromId("n09", "news", callback());
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits on the host's expiry count, not on a callback, and the flag is
				// saved in the preferences as AppExpired.
				return host.expired == 1;
			}
		});
		assertTrue(manager.getPreferences().getBoolean("AppExpired", false));
	}

	@Test
	public void unreachableServerGivesTheNetworkError() throws Exception {
		// With the server stopped first, the failure is the client's network error, not a code
		// sent by the server.
		server.stop();
		manager.getDataFromId("n09", "news", callback());
		awaitAnswer();
		assertEquals(ApiResponseHandler.CODE_NETWORK_ERROR, failure.code);
	}
}
