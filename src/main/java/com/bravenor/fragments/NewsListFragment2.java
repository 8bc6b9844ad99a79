/*
 * Shows one news section as a pull-to-refresh list, loading its entities through the server
 * component and drawing them with the inner adapter, which gives position 0 a large header row and
 * mixes article and ad rows below it. A load starts from onCreateView, updateContent or a pull.
 * updateView cancels any earlier pending request, fetches the section's articles and shows them,
 * then fetches ad items and rebuilds the adapter over a copy of the articles with the ads inserted
 * at their stated positions. The articles, adItems, dataChanged, pendingRequest and timestamp
 * fields are shared by these asynchronous callbacks, and a reload compares fresh articles and ads
 * with the kept ones to decide whether to rebuild the list. updateView uses appComponent without a
 * null check, so init or setup must hand the component over before any load, and the hosting
 * activity must implement NewsListCallback.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A section is identified by contentId, contentSource and contentTitle, which the base class holds
 * and which every request and activity callback here passes along.
 */
public class NewsListFragment2 extends BaseNewsFragment {
    private static final String TAG = "NewsListFragment";

    /**
     * Retry view. It is shown only when a load fails while no articles are held, and clicking it
     * hides it and starts a fresh load.
     */
    View refreshView;

    /**
     * Banner view from the layout. onCreateView requests an ad for it only in one case, but the
     * lifecycle methods below touch it whenever it exists.
     */
    PublisherAdView adView;

    /**
     * Replaced by a new adapter each time plain articles or articles merged with ads are shown, so
     * it reflects whichever list was set last.
     */
    NewsAdapter adapter;
    PullToRefreshListView listView;
    TextView emptyView;
    Button moreButton;

    ProgressBar progressBar;

    TextView titleView;

    ImageLoader imageLoader;
    ImageDownloader imageCache;

    CustomTextView internetStatusView;

    /**
     * The hosting activity, cast in onCreate. An activity that does not implement the interface
     * fails there with a ClassCastException.
     */
    NewsListCallback listener;

    /**
     * Timestamp of the latest valid response. getView passes it to the entity parser when
     * refreshing each row's entity.
     */
    private long mLastRefreshTime = 0;
    private Tracker mTracker = null;
    /**
     * Guards pull-to-refresh so a second pull while one request is in flight starts nothing. Both
     * the success and failure callbacks clear it, so a request that never answers leaves pulls
     * blocked.
     */
    boolean isRefreshing = false;

    boolean shouldRefresh = true;

    /**
     * Time of the last updateView call, or the last pull's check. When more than 600,000 ms (10
     * minutes) have passed, contentSource is replaced by today's date in the query format. Because
     * it starts at 0, the very first load always rewrites contentSource.
     */
    long lastLoadTime = 0L;

    // Set when the current response has already been handled and must not be shown again
    boolean dataChanged = false;

    /**
     * Implemented by the hosting activity. onNewsClicked receives the adapter's full list
     * (articles and ads) and the clicked index in it, and onSectionEmpty is sent whenever a load
     * ends with no usable articles.
     */
    public interface NewsListCallback {
        void onNewsClicked(String contentId, List<Entity> newsList, int pos);
        void onLoadMore(String countryId, String sourceId, String sourceTitle);
        void onItemAction(String contentId, Entity item);
        void onSectionEmpty(String contentId, String contentSource);
    }

    /**
     * Future of the main article request. Each updateView cancels it before issuing a new one, so
     * a slow answer for a previous section or source is not waited on. It is cleared once handling
     * finishes or fails.
     */
    Future<?> pendingRequest;
    /**
     * The last article list shown, without ads. It is the base for merging ads and the reference
     * for spotting an unchanged reload.
     */
    List<Entity> articles;

    /**
     * The last ad list received. The unchanged-reload check compares fresh ads against it, and a
     * failed ad refresh empties it.
     */
    List<Entity> adItems;

    /**
     * Binds the activity as listener and, only when an activity is attached and the analytics flag
     * resource is true, fetches the shared tracker. A null holder leaves mTracker null, which
     * turns off the screen hit in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = (NewsListCallback) getActivity();


        if (getActivity() != null) {
            if (getResources().getBoolean(R.bool.enableAnalytics)) {

                TrackerHolder holder = TrackerHolder.getInstance();
                if (holder != null)
                    mTracker = holder.getTracker(getActivity().getApplication());
            }
        }
    }

    /**
     * Same as init with no fragment callback, so pulls always proceed and item clicks send no
     * onRefreshed.
     */
    public void setup(ServerManager appComponent) {
        this.init(appComponent, null);
    }

    /**
     * Keeps the component's image cache and Volley image loader. Rows fetch their thumbnails and
     * header images through that loader.
     */
    @Override
    public void init(ServerManager appComponent, FragmentCallback callback) {
        super.init(appComponent, callback);
        imageCache = appComponent.getImageCache();
        imageLoader = appComponent.getImageLoader();
    }

    /**
     * Inflates the section layout, wires the list, pull, load-more and retry controls, and starts
     * the first load. That load returns at once if contentId is not yet set; updateContent then
     * loads it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_simple_list_fragment, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.news_simple_pull_list_layout);
        internetStatusView = (CustomTextView) view.findViewById(R.id.internet_status);
        internetStatusView.setVisibility(View.GONE);
        adView = (PublisherAdView) view.findViewById(R.id.adView);
        // The list keeps a persistent scrolling drawing cache and a transparent cache hint, and
        // the scrolling cache is turned off. As a result, rows scroll over the fragment's own
        // background instead of a solid fill.
        listView.getRefreshableView().setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);

        // A 10 dp blank footer leaves space below the last row.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(10)));
        listView.getRefreshableView().addFooterView(footerView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // A pull goes ahead when no callback is set or runWhenReady(null) returns true.
                // Otherwise the pull indicator is closed and the callback gets onRefreshed(false).
                // The close is posted so that it runs after this listener returns, not inside it.
                if (callback == null || callback.runWhenReady(null)) {
                    if (!isRefreshing) {
                        isRefreshing = true;

                        // Applies the same 10-minute rule as updateView, so a pull after a long
                        // pause asks for today's date instead of the stale source.
                        if (System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000)
                            contentSource = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());

                        if (appComponent != null) {
                            // Passes true as the request's final flag. On success, refresh(true)
                            // redraws through updateView with true as the flag for the follow-up
                            // ad requests. The pull's timestamp is stored after that call, so it
                            // is overwritten only by callbacks that run later.
                            appComponent.preloadPlaceholder(contentId, contentSource, contentTitle, new ResponseCallback() {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    refresh(true);
                                    listView.onRefreshComplete();
                                    isRefreshing = false;
                                    mLastRefreshTime = response.timeStamp;
                                    Log.d(TAG, "mLastRefreshTime = " + mLastRefreshTime);
                                }

                                @Override
                                public void onFailure(ApiResponse response) {
                                    listView.onRefreshComplete();
                                    isRefreshing = false;
                                }
                            }, true);
                        }
                    }
                } else {
                    // With no callback, a declined pull is impossible, because the null case takes
                    // the first branch.
                    if (callback != null) {
                        refreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.onRefreshComplete();
                            }
                        });
                        callback.onRefreshed(false);
                    }
                }
            }
        });
        listView.setOnScrollListener(scrollListener);
        progressBar = (ProgressBar) view.findViewById(R.id.news_loading_progress);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        moreButton = (Button) view.findViewById(R.id.more_news_button);

        // Hands the current section to the activity, which decides how to show more items.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadMore(contentId, contentSource, contentTitle);
            }
        });

        refreshView = view.findViewById(R.id.ui_refresh);
        refreshView.setVisibility(View.GONE);
        // Hides the retry view first, so a second failure can show it again.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.setVisibility(View.GONE);
                refresh(false);
            }
        });

        Log.d(TAG, "View creation...");
        // First load. If articles are already held (for example after the view is recreated), the
        // list stays visible instead of the spinner.
        refresh(false);

        // A null show-ads list counts as no section ads. Only when the section is not listed and
        // the app name resource matches one fixed value does the bottom banner get a request, plus
        // a 45 dp footer that is not selectable so the last row can scroll clear of it.
        ArrayList<String> list = NewsSourceManager.getShowAdsSections();

        boolean sectionAds = list != null && list.contains(contentId);
        if (!sectionAds && getResources().getString(R.string.app_name).equals("Daily Courier")) {
            View footer = new View(getActivity());
            footer.setMinimumHeight(DisplayUtils.dpToPx(45));
            listView.getRefreshableView().addFooterView(footer, null, false);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display =((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            PublisherAdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
        }

        return view;
    }

    /**
     * Full-screen spinner state. It hides the retry view, the list and the empty text.
     */
    protected void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Leaves the retry view untouched, so onFailure can turn it on right after.
     */
    protected void showList() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * After the base class stores the new section values, reloads with both flags false.
     */
    @Override
    public void updateContent(String countryId, String sourceId, String sourceTitle,
                              String subSource) {
        super.updateContent(countryId, sourceId, sourceTitle, subSource);
        Log.d(TAG, "Setting data...");
        Log.d(TAG, "data -> " + contentId + ", " + contentSource + ", " + contentTitle);
        refresh(false);
    }

    /**
     * force becomes the second argument of updateView, which is only the flag passed to the
     * follow-up ad requests. The article request always gets false from here.
     */
    private void refresh(boolean force) {
        updateView(false, force);
    }

    /**
     * Main load pipeline. It returns without doing anything before onCreateView has run (listView
     * is null) or when no section is set. The two flags are passed, in order, to the article
     * request and to the ad requests.
     */
    private void updateView(final boolean forceReload, final boolean onlyAds) {
        Log.d(TAG, "updateDataToView forceReload " + forceReload);
        if (contentId == null || listView == null) return;

        // Cancels the previous article request so its late answer is not waited on. cancel(true)
        // also allows an interrupt if that request is already running.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
            pendingRequest = null;
        }

        if (System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000)
            contentSource = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());

        // Updated on every call, so the 10-minute window is measured from the latest load attempt,
        // not the latest success.
        lastLoadTime = System.currentTimeMillis();
        Log.d(TAG, "Updating view...");
        // The spinner replaces the list only when nothing is shown yet. A reload over existing
        // articles keeps the old list visible until the new data arrives.
        if (articles == null || articles.isEmpty()) {
            showLoading();
            Log.d(TAG, "news item is null show progress" + contentId);
        }

        // Fresh and stale answers both go through handleResponse. onStale returns true, so a stale
        // answer is shown like a fresh one.
        pendingRequest = appComponent.preloadPlaceholder(contentId, contentSource, contentTitle, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                Log.d(TAG, "OnSuccess. Showing data...");
                Log.d(TAG, "getfeeds onsuccess + processOnSuccess : " + contentId);
                handleResponse(response);
            }

            @Override
            public boolean onStale(ApiResponse response) {
                Log.d(TAG, "PrecacheString success. Showing data... : " + contentId);
                handleResponse(response);
                return true;
            }

            // Keeps whatever list is already shown. The retry view appears only if no articles
            // were ever loaded.
            @Override
            public void onFailure(ApiResponse response) {
                Log.d(TAG, "onFailure :" + contentId);
                pendingRequest = null;
                showList();
                if (articles == null || articles.size() == 0) {
                    refreshView.setVisibility(View.VISIBLE);
                }
            }

            // The offline notice appears only when the list has no adapter or an empty one. With
            // rows already shown, the notice is hidden and the rows stay.
            @Override
            public void onNoNetwork() {
                showList();
                Log.d(TAG, "onInternetNotAvailable" +
                        listView.getRefreshableView().getAdapter());

                if ((listView == null) || (listView.getRefreshableView().getAdapter() == null) || listView.getRefreshableView().getAdapter().getCount() == 0) {
                    Log.d(TAG, "item are null");
                    if (internetStatusView != null)
                        internetStatusView.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "item are not null");
                    if (internetStatusView != null)
                        internetStatusView.setVisibility(View.GONE);
                }

            }

            // Decides whether a valid answer needs redrawing. A missing activity, root or
            // processed result, or an empty list, shows an error and reports the section empty.
            // Otherwise a list that matches the held one item by item triggers an ad check instead
            // of a redraw.
            void handleResponse(ApiResponse response) {
                Log.d(TAG, "Got feed... : " + contentId);
                if ((getActivity() == null) || (response.root == null) || (response.processedResponse == null)) {
                    Log.d(TAG, "some thing went wrong");
                    showError(response.message);
                    pendingRequest = null;
                    listener.onSectionEmpty(contentId, contentSource);
                    return;
                }
                // Recorded before the empty check, so an empty but valid answer still moves the
                // timestamp.
                mLastRefreshTime = response.timeStamp;
                List<Entity> articles2 = (List<Entity>) response.processedResponse;
                if (articles2 == null || articles2.size() == 0) {
                    Log.d(TAG, "no article found");
                    showError("No articles found in '" + contentId + "'.");
                    pendingRequest = null;
                    listener.onSectionEmpty(contentId, contentSource);
                    return;
                }
                // Cleared before the comparison. Only the branches below can set it, and the check
                // at the end resets it, so each response starts from false.
                dataChanged = false;
                // The comparison runs only when an adapter is already set, articles are held and
                // the sizes match. Any other case counts as new data and is drawn straight away.
                if ((listView != null) && (listView.getRefreshableView().getAdapter() != null) && (articles != null) && (articles2.size() == articles.size())) {
                    int idx;
                    // idx reaches the list size only if every pair is equal. For example, old
                    // [A,B,C] against new [A,B,D] stops at idx 2, and since 2 is not 3 the lists
                    // count as changed; dataChanged stays false and the check below redraws.
                    for (idx = 0; idx < articles2.size(); idx++) {
                        if (!articles2.get(idx).isEqual(articles.get(idx))) {
                            Log.d(TAG, "entity is different for section " + contentId + idx);
                            break;
                        }
                    }
                    if (idx == articles2.size()) {
                        Log.d(TAG, "entity data is same" + contentId);
                        // Articles are unchanged, so this asks whether the ads changed too. If the
                        // callback has already set dataChanged by the time the check below runs,
                        // the list is not rebuilt; otherwise showArticles rebuilds it and fetches
                        // ads again.
                        appComponent.refreshPlaceholder(contentId, contentSource, contentTitle, new ResponseCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                handleRefresh(response);
                            }

                            @Override
                            public boolean onStale(ApiResponse response) {
                                handleRefresh(response);
                                return true;
                            }

                            @Override
                            public void onFailure(ApiResponse response) {
                                // On failure the held ads are cleared and the flag set, so this
                                // round skips the redraw and the next comparison of ads sees an
                                // empty list.
                                dataChanged = true;
                                if (adItems != null)
                                    adItems.clear();
                            }

                            // Sets dataChanged only when the fresh ads have the same count as the
                            // held ones and match them one for one. An invalid answer shows the
                            // error view, hiding the list; an empty list or a size mismatch
                            // returns with the flag still false.
                            public void handleRefresh(ApiResponse response) {
                                if ((getActivity() == null) || (response.root == null) || (response.processedResponse == null)) {
                                    showError(response.message);
                                    return;
                                }
                                mLastRefreshTime = response.timeStamp;
                                List<Entity> adItems2 = (List<Entity>) response.processedResponse;
                                if ((adItems2 == null) || (adItems2.size() == 0) || (adItems == null) || (adItems2.size() != adItems.size())) {
                                    return;
                                }
                                // True only while every ad matches the one already shown, and
                                // only then is the field set.
                                boolean adsUnchanged = true;
                                for (int idx = 0; idx < adItems2.size(); idx++) {
                                    if (!adItems2.get(idx).isEqual(adItems.get(idx))) {
                                        adsUnchanged = false;
                                        break;
                                    }
                                }
                                if (adsUnchanged) dataChanged = true;
                            }

                        }, onlyAds);
                    }
                } else {
                    // Set after deciding to draw, so the check below skips a second showArticles
                    // and resets the flag for the next response.
                    dataChanged = true;
                    showArticles(response);
                }
                if (!dataChanged) {
                    showArticles(response);
                } else {
                    dataChanged = false;
                }
            }

            // Stores the response as the new article list, then shows it without ads first. An
            // empty list ends in the error view and an onSectionEmpty call.
            public void showArticles(ApiResponse response) {
                articles = (List<Entity>) response.processedResponse;
                if ((articles == null || articles.size() == 0)) {
                    showError("No articles found in '" + contentId + "'.");
                    pendingRequest = null;
                    listener.onSectionEmpty(contentId, contentSource);
                    return;
                }
                showList();
                adapter = new NewsAdapter(getActivity(), 0, articles);
                listView.setAdapter(adapter);
                // Posted so the saved position is applied after the list has taken the new
                // adapter. The restore runs when either the saved index or the offset is
                // non-negative.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (firstVisiblePosition >= 0 || firstVisibleOffset >= 0)
                            listView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                    }
                });
                if (savedScrollY >= 0)
                    listView.scrollTo(0, savedScrollY);

                Log.d(TAG, "getAds api get called " + contentId);
                // Asks for ad items only after the plain articles are on screen, then redraws with
                // the ads merged in.
                appComponent.refreshPlaceholder(contentId, contentSource, contentTitle, new ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        handleAds(response);
                    }

                    @Override
                    public boolean onStale(ApiResponse response) {
                        handleAds(response);
                        return true;
                    }

                    @Override
                    public void onFailure(ApiResponse response) {
                        Log.d(TAG, "getads onFailure happened " + contentId + " source " + contentTitle);
                    }


                    // Stores the ads and builds a new list from a copy of articles, so the held
                    // article list stays free of ads for later comparisons. Ads whose position is
                    // 0 or less are dropped.
                    public void handleAds(ApiResponse response) {
                        Log.d(TAG, "getads process " + contentId);
                        if ((getActivity() == null) || (response.root == null) || (response.processedResponse == null)) {
                            showError(response.message);
                            return;
                        }

                        mLastRefreshTime = response.timeStamp;
                        Log.d(TAG, "mLastRefreshTime = " + mLastRefreshTime);
                        adItems = (List<Entity>) response.processedResponse;
                        Log.d(TAG, "getads adsItems" + adItems.size() + " " + contentId);
                        if (adItems == null || adItems.size() == 0) {
                            return;
                        }

                        List<Entity> combinedItems = new ArrayList<>(articles);
                        Entity item;
                        Log.d(TAG, "Ads in NSLF : " + adItems.size());
                        for (int i = 0; i < adItems.size(); i++) {
                            item = adItems.get(i);

                            // Internal ads (isExternalAdSet 0) whose thumbnail URL contains the
                            // given marker are skipped, and the rest are marked nativeAd 1.
                            // External ads keep their ad request, stored back only when parseAdmob
                            // accepts its text form, and get nativeAd 0.
                            if (item.position > 0) {
                                if (item.isExternalAdSet == 0) {
                                    if (item.thumbUrlImage.url.contains("dashboard.example")) {
                                        continue;
                                    }
                                    item.nativeAd = 1;
                                } else {
                                    AdRequest adThumbImage = item.getAdmobAd();
                                    if (adThumbImage != null) {
                                        Log.d(TAG, "Load Not Null");
                                        if (item.parseAdmob(adThumbImage.toString()))
                                            item.setAdmobAd(adThumbImage);
                                    }
                                    item.nativeAd = 0;
                                }

                                // Inserts at index position − 1 into the list that already holds
                                // earlier ads. With 10 articles, positions 3 and 5 land at indexes
                                // 2 and 4, while position 15 is appended. Position 1 lands at
                                // index 0, which the adapter always draws as the header.
                                if (articles.size() > item.position && item.position != 0) {
                                    combinedItems.add(item.position - 1, item);
                                } else if (articles.size() > 0) {
                                    combinedItems.add(item);
                                } else {
                                    combinedItems.add(1, item);
                                }
                            }
                        }
                        Log.d(TAG, "Ads in NSLF after combining: " + combinedItems.size());
                        // A new adapter over the merged list. Its click callbacks pass this merged
                        // list, so activity indexes include the ads.
                        adapter = new NewsAdapter(getActivity(), 0, combinedItems);
                        listView.setAdapter(adapter);

                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (firstVisiblePosition >= 0 || firstVisibleOffset >= 0)
                                    listView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                            }
                        });
                        if (savedScrollY >= 0)
                            listView.scrollTo(0, savedScrollY);

                    }

                }, onlyAds);
                // Cleared as soon as the ad request is issued. That request's future is never
                // held, so a later updateView cannot cancel it.
                pendingRequest = null;
            }
        }, forceReload);

    }

    /**
     * Rows that fit in half the display height after removing 120 dp, plus one. With dpToPx(120) =
     * 360, dpToPx(80) = 240 and a height of 1920 px: (960 − 360) / 240 = 2, so the result is 3.
     * Integer division truncates toward zero, so a small display can give 1 or less.
     */
    public static int getVisibleItemCount() {
        int contentHeight = DisplayUtils.displayHeight / 2 - DisplayUtils.dpToPx(120);
        return contentHeight / getRowHeight() + 1;
    }

    /**
     * Fixed row height of 80 dp in pixels, shared by the two helpers around it.
     */
    public static int getRowHeight() {
        return DisplayUtils.dpToPx(80);
    }

    /**
     * Visible rows times the row height, plus 85 dp. With the numbers above: 3 × 240 + 255 = 975
     * px.
     */
    public static int getListHeight() {
        return getVisibleItemCount() * getRowHeight() + DisplayUtils.dpToPx(85);
    }

    /**
     * Vertical scroll to restore after a redraw. −1 means none, and scrolling happens only at 0 or
     * above.
     */
    protected int savedScrollY = -1;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // adView is null when the view was never created, so the check avoids a crash.
        if (adView != null)
            adView.a();
        super.onDestroy();

    }

    /**
     * When a tracker exists, sends one screen view hit naming the source title and section id.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mTracker != null) {
            mTracker.setScreenName("Android15 - Source: " + contentTitle + " Section: " + contentId);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        if (adView != null)
            adView.c();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.b();
        super.onPause();
    }

    /**
     * The message replaces the list and spinner in the empty view. The retry view is left as it
     * was.
     */
    private void showError(String error) {
        emptyView.setText(error);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        Log.d(TAG, "error = " + error);
    }

    /**
     * Has four row kinds: 3 is the header at index 0, 2 is an ad, 1 is an article with no
     * thumbnail and 0 is an article with one. For example, a list of [article with thumb, ad,
     * article without thumb] gives types 3, 2 and 1.
     */
    public class NewsAdapter extends ArrayAdapter<Entity> {
        public List<Entity> newsList;

        /**
         * The resource argument is ignored and 0 is passed up, since getView inflates every row
         * itself. newsList is the same list handed to the base adapter, and click callbacks pass
         * it on.
         */
        public NewsAdapter(Context context, int resource, List<Entity> objects) {
            super(context, 0, objects);
            newsList = objects;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Position 0 is always the header, whatever the entity is. After that, any ad flag wins
         * over the thumbnail test.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 3;

            Entity item = newsList.get(position);

            if (item.nativeAd == 1 || (1 == item.isExternalAdSet))
                return 2;

            else {
                if (item.thumbUrlImage == null)
                    return 1;
                else
                    return 0;
            }
        }

        /**
         * Builds or reuses a row. Holders are stored as view tags keyed by layout id, so a view
         * made for one layout returns null when asked for another. A reused row already bound to
         * the same entity id comes back without rebinding.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Entity entity = newsList.get(position);
            LayoutInflater inflater;
            int bookmarkWidth;
            ViewHolder viewHolder;

            // Thumbnail side in pixels, taken from display height. With a height of 1920 and
            // dpToPx(96) = 288: 1632 / 5 = 326 with a thumbnail, or 1632 × 2 / 13 = 251 without.
            // Drawn images use this value less 10 dp.
            if (entity.thumbUrlImage != null)
                bookmarkWidth = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 5;
            else
                bookmarkWidth = ((DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) * 2) / 13;


            final int type = getItemViewType(position);
            inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // Ad rows come in two layouts that share one type number. A reused ad row lacking the
            // tag for the layout this entity needs is dropped so a new one is inflated.
            if (convertView != null && type == 2 && convertView.getTag(
                    entity.externalNetwork.equalsIgnoreCase(getContext().getResources().getString(R.string.externalNetwork))
                            ? R.layout.ad_format_admob : R.layout.ad_format1) == null)
                convertView = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                // Each type inflates its own layout and keeps only the views that layout has.
                // Holder fields for absent views stay null, which later code must respect per
                // type.
                switch (type) {
                    case 0:
                        convertView =
                                inflater.inflate(R.layout.ui_first_option_news_list_item, null);
                        viewHolder.imageView = (MyImageView) convertView.findViewById(R.id.bookmark_thumb);
                        viewHolder.border = convertView.findViewById(R.id.bookmark_border);
                        viewHolder.video_logo = (MyImageView) convertView.findViewById(R.id.related_video);
                        viewHolder.audio_logo = (MyImageView) convertView.findViewById(R.id.related_audio);
                        viewHolder.divider3 = convertView.findViewById(R.id.divider3);
                        viewHolder.divider4 = convertView.findViewById(R.id.divider4);
                        break;

                    case 1:
                        convertView =
                                inflater.inflate(R.layout.ui_first_option_news_list_item_small, null);
                        viewHolder.video_logo = (MyImageView) convertView.findViewById(R.id.related_video);
                        viewHolder.audio_logo = (MyImageView) convertView.findViewById(R.id.related_audio);
                        viewHolder.divider3 = convertView.findViewById(R.id.divider3);
                        viewHolder.divider4 = convertView.findViewById(R.id.divider4);
                        break;

                    case 2:
                        if (entity.externalNetwork.equals(getResources().getString(R.string.externalNetwork)))
                            convertView = inflater.inflate(R.layout.ad_format_admob, null);
                        else
                            convertView = inflater.inflate(R.layout.ad_format1, null);
                        viewHolder.expressAdView = (NativeExpressAdView) convertView.findViewById(R.id.adView);
                        viewHolder.leaf = (MyImageView) convertView.findViewById(R.id.leaf);
                        viewHolder.imageView = (MyImageView) convertView.findViewById(R.id.bookmark_thumb);
                        viewHolder.border = convertView.findViewById(R.id.bookmark_border);

                        break;

                    case 3:
                        convertView = inflater.inflate(R.layout.list_header_view, null);
                        viewHolder.imageView = (MyImageView) convertView.findViewById(R.id.bookmark_thumb);
                        viewHolder.leaf = (MyImageView) convertView.findViewById(R.id.leaf);
                        viewHolder.title = (TextView) convertView.findViewById(R.id.bookmark_title);
                        break;
                }

                // Views shared by all non-header layouts. The header keeps just its image, badge
                // and title.
                if (type != 3) {
                    viewHolder.internalLayout = convertView.findViewById(R.id.internal_layout);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.bookmark_title);
                    viewHolder.separator = convertView.findViewById(R.id.separator);
                    viewHolder.sourceInfo = (TextView) convertView.findViewById(R.id.bookmark_sourceinfo);
                    viewHolder.related_count = (TextView) convertView.findViewById(R.id.related_content_count);

                    viewHolder.bookmark_layout = convertView.findViewById(R.id.bookmark_layout);
                    viewHolder.time_logo = (MyImageView) convertView.findViewById(R.id.time_logo);
                    viewHolder.related_logo = (MyImageView) convertView.findViewById(R.id.related_logo);
                    viewHolder.polls_logo = (MyImageView) convertView.findViewById(R.id.related_poll);
                    viewHolder.quiz_logo = (MyImageView) convertView.findViewById(R.id.related_quiz);
                    viewHolder.divider1 = convertView.findViewById(R.id.divider1);
                    viewHolder.divider2 = convertView.findViewById(R.id.divider2);


                    // Thumbnail and border sizing happen only when a row is inflated, so a reused
                    // row keeps the size set then. The explicit ad network's view keeps its layout
                    // size, but both still get new params sized at bookmarkWidth − 10 dp and
                    // anchored top right.
                    if (entity.thumbUrlImage != null) {
                        if (!entity.externalNetwork.equals(getContext().getResources().getString(R.string.externalNetwork))) {
                            viewHolder.imageView.getLayoutParams().height = bookmarkWidth - DisplayUtils.dpToPx(10);
                            viewHolder.imageView.getLayoutParams().width = bookmarkWidth - DisplayUtils.dpToPx(10);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                bookmarkWidth - DisplayUtils.dpToPx(10),
                                bookmarkWidth - DisplayUtils.dpToPx(10));


                        params.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        viewHolder.imageView.setLayoutParams(params);

                        viewHolder.border.getLayoutParams().height = bookmarkWidth - DisplayUtils.dpToPx(10);
                        viewHolder.border.getLayoutParams().width = bookmarkWidth - DisplayUtils.dpToPx(10);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                bookmarkWidth - DisplayUtils.dpToPx(10),
                                bookmarkWidth - DisplayUtils.dpToPx(10));
                        params1.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
                        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        viewHolder.border.setLayoutParams(params1);

                        // Clears the image, its URL and its loading flag so a new row starts blank
                        // before its image request.
                        viewHolder.imageView.setImageDrawable(null);
                        viewHolder.imageView.setUrl("");
                        viewHolder.imageView.setLoadingStatus(false);

                    }


                    // Ad rows get a 30 dp badge at the top right. Its right margin is the border
                    // width less 26 dp, which puts it near the thumbnail's left edge. For a 296 px
                    // border and dpToPx(26) = 78, the margin is 218 px.
                    if ((entity.nativeAd == 1) || (1 == entity.isExternalAdSet)) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DisplayUtils.dpToPx(30),
                                DisplayUtils.dpToPx(30));

                        params.setMargins(0, DisplayUtils.dpToPx(5), (viewHolder.border.getLayoutParams().width - DisplayUtils.dpToPx(26)), 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        viewHolder.leaf.setLayoutParams(params);

                    }
                }


                // Tags are keyed by the inflated layout, and ad rows by the network-specific
                // layout. This is what the reuse check above and the lookups below depend on.
                switch (type) {
                    case 0:
                        convertView.setTag(R.layout.ui_first_option_news_list_item, viewHolder);
                        break;
                    case 1:
                        convertView.setTag(R.layout.ui_first_option_news_list_item_small, viewHolder);
                        break;
                    case 3:
                        convertView.setTag(R.layout.list_header_view, viewHolder);
                        break;
                    case 2:
                        if (entity.externalNetwork.equalsIgnoreCase(getContext().getResources().getString(R.string.externalNetwork)))
                            convertView.setTag(R.layout.ad_format_admob, viewHolder);
                        else
                            convertView.setTag(R.layout.ad_format1, viewHolder);
                        break;

                }
            } else {
                switch (type) {
                    case 0:
                        viewHolder = (ViewHolder) convertView.getTag(R.layout.ui_first_option_news_list_item);
                        break;
                    case 1:
                        viewHolder = (ViewHolder) convertView.getTag(R.layout.ui_first_option_news_list_item_small);
                        break;
                    case 3:
                        viewHolder = (ViewHolder) convertView.getTag(R.layout.list_header_view);
                        break;
                    case 2:
                        if (entity.externalNetwork.equalsIgnoreCase(getContext().getResources().getString(R.string.externalNetwork)))
                            viewHolder = (ViewHolder) convertView.getTag(R.layout.ad_format_admob);
                        else
                            viewHolder = (ViewHolder) convertView.getTag(R.layout.ad_format1);
                        break;
                    default:
                        viewHolder = null;
                        break;
                }

                // Same entity id means the row already shows this item, so no image request is
                // cancelled or restarted.
                if (entity.id.equals(viewHolder.entityId))
                    return convertView;
            }
            // Cancels the image still loading for the row's previous entity, so its bitmap cannot
            // land in the reused row.
            if (viewHolder.imageRequest != null)
                viewHolder.imageRequest.cancelRequest();
            viewHolder.entityId = entity.id;
            // Final copy for the anonymous listeners, which may run after this call returns.
            final ViewHolder holder = viewHolder;

            // Header row. The image is 35% of display height (672 px for 1920), and the titleView
            // field is pointed at this title so the dark and light title styles act on it.
            if (type == 3) {
                viewHolder.imageView.getLayoutParams().height = (DisplayUtils.displayHeight * 35) / 100;

                titleView = viewHolder.title;
                // Runs of spaces, tabs and newlines are collapsed to single spaces after trimming,
                // and only then is the title parsed as HTML.
                titleView.setText(Html.fromHtml(entity.title.trim().replaceAll("[ \\t\\n]+", " ")));
                if (NewsSourceManager.isRestrictedDevice(contentTitle) && (entity.isExternalAdSet == 0)) {
                    FontStyle.applyLegacyFont(titleView);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20));
                } else {
                    FontStyle.applyFont(titleView, entity);
                    FontStyle.applyTitleLineSpacing(titleView, entity);
                }

                if (((entity.nativeAd == 0) && (entity.isExternalAdSet == 0))) {
                    viewHolder.leaf.setVisibility(View.GONE);
                } else viewHolder.leaf.setVisibility(View.VISIBLE);
                // The dark style applies while no image is shown. The light style is posted once a
                // bitmap arrives, so the title stays readable on either background.
                applyDarkTitle();
                viewHolder.imageView.setImageBitmap(null);
                viewHolder.imageView.setBackgroundColor(getResources().getColor(R.color.piqto_background));
                // For an article, the header image is the first image of the entity's details,
                // fetched through the entity parser. For an ad, it comes straight from the
                // thumbnail URL. A parser failure leaves the plain background.
                if (((entity.nativeAd == 0)) && (entity.isExternalAdSet == 0)) {
                    appComponent.getEntityParser().refresh(entity.id, entity.category, mLastRefreshTime, new ResponseCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            News details = (News) response.processedResponse;
                            if ((details.images != null) && (0 < details.images.length)) {
                                holder.imageRequest = imageLoader.get(details.images[0].url, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d(TAG, "Image Load Error: " + error.getMessage());
                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response.getBitmap() != null) {
                                            holder.imageView.setImageBitmap(response.getBitmap());
                                            if (holder.imageView != null) {
                                                holder.imageView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        applyLightTitle();
                                                    }
                                                });
                                            }

                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(ApiResponse response) {
                        }
                    }, false);
                } else {
                    Log.d("Checking ImAge for Ad: ", entity.thumbUrlImage.url);
                    holder.imageRequest = imageLoader.get(entity.thumbUrlImage.url, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "Image Load Error: " + error.getMessage());
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                holder.imageView.setImageBitmap(response.getBitmap());
                                if (holder.imageView != null) {
                                    holder.imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyLightTitle();
                                        }
                                    });
                                }

                            }

                        }
                    });
                }

                // Reports the header click with its index in the shown list, which is always 0
                // here.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Clicked News item at pos: " + position + "in section: " + contentId);
                        listener.onNewsClicked(contentId, newsList, position);
                    }
                });
                convertView.requestLayout();
            } else {
                // Video and audio badges exist only in the two article layouts. Each one is shown
                // when the entity has at least one such item.
                if ((type == 0) || (type == 1)) {
                    if (entity.videos != null && (0 < entity.videos.length)) {
                        viewHolder.video_logo.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.video_logo.setVisibility(View.GONE);
                    if (entity.audios != null && (0 < entity.audios.length)) {
                        viewHolder.audio_logo.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.audio_logo.setVisibility(View.GONE);
                }

                // From API 21, the row just below the header gets an 8 dp top margin and every
                // other row gets 4 dp, with 9 dp on each side.
                if (Build.VERSION.SDK_INT >= 21) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (position == 1) {
                        params.setMargins(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4));
                    } else {
                        params.setMargins(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4), DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4));
                    }
                    viewHolder.bookmark_layout.setLayoutParams(params);

                }
                // Ads skip the related-count and poll or quiz badges. A tag of exactly "polls"
                // shows the poll badge, and any other non-empty tag shows the quiz badge.
                if (((entity.nativeAd != 0)) || (entity.isExternalAdSet != 0)) {
                } else {
                    if (entity.relatedContentCount != 0) {
                        if (viewHolder.related_count != null && viewHolder.related_logo != null) {
                            viewHolder.related_count.setText("" + entity.relatedContentCount);
                            viewHolder.related_count.setVisibility(View.VISIBLE);
                            viewHolder.related_logo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (viewHolder.related_count != null && viewHolder.related_logo != null) {
                            viewHolder.related_count.setVisibility(View.GONE);
                            viewHolder.related_logo.setVisibility(View.GONE);
                        }
                    }
                    if (entity.tag.length() > 0) {
                        if (entity.tag.equals("polls"))
                            viewHolder.polls_logo.setVisibility(View.VISIBLE);
                        else
                            viewHolder.quiz_logo.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.polls_logo.setVisibility(View.GONE);
                        viewHolder.quiz_logo.setVisibility(View.GONE);
                    }
                }

                // The explicit ad network's rows only load the entity's stored ad request into the
                // native express view. Every other row gets its text, colors and image set.
                if ((type == 2) && entity.externalNetwork.equalsIgnoreCase(getContext().getResources().getString(R.string.externalNetwork))) {
                    viewHolder.expressAdView.loadAd(entity.getAdmobAd());
                } else {

                    if (entity.thumbUrlImage != null) {
                        // Two title lines beside a thumbnail, one line without.
                        viewHolder.title.setMaxLines(2);
                    } else viewHolder.title.setMaxLines(1);
                    // Empty color strings fall back to black text on a white tile.
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    if (entity.textColor.length() > 0) {
                        viewHolder.title.setTextColor(Color.parseColor(entity.textColor));
                    } else
                        viewHolder.title.setTextColor(Color.BLACK);
                    if (entity.tileColor.length() > 0) {
                        viewHolder.internalLayout.setBackgroundColor(Color.parseColor(entity.tileColor));
                    } else
                        viewHolder.internalLayout.setBackgroundColor(Color.WHITE);

                    // Refreshes the entity through the parser with the last response time, without
                    // waiting for any result.
                    appComponent.getEntityParser().refresh(entity.id, entity.category, mLastRefreshTime);

                    viewHolder.title.setText(Html.fromHtml((entity.title)));

                    // Articles show their date with a clock badge, or hide both when there is
                    // none. Ad rows show a fixed label instead.
                    if (((entity.nativeAd == 0)) && (entity.isExternalAdSet == 0)) {
                        if (entity.date != null && (entity.date.length() > 0)) {
                            viewHolder.sourceInfo.setText(entity.date);
                            viewHolder.time_logo.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.sourceInfo.setVisibility(View.GONE);
                            viewHolder.time_logo.setVisibility(View.GONE);
                        }
                    } else viewHolder.sourceInfo.setText("Sponsored");

                    // The placeholder background shows until the bitmap arrives. Only then are the
                    // image and border made visible, and any exception while starting the request
                    // is logged and the row is drawn without it.
                    if (entity.thumbUrlImage != null) {
                        try {
                            Log.d(TAG, "fetching IMAGE; " + entity.thumbUrlImage.url);
                            viewHolder.imageView.setImageBitmap(null);
                            viewHolder.imageView.setBackgroundColor(getResources().getColor(R.color.piqto_background));
                            viewHolder.imageRequest = imageLoader.get(entity.thumbUrlImage.url, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d(TAG, "Image Load Error: " + error.getMessage());
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response.getBitmap() != null) {
                                        holder.imageView.setImageBitmap(response.getBitmap());
                                        holder.imageView.setVisibility(View.VISIBLE);
                                        holder.border.setVisibility(View.VISIBLE);


                                    }

                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "Exception fetching image: " + e.getMessage());
                        }
                    }

                    // Articles get the legacy font at 15 dp on restricted devices, or the entity's
                    // font, color and list size otherwise. External ads keep their font and get
                    // only the color, and other ads get font and color.
                    if ((entity.nativeAd == 0) && !(1 == entity.isExternalAdSet)) {
                        if (NewsSourceManager.isRestrictedDevice(contentTitle)) {
                            FontStyle.applyLegacyFont(viewHolder.title);
                            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15));
                        } else {
                            FontStyle.applyFont(viewHolder.title, entity);
                            FontStyle.applyTextColor(viewHolder.title, entity);
                            FontStyle.applyListTextSize(viewHolder.title, entity);
                        }
                    } else if (1 == entity.isExternalAdSet) {
                        FontStyle.applyTextColor(viewHolder.title, entity);
                        Log.d(TAG, "Setting no font to Text ");
                    } else {
                        FontStyle.applyFont(viewHolder.title, entity);
                        FontStyle.applyTextColor(viewHolder.title, entity);

                    }
                    // Keeps the title left of the thumbnail, with a 5 dp top margin when there is
                    // a thumbnail and none without.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    if (entity.thumbUrlImage != null)
                        params.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(8), 0);
                    else params.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(8), 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.bookmark_title);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.bookmark_thumb);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    viewHolder.title.setLayoutParams(params);

                    // Reports the click with the index in the shown list, then tells any callback
                    // onRefreshed(false).
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNewsClicked(contentId, newsList, position);
                            if (callback != null)
                                callback.onRefreshed(false);
                        }
                    });


                    if (Build.VERSION.SDK_INT < 11) {
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1));
                        viewHolder.separator.setLayoutParams(mParams);
                    }

                }
            }
            return convertView;
        }


        /**
         * entityId lets getView skip rebinding a row that already shows the same entity.
         * imageRequest lets it cancel a stale image load.
         */
        public class ViewHolder {
            String entityId;

            public View internalLayout;
            public View separator;
            public TextView title;
            public MyImageView imageView;
            public TextView sourceInfo;
            public TextView related_count;

            public View bookmark_layout;
            public View border;
            public MyImageView time_logo;
            public MyImageView related_logo;
            public MyImageView video_logo;
            public NativeExpressAdView expressAdView;
            public MyImageView audio_logo;
            public MyImageView leaf;

            public MyImageView polls_logo, quiz_logo;
            View divider1, divider2, divider3, divider4;
            ImageLoader.ImageContainer imageRequest;
        }
    }

    /**
     * Dark text on a transparent background, used on the header before its image loads. Does
     * nothing without an activity, and needs titleView already set by a header row.
     */
    protected void applyDarkTitle() {
        if (getActivity() != null) {
            titleView.setTextColor(0xFF3C3C3C);

            int bottom = titleView.getPaddingBottom();
            int top = titleView.getPaddingTop();
            int right = titleView.getPaddingRight();
            int left = titleView.getPaddingLeft();

            // A shadow radius of 0 removes the shadow layer.
            titleView.setShadowLayer(0, 0, 0, R.color.white_text_color);
            titleView.setPadding(left, top, right, bottom);
            titleView.setBackgroundResource(android.R.color.transparent);
            titleView.requestLayout();
        }
    }

    /**
     * White title with a shadow and a drawable background, used once the header image is shown.
     * The padding is read before and set again after the background change, since setting a
     * background drawable can replace the view's padding.
     */
    protected void applyLightTitle() {
        if (getActivity() != null) {
            titleView.setTextColor(Color.WHITE);

            int bottom = titleView.getPaddingBottom();
            int top = titleView.getPaddingTop();
            int right = titleView.getPaddingRight();
            int left = titleView.getPaddingLeft();

            titleView.setShadowLayer(0.01f, 0, 2, R.color.near_black);
            titleView.setBackgroundResource(R.drawable.lightgrayshadow_bottom);
            titleView.setPadding(left, top, right, bottom);
            titleView.requestLayout();
        }
    }
}
