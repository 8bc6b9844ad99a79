/*
 * Shows one news article as an image pager header, a title and source line, a panel of related
 * items and an article body that expands over that panel. The host first calls pushEntity with a
 * News and then setDataManager, which shows that article. Later articles arrive through fetchNews
 * or showNews, and each is pushed onto a history stack that handleBackPress unwinds. populateViews
 * rebuilds every view from mNews. It returns early until the views, article, data manager,
 * activity and lower bar all exist, so it is called again from each of those setup points. The
 * host activity must implement ScreenMarker and Callbacks, and populateViews also casts it to
 * NavigateFragmentActivity.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bravenor.activity.BackHandler;
import com.bravenor.activity.NavigateFragmentActivity;
import com.bravenor.activity.ScreenMarker;
import com.bravenor.audio.BookmarkStore;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.ImageInfoBase;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.data.ArticleSettings;
import com.bravenor.images.MyImageView;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.R;
import com.bravenor.news.NewsServerManager;
import com.bravenor.ui.CustomLowerActionBar;
import com.bravenor.ui.CustomScrollView;
import com.bravenor.ui.ImagePager;
import com.bravenor.ui.ImagePagerAdapter;
import com.bravenor.ui.ToastUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Acts as the listener for both the article view and the related view, and forwards most of their
 * events to the host's Callbacks.
 */
public class NewsInfoFragment extends Fragment implements BackHandler, NewsArticleView.NewsArticleListener, NewsRelatedView.NewsRelatedListener {
    /**
     * Article on screen. Only showNews assigns it, and it stays null until the first article is
     * shown, which is why populateViews and the bookmark methods check it.
     */
    private News mNews = null;
	public  static final String TAG = "NewsInfoFragment";
	
	
	ScreenMarker activityHost;
	NewsServerManager dataManager;
	BookmarkStore bookmarks;

	
	ViewGroup infoLayout;

	ViewGroup contentPanel;
	
	/**
	 * Top entry is the article on screen. setDataManager and handleBackPress cast entries to News,
	 * so only News objects should be pushed.
	 */
	Stack<Entity> navigationHistory = new Stack<Entity>();
	/**
	 * One-shot flag: when false, the next showNews skips the history push and sets it back to
	 * true.
	 */
	boolean pushToHistory = true;

	private Context mCtx = null;
	
	Callbacks hostCallbacks = null;
	CustomScrollView scrollView;
	CustomLowerActionBar lowerActionBar;
	
	/**
	 * Recomputed from the host's isAutoPlayed on each populateViews call, and gates the autoplay
	 * loops at the end of that method.
	 */
	public boolean mFirstTimeAutoPlay;
	
	private ImageLoader mImageLoader;
	private ArticleSettings mSocialData;
	
	ProgressBar progressSpinner;

	MediaPlayer mediaPlayer;
	NewsArticleView articleView;
	ImagePager imagePager;
	RelativeLayout articleInfoLayout = null;
	FrameLayout imageLayout;
	
	NewsRelatedView newsContentView;
	
	TextView titleView;
	
	MyImageView sourceLogo;
	TextView sourceInfoView;
	ImageView centerButton;

	boolean suppressed;
	
	/**
	 * True while the article body is open over the related panel. The slide and minimize paths
	 * keep it in step with the visible state.
	 */
	boolean articleExpanded = false;
	/**
	 * True while a slide animation runs, so the sliding button ignores clicks until it ends.
	 */
	boolean animating = false;
	
	View rootView;
	View border;
	
	/**
	 * Image URLs of the current article with null entries skipped, rebuilt on each showNews.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	
	Entity currentEntity = null;
	boolean showLowerActionBar = true;
	
	public ImageButton slidingButton = null;
	
	boolean hasOverlay = false;
	/**
	 * Pager page to restore. onPause saves it, onResume and setImageIndex apply it, and showNews
	 * resets it to 0.
	 */
	int currentImageIndex = 0;
	
	/**
	 * Related quiz or poll item set by onQuizOrPoll. The centre button opens its url.
	 */
	NewsRelatedView.RelatedItem centerAction = null;
	boolean enabled = true;
	
	/**
	 * When true, the scroll listener skips all bar show and hide logic. disableAutoHide sets it
	 * and each populateViews clears it.
	 */
	boolean hideBarsSuppressed = false;
	
	ImagePagerAdapter imageAdapter = null;
	
	/**
	 * Contract for the host activity. onCreate casts the activity to this type, so a host that
	 * does not implement it fails there with a ClassCastException.
	 */
	public interface Callbacks {
		public void pushEntity(Entity entity);
		public void shareArticle(News article, ArticleSettings share);
		public void openSourceLink(String sourceLink, String source);
		public void openImage(News article, int imageIndex, ArticleSettings socialData);
		public void setVideoPlaying(boolean playing, String articleId);
		public void showBars();
		public void setBottomBarVisible(boolean visible);
		public boolean checkAndRun(Runnable runnable);
		public boolean isAutoPlayed(String newsId);
		public void playAudio(String audio);
		public void playVideo(String videoUrl, boolean isYouTubeVideo);
		public void refreshSocial();	
		public void pauseMedia();
		public void onArticleLoaded(NewsArticleView articleView, News news, ArticleSettings mSocialData);
		public void setAdVisible(boolean visible);
		public void setLoading(boolean loading);
	}
	
	/**
	 * Fragments are recreated by the framework through the public no-argument constructor, which
	 * leaves showLowerActionBar at true.
	 */
	public NewsInfoFragment() {		
	}
	
	/**
	 * With false, onCreateView adds no lower bar, and populateViews does nothing until
	 * attachLowerBar supplies one.
	 */
	public NewsInfoFragment(boolean showLowerActionBar) {
		this.showLowerActionBar = showLowerActionBar;
	}
	
	/**
	 * Null is ignored. Unlike showNews, this does not skip an entity equal to the current top.
	 */
	public void pushEntity(Entity entity) {
        if(entity!=null) {
            navigationHistory.push(entity);
        }
    }
    			
	/**
	 * Shows the article the host handed in with pushEntity (a News), so pushEntity comes first.
	 * The article is shown before bookmarks is assigned, so the bookmark state is only correct
	 * after the second populateViews call at the end.
	 */
	public void setDataManager(NewsServerManager dataManager) {
		this.dataManager = dataManager;
		// Stack.peek throws EmptyStackException on an empty history, and the cast fails unless the
		// top entry is a News.
		News news = (News) navigationHistory.peek();
		showNews(news);
		bookmarks = dataManager.getBookmarkStore();
		populateViews();
	}
		
	public void setImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}
	
	/**
	 * A non-empty key from getBookmarkKey means the article is bookmarked. In that case the key is
	 * cleared by setting it to null; otherwise the article goes to the host's pushEntity. The
	 * result is false on every path.
	 */
	public boolean toggleBookmark() {
		if(mNews!=null && bookmarks!=null) {
			if(bookmarks.getBookmarkKey(mNews).length()>0) {
				showToast("Bookmark removed for this article.");
				bookmarks.setBookmarkKey(mNews, null);
			}
			else {
				hostCallbacks.pushEntity(mNews);
			}
		}
		return false;
	}
	
	/**
	 * Keeps the entity so removeEntity can later clear its bookmark, then starts the asynchronous
	 * fetch.
	 */
	public void loadEntity(Entity entity) {
		currentEntity = entity;
		fetchNews(entity);
	}
	
	/**
	 * The request is asynchronous. On success the parsed News goes through showNews, so it joins
	 * the history. On failure a toast appears only while the fragment is still attached.
	 */
	public void fetchNews(Entity entity) {
		ResponseCallback callback = new ResponseCallback() {
		      
	     	@Override
	     	public void onSuccess(ApiResponse response) {
	     		showNews((News)response.processedResponse);
	     	}
	         
	     	@Override
			public void onFailure(ApiResponse response) {
				if (getActivity()!=null) {
					ToastUtils.makeToast(getActivity(), "Could not open this news article", Toast.LENGTH_SHORT).show();
				}
			}		 
	    };		
		// Needs dataManager, so this must not run before setDataManager.
		dataManager.getEntityParser().fetch(entity.id, entity.category, callback);
	}
	
	/**
	 * Pushes the article unless the history top has the same id and the same category. For
	 * example, top {id a, category x} and news {id a, category y} are pushed as a new entry. It
	 * then loads or creates the stored settings, rebuilds the image list and repopulates the
	 * views.
	 */
	public void showNews(News news) {
	     if(pushToHistory) {
	    	 if(navigationHistory.isEmpty()==false) {
	    		 Log.d(TAG, "id" + (navigationHistory.peek().id.equals(news.id)) + "category" + (navigationHistory.peek().category.equals(news.category) ));
	    	 }
 	    	if(navigationHistory.isEmpty() || ((navigationHistory.peek().id.equals(news.id))==false) 
 	    			|| ((navigationHistory.peek().category.equals(news.category))==false)) {
 	    		pushEntity(news);
 	        }
	     }
	     else {
	    	 // A back press cleared the flag to show the popped-to entry without pushing it again.
	    	 // Resetting it here lets later loads push as usual.
	    	 pushToHistory = true;
	     }
	     mNews  = news;
	     dataManager.getHistoryStore().sync(mNews, null);
	     // Load-or-create: a missing record is created from the article and saved at once, so
	     // mSocialData is non-null after this step.
	     mSocialData = dataManager.getEntityStore().load(mNews.id);
	     if(mSocialData==null) {
				mSocialData = new ArticleSettings(mNews);
				dataManager.getEntityStore().save(mSocialData);
			}
	     // A new article starts at its first image.
	     currentImageIndex = 0;
	     imageUrls.clear();
	     if(mNews.images!=null && mNews.images.length>0) {
	    	 for(int i=0; i<mNews.images.length; i++) {
	    		 if(mNews.images[i]!=null)
	    			 imageUrls.add(mNews.images[i].url);
	    	 }
	     }
	     populateViews();
	}
	
	/**
	 * The index is kept even while the pager does not exist yet. onResume applies it once the view
	 * is up.
	 */
	public void setImageIndex(int index) {
		this.currentImageIndex = index;
		if(imagePager!=null) {
    		imagePager.getViewPager().setCurrentItem(currentImageIndex);
    	}
	}
	
	/**
	 * Needs mNews and the created view, because it uses progressSpinner. Both callbacks hide the
	 * spinner and report to the host, so the host receives the article even when fetching comments
	 * fails.
	 */
	public void loadSocialData() {
		mSocialData = dataManager.getEntityStore().load(mNews.id);
		if(mSocialData==null) {
			mSocialData = new ArticleSettings(mNews);
			dataManager.getEntityStore().save(mSocialData);
		}
		progressSpinner.setVisibility(View.VISIBLE);
		mSocialData.setServerManager(dataManager);
		mSocialData.fetchComments(new ResponseCallback(){

			@Override
			public void onSuccess(ApiResponse response) {
				progressSpinner.setVisibility(View.GONE);
				hostCallbacks.onArticleLoaded(articleView, mNews, mSocialData);
			}

			@Override
			public void onFailure(ApiResponse response) {
				progressSpinner.setVisibility(View.GONE);
				hostCallbacks.onArticleLoaded(articleView, mNews, mSocialData);
			}});
	}
				
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = getActivity();
		activityHost = (ScreenMarker) getActivity();
		hostCallbacks = (Callbacks)getActivity();
	}
	
	/**
	 * Clears the bookmark of the entity last passed to loadEntity, which is not necessarily mNews.
	 */
	public void removeEntity() {
		if(dataManager!=null && currentEntity!=null) {
			dataManager.getBookmarkStore().setBookmarkKey(currentEntity, null);
		}
	}

	/**
	 * Builds the view tree. The related view is inserted at index 0 of the content panel, above
	 * the article view, and the optional lower bar is pinned to the bottom of the root, which must
	 * be a RelativeLayout. The final populateViews call does nothing until an article and data
	 * manager are present.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_info_fragment, null);
		rootView = view;
				
		progressSpinner = (ProgressBar)view.findViewById(R.id.progress_spinner);
		progressSpinner.setVisibility(View.VISIBLE);
		
		imagePager = (ImagePager) view.findViewById(R.id.news_poster_flipper);
		
		imageLayout = (FrameLayout) view.findViewById(R.id.imageLayout);
		centerButton = (ImageView) view.findViewById(R.id.image_center_button);
		centerButton.setVisibility(View.GONE);
		centerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (centerAction!=null) {
					openArticle(centerAction.url);
				}
			}
		});
		// Pager height is 40% of the display height. Multiplying before dividing keeps integer
		// precision: 1920 * 40 / 100 = 768.
		imagePager.getLayoutParams().height = (DisplayUtils.displayHeight*40)/100;
		
		infoLayout = (ViewGroup)view.findViewById(R.id.news_info_layout);

		border = view.findViewById(R.id.border);
		slidingButton = (ImageButton)view.findViewById(R.id.sliding_button);
		
		contentPanel = (ViewGroup)view.findViewById(R.id.news_content_panel);
		articleInfoLayout = (RelativeLayout)view.findViewById(R.id.article_info);
		
		titleView = (TextView)view.findViewById(R.id.title_top);
		sourceInfoView = (TextView)view.findViewById(R.id.sourceinfo_top_text);
		sourceLogo = (MyImageView)view.findViewById(R.id.sourceinfo_top_logo);

		FontStyle.applyTypeface(sourceInfoView, FontStyle.TYPE_NORMAL_TEXT);
		
		scrollView = (CustomScrollView)view.findViewById(R.id.news_info_scroller);
		
		
		// mImageLoader is read here, so setImageLoader must be called before the view is created.
		newsContentView = new NewsRelatedView(getActivity(), (ViewGroup)rootView, mImageLoader);
		
		articleView = new NewsArticleView(getActivity());
		contentPanel.addView(newsContentView, 0);
		((ViewGroup.MarginLayoutParams)newsContentView.getLayoutParams()).topMargin = DisplayUtils.dpToPx(20);
		
		contentPanel.addView(articleView);
		articleView.setVisibility(View.GONE);
		
		if(showLowerActionBar) {
			lowerActionBar = new CustomLowerActionBar(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((RelativeLayout)rootView).addView(lowerActionBar, params);
		}
		
		imagePager.hideIndicator();
		
		articleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// swallow clicks on the article body
			}
		});
		
		populateViews();								
		
		return view;
	}
	
	/**
	 * Takes a bar owned by the host. It is hidden when there are related items and shown
	 * otherwise, then bound to the article view. populateViews runs again because a missing bar
	 * may have been the only thing blocking it. A null lowerBar throws here.
	 */
	public void attachLowerBar(CustomLowerActionBar lowerBar, NewsServerManager manager) {
		this.lowerActionBar = lowerBar;
		if(newsContentView!=null && newsContentView.hasNoItems()==false) {
			lowerActionBar.hide(true);
		}
		else {
			lowerActionBar.show(true);
		}
		lowerActionBar.reset();
		if(articleView!=null) {
			articleView.bindActionBar(lowerBar, manager);
		}
		populateViews();
	}
	
	@Override
	public void onResume() {
		
		// Restores the page saved in onPause or set through setImageIndex.
		if(imagePager!=null) {
    		imagePager.getViewPager().setCurrentItem(currentImageIndex);
    	}
		super.onResume();
		if(articleView!=null) {
			articleView.resumeAds();
		}
	}
	
	@Override
	public void onPause() {
		if(imagePager!=null) {
			currentImageIndex = imagePager.getViewPager().getCurrentItem();
		}
		if(articleView!=null) {
			articleView.pauseAds();
		}
		super.onPause();
	}

	/**
	 * Returns early unless the layout, article, data manager, activity and lower bar all exist.
	 * Each call replaces the scroll listener, the pager adapter and the click listeners, so
	 * repeated calls do not stack handlers.
	 */
	public void populateViews() {
		if(infoLayout==null || mNews==null || dataManager==null || getActivity()==null || lowerActionBar==null) return;
		if (hostCallbacks!=null && hostCallbacks.isAutoPlayed(mNews.id)) {
			mFirstTimeAutoPlay = true;
		}
		else {
			mFirstTimeAutoPlay = false;
		}
		if (scrollView!=null && scrollView.getVisibility()==View.GONE) {
			scrollView.setVisibility(View.VISIBLE);
		}
		if (progressSpinner!=null) {
			progressSpinner.setVisibility(View.GONE);
		}
		
		hideBarsSuppressed = false;
 	   	// Replaced on each call, so only one listener is active at a time.
 	   	scrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener() {
			
			@Override
			public void onOverScrolled2(View view, int left,
					int top, boolean isManuallyScrolled,
					boolean isScrolledToEnd) {
								
				if(isScrolledToEnd && getActivity()!=null && ((NavigateFragmentActivity)getActivity()).getCustomActionBar()!=null) {
					((NavigateFragmentActivity)getActivity()).getCustomActionBar().show();
				}
			}
			
			// Hides the action bar only while at least 50 px of the last child remain below the
			// visible area. For example, bottom 2000, scrollY 1000 and height 900 leave 100 px, so
			// the bar hides. Returns 0 in every case.
			@Override
			public int onScrollDelta(final View scrollView, float velX, float velY) {
				
				// Ignores scroll events within the first 50 px of scrolling.
				if (scrollView.getScrollY()>50 && 
						getActivity()!=null && ((NavigateFragmentActivity)getActivity()).getCustomActionBar()!=null) {
					ViewGroup viewGroup = (ViewGroup)scrollView;
					View lastChild = viewGroup.getChildAt(viewGroup.getChildCount()-1);
					if(lastChild==null || lastChild.getBottom() - (scrollView.getScrollY() + scrollView.getHeight())>=50) {
						((NavigateFragmentActivity)getActivity()).getCustomActionBar().hide();
					}
				}
				return 0;
			}

			// A smaller y than oldy means scrolling back toward the top, which hides the host
			// bottom bar. Scrolling down shows the host bars only after passing 40 dp, and unlocks
			// text sizing while the article is expanded.
			@Override
			public void onScrollChanged2(int x, int y, int oldx, int oldy) {
				if(!hideBarsSuppressed) {
					if(oldy>y) {
						if(hostCallbacks!=null) {
							hostCallbacks.setBottomBarVisible(false);
						}
						if(lowerActionBar!=null) {
							lowerActionBar.show(false);
						}
					}
					else {
						if(hostCallbacks!=null && oldy>DisplayUtils.dpToPx(40)) {
							hostCallbacks.showBars();
						}
						if(articleExpanded) {
							if(lowerActionBar!=null) {
								lowerActionBar.enableTextSize();
							}
						}
					}
				}
			}
			
	 	});
 	   	
 	   // Stays hidden until onQuizOrPoll reports a quiz or poll for this article.
 	   centerButton.setVisibility(View.GONE);
	   // One specific source value gets a fixed action bar title.
	   if(mNews.source!=null && mNews.source.equals("UPA")) {
	    	   ((NavigateFragmentActivity)getActivity()).setActionBarTitle("UPA Govt");
	   }
	   Log.d(TAG, "Loading data to view...");	 
	   
	   if(mNews.sectionName!=null && mNews.sectionName.length()>0 ) {
		   ((NavigateFragmentActivity)getActivity()).getCustomActionBar().getCustomActionBarTabWidget().selectTabByTag(mNews.sectionName);
	   }
	   
	   // Initialised first, because hasNoItems drives the layout branches that follow.
	   newsContentView.initialize(mNews, this, dataManager);
	   newsContentView.setVisibility(newsContentView.hasNoItems()?View.GONE:View.VISIBLE);
	   articleView.setVisibility(View.GONE);
	   articleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	   
	   // Without related items the article is shown already expanded, with no sliding toggle and
	   // no minimize button.
	   if(newsContentView.hasNoItems()) {
		  slidingButton.setVisibility(View.GONE);
		  articleView.setVisibility(View.VISIBLE);
		  contentPanel.setBackgroundColor(getResources().getColor(R.color.off_white));
		  articleView.minimizeButton.setVisibility(View.GONE);
		  articleExpanded = true;
		  if(lowerActionBar!=null) {
			  lowerActionBar.show(true);
			  lowerActionBar.hide(false);
		  }
	   }	
	   else {
		   // With related items the article starts collapsed and the sliding button toggles it.
		   articleExpanded = false;
		   contentPanel.setBackgroundColor(Color.parseColor("#e8e8e8"));
		   slidingButton.setVisibility(View.VISIBLE);
		   if(lowerActionBar!=null) {
			   lowerActionBar.hide(true);
			   lowerActionBar.hide(false);
		   }
		   // Expanding sets articleExpanded only when the slide-down ends. Collapsing sets it to
		   // false at once. The animating guard blocks clicks in between.
		   slidingButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(animating) {
						return;
					}
					if(!articleExpanded) {
						fadeOutTitle();
						articleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT; 
						articleView.setVisibility(View.VISIBLE);
						Animation animation1 = AnimationUtils.loadAnimation(mCtx, 
						        R.anim.sliding_down);
						animation1.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation a) {
									contentPanel.setBackgroundColor(getResources().getColor(R.color.off_white));
									newsContentView.setVisibility(View.GONE);
									animating = false;
									// The minimize button appears only for long text. For example,
									// 12 + 9 = 21 lines reaches the limit of 20.
									if(articleView.descriptionView.getLineCount()+articleView.description2View.getLineCount()>=20) {
										articleView.minimizeButton.setVisibility(View.VISIBLE);
									}
									if(lowerActionBar!=null) {
										   lowerActionBar.show(true);
										   lowerActionBar.show(false);
									}									
									articleExpanded = true;
							}
							
                            public void onAnimationRepeat(Animation arg0) {}

                            public void onAnimationStart(Animation arg0) {
									articleView.minimizeButton.setVisibility(View.GONE);
									animating = true;
									slidingButton.setBackgroundResource(R.drawable.minimize_click);
							}
						});
						articleView.startAnimation(animation1);
					}
					else {
						fadeInTitle();
						if(lowerActionBar!=null) {
							   lowerActionBar.hide(true);
							   lowerActionBar.show(false);
							   lowerActionBar.reset();
						}
						newsContentView.setVisibility(View.VISIBLE);
						Animation animation1 = AnimationUtils.loadAnimation(mCtx, 
						        R.anim.sliding_up);
						animation1.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation a) {
									contentPanel.setBackgroundColor(Color.parseColor("#e8e8e8"));
									articleView.setVisibility(View.GONE);
									animating = false;
							}
							
                            public void onAnimationRepeat(Animation arg0) {}

                            public void onAnimationStart(Animation arg0) {
                            		animating = true;
									articleView.minimizeButton.setVisibility(View.GONE);
									slidingButton.setBackgroundResource(R.drawable.plus_click);
							}
						});
						articleView.startAnimation(animation1);
						articleExpanded = false;
					}
				}
			});
	   }
	   // Rebound on every populate, so the article view always reflects the current mNews and
	   // settings.
	   articleView.setArticle(mNews, mSocialData, this, dataManager);
	   if(lowerActionBar!=null) {
		    articleView.bindActionBar(lowerActionBar, dataManager);
	   }
	   updateBookmarkButton();
	   
	   // An empty description hides the toggle even when related items exist.
	   if(articleView.isDescriptionEmpty()) {
		   slidingButton.setVisibility(View.GONE);
	   }
	   
	   // Without images, the image area stays only to hold the related panel's layout, and the
	   // title uses the dark style.
	   if(mNews.images==null || mNews.images.length<=0) {
		   if(newsContentView.hasNoItems()) {
			   imageLayout.setVisibility(View.GONE);
		   }
		   else {
			   imageLayout.setVisibility(View.VISIBLE);
		   }
		   applyDarkTitleStyle();
	   }
	   else {
		   ((ViewGroup.MarginLayoutParams)articleInfoLayout.getLayoutParams()).topMargin = 0;
		   imageLayout.setVisibility(View.VISIBLE);
		   	imagePager.setVisibility(View.VISIBLE);
		   	
	    	imageAdapter = new ImagePagerAdapter(getActivity(), mImageLoader, imagePager.getViewPager(), null);
	        imageAdapter.disableCaptions();
	        
	        // A null image still gets an empty ImageInfoBase, so pager positions match indexes in
	        // mNews.images, which is the index openImage receives. imageUrls skips nulls, so its
	        // indexes can differ.
	        ImageInfoBase[] imageInfo = new ImageInfoBase[mNews.images.length];
	        for(int i=0; i<mNews.images.length; i++) {
	        	imageInfo[i] = new ImageInfoBase();
	        	if(mNews.images[i] != null) {
	        		imageInfo[i].title = mNews.images[i].caption;
	        		imageInfo[i].poster = mNews.images[i].url;
	        		imageInfo[i].altUrl = mNews.images[i].imgAltUrl;
	        	}
	        }
	        
	        imageAdapter.setImages(imageInfo);
	        
	        imageAdapter.setPagerListener(new ImagePagerAdapter.PagerListener() {
	        						
				@Override
				public void onBuyClicked(String url) {
					//Do nothing.
					
				}
				
				@Override
				public void onPageLoaded(final MyImageView view, Bitmap bitmap, final int position) {
					// Restyles only after a real bitmap arrives. The work is posted to the view so
					// it runs on the UI thread.
					if(bitmap==null || view==null) {
						//do nothing
					}
					else {
						infoLayout.post(new Runnable() {
							public void run() {
							view.setScaleType(ImageView.ScaleType.FIT_CENTER);
							view.invalidate();
							
							if(position==imagePager.getViewPager().getCurrentItem()) {
								applyLightTitleStyle();
							}
							}
						});
					}
				}
				
				@Override
				public void onPageDoubleTapped(final MyImageView view, final int position) {
				}

				@Override
				public void onPageClicked(MyImageView view, int position) {
					hostCallbacks.openImage(mNews, position, mSocialData);
				}

				// A bound page whose bitmap has not arrived yet gets the dark style, which
				// onPageLoaded later replaces with the light one.
				@Override
				public void onPageBound(MyImageView view, int position) {
					if(position==imagePager.getViewPager().getCurrentItem()) {
						applyDarkTitleStyle();
					}
				}
	        });
	        
	        imagePager.setAdapter(imageAdapter);
	        
	        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				}

				// A page still loading keeps the dark title style, and a loaded one gets the light
				// style.
				@Override
				public void onPageSelected(int arg0) {
					if(imagePager.getViewPager().getChildAt(arg0)!=null) {
					MyImageView imageView = 
						(MyImageView)imagePager.getViewPager().getChildAt(imagePager.getViewPager().getCurrentItem()).findViewById(R.id.poster);
					if(imageView!=null && imageView.isLoading()) {
						applyDarkTitleStyle();
					}
					else {
						applyLightTitleStyle();
					}
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
				}
		       });
	   }
	   
	   String titleString = mNews.title;
	   // Trims, then collapses runs of spaces, tabs and newlines into one space. For example, "
	   // Big\n\tNews " becomes "Big News". The result is parsed as HTML.
	   titleString = titleString.trim().replaceAll("[ \\t\\n]+", " ");
	   // With no related items the title line is hidden.
	   if(newsContentView.hasNoItems()) {
		   titleView.setVisibility(View.GONE);
	   }
	   else {
		   titleView.setText(Html.fromHtml(titleString));
		   if(titleString.length()>0) {
			   titleView.setVisibility(View.VISIBLE);
		   }
		   else {
			   titleView.setVisibility(View.GONE);
		   }
	   }
	   if(mNews.source!=null) {
		   NewsSourceManager.SourceInfo source = null;
		   if(false && source!=null && source.longLogoId!=0) {
			   sourceLogo.setImageResource(source.longLogoId);
		       int displayWidth = sourceLogo.getDrawable().getIntrinsicWidth()/sourceLogo.getDrawable().getIntrinsicHeight()*DisplayUtils.dpToPx(20);
			   sourceLogo.getLayoutParams().width = displayWidth;
			   sourceLogo.setVisibility(View.VISIBLE);
			   sourceInfoView.setText(mNews.date!=null?""+mNews.date:"");
		   }
		   else {
			   // The source name is shown before the date unless a known source's name contains
			   // the article source or the reverse. For example, known "Daily" with article source
			   // "Daily Times" shows the date only. A null date gives an empty string, as in "X /
			   // ".
			   sourceLogo.setVisibility(View.GONE);
			   NewsSourceManager.SourceInfo foundSource = NewsSourceManager.findSourceByName(mNews.source);
			   if (foundSource==null || (
					   !foundSource.sourceName.contains(mNews.source) && !mNews.source.contains(foundSource.sourceName)
					   )) {
				   sourceInfoView.setText((new StringBuilder()).append(mNews.source).append(" / ").append(mNews.date!=null?""+mNews.date:"").toString());
			   }
			   else {
				   sourceInfoView.setText(mNews.date!=null?""+mNews.date:"");
			   }
		   }
		   sourceInfoView.setVisibility(View.VISIBLE);
	   }
	   else {
		   sourceInfoView.setVisibility(View.GONE);
	   }
	   // The font depends on the user's primary news source setting.
	   if(NewsSourceManager.isRestrictedDevice(dataManager.getUserManager().getPrefs().getPrimaryNewsSource())) {
		   FontStyle.applyLegacyFont(titleView);
	   }
	   else {
	       FontStyle.applyFont(titleView, mNews);
	   }
	   FontStyle.applyFont(titleView, mNews);
	   FontStyle.applyBodyFont(titleView, mNews);
	   
	   // Plays only the first video flagged autoplay, then tells the host with
	   // setVideoPlaying(false, id). The audio loop below runs independently, so both can start.
	   // Video entries must be non-null.
	   if(mFirstTimeAutoPlay && mNews.videos!=null) {
		    for(int i=0; i<mNews.videos.length; i++) {
		    	if(mNews.videos[i].autoplay) {
		    		hostCallbacks.playVideo(mNews.videos[i].getFullURL(), mNews.videos[i].youtube);
		    		hostCallbacks.setVideoPlaying(false, mNews.id);
		    		break;
		    	}
		    }
	   }
	   
	   if(mFirstTimeAutoPlay && mNews.audios!=null) {
		    for(int i=0; i<mNews.audios.length; i++) {
		    	if(mNews.audios[i].autoplay) {
		    		hostCallbacks.playAudio(mNews.audios[i].url);
		    		hostCallbacks.setVideoPlaying(false, mNews.id);
		    		break;
		    	}
		    }
	   }
	}
	
	/**
	 * setAnimation attaches the fade so it plays on the next draw, while the view is marked GONE.
	 */
	protected void fadeOutTitle() {
        // Load the animation like this
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        titleView.setAnimation(fadeOut);
        titleView.setVisibility(View.GONE);
   }
	
	protected void fadeInTitle() {
        // Load the animation like this
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        titleView.setAnimation(fadeIn);
        titleView.setVisibility(View.VISIBLE);
   }
	
	/**
	 * A shadow radius of 0 removes the shadow left by applyLightTitleStyle, and the transparent
	 * background drops its drawable.
	 */
	protected void applyDarkTitleStyle() {
		if(getActivity()==null) {
			return;
		}
		titleView.setTextColor(0xff3c3c3c);
		titleView.setShadowLayer(0, 0, 0, getResources().getColor(R.color.white_text_color));
		titleView.setBackgroundResource(android.R.color.transparent);
	}
	
	/**
	 * Used when the title sits over a loaded image. Padding is saved and restored because setting
	 * a background resource can replace the view's padding with the drawable's.
	 */
	protected void applyLightTitleStyle() {
		if(getActivity()==null) {
			return;
		}
		titleView.setTextColor(0xffffffff);
		int paddingBottom = titleView.getPaddingBottom();
		int paddingtop = titleView.getPaddingTop();
		int paddingRight = titleView.getPaddingRight();
		int paddingLeft = titleView.getPaddingLeft();
		titleView.setShadowLayer((float)0.01, 0, 2, getResources().getColor(R.color.near_black));
		titleView.setBackgroundResource(R.drawable.lightgrayshadow_bottom);
		titleView.setPadding(paddingLeft, paddingtop, paddingRight, paddingBottom);
	}
	
	/**
	 * Mirrors the store's bookmark key on the article view. It does nothing until bookmarks is set
	 * in setDataManager.
	 */
	public void updateBookmarkButton() {
		if(articleView!=null && mNews!=null && bookmarks!=null) {
			if(bookmarks.getBookmarkKey(mNews).length()>0) {
				articleView.setBookmarked();
			}
			else {
				articleView.resetBookmark();
			}
		}
	}
	
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
	
	/**
	 * Before teardown, saves the article with a fresh update time to the bookmark store, saves its
	 * settings, cancels pending image loads and destroys ads.
	 */
	@Override
	public void onDestroy() {
		if(mNews!=null) {
			if(bookmarks!=null) {
				mNews.updateTime = System.currentTimeMillis();
				bookmarks.saveArticle(mNews);
			}
			if(dataManager!=null) {
				dataManager.getEntityStore().save(mSocialData);
			}
		}
		if(imageAdapter!=null) {
			imageAdapter.cancelLoads();
		}
		if(articleView!=null) {
			articleView.destroyAds();
		}
		super.onDestroy();
	}
	
	public void showToast(String message) {
        ToastUtils.makeToast(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Pauses, stops and releases the player, then nulls it so a second call does nothing.
	 */
	void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
	}
	
	@Override
	public void onDestroyView() {
        releasePlayer();
        
        super.onDestroyView();
    }

	@Override
	public void onCommentsClicked(News article, ArticleSettings socialData) {
		// Reloads from the store rather than using the passed settings.
		loadSocialData();
	}

	@Override
	public void onShareClicked(NewsArticleView view, News article, ArticleSettings socialData) {
		hostCallbacks.shareArticle(article, socialData);
	}

	@Override
	public void onTextSizeChanged() {
		if(lowerActionBar!=null) {
			lowerActionBar.markEnlargeTime();
		}
	}

	@Override
	public void onDescriptionClicked() {
		if(lowerActionBar!=null) {
			lowerActionBar.show(false);
		}
		if(hostCallbacks!=null) {
			hostCallbacks.setBottomBarVisible(false);
		}
	}

	@Override
	public void setLoading(boolean loading) {
		if(hostCallbacks!=null) {
			hostCallbacks.setLoading(loading);
		}
	}

	@Override
	public boolean checkAndRun(Runnable runnable) {
		return hostCallbacks!=null?hostCallbacks.checkAndRun(runnable):false;
	}

	@Override
	public void setItemCount(int relatedContentCount) {
		if(mNews!=null) {
			mNews.relatedContentCount = relatedContentCount;
		}
	}

	@Override
	public void openAudio(String url) {
		if(hostCallbacks!=null) {
			hostCallbacks.playAudio(url);
		}
	}

	@Override
	public boolean bookmarkBrand(Entity entity) {
		// Only an article that is not yet bookmarked reaches toggleBookmark, which then hands it
		// to the host. The result is false either way. mNews is used, not the entity argument.
		return bookmarks!=null && mNews!=null && bookmarks.getBookmarkKey(mNews).length()==0?toggleBookmark():false;
	}

	@Override
	public void unbookmarkBrand(Entity entity) {
		// Only a bookmarked article reaches toggleBookmark, which then clears its key.
		if(bookmarks!=null && mNews!=null && bookmarks.getBookmarkKey(mNews).length()>0) {
			toggleBookmark();
		}
	}

	@Override
	public void openVideo(String url, boolean isYouTubeUrl) {
		if(hostCallbacks!=null) {
			hostCallbacks.playVideo(url, isYouTubeUrl);
		}
	}

	@Override
	public void openArticle(String url) {
		if(hostCallbacks!=null) {
			// Reads mNews.source, so an article must already be shown.
			hostCallbacks.openSourceLink(url, mNews.source);
		}
	}
	
	@Override
	public void onQuizOrPoll(NewsRelatedView.RelatedItem relatedItem, int type) {
		// Type 1 sets the quiz icon and RELATED_POLL the poll icon. Any other type keeps the
		// previous image, but the button is still shown and the item stored.
		if(type==1) {
			centerButton.setImageResource(R.drawable.ic_quiz);
		}
		else if(type==NewsRelatedView.RELATED_POLL) {
			centerButton.setImageResource(R.drawable.ic_poll);
		}
		centerButton.setVisibility(View.VISIBLE);
		this.centerAction = relatedItem;
	}	
	
	/**
	 * Pauses host media and stops scroll-driven bar changes until the next populateViews clears
	 * the flag.
	 */
	public void disableAutoHide() {
		if(hostCallbacks!=null) {
			hostCallbacks.pauseMedia();
		}
		hideBarsSuppressed = true;
	}

	/**
	 * Keeps at least one entry in the history. Returns true only when an entry was popped, which
	 * tells the host the back press was handled here; the previous entry is then shown again,
	 * with pushToHistory=false so showNews does not push it a second time.
	 */
	@Override
	public boolean handleBackPress() {
		boolean catchBack = false;
		// For example, history [A, B, C] pops C and shows B. With a single entry, nothing is
		// popped and false is returned.
		if(navigationHistory.size()>1) {
			navigationHistory.pop();
			pushToHistory = false;
			catchBack = true;
			showNews((News) navigationHistory.peek());
		}
		return catchBack;
	}

	/**
	 * Collapses the article by shrinking its height linearly to 0 over 700 ms. For example, at
	 * interpolated time 0.25 a 1400 px article is 1050 px tall. The animating flag is not set
	 * here. Uses lowerActionBar without a null check.
	 */
	@Override
	public void onMinimizeClicked() {
		fadeInTitle();
		 lowerActionBar.hide(true);
		 lowerActionBar.unlockTextSize();
		 lowerActionBar.reset();
		 newsContentView.setVisibility(View.VISIBLE);
		Animation animation1 = new Animation() {
			
			// Captured once when the animation is built. Each frame then sets a fixed height,
			// which populateViews and the expand click reset to WRAP_CONTENT before the article is
			// shown again.
			public int mFullHeight = articleView.getHeight();
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				  float newParentHeight = (mFullHeight * (1-interpolatedTime));
				  articleView.getLayoutParams().height = (int)newParentHeight;
			      articleView.requestLayout();
			}			
		};
		animation1.setDuration(700);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation a) {
					contentPanel.setBackgroundColor(Color.parseColor("#e8e8e8"));
					articleView.setVisibility(View.GONE);
			}
			
            public void onAnimationRepeat(Animation arg0) {}

            public void onAnimationStart(Animation arg0) {
            		slidingButton.setBackgroundResource(R.drawable.plus_click);
            }
		});
		articleView.startAnimation(animation1);
		// Set before the animation ends, so a sliding button click during the shrink takes the
		// expand path.
		articleExpanded = false;
	}
}
