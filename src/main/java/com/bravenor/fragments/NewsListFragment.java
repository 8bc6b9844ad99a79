/*
 * Shows one news section as a two-column grid inside a pull-to-refresh list, with the section's
 * first article promoted to a large header when the header is enabled. Every load goes through
 * reload and updateDataToView, which asks appComponent.preloadPlaceholder for articles and
 * compares them with those already shown; showArticles then fills the header, installs a grid
 * adapter and requests native ads through refreshPlaceholder, merging them into the list and
 * installing a second adapter. The callbacks share the articles, nativeAds, pendingRequest,
 * adsLoaded and timestamp fields with the adapter. A fetch starts only once both the view and
 * contentId exist, and the host activity must implement NewsListCallback.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.fragments.NewsListFragment2.NewsListCallback;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.ImageDownloader.ResultCallback;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.GridItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class NewsListFragment extends BaseNewsFragment {

	private static final String TAG = "NewsListFragment";
	/**
	 * The pull-to-refresh wrapper; its refreshable view is the ListView that receives the header,
	 * the footer spacer and each adapter.
	 */
	PullToRefreshListView pullList;
	ProgressBar loadingProgress;
	TextView emptyText;
	TextView headerTitle;
	Button moreButton;
	View refreshButton;
	CustomTextView internetStatus;
	NewsListCallback callback2;
	private boolean scrolling = false;
	/**
	 * Timestamp of the latest feed or ad response, passed to each grid item's bind and to the
	 * header item's detail refresh.
	 */
	private long mLastRefreshTime = 0;
	/**
	 * Full article list from the last shown response, including the item that fills the header, so
	 * it can be one longer than the grid list.
	 */
	List<Entity> articles;
	List<Entity> nativeAds;
	NewsGridAdapter adapter;
	View headerView;
	ImageDownloader imageLoader;
	FragmentCallback networkChecker;
	/**
	 * Future of the feed request in flight; a new load cancels it, and it is cleared once a
	 * response has been handled.
	 */
	Future<?> pendingRequest;
	/**
	 * Set while a pull-to-refresh request runs so that repeated pulls do not start overlapping
	 * requests.
	 */
	boolean refreshing = false;
	boolean headerEnabled = true;
	/**
	 * Wall-clock time of the last feed request; a gap of more than 600000 ms (ten minutes)
	 * replaces contentSource with today's date.
	 */
	long lastFetchTime = 0;
	/**
	 * One-shot flag: when true after a response is handled, showArticles is skipped or has already
	 * run, and the flag is reset to false for the next response.
	 */
	boolean adsLoaded = false;

	/**
	 * Vertical scroll offset reapplied after each adapter swap; -1 means none.
	 */
	protected int scrollPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws a ClassCastException unless the host activity implements
		// NewsListCallback, which the load-more button, the empty-section handling and the item
		// taps rely on.
		callback2 = (NewsListCallback) getActivity();

	}

	/**
	 * Keeps the callback a second time as the network checker for pull-to-refresh and takes the
	 * image loader from the cache; showArticles calls imageLoader without a null check, so this
	 * must run before content arrives.
	 */
	@Override
	public void init(ServerManager cache,
					 FragmentCallback callback) {
		super.init(cache, callback);
		this.networkChecker = callback;
		imageLoader = cache.getImageCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent; the fragment container attaches the returned root itself.
		View root = inflater.inflate(R.layout.news_simple_list_fragment,
				null);
		pullList = (PullToRefreshListView) root
				.findViewById(R.id.news_simple_pull_list_layout);
		internetStatus = (CustomTextView) root
				.findViewById(R.id.internet_status);
		internetStatus.setVisibility(View.GONE);
		// An empty 10dp-high footer adds spacing below the last grid row.
		View footerView = new View(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(10));
		footerView.setLayoutParams(params);
		pullList.getRefreshableView().addFooterView(footerView);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// runWhenReady(null) returning false is taken to mean there is no connection: the
				// refresh spinner is closed and the callback gets onRefreshed(false) without any
				// request being made.
				if (networkChecker != null
						&& !networkChecker.runWhenReady(null)) {
					Log.e(TAG, "no internet connection");
					// Completion is posted so that it runs after this listener returns rather than
					// inside the refresh dispatch.
					refreshView.post(new Runnable() {

						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					});
					networkChecker.onRefreshed(false);
				} else {
					// A pull that arrives while a refresh is still running is ignored.
					if (!refreshing) {
						refreshing = true;
						// Same ten-minute rule as updateDataToView. For example, if the last fetch
						// was 11 minutes ago, 660000 > 600000, so the query source becomes the
						// current date formatted with QUERY_DATE_FORMAT.
						if (System.currentTimeMillis() - lastFetchTime > 600000L) {
							contentSource = MainOptionsFragment.QUERY_DATE_FORMAT
									.format(new Date());
						}
						if (appComponent != null) {
							// The trailing true is passed as the force flag for this request; on
							// success, reload(true) redraws with reloadAds set to true.
							appComponent.preloadPlaceholder(contentId,
									contentSource, contentTitle,
									new ResponseCallback() {

										@Override
										public void onSuccess(ApiResponse response) {
											Log.e(TAG,
													"No meta for key on success + new response got generated");
											reload(true);
											pullList.onRefreshComplete();
											refreshing = false;
											mLastRefreshTime = response.timeStamp;
											Log.d(TAG,
													"mLastRefreshTime = "
															+ mLastRefreshTime);
										}

										@Override
										public void onFailure(ApiResponse response) {
											// The spinner is closed and the flag is cleared on
											// failure too, so later pulls are accepted again.
											pullList.onRefreshComplete();
											refreshing = false;
										}
									}, true);
						}
					}
				}
			}
		});

		pullList.setOnScrollListener(scrollListener);
		loadingProgress = (ProgressBar) root
				.findViewById(R.id.news_loading_progress);
		emptyText = (TextView) root.findViewById(android.R.id.empty);
		moreButton = (Button) root.findViewById(R.id.more_news_button);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Load-more is handled by the host activity with the current section identifiers.
				callback2.onLoadMore(contentId, contentSource,
						contentTitle);
			}
		});
		refreshButton = root.findViewById(R.id.ui_refresh);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual retry shown after a failed first load; hides itself and starts a normal
				// reload.
				refreshButton.setVisibility(View.GONE);
				reload(false);
			}
		});

		Log.d(TAG, "View creation...");
		// Starts a fetch if updateContent already supplied a contentId; otherwise updateDataToView
		// returns at once and updateContent's own reload starts it later.
		reload(false);
		return root;
	}

	/**
	 * Loading state shows only the progress bar and hides the list, the empty text and the retry
	 * button.
	 */
	protected void showLoading() {
		loadingProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	/**
	 * Content state leaves the retry button untouched, so onFailure can still show it afterwards.
	 */
	protected void showContent() {
		loadingProgress.setVisibility(View.GONE);
		pullList.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	@Override
	public void updateContent(String contentId, String contentSource,
							  String contentTitle, String extraData) {
		// The base class stores the new section values, and the log and reload below then read
		// them back from this.contentId and related fields.
		super.updateContent(contentId, contentSource, contentTitle, extraData);
		Log.d(TAG, "Setting data...");
		Log.d(TAG, "data -> " + this.contentId + ", " + this.contentSource + ", "
				+ this.contentTitle);
		reload(false);
	}

	/**
	 * Passes false as updateDataToView's forceReload and this method's argument as reloadAds, so
	 * reload(true) differs from reload(false) only in the flag given to the native-ad requests.
	 */
	private void reload(boolean forceReload) {
		updateDataToView(false, forceReload);
	}

	private void updateDataToView(final boolean forceReload,
								  final boolean reloadAds) {
		Log.e(TAG, "updateDataToView forceReload " + forceReload);
		// Nothing happens until both a section id and the list view exist, which lets onCreateView
		// and updateContent each call reload in either order.
		if (contentId != null && pullList != null) {
			// A newer load supersedes the older one, so its Future is cancelled and dropped.
			if (pendingRequest != null) {
				pendingRequest.cancel(true);
				pendingRequest = null;
			}
			// lastFetchTime starts at 0, so the first load always replaces contentSource with the
			// current date.
			if (System.currentTimeMillis() - lastFetchTime > 600000L) {
				contentSource = MainOptionsFragment.QUERY_DATE_FORMAT
						.format(new Date());
			}
			lastFetchTime = System.currentTimeMillis();
			Log.e(TAG, "Updating view...");
			// The spinner is shown only when nothing is displayed; a reload over existing articles
			// keeps them visible.
			if (articles == null || articles.isEmpty()) {
				showLoading();
				Log.e(TAG, "news item is null show progress" + contentId);
			}
			pendingRequest = appComponent.preloadPlaceholder(contentId,
					contentSource, contentTitle, new ResponseCallback() {
						// Handles both fresh and stale feed responses: an error or an empty result
						// shows a message and reports the section as empty; otherwise it decides
						// whether the list must be rebuilt.
						public void handleResponse(final ApiResponse response) {
							Log.e(TAG, "Got feed... : " + contentId);
							if (getActivity() == null
									|| response.root == null
									|| response.processedResponse == null) {
								Log.e(TAG, "some thing went wrong");
								showError(response.message);
								pendingRequest = null;
								callback2.onSectionEmpty(contentId,
										contentSource);
							} else {
								mLastRefreshTime = response.timeStamp;
								List<Entity> result = (List<Entity>) response.processedResponse;
								if (result == null || result.size() == 0) {
									Log.e(TAG, "no article found");
									showError("No articles found in '"
											+ contentId + "'.");
									pendingRequest = null;
									callback2.onSectionEmpty(contentId,
											contentSource);
								} else {
									// When an adapter exists and the new list has the same size as
									// the current one, the items are compared one by one with
									// isEqual; the loop index stops at the first difference.
									if (pullList != null
											&& pullList
											.getRefreshableView()
											.getAdapter() != null
											&& articles != null
											&& result.size() == articles
											.size()) {
										int i;
										for (i = 0; i < result.size(); i++) {
											Entity entity = result.get(i);
											if (!entity
													.isEqual(articles.get(i))) {
												Log.e(TAG,
														"entity is different for section "
																+ contentId + i);
												break;
											}
										}
										// i reaching result.size() means every article matched, so
										// only the native ads are fetched again to see whether
										// they changed too.
										if (i == result.size()) {
											Log.e(TAG,
													"entity data is same"
															+ contentId);
											appComponent
													.refreshPlaceholder(
															contentId,
															contentSource,
															contentTitle,
															new ResponseCallback() {
																public void handleResponse(
																		ApiResponse response) {
																	if (getActivity() == null
																			|| response.root == null
																			|| response.processedResponse == null) {
																		showError(response.message);
																	} else {
																		mLastRefreshTime = response.timeStamp;

																		List<Entity> ads = (List<Entity>) response.processedResponse;
																		Log.e(TAG,
																				"getads adsItems"
																						+ (nativeAds != null
																						? nativeAds
																						.size()
																						: 0)
																						+ " "
																						+ contentId);
																		if (ads == null
																				|| ads
																				.size() == 0) {
																			showError("No native ads found in '"
																					+ contentId
																					+ "'.");
																		} else {
																			// Ads count as unchanged only when the count and
																			// every entry match the stored nativeAds; only then,
																			// or on failure, is adsLoaded set.
																			if (nativeAds != null
																					&& ads
																					.size() == nativeAds
																					.size()) {
																				int j;
																				for (j = 0; j < ads
																						.size(); j++) {
																					Entity entity = ads
																							.get(j);
																					if (!entity
																							.isEqual(nativeAds
																									.get(j))) {
																						Log.e(TAG,
																								"entity is different for section "
																										+ contentId
																										+ j);
																						break;
																					}
																				}
																				if (j == ads
																						.size()) {
																					Log.e(TAG,
																							"adData is same "
																									+ contentId);
																					adsLoaded = true;
																				} else {
																					Log.e(TAG,
																							"adData is diff "
																									+ contentId
																									+ "adProcess ");

																				}
																			}
																		}
																	}
																}

																@Override
																public void onSuccess(
																		ApiResponse response) {
																	handleResponse(response);
																}

																@Override
																public boolean onStale(
																		ApiResponse response) {
																	handleResponse(response);
																	return true;
																}

																@Override
																public void onFailure(
																		ApiResponse response) {
																	Log.e(TAG,
																			"onFailure getAds"
																					+ contentId);
																	adsLoaded = true;
																}
															}, reloadAds);

										}
									} else {
										// No adapter or a different size means a fresh display:
										// the flag is set first so that the check below does not
										// call showArticles a second time.
										adsLoaded = true;
										showArticles(response);
									}
									// Articles that differed, or an ad check that has not set the
									// flag, lead to a full redraw; otherwise the flag is reset for
									// the next response.
									if (!adsLoaded) {
										showArticles(response);
									} else {
										adsLoaded = false;
									}
								}

							}
						};

						// Rebuilds the whole display from a response: the header, a grid adapter
						// over the remaining articles, then a second adapter with native ads
						// merged in once the ad request answers.
						public void showArticles(ApiResponse response) {
							Log.e(TAG, "adProcess " + contentId);
							articles = (List<Entity>) response.processedResponse;
							if (articles == null || articles.size() == 0) {
								showError("No articles found in '" + contentId
										+ "'.");
								pendingRequest = null;
								callback2.onSectionEmpty(contentId,
										contentSource);
							} else {
								showContent();
								// Copy used for the grid so that removing the header item does not
								// change articles.
								final List<Entity> newList = new ArrayList<Entity>(
										articles);
								// Captured list reference; the ad callback compares it by identity
								// with articles so that ads from an older load are ignored.
								final List<Entity> shownArticles = articles;

								if (getResources().getString(
										R.string.app_name).equals("ht")
										|| headerEnabled) {
									// The first article moves to the header, so the grid starts at
									// the second one.
									newList.remove(0);
									// The header is inflated and added to the list only once per
									// view; onDestroyView clears it so a recreated view gets a
									// fresh one.
									if (headerView == null) {

										headerView = getActivity()
												.getLayoutInflater()
												.inflate(
														R.layout.list_header_view,
														null);
										pullList.getRefreshableView()
												.addHeaderView(headerView);
									}
									final MyImageView thumbView = (MyImageView) headerView
											.findViewById(R.id.bookmark_thumb);
									headerTitle = (TextView) headerView
											.findViewById(R.id.bookmark_title);
									final MyImageView symbolView = (MyImageView) headerView
											.findViewById(R.id.related_item_symbol);
									// The thumbnail is sized to 35% of the display height; for a
									// 2000px display that gives 2000 * 35 / 100 = 700px.
									thumbView.getLayoutParams().height = DisplayUtils.displayHeight * 35 / 100;

									final Entity headerItem = articles
											.get(0);
									// Runs of spaces, tabs and newlines collapse to one space
									// before HTML parsing, so "A\n\t B" becomes "A B".
									headerTitle
											.setText(Html
													.fromHtml(headerItem.title
															.trim()
															.replaceAll(
																	"[ \\t\\n]+",
																	" ")));

									// For restricted devices the legacy font is used at a fixed
									// size of 20 instead of the per-item font and colour.
									if (NewsSourceManager
											.isRestrictedDevice(contentTitle)) {

										FontStyle
												.applyLegacyFont(headerTitle);
										headerTitle.setTextSize(20);

									} else {
										FontStyle.applyFont(
												headerTitle,
												headerItem);
										FontStyle.applyTextColor(
												headerTitle,
												headerItem);
									}

									if (contentId
											.equalsIgnoreCase("Videos")) {
										symbolView
												.setVisibility(View.VISIBLE);
									} else {
										symbolView
												.setVisibility(View.GONE);
									}
									if (getResources().getString(
											R.string.app_name).equals(
											"ht")) {

										thumbView
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
										headerTitle.setMaxLines(2);

									} else {
										thumbView
												.setScaleType(ImageView.ScaleType.FIT_CENTER);
										thumbView.setAdjustViewBounds(true);

									}
									// Dark text is the default state until an image arrives; the
									// old bitmap is cleared and a background colour shows through
									// while the image loads.
									applyDarkHeader();
									thumbView.setImageBitmap(null);

									thumbView
											.setBackgroundColor(getResources()
													.getColor(
															R.color.piqto_background));
									if (headerItem.thumbUrlImage != null) {

										imageLoader
												.loadImage(
														headerItem.thumbUrlImage,
														thumbView,
														new ResultCallback() {

															@Override
															public void onResult(
																	Bitmap result,
																	boolean fromCache) {
																// Only an image served from the cache shows the
																// thumbnail and switches the title to light text at
																// this point.
																if (fromCache
																		&& thumbView != null) {
																	thumbView
																			.post(new Runnable() {

																				@Override
																				public void run() {
																					thumbView
																							.setVisibility(View.VISIBLE);
																					applyLightHeader();
																				}
																			});
																}
															}
														});
									} else {
										applyDarkHeader();
									}

									// The header item's full details are fetched; if they carry
									// images, the first one is loaded into the thumbnail and the
									// title switches to light text when it arrives.
									appComponent
											.getEntityParser()
											.refresh(
													headerItem.id,
													headerItem.category,
													mLastRefreshTime,
													new ResponseCallback() {

														@Override
														public void onFailure(
																ApiResponse response) {
														}

														@Override
														public void onSuccess(
																ApiResponse response) {
															News mNews = (News) response.processedResponse;
															// An item with no images keeps whatever the
															// thumbnail step above produced.
															if (mNews.images != null
																	&& mNews.images.length > 0) {

																imageLoader
																		.loadImage(
																				mNews.images[0].url,
																				thumbView,
																				new ResultCallback() {

																					@Override
																					public void onResult(
																							Bitmap result,
																							boolean fromCache) {
																						if (thumbView != null) {
																							thumbView
																									.post(new Runnable() {

																										@Override
																										public void run() {
																											applyLightHeader();
																										}
																									});
																						}

																					}
																				},
																				true,
																				false);
															}

														}
													}, false);

									headerView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(
														View v) {
													callback2.onItemAction(
															contentId,
															headerItem);
												}
											});
									headerView.requestLayout();
								}

								// A first adapter without ads is shown immediately; the ad merge
								// below replaces it.
								adapter = new NewsGridAdapter(
										getActivity(), 0, newList);
								pullList.setAdapter(adapter);
								// The saved list position is restored after layout by posting;
								// either value being non-negative triggers it.
								pullList.post(new Runnable() {

									@Override
									public void run() {
										if (firstVisiblePosition >= 0
												|| firstVisibleOffset >= 0) {
											pullList.getRefreshableView()
													.setSelectionFromTop(
															firstVisiblePosition,
															firstVisibleOffset);
										}
									}
								});
								if (scrollPosition >= 0) {
									pullList.scrollTo(0, scrollPosition);
								}
								appComponent
										.refreshPlaceholder(
												contentId,
												contentSource,
												contentTitle,
												new ResponseCallback() {
													public void handleResponse(
															ApiResponse response) {
														// A newer showArticles call has replaced articles,
														// so this ad response belongs to an older list and
														// is dropped.
														if (articles != shownArticles) {
															return;
														}
														if (getActivity() == null
																|| response.root == null
																|| response.processedResponse == null) {
															showError(response.message);
														} else {
															mLastRefreshTime = response.timeStamp;
															Log.d(TAG,
																	"mLastRefreshTime = "
																			+ mLastRefreshTime);

															nativeAds = (List<Entity>) response.processedResponse;
															if (nativeAds == null
																	|| nativeAds
																	.size() == 0) {
																showError("No native ads found in '"
																		+ contentId
																		+ "'.");
															} else {

																// Ads with position -1 are skipped. Positions are
																// indexes into the growing merged list, and each
																// bound check uses the ad-free list: with 10
																// articles and ads at 2 and 5, the first goes to
																// index 2 and the second lands at index 5, after
																// four articles; an ad at 12 is appended; with no
																// articles an ad goes to index 0.
																final List<Entity> mergedList = new ArrayList<Entity>(
																		newList);
																for (final Entity ad : nativeAds) {
																	{
																		if (ad.position != -1) {
																			// Marks the entity as a native ad for the grid item
																			// that binds it.
																			ad.nativeAd = 1;
																			if (newList
																					.size() > ad.position) {
																				mergedList
																						.add(ad.position,
																								ad);
																			} else if (newList
																					.size() > 0) {
																				mergedList
																						.add(ad);
																			} else {
																				mergedList
																						.add(0,
																								ad);
																			}
																		}
																	}
																}
																adapter = new NewsGridAdapter(
																		getActivity(),
																		0,
																		mergedList);
																pullList.setAdapter(adapter);
																pullList.post(new Runnable() {

																	@Override
																	public void run() {
																		if (firstVisiblePosition >= 0
																				|| firstVisibleOffset >= 0) {
																			pullList.getRefreshableView().setSelectionFromTop(
																					firstVisiblePosition,
																					firstVisibleOffset);
																		}
																	}
																});
																if (scrollPosition >= 0) {
																	pullList.scrollTo(
																			0,
																			scrollPosition);
																}

															}
														}
													}

													@Override
													public void onSuccess(
															ApiResponse response) {
														handleResponse(response);
													}

													@Override
													public boolean onStale(
															ApiResponse response) {
														handleResponse(response);
														return true;
													}

													@Override
													public void onFailure(
															ApiResponse response) {
														Log.e(TAG,
																"getads onFailure happened "
																		+ contentId
																		+ " source "
																		+ contentTitle);
													}
												}, reloadAds);

								// Cleared after showArticles has run; the ad request is not
								// tracked here and cannot be cancelled by a newer load.
								pendingRequest = null;
							}
						};

						@Override
						public void onSuccess(final ApiResponse response) {
							Log.d(TAG, "OnSuccess. Showing data...");
							Log.e(TAG, "getfeeds onsuccess + processOnSuccess : "
									+ contentId);
							handleResponse(response);
						}

						@Override
						public boolean onStale(ApiResponse response) {
							Log.d(TAG,
									"PrecacheString success. Showing data... : "
											+ contentId);
							// Returning true from onStale after handling it presumably accepts the
							// cached data; a fresh response may later arrive through onSuccess.
							handleResponse(response);
							return true;
						};

						@Override
						public void onFailure(ApiResponse response) {
							Log.e(TAG, "onFailure :" + contentId);
							// A failure keeps any list already shown; the retry button appears
							// only when nothing has loaded yet.
							pendingRequest = null;
							showContent();

							if (articles == null || articles.size() == 0) {
								refreshButton.setVisibility(View.VISIBLE);
							}

						}

						@Override
						public void onNoNetwork() {
							showContent();
							Log.e(TAG,
									"onInternetNotAvailable"
											+ pullList.getRefreshableView()
											.getAdapter());
							// Without a network, the offline banner is shown only when the list
							// has no adapter or no rows; existing content stays visible without
							// it.
							if (pullList != null
									&& pullList.getRefreshableView()
									.getAdapter() != null
									&& pullList.getRefreshableView()
									.getAdapter().getCount() != 0) {
								Log.e(TAG, "item are not null");
								if (internetStatus != null) {
									internetStatus.setVisibility(View.GONE);
								}
							} else {
								Log.e(TAG, "item are null");
								if (internetStatus != null) {
									internetStatus
											.setVisibility(View.VISIBLE);
								}
							}
						}
					}, forceReload);
		}

	}

	@Override
	public void onDestroyView() {
		// The header belongs to the list being destroyed, so it is dropped here and re-inflated
		// for the next view.
		headerView = null;
		super.onDestroyView();
	}

	/**
	 * Replaces the list and the spinner with the message in the empty-state text view.
	 */
	private void showError(String message) {
		emptyText.setText(message);
		emptyText.setVisibility(View.VISIBLE);
		pullList.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		Log.d(TAG, "error = " + message);
	}

	/**
	 * Dark title style used while no image is shown; it returns early once the fragment is
	 * detached, since callbacks can arrive later.
	 */
	protected void applyDarkHeader() {
		if (getActivity() == null) {
			return;
		}

		headerTitle.setTextColor(0xff3c3c3c);
		final int pb = headerTitle.getPaddingBottom(), pt = headerTitle
				.getPaddingTop(), pr = headerTitle.getPaddingRight(), pl = headerTitle
				.getPaddingLeft();
		// A zero shadow radius removes the shadow that applyLightHeader sets.
		headerTitle.setShadowLayer(0.0f, 0f, 0f, R.color.white_text_color);
		headerTitle.setPadding(pl, pt, pr, pb);
		headerTitle.setBackgroundResource(android.R.color.transparent);
		headerTitle.requestLayout();
	}

	/**
	 * Light title over an image: white text, a shadow and a shaded background.
	 */
	protected void applyLightHeader() {
		if (getActivity() == null) {
			return;
		}
		headerTitle.setTextColor(0xffffffff);
		final int pb = headerTitle.getPaddingBottom(), pt = headerTitle
				.getPaddingTop(), pr = headerTitle.getPaddingRight(), pl = headerTitle
				.getPaddingLeft();
		// The saved padding is reapplied after the background change so that it does not alter the
		// title's padding.
		headerTitle.setShadowLayer(0.01f, 0f, 2f,
				R.color.near_black);
		headerTitle
				.setBackgroundResource(R.drawable.lightgrayshadow_bottom);
		headerTitle.setPadding(pl, pt, pr, pb);
		headerTitle.requestLayout();
	}

	/**
	 * Adapter that packs two entities into each list row; row p shows newsList items 2p and 2p+1.
	 */
	public class NewsGridAdapter extends ArrayAdapter<Entity> {

		public List<Entity> newsList;

		public NewsGridAdapter(Context context, int resource,
							   List<Entity> list) {
			super(context, 0, list);
			this.newsList = list;

		}

		@Override
		public int getCount() {
			// Row count is the item count divided by two, rounded up: 5 items give 5 / 2 + 1 = 3
			// rows and 4 items give 2.
			return newsList.size() % 2 == 0 ? newsList.size() / 2
					: (newsList.size() / 2 + 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// Rows are inflated once and then reused through the holder stored as the view tag.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.grid_view_video_list_item, null);

				holder = new ViewHolder();
				holder.gridItemView1 = (GridItemView) convertView
						.findViewById(R.id.grid_item_view1);
				holder.gridItemView2 = (GridItemView) convertView
						.findViewById(R.id.grid_item_view2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A single params object with weight 1 is given to both cells so that they split the
			// row evenly.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			// The left cell takes item 2p, with margins of 1dp left, 7dp top and 0.5dp right and
			// bottom.
			if ((position * 2) < newsList.size()) {
				holder.gridItemView2.setVisibility(View.VISIBLE);
				params.setMargins(DisplayUtils.dpToPx(1),
						DisplayUtils.dpToPx(7),
						DisplayUtils.dpToPx(0.5f),
						DisplayUtils.dpToPx(0.5f));
				holder.gridItemView1.setLayoutParams(params);
				holder.gridItemView1.bind(newsList.get(position * 2),
						appComponent, mLastRefreshTime, callback2,
						contentId);
			} else {
				holder.gridItemView1.setVisibility(View.INVISIBLE);
			}

			// The right cell takes item 2p+1 when it exists; for 5 items, row 2 shows item 4 on
			// the left and leaves the right cell invisible, so it still takes up its half.
			if ((position * 2) + 1 < newsList.size()) {
				holder.gridItemView2.setVisibility(View.VISIBLE);
				params.setMargins(DisplayUtils.dpToPx(0.5f),
						DisplayUtils.dpToPx(7),
						DisplayUtils.dpToPx(0.5f),
						DisplayUtils.dpToPx(0.5f));

				holder.gridItemView2.setLayoutParams(params);
				holder.gridItemView2.bind(
						newsList.get((position * 2) + 1), appComponent,
						mLastRefreshTime, callback2, contentId);
			} else {
				holder.gridItemView2.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Holds a row's grid cells so that reuse skips the findViewById lookups.
		 */
		public class ViewHolder {
			public GridItemView gridItemView1;
			public GridItemView gridItemView2;
			public GridItemView gridItemView3;

		}

	}

}
