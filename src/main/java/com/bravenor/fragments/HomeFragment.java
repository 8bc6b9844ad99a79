/*
 * Fragment that shows two rotating image tiles above a Breaking News list for the selected news
 * source, with sponsored entries merged into the list. Both init and onCreateView call setupTiles,
 * which goes ahead only once the view, appComponent and activity all exist. It then starts a
 * 60-second tile refresh and binds the list. List data flows from setupListViews to loadData to
 * updateDataToView, whose preloadPlaceholder callbacks render news through showNewsItems; that
 * method then fetches ads with refreshPlaceholder and rebuilds the adapter with them. The
 * callbacks share queryDate, lastUpdateTime, pendingRequest, isRefreshing and adsLoaded, and
 * onDestroyView saves tile positions and stops the timer.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.style.FontStyle;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.TransitionView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Relies on its host activity implementing both HostCallbacks and
 * NewsListFragment2.NewsListCallback, and on init supplying the ServerManager used for images.
 * listView holds either a PullToRefreshListView or a plain ListView, chosen by SDK level in
 * setupListViews, which is why most list calls below test instanceof before casting.
 */
public class HomeFragment extends BaseNewsFragment {

    /**
     * The host activity, cast in onCreate; supplies the feature flag read in onCreateView and is
     * handed to each tile so tile taps reach the activity.
     */
    HostCallbacks hostListener;
    /**
     * The same activity seen as a list callback; it is told about item clicks and about an empty
     * Breaking News result for the current queryDate.
     */
    NewsListFragment2.NewsListCallback navigationListener;

    boolean featureEnabled;
    /**
     * Declared as View because it holds a PullToRefreshListView on SDK 14 and later and a plain
     * ListView below that.
     */
    View listView;
    TextView emptyView;
    View retryView;

    View rootView;

    /**
     * Date string formatted with MainOptionsFragment.QUERY_DATE_FORMAT; sent with every Breaking
     * News request and regenerated when the source changes or when more than ten minutes have
     * passed since lastUpdateTime.
     */
    String queryDate;
    String source;

    /**
     * Entities currently rendered as news, without ads; compared item by item with each new
     * response to decide whether the list must be rebuilt, and checked for emptiness to choose
     * between the progress view and the retry view.
     */
    List<Entity> newsItems;
    /**
     * Last ad entities merged into the list; compared with fresh ad responses when the news itself
     * has not changed.
     */
    List<Entity> adItems;

    NewsAdapter adapter;

    TextView refreshButton;
    CustomTextView internetStatus;

    TransitionView minorTransitionView1;
    TransitionView minorTransitionView2;

    /**
     * Future of the latest list request from updateDataToView; cancelled before a new one starts
     * so two responses cannot both rebuild the adapter, and cleared once a response has been
     * handled or has failed.
     */
    Future<?> pendingRequest;

    /**
     * Handle for the repeating tile refresh; kept so setupTiles and onDestroyView can cancel it,
     * so two timers never run at once.
     */
    ScheduledFuture<?> autoRefreshTask;
    /**
     * A single low-priority thread drives the 60-second tile refresh. It is shut down in
     * onDestroy; before that each schedule is only cancelled.
     */
    ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Minimum priority keeps the timer thread from competing with the UI thread; the task
            // itself only posts work back to views.
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    });

    /**
     * Set while a pull or button refresh is in flight so repeated gestures or clicks are ignored;
     * the success and failure callbacks both clear it.
     */
    boolean isRefreshing = false;

    /**
     * Tells handleResponse whether the list is already settled. It is set when the news changed
     * and was rendered at once, or when the ad check for unchanged news fails or returns the same
     * ads; handleResponse resets it to false after reading it as true.
     */
    boolean adsLoaded = false;

    /**
     * Starts true and is only ever set to false, in setupListViews when the section list contains
     * Home, so ads stay off for the rest of this fragment instance.
     */
    boolean showAds = true;

    PublisherAdView adView;

    ProgressBar loadingProgress;

    // track time to maintain date based cache
    long lastUpdateTime = 0;
    /**
     * Null unless R.bool.enableAnalytics is true and a TrackerHolder instance exists; every use
     * checks for null.
     */
    Tracker analyticsTracker;

    ImageLoader imageLoader;
    ImageDownloader imageCache;

    /**
     * Timestamp from the latest ApiResponse, news or ads; passed to the entity parser for every
     * row the adapter binds.
     */
    private long mLastRefreshTime = 0;


    /**
     * Contract the host activity must fulfil; onCreate casts the activity to it without checking,
     * so a host that lacks it fails there with a ClassCastException.
     */
    public static interface HostCallbacks {
        boolean isFeatureEnabled();
        void onItemSelected(Entity entity);
    }

    /**
     * No state is set here; listeners arrive in onCreate and data sources in init.
     */
    public HomeFragment() {
        Log.e("HomeFragment", "home created");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both casts throw ClassCastException if the activity does not implement the interface, so
        // only an activity implementing both can host this fragment.
        hostListener = (HostCallbacks) this.getActivity();
        navigationListener = (NewsListFragment2.NewsListCallback) this.getActivity();

        if (getResources().getBoolean(R.bool.enableAnalytics)) {
            TrackerHolder trackerHolder = TrackerHolder.getInstance();
            if (trackerHolder != null)
                analyticsTracker = trackerHolder.getTracker(this.getActivity().getApplication());
        }
    }

    /**
     * Takes the image cache and loader from the ServerManager before calling setupTiles. If the
     * view is not built yet, setupTiles returns early and onCreateView runs it again later.
     * imageLoader must be set before the adapter binds any row with a thumbnail.
     */
    @Override
    public void init(ServerManager serverManager, FragmentCallback callback) {
        super.init(serverManager, callback);
        this.imageCache = serverManager.getImageCache();
        this.imageLoader = serverManager.getImageLoader();
        setupTiles();
    }

    /**
     * Resets queryDate to today only when the source actually changes, so repeated calls with the
     * same source keep the date already in use; a null current source always counts as changed.
     */
    private void setSource(String source) {
        if (this.source == null || !this.source.equals(source)) {
            this.source = source;
            queryDate = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
        }
    }

    @Override
    public void updateContent(String sectionId, String sectionName, String queryDate, String source) {
        setSource(source);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        featureEnabled = hostListener.isFeatureEnabled();
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container; the view is kept in rootView for setupTiles and refreshTiles.
        View view = inflater.inflate(R.layout.first_option_home, null);
        rootView = view;

        adView = (PublisherAdView) view.findViewById(R.id.adView);

        minorTransitionView1 = (TransitionView) view.findViewById(
                R.id.first_minor_transition_view);
        minorTransitionView2 = (TransitionView) view.findViewById(
                R.id.second_minor_transition_view);
        // Second entry point to setupTiles: whichever of init and onCreateView runs last finds all
        // preconditions met and does the real work.
        setupTiles();
        return view;
    }

    public void setupTiles() {
        // All three are needed: rootView for the tiles and list, appComponent for preferences and
        // requests, and the activity as the tile setup context. If any is missing the call does
        // nothing.
        if (rootView == null || appComponent == null || getActivity() == null) {
            return;
        }

        // Restore the image index each tile showed when the view was last destroyed; 0 on first
        // use.
        int minorImageIndex1 = appComponent.getPreferences().getInt("homeFragmentViewIndexMinor1", 0);
        int minorImageIndex2 = appComponent.getPreferences().getInt("homeFragmentViewIndexMinor2", 0);

        // The two tiles differ only by the numbers 2 and 3 and their saved index. The source name
        // comes from NewsSourceManager, and hostListener and callback are passed through so the
        // tiles can report back.
        minorTransitionView1.setup(getActivity(), appComponent, NewsSourceManager.getSourceName(source),
                2, hostListener, false, minorImageIndex1, true, callback);
        minorTransitionView2.setup(getActivity(), appComponent, NewsSourceManager.getSourceName(source),
                3, hostListener, false, minorImageIndex2, true, callback);

        // Initial load with false; the timer later reloads them with true.
        minorTransitionView1.loadData(false);
        minorTransitionView2.loadData(false);

        // refresh every 60 seconds
        if (autoRefreshTask != null) {
            // Cancel the previous schedule first, so a second setupTiles call replaces the timer
            // rather than adding one. The true argument allows a refresh that is running to be
            // interrupted.
            autoRefreshTask.cancel(true);
        }
        // First run comes 60 seconds after scheduling, then every 60 seconds on the executor's
        // thread, not the UI thread. With scheduleAtFixedRate, a run that throws suppresses all
        // later runs.
        autoRefreshTask = refreshExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                android.util.Log.e("HomeFragment", "getLatestTiles");
                refreshTiles();
            }
        }, 60, 60, TimeUnit.SECONDS);

        // Runs after the tiles, once the same guards have already passed.
        bindListViews();
    }

    /**
     * Called on the timer thread. Nothing here touches views directly: each step is posted to a
     * view's message queue, so the list reload and both tile reloads run on the UI thread.
     */
    public void refreshTiles() {
        if (minorTransitionView1 == null || minorTransitionView2 == null || rootView == null) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // forceRefresh true and onSuccessCall false: preloadPlaceholder gets true as its
                // final flag and the later ad request gets false.
                updateDataToView(true, false);
            }
        });
        minorTransitionView1.post(new Runnable() {
            @Override
            public void run() {
                minorTransitionView1.loadData(true);
            }
        });
        minorTransitionView2.post(new Runnable() {
            @Override
            public void run() {
                minorTransitionView2.loadData(true);
            }
        });
    }

    public void bindListViews() {
        setupListViews(rootView);
    }

    /**
     * Saves each tile's current image index with commit, a synchronous write, so setupTiles on the
     * next view creation resumes at the same image. It then stops the timer because the views it
     * posts to are going away. The executor itself stays alive until onDestroy.
     */
    @Override
    public void onDestroyView() {
        if (minorTransitionView1 != null && appComponent != null) {
            appComponent.getPreferences().edit()
                    .putInt("homeFragmentViewIndexMinor1", minorTransitionView1.getCurrentImageIndex())
                    .commit();
        }
        if (minorTransitionView2 != null && appComponent != null) {
            appComponent.getPreferences().edit()
                    .putInt("homeFragmentViewIndexMinor2", minorTransitionView2.getCurrentImageIndex())
                    .commit();
        }
        if (autoRefreshTask != null) {
            autoRefreshTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Destroys the banner and stops the executor thread with shutdownNow, which also interrupts a
     * running task. After this the executor rejects new schedules, so setupTiles must not run
     * again on this instance.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        refreshExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Resumes the banner after super.onResume and sends one screen view per resume, with the
     * current source in the screen name.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        if (analyticsTracker != null) {
            // Set screen name.
            analyticsTracker.setScreenName("Android15 - Source: " + source + " Section: Breaking News");

            analyticsTracker.send(new HitBuilders.AppViewBuilder().build());
        }

    }

    /**
     * Pauses the banner before super.onPause, the reverse of the order in onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Builds the list for the current SDK level, sets up the footer and banner, wires either
     * pull-to-refresh or the refresh button, then starts the first loadData(false). The pull and
     * button paths run the same checks: a false from callback.runWhenReady is treated as no
     * connection and reported with onRefreshed(false), isRefreshing drops overlapping requests,
     * and the ten-minute rule may renew queryDate.
     */
    public void setupListViews(View view) {
        // SDK 14 and later use the pull-to-refresh list and hide the plain list's container; older
        // versions hide the pull-to-refresh layout and use the plain list with refreshButton.
        if(android.os.Build.VERSION.SDK_INT >= 14) {
            listView = view.findViewById(R.id.news_pull_to_refresh_list_layout);
            view.findViewById(R.id.main_breaking_news_list_view_container).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.news_pull_to_refresh_list_layout).setVisibility(View.GONE);
            listView = view.findViewById(R.id.news_simple_list_layout);
        }

        refreshButton = (TextView) view.findViewById(R.id.refresh_breaking_news);
        internetStatus = (CustomTextView) view.findViewById(R.id.internet_status);
        // Hidden until onNoNetwork finds nothing to show.
        internetStatus.setVisibility(View.GONE);

        // no ads when "Home" is in this list
        ArrayList<String> noAdsSections = NewsSourceManager.getShowAdsSections();
        // Plain spacer view added as the list footer; 55dp high when the banner is requested, 10dp
        // otherwise.
        View footerView = new View(getActivity());

        if (noAdsSections != null && noAdsSections.contains("Home")) {
            showAds = false;
        }

        // The banner loads here each time setupListViews runs; adView must be non-null, so the
        // layout must contain R.id.adView.
        if (showAds) {
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(55)));
            // create ad request & load banner
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(10)));
        }

        // For pull-to-refresh the footer goes into the inner ListView, because that wrapper is not
        // a ListView itself.
        if (listView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) listView).getRefreshableView().addFooterView(footerView);
        } else {
            ((ListView) listView).addFooterView(footerView);
        }

        if (listView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) listView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // When callback is null the refresh goes ahead without the connection check.
                    if (callback != null && !callback.runWhenReady(null)) {
                        android.util.Log.e("HomeFragment", "no internet connection");
                        // Completion is posted rather than called inline, so the pull header
                        // resets after the current refresh dispatch returns.
                        refreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.onRefreshComplete();
                            }
                        });
                        callback.onRefreshed(false);
                        return;
                    }

                    if (isRefreshing) {
                        return;
                    }

                    isRefreshing = true;
                    // new or cache expired
                    if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000) {
                        // Example: with lastUpdateTime still 0, the gap always exceeds 600000 ms,
                        // so the first refresh picks today's date; a refresh five minutes after
                        // the last load keeps the current date.
                        queryDate = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
                    }

                    if (appComponent != null) {
                        // On success the list reloads through loadData(true), which issues its own
                        // request without the true flag; the pull header then completes and the
                        // timestamp updates. On failure the header completes and isRefreshing is
                        // cleared.
                        appComponent.preloadPlaceholder("Breaking News",
                                queryDate, source, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        android.util.Log.e("HomeFragment", "No meta for key on success + new response got generated");
                                        loadData(true);
                                        ((PullToRefreshListView) listView).onRefreshComplete();
                                        isRefreshing = false;
                                        mLastRefreshTime = apiResponse.timeStamp;
                                        android.util.Log.d("HomeFragment", "mLastRefreshTime = " + mLastRefreshTime);
                                    }

                                    @Override
                                    public void onFailure(ApiResponse apiResponse) {
                                        ((PullToRefreshListView) listView).onRefreshComplete();
                                        isRefreshing = false;
                                    }
                                }, true);
                    }

                }
            });
            //on click of refresh button
        } else {
            // Button path for older SDKs: same checks as the pull listener, but the refreshing
            // state is shown by swapping views with showRefreshing and showRefreshReady instead of
            // a pull header.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null && !callback.runWhenReady(null)) {
                        android.util.Log.e("HomeFragment", "no internet connection");
                        callback.onRefreshed(false);
                        return;
                    }

                    if (isRefreshing) {
                        return;
                    }

                    isRefreshing = true;
                    // new or cache expired
                    if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000) {
                        queryDate = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
                    }

                    if (appComponent != null) {
                        // Hides the list and shows the progress bar until either callback restores
                        // the list with showRefreshReady.
                        showRefreshing();
                        appComponent.preloadPlaceholder("Breaking News",
                                queryDate, source, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        showRefreshReady();
                                        android.util.Log.e("HomeFragment", "No meta for key on success + new response got generated");
                                        loadData(true);
                                        isRefreshing = false;
                                        mLastRefreshTime = apiResponse.timeStamp;
                                        android.util.Log.d("HomeFragment", "mLastRefreshTime = " + mLastRefreshTime);
                                    }

                                    @Override
                                    public void onFailure(ApiResponse apiResponse) {
                                        showRefreshReady();
                                        isRefreshing = false;
                                    }
                                }, true);
                    }
                }
            });
        }
        // The shared scrollListener is attached to whichever list type is in use.
        if (listView instanceof ListView) {
            ((ListView) listView).setOnScrollListener(scrollListener);
        } else if (listView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) listView).setOnScrollListener(scrollListener);
        }

        loadingProgress = (ProgressBar) view.findViewById(R.id.news_loading_progress);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // The retry view appears only when a load fails with nothing on screen; tapping it hides
        // the view and loads again with loadData(false).
        retryView = view.findViewById(R.id.ui_refresh);

        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryView.setVisibility(View.GONE);
                loadData(false);
            }
        });
        android.util.Log.d("HomeFragment", "View creation...");
        // First data load for this view; the response arrives through updateDataToView's
        // callbacks.
        loadData(false);
    }

    /**
     * Loading state: of the list, empty text, retry view and progress bar, only the progress bar
     * stays visible.
     */
    protected void showRefreshing() {
        refreshButton.setText("Refreshing...");
        loadingProgress.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Ready state: shows the list and hides progress and empty text; the retry view is left as it
     * is.
     */
    protected void showRefreshReady() {
        refreshButton.setText("Click here to refresh");
        loadingProgress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Error state: the message goes into the empty view, which replaces the list; used for a bad
     * response and for an empty section.
     */
    private void showError(String message) {
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        android.util.Log.d("HomeFragment", "error = " + message);
    }

    /**
     * Vertical offset restored after each adapter swap when it is 0 or more; -1 leaves the scroll
     * position alone.
     */
    protected int savedScrollY = -1;

    /**
     * Load with false as the preload flag; onSuccessCall is only passed on, as the final flag of
     * the ad requests in showNewsItems and in the unchanged-news check.
     */
    private void loadData(boolean onSuccessCall) {
        updateDataToView(false, onSuccessCall);
    }


    /**
     * Requests Breaking News for queryDate and source through appComponent.preloadPlaceholder,
     * with forceRefresh as its final flag. The callback may render twice: onStale with a precached
     * response and onSuccess with the fresh one, both through handleResponse. Nothing happens
     * until setupListViews has set listView, and appComponent must be set by then.
     */
    private void updateDataToView(boolean forceRefresh, final boolean onSuccessCall) {

        android.util.Log.e("HomeFragment", "updateDataToView forceReload " + forceRefresh);
        if (listView != null) {
            // if a pending request exists cancel it
            if (pendingRequest != null) {
                // Cancelling the old future first stops an older request from overwriting the
                // newer one's result.
                pendingRequest.cancel(true);
                pendingRequest = null;
            }

            // new or cache expired
            if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000) {
                queryDate = MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
            }
            // Recorded before the request, so the ten-minute window starts at the attempt, not at
            // a successful response.
            lastUpdateTime = System.currentTimeMillis();

            android.util.Log.e("HomeFragment", "Updating view...");
            // Progress is shown only when nothing is displayed; with items on screen the reload
            // happens behind the existing list.
            if (newsItems == null || newsItems.isEmpty()) {
                showRefreshing();
                android.util.Log.e("HomeFragment", "news item is null show progressBreaking News");
            }

            pendingRequest = appComponent.preloadPlaceholder("Breaking News", queryDate, source, new ResponseCallback() {

                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            android.util.Log.d("HomeFragment", "OnSuccess. Showing data...");
                            android.util.Log.e("HomeFragment", "getfeeds onsuccess + processOnSuccess : Breaking News");
                            handleResponse(apiResponse);
                        }

                        // Precached data is rendered at once through the same handler as fresh
                        // data, and the callback returns true.
                        @Override
                        public boolean onStale(ApiResponse precachedResponse) {
                            android.util.Log.d("HomeFragment",
                                    "PrecacheString success. Showing data... : Breaking News");
                            handleResponse(precachedResponse);
                            return true;
                        }

                        // Clears the pending future and restores the list; the retry view appears
                        // only when no news has been rendered.
                        @Override
                        public void onFailure(ApiResponse apiResponse) {
                            android.util.Log.e("HomeFragment", "onFailure :Breaking News");
                            pendingRequest = null;
                            showRefreshReady();
                            if (newsItems == null || newsItems.size() == 0) {
                                retryView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Shared by onStale and onSuccess. Reports bad and empty results to
                        // navigationListener, rechecks only ads when the new entities equal the
                        // shown ones, and otherwise renders through showNewsItems. Example: shown
                        // items A, B, C and new items A, B, D have the same size, the loop stops
                        // at k = 2, and since 2 is not 3, the list is rebuilt while adsLoaded is
                        // false.
                        public void handleResponse(ApiResponse apiResponse) {
                            android.util.Log.e("HomeFragment", "Got feed... : Breaking News");
                            // A detached fragment is treated like a bad response: the message is
                            // shown and the section is reported empty.
                            if (getActivity() == null || apiResponse.root == null ||
                                    apiResponse.processedResponse == null) {
                                android.util.Log.e("HomeFragment", "some thing went wrong");
                                showError(apiResponse.message);
                                pendingRequest = null;
                                navigationListener.onSectionEmpty("Breaking News", queryDate);
                            } else {
                                mLastRefreshTime = apiResponse.timeStamp;
                                android.util.Log.e("HomeFragment", "mLastRefreshTime = " + mLastRefreshTime);
                                List<Entity> entities = (List<Entity>) apiResponse.processedResponse;

                                if (entities == null || entities.size() == 0) {
                                    android.util.Log.e("HomeFragment", "no article found");
                                    showError("No articles found in 'Breaking News'.");
                                    pendingRequest = null;
                                    navigationListener.onSectionEmpty("Breaking News", queryDate);
                                    return;
                                }
                                // Only a response of the same length as newsItems is compared item
                                // by item; for pull-to-refresh the inner list must also already
                                // have an adapter.
                                boolean isSameEntity = false;
                                if (listView instanceof PullToRefreshListView) {
                                    if (listView!= null &&
                                            ((PullToRefreshListView) listView).getRefreshableView().getAdapter() != null &&
                                            newsItems != null &&
                                            entities.size() == newsItems.size()) {
                                        isSameEntity = true;
                                    }
                                } else {
                                    if (listView != null && newsItems != null &&
                                            entities.size() == newsItems.size()) {
                                        isSameEntity = true;
                                    }
                                }

                                if (isSameEntity) {
                                    int k = 0;
                                    for (k = 0; k < entities.size(); k++) {
                                        Entity entity = entities.get(k);
                                        if (!entity.isEqual(newsItems.get(k))) {
                                            android.util.Log.e("HomeFragment", "entity is different for section Breaking News" + k);
                                            break;
                                        }
                                    }
                                    if (k == entities.size()) {
                                        android.util.Log.e("HomeFragment", "entity data is sameBreaking News");
                                        // News unchanged, so only the ads are checked again. If
                                        // they match adItems entry for entry, or the request
                                        // fails, adsLoaded becomes true; different ads leave it
                                        // false.
                                        appComponent.refreshPlaceholder("Breaking News",
                                                queryDate, source, new ResponseCallback() {

                                                    @Override
                                                    public void onSuccess(final ApiResponse response) {
                                                        handleAdsResponse(response);
                                                    }

                                                    @Override
                                                    public boolean onStale(final ApiResponse response) {
                                                        handleAdsResponse(response);
                                                        return true;
                                                    }

                                                    @Override
                                                    public void onFailure(final ApiResponse response) {
                                                        android.util.Log.e("HomeFragment", "onFailure getAdsBreaking News");
                                                        adsLoaded = true;
                                                    }

                                                    public void handleAdsResponse(final ApiResponse response) {
                                                        if (getActivity() == null || response.root == null ||
                                                                response.processedResponse == null) {
                                                            // A bad ad response shows its message in the empty
                                                            // view and hides the list.
                                                            showError(response.message);
                                                        } else {
                                                            mLastRefreshTime = response.timeStamp;
                                                            List<Entity> entities = (List<Entity>) response.processedResponse;
                                                            if (entities == null || entities.size() == 0) {
                                                                return;
                                                            }
                                                            // A different number of ads, or no previous ads,
                                                            // leaves adsLoaded unchanged.
                                                            if (adItems != null && (entities.size() == adItems.size())) {
                                                                int i = 0;
                                                                for (i = 0; i < entities.size(); i++) {
                                                                    Entity entity = entities.get(i);
                                                                    if (!entity.isEqual(adItems.get(i))) {
                                                                        android.util.Log.e("HomeFragment", "entity is different for section Breaking News" + i);
                                                                        break;
                                                                    }
                                                                }
                                                                if (i == entities.size()) {
                                                                    android.util.Log.e("HomeFragment", "adData is same Breaking News");
                                                                    adsLoaded = true;
                                                                } else {
                                                                    android.util.Log.e("HomeFragment", "adData is diffBreaking NewsadProcess ");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, onSuccessCall);
                                    }
                                } else {
                                    // Changed news: the flag is set so the check below does not
                                    // render a second time.
                                    adsLoaded = true;
                                    showNewsItems(apiResponse);
                                }
                                // Reached for every valid, non-empty response. With adsLoaded
                                // false the list is rebuilt; in the unchanged-news case this
                                // happens unless its ad check has already set the flag by this
                                // point. With the flag true nothing is redrawn and it is reset for
                                // the next response, which always happens after the changed-news
                                // branch.
                                if (!adsLoaded) {
                                    showNewsItems(apiResponse);
                                } else {
                                    adsLoaded = false;
                                }

                            }
                        }

                        // Stores and renders the news at once, then asks refreshPlaceholder for
                        // ads and, when some arrive, renders again with them merged in. The scroll
                        // position is restored after both renders so the user keeps their place.
                        public void showNewsItems(ApiResponse apiResponse) {
                            android.util.Log.e("HomeFragment", "adProcess Breaking News");
                            newsItems = (List<Entity>) apiResponse.processedResponse;
                            if (newsItems == null || newsItems.size() == 0) {
                                showError("No articles found in 'Breaking News'.");
                                pendingRequest = null;
                                navigationListener.onSectionEmpty("Breaking News", queryDate);
                                return;
                            }

                            showRefreshReady();
                            // new list to avoid mutation
                            final List<Entity> adapterList = new ArrayList<Entity>(newsItems);
                            // textViewResourceId is 0; rows are inflated by NewsAdapter.getView,
                            // not by ArrayAdapter.
                            adapter = new NewsAdapter(getActivity(), 0, adapterList);
                            if (listView instanceof ListView) {
                                ((ListView) listView).setAdapter(adapter);
                            } else if (listView instanceof PullToRefreshListView) {
                                ((PullToRefreshListView) listView).setAdapter(adapter);
                            }

                            android.util.Log.e("HomeFragment", "updateDataToView Breaking News");

                            // Posted so the selection is applied after the new adapter has been
                            // laid out; firstVisiblePosition and firstVisibleOffset are read when
                            // the runnable runs, and either one being 0 or more triggers the
                            // restore.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (firstVisiblePosition >= 0 || firstVisibleOffset >= 0) {
                                        if (listView instanceof PullToRefreshListView) {
                                            ((PullToRefreshListView) listView).getRefreshableView()
                                                    .setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                                        } else {
                                            ((ListView) listView).setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                                        }
                                    }
                                }
                            });
                            if (savedScrollY >= 0) {
                                listView.scrollTo(0, savedScrollY);
                            }
                            android.util.Log.e("HomeFragment", "getAds api get called Breaking News");

                            // Ad request for the same section, date and source, with onSuccessCall
                            // as its final flag. Failures are only logged, so the list stays
                            // without ads.
                            appComponent.refreshPlaceholder("Breaking News",
                                    queryDate, source, new ResponseCallback() {

                                        @Override
                                        public void onSuccess(final ApiResponse response) {
                                            handleAdsResponse(response);
                                        }

                                        @Override
                                        public boolean onStale(final ApiResponse response) {
                                            handleAdsResponse(response);
                                            return true;
                                        }

                                        @Override
                                        public void onFailure(final ApiResponse response) {
                                            android.util.Log.e("HomeFragment", "getads onFailure happened Breaking News source " + source);
                                        }

                                        public void handleAdsResponse(final ApiResponse response) {
                                            android.util.Log.e("HomeFragment", "getads process Breaking News");
                                            if (getActivity() == null || response.root == null ||
                                                    response.processedResponse == null) {
                                                showError(response.message);
                                            } else {
                                                mLastRefreshTime = response.timeStamp;
                                                android.util.Log.d("HomeFragment", "mLastRefreshTime = " + mLastRefreshTime);
                                                adItems = (List<Entity>) response.processedResponse;
                                                android.util.Log.e("HomeFragment", "getads adsItems" + adItems.size() + " Breaking News");

                                                if (adItems == null || adItems.size() == 0) {
                                                    return;
                                                }

                                                // The merge starts from the news-only copy, so the
                                                // shown news order is kept and newsItems itself
                                                // never contains ads.
                                                List<Entity> mergedList = new ArrayList<Entity>(adapterList);

                                                // ads go in at their own position, or at the end
                                                for (final Entity item : adItems) {
                                                    // Ads with position 0 or below are left out.
                                                    // Positions are checked against the news count, not
                                                    // the growing merged list. Example: with 10 news
                                                    // items and ads at 3 and 12, the first ad goes to
                                                    // index 3 in the merged list and the second is
                                                    // appended, giving 12 rows.
                                                    if (item.position > 0) {
                                                        // Marks the entity as an ad, so NewsAdapter gives it
                                                        // view type 2 unless it carries a breaking label,
                                                        // and labels it Sponsored.
                                                        item.nativeAd = 1;
                                                        if (adapterList.size() > item.position) {
                                                            mergedList.add(item.position, item);
                                                        } else if (adapterList.size() > 0) {
                                                            mergedList.add(item);
                                                        } else {
                                                            mergedList.add(0, item);
                                                        }
                                                    }
                                                }
                                                android.util.Log.e("HomeFragment", "thumb url" + adItems.get(0).thumbUrlImage +
                                                        " section Breaking News");

                                                // The adapter now holds the merged list, so click
                                                // positions index news and ads alike.
                                                adapter = new NewsAdapter(getActivity(), 0, mergedList);

                                                if (listView instanceof ListView) {
                                                    ((ListView) listView).setAdapter(adapter);
                                                } else if (listView instanceof PullToRefreshListView) {
                                                    ((PullToRefreshListView) listView).setAdapter(adapter);
                                                }

                                                listView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (firstVisiblePosition >= 0 || firstVisibleOffset >= 0) {
                                                            if (listView instanceof PullToRefreshListView) {
                                                                ((PullToRefreshListView) listView).getRefreshableView()
                                                                        .setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                                                            } else {
                                                                ((ListView) listView).setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
                                                            }
                                                        }
                                                    }
                                                });
                                                if (savedScrollY >= 0) {
                                                    listView.scrollTo(0, savedScrollY);
                                                }
                                            }
                                        }
                                    }, onSuccessCall);
                            // The ad request is not held in pendingRequest, so a later
                            // updateDataToView does not cancel it.
                            pendingRequest = null;
                        }

                        // Restores the list, then shows internetStatus only when there is nothing
                        // to look at. For the pull-to-refresh list that means no adapter or an
                        // adapter with zero rows; otherwise the status view is hidden.
                        @Override
                        public void onNoNetwork() {
                            showRefreshReady();
                            boolean isEmpty = false;
                            if (listView instanceof ListView) {
                                isEmpty = listView == null;
                            } else if (listView instanceof PullToRefreshListView) {
                                isEmpty = listView == null
                                        || ((PullToRefreshListView) listView).getRefreshableView().getAdapter() == null
                                        || ((PullToRefreshListView) listView).getRefreshableView().getAdapter().getCount() == 0;
                            }
                            if (isEmpty) {
                                android.util.Log.e("HomeFragment", "item are null");
                                if (internetStatus != null) {
                                    internetStatus.setVisibility(View.VISIBLE);
                                }
                            } else {
                                android.util.Log.e("HomeFragment", "item are not null");
                                if (internetStatus != null) {
                                    internetStatus.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, forceRefresh);


        }
    }

    /**
     * Adapter over a list snapshot; getView builds rows by hand from four layouts with a
     * ViewHolder per row view. It uses the fragment's imageLoader, appComponent, mLastRefreshTime,
     * source and listeners, and getView needs getActivity() to be non-null.
     */
    public class NewsAdapter extends ArrayAdapter<Entity> {

        /**
         * The same list handed to ArrayAdapter; getView and the click handler index it by
         * position.
         */
        public List<Entity> newsList;

        public NewsAdapter(Context context, int textViewResourceId, List<Entity> objects) {
            super(context, 0, objects);
            this.newsList = objects;
        }

        /**
         * Holds the views looked up once per inflated row; which fields are filled depends on the
         * row type, and the rest stay null.
         */
        public class ViewHolder {
            public TextView title;
            public TextView sourceInfo;
            public MyImageView imageView;
            public TextView related_count;
            public MyImageView related_logo;
            public TextView live_tag;

            public MyImageView time_logo;
            public MyImageView polls_logo;
            public MyImageView quiz_logo;
            public MyImageView video_logo;
            public MyImageView audio_logo;
            public MyImageView leaf;
            public View separator;
            public View breaking_header;
            public View bookmark_layout;
            public View internalLayout;
            public View border;

            View divider1;
            View divider2;
            View divider3;
            View divider4;

            // To keep tab on the request, so that we can cancel previous requests
            ImageLoader.ImageContainer imageRequest;
        }

        /**
         * Must match the four values getItemViewType returns, 0 to 3, so ListView recycles each
         * layout only into rows of the same type.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * A non-empty is_breaking_news wins over everything, even on an ad. Otherwise news items
         * split by whether they have a thumbnail, and anything whose nativeAd is not 0 is type 2.
         * Example: nativeAd 0 with a thumbnail gives 0, without one gives 1. is_breaking_news must
         * not be null.
         */
        @Override
        public int getItemViewType(int position) {
            //0 = with thumbnail, 1 = small, 2 = ad, 3 = live tile
            Entity entity = newsList.get(position);

            if (entity.is_breaking_news.length() > 0)
                return 3;

            if (entity.nativeAd == 0) {
                return (entity.thumbUrlImage != null ? 0 : 1);
            }
            return 2;
        }

        /**
         * Inflates and sizes a row only when no view is recycled, then rebinds every per-item
         * value on each call. Row heights are fractions of the screen height minus 96dp.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            final Entity entity = newsList.get(position);
            int type = getItemViewType(position);

            int minorTileHeight;
            // Worked example with displayHeight 1920 and 96dp as 288px at density 3: the base is
            // 1632. A live tile gets 1632*2/7 = 466px, a thumbnail row 1632/5 = 326px, and a
            // text-only row 1632*2/13 = 251px, all by integer division.
            if (type == 3) {
                minorTileHeight = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) * 2 / 7;
            } else if (entity.thumbUrlImage != null) {
                minorTileHeight = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 5;
                //5 items in a page
            } else {
                minorTileHeight = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) * 2 / 13;
            }

            // Needs an attached activity; if getActivity() returned null this line would throw.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row: inflate the layout for its type, fill the holder with that type's own
            // views first, then with the views every layout shares.
            if (view == null) {
                holder = new ViewHolder();
                switch (type) {
                    case 0:
                        view = inflater.inflate(R.layout.ui_first_option_news_list_item, null);
                        holder.imageView = (MyImageView) view
                                .findViewById(R.id.bookmark_thumb);
                        holder.breaking_header = view
                                .findViewById(R.id.breaking_header);
                        holder.border = view
                                .findViewById(R.id.bookmark_border);
                        holder.video_logo = (MyImageView) view
                                .findViewById(R.id.related_video);
                        holder.audio_logo = (MyImageView) view
                                .findViewById(R.id.related_audio);
                        holder.divider3 = view.findViewById(R.id.divider3);
                        holder.divider4 = view.findViewById(R.id.divider4);
                        break;
                    case 1:
                        view = inflater.inflate(R.layout.ui_first_option_news_list_item_small, null);
                        holder.breaking_header = view
                                .findViewById(R.id.breaking_header);
                        holder.video_logo = (MyImageView) view
                                .findViewById(R.id.related_video);
                        holder.audio_logo = (MyImageView) view
                                .findViewById(R.id.related_audio);
                        holder.divider3 = view.findViewById(R.id.divider3);
                        holder.divider4 = view.findViewById(R.id.divider4);
                        break;
                    case 2:
                        view = inflater.inflate(R.layout.ad_format1, null);
                        holder.leaf = (MyImageView) view
                                .findViewById(R.id.leaf);
                        holder.imageView = (MyImageView) view
                                .findViewById(R.id.bookmark_thumb);
                        holder.border = view
                                .findViewById(R.id.bookmark_border);
                        break;
                    case 3:
                        view = inflater.inflate(R.layout.live_scrore_tile, null);
                        holder.imageView = (MyImageView) view
                                .findViewById(R.id.bookmark_thumb);
                        holder.border = view
                                .findViewById(R.id.bookmark_border);
                        holder.live_tag = (TextView) view
                                .findViewById(R.id.live_tag);
                        break;

                }

                // Height is fixed at inflation from this first entity; a recycled view keeps it.
                holder.internalLayout = view
                        .findViewById(R.id.internal_layout);
                RelativeLayout.LayoutParams rParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                minorTileHeight);
                holder.internalLayout.setLayoutParams(rParams);

                holder.title = (TextView) view
                        .findViewById(R.id.bookmark_title);

                holder.separator = view
                        .findViewById(R.id.separator);
                holder.sourceInfo = (TextView) view
                        .findViewById(R.id.bookmark_sourceinfo);
                holder.related_count = (TextView) view
                        .findViewById(R.id.related_content_count);
                holder.bookmark_layout = view
                        .findViewById(R.id.bookmark_layout);

                holder.time_logo = (MyImageView) view
                        .findViewById(R.id.time_logo);

                holder.related_logo = (MyImageView) view
                        .findViewById(R.id.related_logo);

                holder.polls_logo = (MyImageView) view
                        .findViewById(R.id.related_poll);

                holder.quiz_logo = (MyImageView) view
                        .findViewById(R.id.related_quiz);

                holder.divider1 = view.findViewById(R.id.divider1);
                holder.divider2 = view.findViewById(R.id.divider2);

                // Thumbnail and ad rows get a square image box of minorTileHeight minus 10dp; a
                // live tile's box is four fifths as wide. At density 3, a 326px row gives 296 by
                // 296, and a 466px live tile gives 342 wide by 436 high. The border gets identical
                // parameters so it frames the image exactly.
                if (entity.thumbUrlImage != null || entity.nativeAd == 1) {

                    RelativeLayout.LayoutParams lParams;
                    if (type != 3) {
                        lParams = new RelativeLayout.LayoutParams(
                                minorTileHeight - DisplayUtils.dpToPx(10), minorTileHeight - DisplayUtils.dpToPx(10));
                    } else {
                        lParams = new RelativeLayout.LayoutParams(
                                (minorTileHeight * 4 / 5) - DisplayUtils.dpToPx(10), minorTileHeight - DisplayUtils.dpToPx(10));
                    }
                    lParams.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    holder.imageView.setLayoutParams(lParams);

                    if (type != 3) {
                        lParams = new RelativeLayout.LayoutParams(
                                minorTileHeight - DisplayUtils.dpToPx(10), minorTileHeight - DisplayUtils.dpToPx(10));
                    } else {
                        lParams = new RelativeLayout.LayoutParams(
                                (minorTileHeight * 4 / 5) - DisplayUtils.dpToPx(10), minorTileHeight - DisplayUtils.dpToPx(10));
                    }
                    lParams.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.border.setLayoutParams(lParams);

                    // Cleared to the background colour so a previous bitmap is not seen before
                    // loading starts.
                    holder.imageView.setImageBitmap(null);
                    holder.imageView.setBackgroundColor(getResources().getColor(
                            R.color.piqto_background));
                    holder.imageView.setLoadingStatus(false);
                } else {
                    // A live tile without a thumbnail hides its image and border entirely.
                    if (type == 3 && entity.thumbUrlImage == null) {
                        holder.imageView.setVisibility(View.GONE);
                        holder.border.setVisibility(View.GONE);
                    }
                }
                // The 30dp leaf badge is aligned right with a right margin of the border width
                // minus 26dp. That puts its left edge at the border's width plus 4dp from the
                // right, the same as the border's own left edge. This relies on holder.border
                // having an explicit width, set just above for ads.
                if (entity.nativeAd == 1) {
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));
                    lParams.setMargins(0, DisplayUtils.dpToPx(5), holder.border.getLayoutParams().width - DisplayUtils.dpToPx(26), 0);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.leaf.setLayoutParams(lParams);
                }
                // The holder is stored with the layout id as tag key; View.setTag(int, Object)
                // requires an application resource id, which a layout id is. The recycled branch
                // reads it back with the same key.
                switch (type) {
                    case 0:
                        view.setTag(R.layout.ui_first_option_news_list_item, holder);
                        break;
                    case 1:
                        view.setTag(R.layout.ui_first_option_news_list_item_small, holder);
                        break;
                    case 2:
                        view.setTag(R.layout.ad_format1, holder);
                        break;
                    case 3:
                        view.setTag(R.layout.live_scrore_tile, holder);
                        break;

                }
            } else {
                // Recycled view: ListView only passes back a view of the same type, so the tag for
                // this type is present.
                switch (type) {
                    case 0:
                        holder = (ViewHolder) view
                                .getTag(R.layout.ui_first_option_news_list_item);
                        break;
                    case 1:
                        holder = (ViewHolder) view
                                .getTag(R.layout.ui_first_option_news_list_item_small);
                        break;
                    case 2:
                        holder = (ViewHolder) view
                                .getTag(R.layout.ad_format1);
                        break;
                    case 3:
                        holder = (ViewHolder) view
                                .getTag(R.layout.live_scrore_tile);
                        break;
                    default:
                        holder = null;
                        break;
                }
            }

            // A recycled row may still have a download running for its previous item; cancelling
            // it stops that bitmap from landing on this row.
            if (holder.imageRequest != null) {
                holder.imageRequest.cancelRequest();
            }

            // The related-content count shows only on news rows that are not live tiles, and only
            // when the layout has both views.
            if (entity.nativeAd == 0 && type != 3) {
                if (entity.relatedContentCount != 0) {
                    if (holder.related_count != null && holder.related_logo != null) {
                        holder.related_count.setText("" + entity.relatedContentCount);
                        holder.related_count.setVisibility(View.VISIBLE);
                        holder.related_logo.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.related_count != null && holder.related_logo != null) {
                        holder.related_count.setVisibility(View.GONE);
                        holder.related_logo.setVisibility(View.GONE);
                    }
                }
            }

            // Title lines: two with a thumbnail, one without, and three on a live tile, which also
            // shows the is_breaking_news text in its tag view.
            if (type != 3) {
                if (entity.thumbUrlImage != null) {
                    holder.title.setMaxLines(2);
                } else {
                    holder.title.setMaxLines(1);
                }
            } else {
                holder.title.setMaxLines(3);
                holder.live_tag.setText(entity.is_breaking_news);
            }

            // Only types 0 and 1 bind video_logo and audio_logo; the ad and live layouts never
            // look them up.
            if (type == 0 || type == 1) {
                if (entity.videos != null && entity.videos.length > 0) {
                    holder.video_logo.setVisibility(View.VISIBLE);
                } else {
                    holder.video_logo.setVisibility(View.GONE);
                }

                if (entity.audios != null && entity.audios.length > 0) {
                    holder.audio_logo.setVisibility(View.VISIBLE);
                } else {
                    holder.audio_logo.setVisibility(View.GONE);
                }
            }
            RelativeLayout.LayoutParams rParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first row has no top margin; every other row gets 4dp above and below, and all
            // rows get 9dp at the sides.
            if (position == 0) {
                rParams.setMargins(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4));
            } else {
                rParams.setMargins(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4), DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4));
            }
            holder.bookmark_layout.setLayoutParams(rParams);

            // Called on every bind with the row's id, its category and the latest response
            // timestamp.
            appComponent.getEntityParser().refresh(entity.id, entity.category, mLastRefreshTime);

            // Titles may carry HTML markup, rendered through Html.fromHtml.
            holder.title.setText(Html.fromHtml(entity.title));

            // News rows show the date with the clock icon, or hide both when the date is empty;
            // ads show Sponsored in the same text view.
            if (type != 3) {
                if (entity.nativeAd == 0) {
                    if (entity.date != null && entity.date.length() > 0) {
                        holder.sourceInfo.setText(entity.date);
                        holder.time_logo.setVisibility(View.VISIBLE);
                        holder.sourceInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.sourceInfo.setVisibility(View.GONE);
                        holder.time_logo.setVisibility(View.GONE);
                    }
                } else {
                    holder.sourceInfo.setText("Sponsored");
                }
            }

            // Applies to types 0 and 1 only. A tag equal to polls shows the poll icon, and any
            // other non-empty tag shows the quiz icon. A non-empty textColor shows the breaking
            // header and hides the date line set above, so the order of these steps matters.
            if (type != 3 && type != 2) {
                if (entity.tag.length() > 0) {
                    if (entity.tag.equals("polls")) {
                        holder.polls_logo.setVisibility(View.VISIBLE);
                    } else {
                        holder.quiz_logo.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.polls_logo.setVisibility(View.GONE);
                    holder.quiz_logo.setVisibility(View.GONE);
                }
                if (entity.textColor.length() > 0 && holder.breaking_header != null) {
                    holder.breaking_header.setVisibility(View.VISIBLE);

                    if (holder.sourceInfo != null && holder.time_logo != null) {
                        holder.sourceInfo.setVisibility(View.GONE);
                        holder.time_logo.setVisibility(View.GONE);
                    }
                } else if (holder.breaking_header != null) {
                    holder.breaking_header.setVisibility(View.GONE);
                }
            }

            // tileColor must use a format Color.parseColor accepts, such as #RRGGBB or a colour
            // name, or the call throws IllegalArgumentException; an empty value falls back to
            // white.
            if (entity.tileColor.length() > 0) {
                holder.internalLayout.setBackgroundColor(Color.parseColor(entity.tileColor));
            } else {
                holder.internalLayout.setBackgroundColor(Color.WHITE);
            }

            // Starts a Volley load and saves the returned container so a later bind can cancel it.
            // Volley may call onResponse at once with a null bitmap while the download runs, hence
            // the null check; only a real bitmap makes the image and border visible.
            if (entity.thumbUrlImage != null) {
                holder.imageView.setImageBitmap(null);
                holder.imageView.setBackgroundColor(getResources().getColor(
                        R.color.piqto_background));
                holder.imageRequest = imageLoader.get(entity.thumbUrlImage.url,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                android.util.Log.d("HomeFragment", "Image Load Error: " + error.getMessage());
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                if (response.getBitmap() != null) {
                                    holder.imageView.setImageBitmap(response.getBitmap());
                                    holder.imageView.setVisibility(View.VISIBLE);
                                    holder.border.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
            // News titles follow the entity's font, colour and size unless NewsSourceManager marks
            // the source as a restricted device. In that case a legacy font at 15dp is used,
            // converted to pixels, hence COMPLEX_UNIT_PX. Ads take the font and colour but keep
            // the layout's text size.
            if (entity.nativeAd == 0) {
                if (NewsSourceManager.isRestrictedDevice(source)) {
                    // No family for legacy fonts
                    FontStyle.applyLegacyFont(holder.title);
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15));
                } else {
                    FontStyle.applyFont(holder.title, entity);
                    FontStyle.applyTextColor(holder.title, entity);
                    FontStyle.applyTextSize(holder.title, entity);
                }
            } else {
                FontStyle.applyFont(holder.title, entity);
                FontStyle.applyTextColor(holder.title, entity);
            }

            // The title sits left of the thumbnail id; its top margin is 5dp with a thumbnail and
            // 0 without.
            RelativeLayout.LayoutParams lParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (entity.thumbUrlImage != null) {
                lParams.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(8), 0);
            } else {
                lParams.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(8), 0);
            }
            lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.bookmark_title);
            lParams.addRule(RelativeLayout.LEFT_OF, R.id.bookmark_thumb);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.title.setLayoutParams(lParams);

            // Each bind creates a new listener that captures this position; the full adapter list,
            // ads included, goes to navigationListener so the position indexes it correctly.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationListener != null) {
                        navigationListener.onNewsClicked("Breaking News", newsList, position);
                    }
                    if (callback != null) {
                        callback.onRefreshed(false);
                    }
                }
            });
            // Before API 11 the separator is forced to a height of 1dp.
            if (Build.VERSION.SDK_INT < 11) {
                RelativeLayout.LayoutParams rlParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                DisplayUtils.dpToPx(1));
                holder.separator.setLayoutParams(rlParams);
            }

            return view;
        }
    }
}
