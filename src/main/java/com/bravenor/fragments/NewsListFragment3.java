/*
 * Shows one news section as a pull-to-refresh list. A feed request through
 * appComponent.preloadPlaceholder returns entities: the first can fill a large header and the rest
 * fill rows of three cells in NewsGridAdapter. A second request through refreshPlaceholder then
 * returns native ad entities, which are spliced in at their own positions before the adapter is
 * rebuilt. Most loads go through updateDataToView, which first cancels any earlier pending
 * request; both the cached (stale) and the success callbacks render, so one load can draw the list
 * twice. init must run before a load, because appComponent and imageLoader are used there without
 * null checks.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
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
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.fragments.NewsListFragment2.NewsListCallback;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.GridItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class NewsListFragment3 extends BaseNewsFragment 
{
	private static final String TAG = "NewsListFragment";
	/**
	 * Set from the host activity in onCreate; receives load-more clicks, item taps and
	 * empty-section notices.
	 */
	NewsListCallback listener;

	/** List of news elements in the currently displayed feed (top stories / videos / etc) */
	List<Entity> entities;
	/**
	 * Last native ad list; a new ad list is compared against it item by item with isEqual to tell
	 * whether anything changed.
	 */
	List<Entity>adEntities;
	/**
	 * Replaced rather than updated on every render: once for the ad-free list and again after ads
	 * are merged in.
	 */
	NewsGridAdapter adapter;
	
	/** The pull-to-refresh uielement */
	PullToRefreshListView listView;
	
	/** Spinny progress bar visible only when specifically loading stuff */
	ProgressBar loadingProgress;
	/** View that shows when the data is unavailable / empty etc */
	TextView emptyText;
	/** "Load more" button */
	Button moreButton;
	/**
	 * Shown only by onNoNetwork, and only while the list has no rows.
	 */
	CustomTextView internetStatusView;
	
	/** Pull to refresh isn't enough -- if everything fails, we need to show a simple button that triggers the refresh */
	View refreshButton;
	
	/** When a network is pending, the future lets you cancel the loading request
	 * if it hasn't made it to a success/failure/cancelled state yet */
	Future<?> pendingRequest;
	
	/**
	 * Inflated once and added as a list header; onDestroyView clears it so a new view hierarchy
	 * gets a header of its own.
	 */
	View headerView;
	TextView headerTitle;
	/**
	 * Kept here as well as handed to super.init, because the pull-to-refresh listener uses it to
	 * check connectivity.
	 */
	FragmentCallback connectivityChecker;
	
	ImageDownloader imageLoader;
	
	private boolean scrolling = false;
	/**
	 * Timestamp of the last feed or ad response; passed to the entity parser and to each grid
	 * cell's bind.
	 */
	private long mLastRefreshTime  = 0;
	private com.google.android.gms.analytics.Tracker mTracker = null;
	/**
	 * Set while a pull-to-refresh request runs, so a second pull returns early; cleared in that
	 * request's callbacks.
	 */
	boolean refreshing = false;
	boolean showHeader = true;
	/**
	 * Wall-clock millis of the last load. If more than 10 minutes (10*60*1000 = 600000 ms) have
	 * passed, contentSource is reset to today's date before the next request.
	 */
	long lastFetchTime = 0;
	/**
	 * One-shot flag read at the end of handleResponse: while it is true, processEntities is
	 * skipped and the flag is cleared.
	 */
	boolean adsLoaded=false; 
	/**
	 * Vertical offset reapplied to the pull-to-refresh view after each render; -1 means none.
	 */
	protected int scrollPosition = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The host activity must implement NewsListCallback, or this cast throws
		// ClassCastException.
		this.listener = (NewsListCallback) getActivity();

		// The tracker is created only when the enableAnalytics resource is true and TrackerHolder
		// returns an instance; otherwise it stays null and onResume sends nothing.
		if(getActivity()!=null&&getResources().getBoolean(R.bool.enableAnalytics)) {
			TrackerHolder trackerHolder = TrackerHolder.getInstance();
			if(trackerHolder != null) {
				mTracker = trackerHolder.getTracker(getActivity().getApplication());
			}
		} 

	}
		
	@Override
	public void init(ServerManager appComponent, FragmentCallback connectivityChecker)
	{
		super.init(appComponent, connectivityChecker);
		this.connectivityChecker = connectivityChecker;
		// The header thumbnail code uses imageLoader with no null check, so init has to run before
		// the first load renders.
		imageLoader = appComponent.getImageCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.news_simple_list_fragment, null);
		
		listView = (com.handmark.pulltorefresh.library.PullToRefreshListView) v.findViewById(R.id.news_simple_pull_list_layout);
		internetStatusView=(CustomTextView)v.findViewById(R.id.internet_status);
		// Stays hidden until onNoNetwork finds nothing to show.
		internetStatusView.setVisibility(View.GONE);
		// add ending padding
		View footer = new View(getActivity());
		// A blank 10dp footer row, so the last grid row does not sit flush against the bottom
		// edge.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(10)));
		listView.getRefreshableView().addFooterView(footer);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A false return from runWhenReady(null) is treated as no connection: the spinner
				// is still completed and the checker is told the refresh failed. With no checker
				// at all, the refresh always goes ahead.
				if (connectivityChecker != null&&!connectivityChecker.runWhenReady(null)) 
				{
			        Log.e(TAG, "no internet connection");
			        refreshView.post(new Runnable() {
			          @Override
			          public void run() {
			        	// Since we called refresh, we must call complete.
			        	  refreshView.onRefreshComplete();
			          }
			        });

			        connectivityChecker.onRefreshed(false);
			      }
				else {
					// Ignores overlapping pulls until the running one reports success or failure.
					if(refreshing){
						return;
					}
					
					 refreshing = true;
					 // Same 10-minute rule as in updateDataToView: a pull 11 minutes after the
					 // last load asks for today's date instead of the older contentSource.
					 if((System.currentTimeMillis()-lastFetchTime)>10*60*1000)
					 {
						 contentSource=MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
					 }
					if(appComponent!=null) {
						// Passes true in the slot where updateDataToView passes its force flag, so
						// a pull forces the feed request. On success the view reloads through
						// refreshData(true), which does not force the feed again but passes true
						// as the ads request's caching flag.
						appComponent.preloadPlaceholder(contentId, contentSource, contentTitle,  new ResponseCallback() 
						{
							@Override
							public void onSuccess(ApiResponse response) 
							{
									Log.e(TAG, "No meta for key on success + new response got generated");
									refreshData(true);
									listView.onRefreshComplete();
									refreshing = false;
									mLastRefreshTime=response.timeStamp;
									Log.d(TAG, "mLastRefreshTime = " + mLastRefreshTime);

								
							}
							@Override
							public void onFailure(ApiResponse response)
							{		
								// Failure only ends the spinner and unlocks the next pull; the
								// shown list stays as it was.
								listView.onRefreshComplete();
								refreshing = false;
							}
						},true);
					}
				}
					
			}

		});
		
		listView.setOnScrollListener(scrollListener);
		loadingProgress = (ProgressBar) v.findViewById(R.id.news_loading_progress);
		emptyText 		= (TextView) v.findViewById(android.R.id.empty);
		moreButton 		= (Button) v.findViewById(R.id.more_news_button);
				
		// Set up listeners
		moreButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Load-more is handed to the activity with the current section's id, source and
				// title.
				listener.onLoadMore(contentId, contentSource, contentTitle);
			}
		});
		
		refreshButton = v.findViewById(R.id.ui_refresh);
		// Hidden until a failed load leaves no entities at all.
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Manual retry: the button hides itself and starts a normal, non-forced load.
				refreshButton.setVisibility(View.GONE);
				refreshData(false);
			}
		});

		
		Log.d(TAG, "View creation...");
		
		// First load for this view. An updateContent call made before this point did nothing,
		// because listView was still null.
		refreshData(false);
		
		return v;
	}
	
	/**
	 * Only the spinner is visible while nothing has been loaded yet.
	 */
	protected void showProgress() 
	{
		loadingProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}
	
	/**
	 * Does not touch refreshButton; onFailure shows that button after calling this.
	 */
	protected void showList() 
	{
		loadingProgress.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		
	}
	
	@Override
	public void updateContent(String contentId, String contentTitle, String contentSource, String featureImageUrl) 
	{
		// The base class stores the new section fields, and the reload below cancels any request
		// still pending for the old section.
		super.updateContent(contentId, contentTitle, contentSource, featureImageUrl);
		Log.d(TAG, "Setting data...");
		Log.d(TAG, "data -> " + this.contentId + ", " + this.contentSource + ", " + this.contentTitle);			
		refreshData(false);
		// fetch data everytime we update data
	}
	
	/**
	 * Reloads the current section without forcing the feed request.
	 * @param hard - passed on as the caching flag of the ads request
	 */
	private void refreshData(boolean hard) 
	{
		// Never forces the feed request; hard only switches the ads request's caching flag.
		updateDataToView(false,hard);
	}
	
	private void updateDataToView(final boolean force,final boolean disableCaching)
	{
		Log.e(TAG, "updateDataToView forceReload "+force);
		// With no section id or no view yet, there is nothing to load; onCreateView calls again
		// once the view exists.
		if (contentId == null||listView==null) 
			return;
		// If a previous request was pending, we want to cancel it
		if (pendingRequest != null) 
		{
			// cancel(true) may interrupt the running request, and its callbacks should no longer
			// matter.
			pendingRequest.cancel(true);
			pendingRequest = null;
		}
		
		if((System.currentTimeMillis()-lastFetchTime)>10*60*1000)
		 {
			 contentSource=MainOptionsFragment.QUERY_DATE_FORMAT.format(new Date());
		 }
		
		// Updated on every attempt, including attempts that later fail.
		lastFetchTime = System.currentTimeMillis();
		Log.e(TAG, "Updating view...");
		// The spinner replaces the list only when nothing has been shown yet; otherwise the old
		// list stays visible during the reload.
		if (entities == null||entities.isEmpty())
		{
			showProgress();
			Log.e(TAG, "news item is null show progress" + contentId);
		}
		// Both onStale and onSuccess lead into handleResponse, so one request may render twice:
		// first from the cache and then from the network.
		pendingRequest = appComponent.preloadPlaceholder(contentId, contentSource,contentTitle, new ResponseCallback() 
		{
			public void handleResponse(ApiResponse response)
			{
				Log.e(TAG, "Got feed... : " + contentId);
				// A missing activity, root or processed response shows the error text in place of
				// the list and tells the activity that the section is empty.
				if (getActivity() == null||response.root == null||response.processedResponse==null) 
				{
					Log.e(TAG, "some thing went wrong");
					showError(response.message);
					pendingRequest = null;
					listener.onSectionEmpty(contentId,contentSource);
					return;
				}
				mLastRefreshTime = response.timeStamp;
				Log.e(TAG, "mLastRefreshTime = " + mLastRefreshTime);
				// Show it on screen
				List<Entity> result = (List<Entity>) response.processedResponse;
				if (result == null || result.size() == 0) {
					Log.e(TAG, "no article found");
					showError("No articles found in '" + contentId + "'.");
					pendingRequest = null;
					listener.onSectionEmpty(contentId,contentSource);
					return;
				}
				else if((listView!=null)&&(listView.getRefreshableView().getAdapter()!=null)&&(entities!=null)
						&&(result.size()==entities.size()))
				{
					int entitycount = 0;
					for(entitycount=0;entitycount<result.size();entitycount++)
					{
						if(!result.get(entitycount).isEqual(entities.get(entitycount)))
						{
							Log.e(TAG, "entity is different for section " + contentId+entitycount);
							break;
						}
					}
					if(entitycount==result.size())
					{
						Log.e(TAG, "entity data is same" + contentId);													
						
						// The feed is unchanged, so only the ads are requested again. handleAds
						// sets adsLoaded when the ad list also matches, and onFailure sets it too;
						// the check after this block skips processEntities while that flag is set.
						appComponent.refreshPlaceholder(contentId, contentSource,contentTitle, new ResponseCallback() 
						{
							public void handleAds(ApiResponse response)
							{
								if (getActivity() == null||response.root == null||response.processedResponse==null) 
								{
									// Ad errors replace the list with the error text, the same way
									// feed errors do.
									showError(response.message);
									return;
								}							
								mLastRefreshTime = response.timeStamp;
								
								List<Entity> newAdEntities = (List<Entity>) response.processedResponse;
								Log.e(TAG, "getads adsItems" + (adEntities != null ? adEntities.size() : 0) + " " + contentId);
								if (newAdEntities == null || newAdEntities.size() == 0) 
								{
									showError("No native ads found in '" + contentId + "'.");
									return;
								}
								else if ((adEntities != null) && (newAdEntities.size() == adEntities.size()))
								{
									int adEntitycount = 0;
									for(adEntitycount=0; adEntitycount<newAdEntities.size(); adEntitycount++)
									{
										if(!newAdEntities.get(adEntitycount).isEqual(adEntities.get(adEntitycount)))
										{
											Log.e(TAG, "entity is different for section " + contentId+adEntitycount);
											break;
										}
									}
									if(adEntitycount==newAdEntities.size())
									{
										Log.e(TAG, "adData is same " + contentId);
										// Nothing new in feed or ads, so the flag tells
										// handleResponse that no re-render is needed.
										adsLoaded = true;		
										return;
									}else
									{
										// Different ads only log here; nothing is merged or
										// re-rendered on this path.
										Log.e(TAG, "adData is diff " + contentId + "adProcess ");
										return;
									}
								}
							}
							@Override
							public void onSuccess(ApiResponse response)
							{
								handleAds(response);
							}										
							
							@Override
							public boolean onStale(ApiResponse response)
							{									
								handleAds(response);		
								return true;								
							}

							@Override
							public void onFailure(ApiResponse response)
							{
								Log.e(TAG, "onFailure getAds" + contentId);
								// A failed ad request also sets the flag, which counts as nothing
								// to redraw.
								adsLoaded=true;								
								return;
							}
						},disableCaching);						
					}				
				}
				else
				{		
					// The feed differs. The flag is set before rendering, so the check below
					// clears it instead of calling processEntities a second time.
					adsLoaded = true;
					processEntities(response);
				}
				// Skips rendering while adsLoaded is set and clears it, so the next response
				// starts from false.
				if(!adsLoaded)
				{					
					processEntities(response);
				}
				else
				{
					adsLoaded = false;					
				}			
			}

			public void processEntities(ApiResponse response)
			{
				Log.e(TAG, "adProcess " + contentId);
				// entities is replaced here and is the list the next response is compared with.
				entities = (List<Entity>) response.processedResponse;
				
				if (entities == null || entities.size() == 0) 
				{
					showError("No articles found in '" + contentId + "'.");
					pendingRequest = null;
					listener.onSectionEmpty(contentId,contentSource);
					return;
				}
				showList();							
				// Update screen				
				List<Entity> entityCopy = new ArrayList<Entity>(entities);
				
				// In header mode the first entity leaves the grid copy and is shown in the header
				// instead. entities keeps every item, and the empty check above guarantees that
				// remove(0) has an element to remove.
				if(getResources().getString(R.string.app_name).equals("ht") ||(showHeader)) {					
					entityCopy.remove(0);
					
					if (headerView == null)
					{
						headerView = getActivity().getLayoutInflater().inflate(R.layout.list_header_view, null);
						Log.e(TAG, "new header added");
						listView.getRefreshableView().addHeaderView(headerView);
					}

					MyImageView thumb = (MyImageView) headerView.findViewById(R.id.bookmark_thumb);
					headerTitle = (TextView) headerView.findViewById(R.id.bookmark_title);
					MyImageView relatedSymbol=(MyImageView)headerView.findViewById(R.id.related_item_symbol);
					// The thumbnail takes 35% of the display height in integer math: a 1920 px
					// display gives 1920*35/100 = 672 px.
					thumb.getLayoutParams().height=DisplayUtils.displayHeight*35/100;
					final Entity entity = entities.get(0);
					// The title is parsed as HTML after runs of spaces, tabs and newlines collapse
					// to one space; for example "  Big\n\tnews " becomes "Big news".
					headerTitle.setText(Html.fromHtml(entity.title.trim().replaceAll("[ \\t\\n]+", " ")));
										
					// When isRestrictedDevice is true for this source, the legacy font and a fixed
					// 20dp size (converted to px) are used instead of the entity's own font and
					// color.
					if(NewsSourceManager.isRestrictedDevice(contentTitle)) {
						FontStyle.applyLegacyFont(headerTitle);
						headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20));
					} else {
						FontStyle.applyFont(headerTitle, entity);
						FontStyle.applyTextColor(headerTitle, entity);	
					}
					
					
					// The related-item symbol appears only in a section whose id equals "Videos",
					// ignoring case.
					if(contentId.equalsIgnoreCase("Videos")){
						relatedSymbol.setVisibility(View.VISIBLE);
					}else{
						relatedSymbol.setVisibility(View.GONE);
					}
					
					// With app_name "ht" the image is cropped to fill and the title is held to two
					// lines; otherwise the whole image fits and the view bounds follow its aspect
					// ratio.
					if(getResources().getString(R.string.app_name).equals("ht")  ){						
						thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
						headerTitle.setMaxLines(2);
					}
					else{
						thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
						thumb.setAdjustViewBounds(true);	
					}
					// Dark text on a plain background until an image arrives, because the header
					// may end up without a picture.
					applyDarkHeaderStyle();
					
				
					
					// Set up the top item preview
					thumb.setImageBitmap(null);
					// The header view is reused across loads, so the old bitmap is cleared and a
					// background color is set while the new image loads.
					thumb.setBackgroundColor(getResources()
							.getColor(R.color.piqto_background));
		
					// Lazily load the image.
					if (entity.thumbUrlImage != null) 
					{
						// Only a successful download switches to the light style (white text with
						// a shadow over the picture); the switch is posted to the thumbnail view.
						imageLoader.loadImage(entity.thumbUrlImage, thumb, new ImageDownloader.ResultCallback()
						{
							@Override
							public void onResult(Bitmap bitmap,	boolean success) 
							{
								if (success && thumb != null) 
								{
									thumb.post(new Runnable() {
										
										@Override
										public void run() {
											thumb.setVisibility(View.VISIBLE);
											applyLightHeaderStyle();	
										}
									});							
								}
							}
						});
					}
					else 
					{
						applyDarkHeaderStyle();
					}
					
					// Fetches the full News record for the header entity. If it has images, the
					// first one is loaded into the same thumbnail, and the light style is applied
					// after that download whatever its outcome.
					appComponent.getEntityParser().refresh(entity.id, entity.category, mLastRefreshTime, new ResponseCallback() {
						
						@Override
						public void onSuccess(ApiResponse response) {
							News news = (News) response.processedResponse;
							Log.e(TAG, "onSuccess+update" + news.sectionName);
							if(news.images != null && news.images.length > 0) {
								imageLoader.loadImage(news.images[0].url,
										thumb, new ImageDownloader.ResultCallback() {
	
											@Override
											public void onResult(
													Bitmap bitmap,
													boolean success) {
												Log.e(TAG, "onDownloadComplete" + entity.sectionName);
												if(thumb != null) {
	
													thumb.post(new Runnable() {
														
														@Override
														public void run() {
															applyLightHeaderStyle();													
														}
													});											
												}
											}
										}, true,false);
							}
						}
						
						@Override
						public void onFailure(ApiResponse response) {
						}
					},false);
					
					
					
					headerView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A header tap reports the header entity, which never appears in the
							// grid while the header is shown.
							listener.onItemAction(contentId, entity);
						}
					});

					headerView.requestLayout();

					
				}
				
				// The grid gets the header-less copy, so it starts at the second entity whenever a
				// header is shown.
				adapter = new NewsGridAdapter(getActivity(), 0, entityCopy);
				listView.setAdapter(adapter);
				Log.e(TAG, "updateDataToView " + contentId);

				// Posted so that it runs after the new adapter has been attached. The saved
				// selection is restored when either value is non-negative, for example position 4
				// with offset -20.
				listView.post(new Runnable() {
					
					@Override
					public void run() {
						if ((firstVisiblePosition >= 0)
								|| (firstVisibleOffset >= 0))
						{
							listView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
						}	
					}
				});				
				
				if (scrollPosition >= 0) 
				{
					// Scrolls the pull-to-refresh view itself, not the list inside it.
					listView.scrollTo(0, scrollPosition);
				}

				// when-ever list is displayed, get response for ads.
				Log.e(TAG, "getAds api get called " + contentId);
				// Each render also asks for native ads; without them the ad-free list simply
				// stays.
				appComponent.refreshPlaceholder(contentId, contentSource,contentTitle, new ResponseCallback() {
						
					public void handleAdResponse(ApiResponse response)
					{
						Log.e(TAG, "getads process " + contentId);
						if (getActivity() == null||response.root == null||response.processedResponse==null) 
						{
							showError(response.message);
							return;
						}
						mLastRefreshTime = response.timeStamp;
						Log.d(TAG, "mLastRefreshTime = " + mLastRefreshTime);
						adEntities = (List<Entity>) response.processedResponse;
						Log.e(TAG, "getads adsItems" + adEntities.size() + " " + contentId);
						// Empty or missing ads show the error text, which hides the list that was
						// just rendered.
						if (adEntities == null || adEntities.size() == 0) 
						{
							showError("No native ads found in '" + contentId + "'.");
							return;
						}
						else 
						{
							// Ads are merged into a fresh copy, so entityCopy stays ad-free for
							// the bounds checks below.
							List<Entity> adEntityCopy = new ArrayList<Entity>(entityCopy);
							for(Entity adEntity : adEntities) 
							{
								// Ads with position -1 are left out entirely; each placed ad is
								// flagged with nativeAd = 1.
								if (adEntity.position != -1) 
								{
									adEntity.nativeAd = 1;
									// The bound is checked against the ad-free size, but the
									// insert goes into the growing merged list, so earlier ads
									// shift later ones. With 10 items and ads at 3 and 5, the
									// first lands at index 3 and the second at index 5 of the
									// 11-item list, which pushes item e4 to index 6.
									if(entityCopy.size() > adEntity.position) 
									{
										adEntityCopy.add(adEntity.position, adEntity);
									} 
									else 
									{
										// A position past the end appends the ad; with no items at
										// all, the ad is put at the front.
										if(entityCopy.size() > 0) 
										{
											adEntityCopy.add(adEntity);
										} 
										else 
										{
											adEntityCopy.add(0, adEntity);
										}
									}
								}
							}
							
							Log.e(TAG, "thumb url" + adEntities.get(0).thumbUrlImage + " section " + contentId);
							// Rebuilt with the merged list, so grid rows now mix ad and news
							// cells.
							adapter = new NewsGridAdapter(getActivity(), 0, adEntityCopy);
							listView.setAdapter(adapter);
							

							// The second render restores the same saved selection and offset as
							// the first.
							listView.post(new Runnable() {
								
								@Override
								public void run() {
									if ((firstVisiblePosition >= 0)
											|| (firstVisibleOffset >= 0))
									{
										listView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
									}	
								}
							});		

							
							if (scrollPosition >= 0) 
							{
								listView.scrollTo(0, scrollPosition);
							}
						}						
					}
					@Override
					public void onSuccess(ApiResponse response)
					{
						handleAdResponse(response);												
					}
					@Override
					public boolean onStale(ApiResponse response) 
					{	
						handleAdResponse(response);							
						return true;
					}
						
					@Override
					public void onFailure(ApiResponse response)
					{
						// A failed ad request only logs, and the ad-free grid stays on screen.
						Log.e(TAG, "getads onFailure happened " + contentId + " source " + contentTitle);
					}
				},disableCaching);	
					
				// Cleared after rendering so the next load does not cancel a request that has
				// already finished.
				pendingRequest = null;
			}

			@Override
			public void onSuccess(ApiResponse response)
			{
				Log.d(TAG, "OnSuccess. Showing data...");
				Log.e(TAG, "getfeeds onsuccess + processOnSuccess : " + contentId);
				handleResponse(response);
			}
			
			@Override
			public boolean onStale(ApiResponse response)
			{
				Log.d(TAG, "PrecacheString success. Showing data... : " + contentId);
				// A cached response renders at once; a later network response may render again
				// through onSuccess.
				handleResponse(response);	
				return true;
			}

			@Override
			public void onFailure(ApiResponse response) {			
				Log.e(TAG, "onFailure :" + contentId);
				pendingRequest = null;
				// Whatever was shown stays visible. The retry button appears only when no entities
				// have ever loaded.
				showList();
				if(entities == null||entities.size() == 0)
				{  
					refreshButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNoNetwork() 
			{
				showList();
				Log.e(TAG, "onInternetNotAvailable"+listView.getRefreshableView().getAdapter());
				// The no-internet notice shows only when the list has no adapter or no rows;
				// existing content hides it.
				if(listView==null||listView.getRefreshableView().getAdapter()==null||listView.getRefreshableView().getAdapter().getCount()==0)
				{
					Log.e(TAG, "item are null");
					if(internetStatusView != null)internetStatusView.setVisibility(View.VISIBLE);
				}else
				{
					Log.e(TAG, "item are not null");
					if(internetStatusView != null)internetStatusView.setVisibility(View.GONE);
				}
			}
		},force);
	}

	@Override
	public void onDestroyView() 
	{
		// Cleared before the base teardown so the next onCreateView inflates a header for its own
		// list.
		headerView = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mTracker!=null)
		{
			// The screen name is built from the current source title and section id, so it
			// reflects the last updateContent.
			mTracker.setScreenName("Android15 - Source: "+contentTitle+" Section: "
        	+contentId);
			mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());	
		}
	}
	private void showError(String message) {
		// The error text replaces both list and spinner; the retry button is left as it was.
		emptyText.setText(message);
		emptyText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		Log.d(TAG, "error = " + message);
	}

	/**
	 * Each list row shows three consecutive entities from newsList; the last row hides the cells
	 * it has no entity for.
	 */
	public class NewsGridAdapter extends ArrayAdapter<Entity> {

		/**
		 * Public and shared with the list given to ArrayAdapter; getCount and getView read it
		 * directly.
		 */
		public List<Entity> newsList;

		public NewsGridAdapter(Context context, int resource, List<Entity> newsList) 
		{
			super(context, 0, newsList);
			this.newsList = newsList;
		}
		
		@Override
		public int getCount() 
		{
			// three entities per grid row, rounded up
			int count = (newsList.size() + 2)/3;	
			
			return count;
		}

		public class GridViewHolder {
			public GridItemView gridItemView1, gridItemView2, gridItemView3;
		}

		@Override
		public View getView(int gridPosition, View convertView, ViewGroup parent) 
		{

			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			GridViewHolder holder;
			// A row is inflated once and its holder is kept in the tag, so recycled rows skip the
			// three findViewById lookups.
			if (convertView == null) 
			{
				convertView = layoutInflater.inflate(R.layout.grid_view_list_item, null);
				holder = new GridViewHolder();
				holder.gridItemView1 = (GridItemView) convertView.findViewById(R.id.grid_item_view1);
				holder.gridItemView2 = (GridItemView) convertView.findViewById(R.id.grid_item_view2);
				holder.gridItemView3 = (GridItemView) convertView.findViewById(R.id.grid_item_view3);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (GridViewHolder) convertView.getTag();
			}

			// Row 0 gets a 7dp top margin, later rows 0.5dp; every cell has weight 1.
			if (gridPosition == 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p.weight = 1;
				p.setMargins(DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView1.setLayoutParams(p);
				
				p.setMargins(DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView2.setLayoutParams(p);
				
				p.setMargins(DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView3.setLayoutParams(p);
			}
			else 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p.weight = 1;
				p.setMargins(DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView1.setLayoutParams(p);
				
				p.setMargins(DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView2.setLayoutParams(p);
				
				p.setMargins(DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(0.5f), DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(0.5f));
				holder.gridItemView3.setLayoutParams(p);
			}
			
			// Row n binds entities 3n, 3n+1 and 3n+2; only the last row can lack the second or third.
			holder.gridItemView1.bind(newsList.get(gridPosition * 3),appComponent, mLastRefreshTime,listener,contentId);
			// For row 2 of 7 entities, index 6 is bound to the first cell, while indexes 7 and 8
			// do not exist, so the second and third cells are hidden.
			if ((gridPosition * 3) + 1 < newsList.size()) {
				holder.gridItemView2.setVisibility(View.VISIBLE);
				holder.gridItemView2.bind(newsList.get((gridPosition * 3) + 1),appComponent, mLastRefreshTime,listener,contentId);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space in the row's layout.
				// Visibility is set on both branches because recycled rows may carry the previous
				// state.
				holder.gridItemView2.setVisibility(View.INVISIBLE);
			}
			if ((gridPosition * 3) + 2 < newsList.size()) {
				holder.gridItemView3.setVisibility(View.VISIBLE);
				holder.gridItemView3.bind(newsList.get((gridPosition * 3) + 2),appComponent, mLastRefreshTime,listener,contentId);
			} else {
				holder.gridItemView3.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Used when there is no picture behind the title: dark gray text, no shadow, transparent
	 * background.
	 */
	protected void applyDarkHeaderStyle()
	{
		// Skipped once detached, because getResources() would throw without an activity.
		if (getActivity()!=null)
		{
			headerTitle.setTextColor(0xFF3C3C3C);
			// The padding is read first and set back, so changing the background does not leave
			// the title with different padding.
			int left = headerTitle.getPaddingLeft();
		    int top = headerTitle.getPaddingTop();
		    int right = headerTitle.getPaddingRight();
		    int bottom = headerTitle.getPaddingBottom();
			headerTitle.setShadowLayer(0, 0, 0, getResources().getColor(R.color.white_text_color));
			headerTitle.setPadding(left, top, right, bottom);
			headerTitle.setBackgroundResource(android.R.color.transparent);
			headerTitle.requestLayout();
		}
	}	

	protected void applyLightHeaderStyle()
	{
		if (getActivity()!=null)
		{
			// Used when a picture is behind the title: white text with a near-black shadow two
			// pixels down, over a bottom shadow drawable.
			headerTitle.setTextColor(0xFFFFFFFF);	
			int left = headerTitle.getPaddingLeft();
		    int top = headerTitle.getPaddingTop();
		    int right = headerTitle.getPaddingRight();
		    int bottom = headerTitle.getPaddingBottom();
			headerTitle.setShadowLayer(0.01f, 0, 2, getResources().getColor(R.color.near_black));
			headerTitle.setBackgroundResource(R.drawable.lightgrayshadow_bottom);
			// Set after setBackgroundResource, because a drawable background can replace the
			// view's padding with its own.
			headerTitle.setPadding(left, top, right, bottom);
			headerTitle.requestLayout();
		}
	}	
	
}
