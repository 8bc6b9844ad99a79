/*
 * A frame view that pages a news item's related videos, audios and linked items through a
 * ViewPager, with a strip of category headings above it. The constructor inflates the layout
 * through createView. initialize then supplies the News, listener and ServerManager and calls
 * loadDataToView. That method groups the items by category, passes the first quiz or poll item to
 * the listener, and builds the pager adapter and one heading bar per remaining category in
 * categoryOrder. Swiping the pager scrolls the heading strip in step, and a tap on a page becomes
 * an openVideo, openAudio or openArticle call on the listener.
 */
package com.bravenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.analytics.EventTracker;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.model.ContentSource;
import com.bravenor.common.style.FontStyle;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class NewsRelatedView extends FrameLayout {
	private static final String TAG = "NewsRelatedView";
	
	public static final String CATEGORY_VIDEOS = "video";
	public static final String CATEGORY_AUDIOS = "audios";

	public static final int RELATED_VIDEO = 0;
	public static final int RELATED_ARTICLE = 1;
	public static final int RELATED_POLL = 2;
	public static final int RELATED_AUDIO = 3;
	
	LayoutInflater inflater;
	Context context;
	News news;
	List<RelatedItem> relatedItems;
	/**
	 * Keyed by category string; the display order comes from categoryOrder, not from the map's
	 * sorted key order.
	 */
	TreeMap<String, ArrayList<RelatedItem>> itemsByCategory;
	HashMap<String, String> categoryHeadings;
	/**
	 * Categories absent from this list are collected but never paged or given a heading.
	 */
	ArrayList<String> categoryOrder;
	
	CustomViewPager viewPager;
	LinearLayout titleBarLayout;
	ViewGroup parentGroup;
	ServerManager appComponent;
	HorizontalScrollView titleScrollView;
	NewsRelatedListener listener;
	private ImageLoader mImageLoader;
    private Tracker mTracker = null;
    /**
     * Rewritten each time the adapter's getCount runs.
     */
    public int total_count = 0;
    public float width = 0;
    protected boolean noItems = false;
    
    int currentPage = -1;

    /**
     * Copied from DisplayUtils.displayWidth in loadDataToView and used as the pixel width of one
     * page for strip scrolling and heading line widths; it stays 0 until that step runs.
     */
    float screenWidth;
    
    /**
     * createView calls loadDataToView while news is still null, so that call returns at once; the
     * real load happens in initialize.
     */
    public NewsRelatedView(Context context, ViewGroup parent, ImageLoader imageLoader) {
		super(context);
		this.context = context;
		mImageLoader = imageLoader;
		View inflatedView = createView(parent);
		addView(inflatedView);
	}
    
    public void initialize(News news, NewsRelatedListener listener, ServerManager appComponent) {
        this.news = news;
	    Log.e(TAG, "initializemNews"+this.news);
        this.listener = listener;
        this.appComponent = appComponent;
        // Reset before reloading so a quiz or poll from a previous News does not add one to the
        // new item count.
        hasQuizOrPoll = false;
        loadDataToView();
    }
    
    public boolean hasNoItems() {
    	return noItems;
    }
    
    public void loadDataToView() {
    	Log.d(TAG, "loadDataToView"+viewPager+news);
    	// Both are needed: the pager comes from createView and news from initialize, and whichever
    	// call comes first does nothing.
    	if (viewPager == null || news == null)  {
    		Log.d(TAG, "returned");
    		return;
    	}
    	// The order, headings and maps are rebuilt on every call, so repeated loads never pile up
    	// items from earlier News objects.
    	categoryOrder = new ArrayList<String>();
    	categoryOrder.add("quiz");
    	categoryOrder.add("polls");
    	categoryOrder.add(CATEGORY_VIDEOS);
    	categoryOrder.add("audios");
    	categoryOrder.add("ads");
    	categoryOrder.add("news");
    	categoryOrder.add("movies");
    	
    	categoryHeadings = new HashMap<String, String>();
    	categoryHeadings.put(CATEGORY_VIDEOS, "VIDEOS");
    	categoryHeadings.put("audios", "AUDIOS");
    	categoryHeadings.put("news", "ARTICLES");
    	categoryHeadings.put("polls", "POLLS");
    	categoryHeadings.put("quiz", "QUIZ");
    	categoryHeadings.put("ads", "ADS");
    	categoryHeadings.put("movies", "MOVIES");
    	
		itemsByCategory = new TreeMap<String, ArrayList<RelatedItem>>();
		relatedItems = new ArrayList<RelatedItem>();
		// Starts true and is cleared by each non-null source; a non-null but empty link array also
		// clears it, and the size check after grouping sets it again when nothing is left to page.
		noItems = true;
		if(news.videos != null && news.videos.length > 0) {
			ArrayList<RelatedItem> videoList = itemsByCategory.get(CATEGORY_VIDEOS);
			
			for (int i = 0; i < news.videos.length; i++) {
				if (videoList == null) {
					videoList = new ArrayList<RelatedItem>();
					itemsByCategory.put(CATEGORY_VIDEOS, videoList);
				}
				// Date, source and language fall back to the News's own values whenever the
				// video's value is empty.
				videoList.add(new RelatedItem(
						news.videos[i].caption, 
						news.videos[i].thumbUrl,
						(news.videos[i].isDateEmpty()) ? news.date : news.videos[i].date, RELATED_VIDEO, 
						(news.videos[i].isSourceEmpty()) ? news.source : news.videos[i].source,
						(news.videos[i].isLanguageEmpty()) ? news.language : news.videos[i].language, 
						news.sectionName, 
						news.videos[i].getFullURL(), news.videos[i].youtube, ""));
			}

			noItems = false;
		}
		
		if(news.audios != null && news.audios.length > 0) {
			ArrayList<RelatedItem> audioList = itemsByCategory.get("audios");
			
			for (int i = 0; i < news.audios.length; i++) {
				if (audioList == null) {
					audioList = new ArrayList<RelatedItem>();
					itemsByCategory.put("audios", audioList);
				}
				// Only the date falls back here; source and language always come from the News,
				// and youtube is always false.
				audioList.add(new RelatedItem(
						news.audios[i].caption, 
						news.audios[i].thumbUrl,
						(news.audios[i].isDateEmpty()) ? news.date : news.audios[i].date, RELATED_AUDIO, news.source,
						news.language, 
						news.sectionName, 
						news.audios[i].url, false, ""));
			}
			noItems = false;
		}

        if(news.relatedArticleLinks != null){
			for(int i = 0; i < news.relatedArticleLinks.length; i++) {
		        // The link's URL decides its bucket, e.g. "polls:17" lands in "polls" and any http
		        // link in "news".
		        String category = getCategoryForUrl(news.relatedArticleLinks[i].url);
		        
		        ArrayList<RelatedItem> catList = itemsByCategory.get(category);
		        if (catList == null) {
		        	catList = new ArrayList<RelatedItem>();
		        	itemsByCategory.put(category, catList);
		        }

		        catList.add(new RelatedItem(
						news.relatedArticleLinks[i].title, news.relatedArticleLinks[i].poster,
						(news.relatedArticleLinks[i].isDateEmpty()) ? news.date : news.relatedArticleLinks[i].date, RELATED_ARTICLE,
						(news.relatedArticleLinks[i].isSourceEmpty()) ? news.source : news.relatedArticleLinks[i].source,
						(news.relatedArticleLinks[i].isLanguageEmpty()) ? news.language : news.relatedArticleLinks[i].language, 
						news.sectionName, news.relatedArticleLinks[i].url, false,news.relatedArticleLinks[i].description));
			}
			noItems = false;
        }
		
		// Quiz and poll go to the listener, the other categories are paged
		for (String category: categoryOrder) {
			if (category.equals("quiz") && itemsByCategory.get(category) != null) {
				hasQuizOrPoll = true;
				listener.onQuizOrPoll(itemsByCategory.get(category).get(0), 1);
			}
			else if (category.equals("polls") && itemsByCategory.get(category) != null) {
				hasQuizOrPoll = true;
				listener.onQuizOrPoll(itemsByCategory.get(category).get(0), RELATED_POLL);
			}
			else if (itemsByCategory.get(category) != null) {
				for (RelatedItem item : itemsByCategory.get(category)) {
					relatedItems.add(item);
				}
			}
		}
		
        // A News whose only related content is a quiz or poll ends with noItems true, so no pager
        // or heading bars are built.
        if (relatedItems != null)
            if (relatedItems.size() == 0)
	        	noItems = true;
	        	   

		if (relatedItems != null) {
			// A quiz and a poll together still add only one, e.g. 3 paged items plus a poll gives
			// a count of 4.
			if (hasQuizOrPoll)
				listener.setItemCount(relatedItems.size()+1);
			else
				listener.setItemCount(relatedItems.size());
		}
		
		if (!noItems) {
	        RelatedPagerAdapter relatedpageradapter = new RelatedPagerAdapter(relatedItems, new ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// position indexes relatedItems, the same list the adapter pages, so page and
					// item always match.
					RelatedItem relatedItem = relatedItems.get(position);
                    // The tracker is fetched lazily on the first click, and only when the
                    // enableAnalytics resource is true and a TrackerHolder exists.
                    if(mTracker == null) {
                        if (((Activity)getContext()).getApplication() != null && NewsRelatedView.this.getResources().getBoolean(R.bool.enableAnalytics)) {
                            TrackerHolder holder = TrackerHolder.getInstance();
                            if (holder != null) {
                                mTracker = holder.getTracker(((Activity)getContext()).getApplication());
                            }
                        }
                    }
					if (listener != null) listener.setLoading(false);
					if (relatedItem.type == RELATED_VIDEO) {
						// The video opens only when checkAndRun(null) returns true, but the
						// analytics event is sent either way.
						if (listener != null && listener.checkAndRun(null))
								listener.openVideo(relatedItem.url,relatedItem.youtube);
                        EventTracker.sendEvent(mTracker, "Android15 - News Article Opened", "Related Video Clicked", relatedItem.title);
					} else if (relatedItem.type == RELATED_AUDIO) {
						if (listener != null && listener.checkAndRun(null))
								listener.openAudio(relatedItem.url);
                        EventTracker.sendEvent(mTracker, "Android15 - News Article Opened", "Related Audio Clicked", relatedItem.title);
					} else {
					    // Every item that is neither video nor audio opens as an article.
					    listener.openArticle(relatedItem.url);
                        EventTracker.sendEvent(mTracker, "Android15 - News Article Opened", "Related Article Clicked", relatedItem.title);
					}
				}
			});
			
			viewPager.setAdapter(relatedpageradapter);
			// Half the item count is kept alive on each side of the current page, e.g. 7 items
			// give a limit of 3.
			viewPager.setOffscreenPageLimit(relatedItems.size()/2);

	        screenWidth = DisplayUtils.displayWidth;  
            // Old bars are cleared so a reload does not append a second set.
            if (titleBarLayout != null) {
                titleBarLayout.removeAllViews();
            }
	        // One bar per non-empty paged category, following categoryOrder so the bars line up
	        // with the pages in the pager.
	        for (String category: categoryOrder) {
	        	if (itemsByCategory.get(category) != null && !category.equals("quiz") && !category.equals("polls")) {
	        		int count = itemsByCategory.get(category).size();
	        		if (count > 0)
	        			titleBarLayout.addView(createTitleBar(inflater, parentGroup, categoryHeadings.get(category), count));
	        	}
	        }
	        
		}
    }
    //----to find out the category of the item-----
	protected String getCategoryForUrl(String url) {
        String category;
        if (Entity.Video.getIfYoutube(url).length() > 0) {
            category = CATEGORY_VIDEOS;
        }
        else if (url.startsWith("http")) {
        	category = "news";
        }
        else {
			String[] tokens = url.split(":");
			Entity entity = new Entity();
			if (tokens.length == 1) {
				category = "news";
			}
			else {
				category = tokens[0];
			}
        }
		return category;
	}
    
    /**
     * Always 1, so each page fills the pager. Strip scrolling and line widths therefore count one
     * screenWidth per item.
     */
    public static float getPageWidth2(List<RelatedItem> items) {
    	return 1;
    }
    
	boolean hasQuizOrPoll;
	/**
	 * Stores parentGroup and inflater for later createTitleBar calls and registers a one-shot
	 * layout listener that sizes the pager.
	 */
	public View createView(ViewGroup parent) {
        parentGroup = parent;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.news_related_view, parent, false);
        final LinearLayout  layout1 = (LinearLayout) layout.findViewById(R.id.related_view_layout);
        layout1.getViewTreeObserver().addOnGlobalLayoutListener(
                 new ViewTreeObserver.OnGlobalLayoutListener() {
                      @Override
                     @SuppressWarnings("deprecation")
                     public void onGlobalLayout() {
                         Log.d(TAG,"Global layout listener");
                          // Height is 58% of the display height minus the heading strip's measured
                          // height, both action bar dimensions and 70dp. Multiplying before
                          // dividing keeps integer precision, e.g. a display height of 1000 gives
                          // 580 before the subtractions.
                          viewPager.getLayoutParams().height =
                                  ((DisplayUtils.displayHeight * 58/ 100) - titleBarLayout.getMeasuredHeight() -
                                  getResources().getDimensionPixelSize(R.dimen.lower_action_bar_hieght) -
                          getResources().getDimensionPixelSize(R.dimen.upper_action_bar_hieght) - DisplayUtils.dpToPx(70));
                           viewPager.requestLayout();
                         int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                         if (currentapiVersion <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                         {    Log.e(TAG,"GINGERBREAD_MR1"+currentapiVersion);
                            layout1.setPadding(0,DisplayUtils.dpToPx(30),0,0);
                         }
                         // Removed after the first pass so the height is set once and later
                         // layouts keep it.
                         layout1.getViewTreeObserver()
                                 .removeGlobalOnLayoutListener(this);
                     }
                 });

		viewPager = (CustomViewPager) layout.findViewById(R.id.related_content);
		
		viewPager.setPageMarginDrawable(android.R.color.transparent);
		ViewConfiguration.get(context);
		currentPage = viewPager.getCurrentItem();

		titleBarLayout = (LinearLayout) layout.findViewById(R.id.horizontol_scrollview_layout);

		titleScrollView = (HorizontalScrollView) layout.findViewById(R.id.related_view_top_title_scroll);

		//----------listener for scroll------------
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				Log.e(TAG,"positionOffsetPixels "+positionOffsetPixels+ "positionOffset" +positionOffset+ "position" +position);

				Log.e(TAG,"scrollX = "+(positionOffsetPixels + screenWidth * position));
                // Strip x = (position + offset) × 1 × screenWidth. For example, halfway from page
                // 2 to page 3 on a 720px screen gives 1800. Since each heading line spans count
                // pages, the strip moves as far as the pager does.
                titleScrollView.scrollTo((int) ((position + positionOffset)* getPageWidth2(relatedItems) * screenWidth), 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Returning true swallows every touch, so the user cannot scroll the strip; only the pager
		// moves it.
		titleScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// This returns early when news has not been set yet, as on the constructor's call.
		loadDataToView();
		Log.e(TAG,"mRelatedItems"+relatedItems);
		return layout;
	}
	
	public View createTitleBar(LayoutInflater inflater, ViewGroup parent, String heading, int number) {
		
		View layout = inflater.inflate(R.layout.title_bar_view, parent, false);
		Log.e(TAG,"customized view"+layout);
		TextView view = (TextView) layout.findViewById(R.id.related_content_heading);
		TextView view2 = (TextView) layout.findViewById(R.id.related_content_count);
		View view3 = layout.findViewById(R.id.line);
		view.setText(heading);
		view2.setText(""+number);
        // Line width = page width × item count − 20dp, with the cast applied before multiplying.
        // For example, a 720px screen, 3 items and 20dp of 40px give 2120.
        int linewidth = (int)(getPageWidth2(relatedItems)*screenWidth)*number - DisplayUtils.dpToPx(20);
		Log.e(TAG,"linewidth"+linewidth+"number"+number+"getPageWidth(mRelatedItems)*screenWidth"+getPageWidth2(relatedItems)*screenWidth);

		/*
		 * Calculation as to get the width to be allocated for the line*/
        view3.getLayoutParams().width = linewidth;
		return layout;
	}
	
	
	public interface ItemClickListener {
		void onItemClick(int position);
	}
	
	public class RelatedPagerAdapter extends PagerAdapter {

		List<RelatedItem> items;
		ItemClickListener clickListener;
		public RelatedPagerAdapter(List<RelatedItem> items, ItemClickListener clickListener) {
			this.items = items;
			this.clickListener = clickListener;
		}

		@Override
		public int getCount() {
            // Besides returning the size, this records it in the outer view's total_count.
            total_count = items.size();
			return  total_count;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
		
		/**
		 * Every page gets the full pager width (1), and the value is also stored in the outer
		 * width field.
		 */
		public float getPageWidth(int position) {
			width =  getPageWidth2(items);
			return width;
		}
		
		@Override
		public Object instantiateItem(ViewGroup parent, final int position) {

			LayoutInflater inflater = (LayoutInflater)
					getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout;
            // The primary news source picks between the legacy font and the News-based font below.
            String regionCode = appComponent.getUserManager().getPrefs().getPrimaryNewsSource();
            Log.d(TAG, "shortdescription "+items.get(position).description);
		// The text-only layout is used when the thumbnail is null, empty or one of three
		// placeholder URLs, the item is not a video, and a description exists. The description is
		// rendered as HTML.
		if((items.get(position).thumbnail == null || items.get(position).thumbnail.length() == 0 || 
				items.get(position).thumbnail.equals("http://cdn.example/placeholder_large.png") ||
                items.get(position).thumbnail.equals("http://cdn.example/placeholder_small.png") || 
				items.get(position).thumbnail.equals("http://cdn.example/placeholder_default.jpg") ||
				items.get(position).thumbnail.length() == 0) && (items.get(position).type != RELATED_VIDEO)&& 
				(items.get(position).description != null && items.get(position).description.length()>0) ){

			Log.d(TAG, "shortdescription related_list_block_item");
			layout = inflater.inflate(R.layout.related_list_block_item, parent, false);
            TextView descriptionView = ((TextView) layout.findViewById(R.id.description));
            descriptionView.setText(Html.fromHtml(items.get(position).description));
            if(NewsSourceManager.isRestrictedDevice(regionCode))
        	   FontStyle.applyLegacyFont(descriptionView);
            else
        	   FontStyle.applyFont(descriptionView, news);
            FontStyle.applyListTextSize(descriptionView, news);
		}
		else
			layout = inflater.inflate(R.layout.related_list_block_item_with_image, parent, false);
		MyImageView forwardima =(MyImageView) layout.findViewById(R.id.forward_arrow);
        MyImageView backima =(MyImageView) layout.findViewById(R.id.back_arrow);
        // The back arrow is hidden on the first page and the forward arrow on the last, so a
        // single item shows neither.
        if(position == 0)
        	backima.setVisibility(View.GONE);
        else
        	backima.setVisibility(View.VISIBLE);
        if(position == items.size() - 1)
        	forwardima.setVisibility(View.GONE);
        else
        	forwardima.setVisibility(View.VISIBLE);
        
        // Reads relatedItems rather than items; both are the same list handed over in
        // loadDataToView.
        String mObjectId = relatedItems.get(position).url;
        // Ids that are neither links nor videos are registered with their category
        if (!mObjectId.startsWith("http") && relatedItems.get(position).type != RELATED_VIDEO && Entity.Video.getIfYoutube(mObjectId).length() <= 0) {
			String[] tokens = mObjectId.split(":");
			Entity entity = new Entity();
			if (tokens.length == 1) {
				entity.id = tokens[0];
				entity.category = "";
			}
			else {
				entity.id = tokens[1];
				entity.setCategory(tokens[0]);
			}

            appComponent.getEntityParser().forceRefresh(entity.id, entity.category);
        }

		final MyImageView imageView = (MyImageView) layout.findViewById(R.id.related_list_item_image);
		final TextView view = (TextView) layout.findViewById(R.id.related_list_item_title);
		final TextView noimageview = (TextView)layout.findViewById(R.id.no_image_text);
		layout.findViewById(R.id.related_list_text_part);
        final MyImageView videoRelatedSymbol = (MyImageView) layout.findViewById(R.id.related_item_symbol_video);
        final MyImageView audioRealatedSymbol = (MyImageView) layout.findViewById(R.id.related_item_symbol_audio);

        Log.d(TAG, "Position = "+position+", mItems.size() = "+items.size());

		// A position past the end yields a blank page with no symbols, title or image.
		if (position >= items.size()){
            audioRealatedSymbol.setVisibility(View.GONE);
            videoRelatedSymbol.setVisibility(View.GONE);
			view.setText("");
			imageView.setImageDrawable(null);

			parent.addView(layout);
			return layout;
		}
		

        if(items.get(position).type != RELATED_VIDEO)
            videoRelatedSymbol.setVisibility(View.GONE);
        else
            videoRelatedSymbol.setVisibility(View.VISIBLE);
        if(items.get(position).type != RELATED_AUDIO)
            audioRealatedSymbol.setVisibility(View.GONE);
        else
            audioRealatedSymbol.setVisibility(View.VISIBLE);

        noimageview.setVisibility(View.GONE);
			// Missing or placeholder thumbnails get a plain white image and room for 2 title
			// lines; real ones load asynchronously and allow 4 lines.
			if(items.get(position).thumbnail == null || items.get(position).thumbnail.length() == 0|| 
					items.get(position).thumbnail.equals("http://cdn.example/placeholder_large.png") || 
                    items.get(position).thumbnail.equals("http://cdn.example/placeholder_small.png") || 
					items.get(position).thumbnail.equals("http://cdn.example/placeholder_default.jpg")) {
                imageView.setImageDrawable(NewsRelatedView.this.getResources().getDrawable(R.drawable.white_color));
			    view.setMaxLines(2);
			}
			else{
                mImageLoader.get(items.get(position).thumbnail,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "Image Load Error: " + error.getMessage());
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
											   boolean isImmediate) {
							// Volley's ImageLoader can call onResponse immediately with a null
							// bitmap while the image is still loading, so only a non-null bitmap
							// is shown.
							if (response.getBitmap() != null)
								imageView.setImageBitmap(response.getBitmap());

						}
					});
                    view.setMaxLines(4);
            }
		
        if(NewsSourceManager.isRestrictedDevice(regionCode))
        	FontStyle.applyLegacyFont(view);
        else
            FontStyle.applyFont(view, news);
       
        FontStyle.applyListTextSize(view, news);
		view.setText(items.get(position).title);

		
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Clicks are forwarded only for positions inside the current list.
					if (items != null && position < items.size())
						clickListener.onItemClick(position);
				}
			}
		});
		
		// The view itself is the page key: isViewFromObject compares by identity and destroyItem
		// removes that same view.
		parent.addView(layout);
		return layout;

	}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	
	
	/**
	 * source, language and sectionName are fields inherited from ContentSource.
	 */
	public class RelatedItem extends ContentSource {
		public String title;
		public String thumbnail;
		public String date;
		public int type;
		public String url;
		public String description;
		public boolean youtube;
		
		public RelatedItem(String title, String thumbnail, String date, int type, 
				String source, String language, String sectionName, String url, boolean youtube, String description) {
			super();
			this.title = title;
			this.thumbnail = thumbnail;
			this.date = date;
			this.type = type;
			this.source = source;
			this.language = language;
			this.sectionName = sectionName;
			this.url = url;
			this.description =description;
			this.youtube = youtube;
		}
	}
	
	/**
	 * Callback methods 
	 */
	public interface NewsRelatedListener {
		void openVideo(String url, boolean youtube);
		void openArticle(String url);
		void openAudio(String url);
		/**
		 * Its return value decides whether openVideo or openAudio is called after a tap.
		 */
		boolean checkAndRun(Runnable process);
		void onQuizOrPoll(RelatedItem relatedItem, int type);
		/**
		 * Receives the paged count, plus one when a quiz or poll was found.
		 */
		void setItemCount(int count);
		void setLoading(boolean b);
	}

	/**
	 * Returns the pager, not the heading strip.
	 */
	public View getScrollView() {
		return this.viewPager;
	}

}
