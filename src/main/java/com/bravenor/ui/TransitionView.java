/*
 * Shows a carousel of entity thumbnails that flips through them with fade or slide animations,
 * optionally on a timer. setup must run first to store the data source, cache key and callbacks.
 * loadData then fetches the first page, builds the image list and calls showImages, which puts two
 * CustomTransitionView pages into a ViewFlipper. Each flip moves _currentImage with wrap-around,
 * shows the other page bound to it, and loads the following image into the page just hidden once
 * the out-animation ends. Auto-flip uses a one-thread scheduler that posts flips to the UI thread;
 * it stops on detach and restarts on attach.
 */
package com.bravenor.ui;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bravenor.audio.ServerManager;
import com.bravenor.R;
import com.bravenor.common.models.Entity;
import com.bravenor.fragments.BaseNewsFragment;
import com.bravenor.fragments.HomeFragment;
import com.bravenor.images.ImageDownloader;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TransitionView extends RelativeLayout {

	public final static String TAG = "TransitionView";

	// UI
	GestureDetector gestureDetector;

	// Callback notified when the current image is tapped.
	HomeFragment.HostCallbacks artCallback;

	// ViewFlipper holding the two art views.
	private ViewFlipper viewSwitcher;

	// Animations.
	Animation fadeOutAnimation;
	Animation fadeInAnimation;
	/**
	 * Slides are used only for transition effect 1. Forward pairs slideOutUpAnimation out with a
	 * fade in; back pairs a fade out with slideInDownAnimation in.
	 */
	Animation slideOutUpAnimation;
	Animation slideInDownAnimation;

	private final int ANIMATION_DURATION_MSEC = 1000;

	// Current art image.
	private CustomTransitionView _artView1;
	/**
	 * The two flipper pages; whichever one is hidden gets reloaded with the upcoming image.
	 */
	private CustomTransitionView _artView2;

	/**
	 * Cleared while a forward or backward slide runs and set again in that slide's end listener,
	 * so a slide in the same direction asked for mid-animation is ignored. Fades ignore both
	 * flags.
	 */
	boolean canFlipForward = true;
	boolean canFlipBack = true;
	/**
	 * _currentImage is the shown index, and _nextImage is the index to preload, one step in
	 * flipForward's direction; updateImageIndexes wraps both into range.
	 */
	private int _currentImage = 0;
	private int _nextImage;

	List<Entity> entities;
	/**
	 * Timestamp of the response that supplied entities; every bindEntity call passes it on.
	 */
	long timeStamp;

	/**
	 * When filled by loadData, index i here is the thumbnail of entity i, so taps and bindings can
	 * look up entities by image index.
	 */
	List<Entity.Image> images = new ArrayList<Entity.Image>();
	ImageDownloader imageCache;
	Context context;

	BaseNewsFragment.FragmentCallback pageListener;

	boolean artMode;

	boolean autoFlip;

	/**
	 * Index shown first; showResponse lowers it to the last image when it is too large.
	 */
	int startIndex;

	int pageLimit;

ServerManager dataSource;

String cacheKey;

	public TransitionView(Context context) {
		super(context);
		this.context = context;
	}

	public TransitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Must run before loadData or any touch, because it creates the gesture detector used by the
	 * touch listener. dataSource must be non-null here, since the image cache is read from it.
	 */
	public void setup(Context context, ServerManager dataSource, String cacheKey, int pageLimit, HomeFragment.HostCallbacks artCallback, boolean artMode, int index,
			boolean autoflip, BaseNewsFragment.FragmentCallback listener) {

		this.pageLimit = pageLimit;
		this.startIndex = index;
		this.context = context;
		this.pageListener = listener;
		this.artMode = artMode;
		this.artCallback = artCallback;
		this.dataSource = dataSource;
		this.imageCache = this.dataSource.getImageCache();
		this.autoFlip = autoflip;
		this.cacheKey = cacheKey;
		gestureDetector = new GestureDetector(this.context, new GestureListener());

	}



	/**
	 * A cached response reaching onStale and a fresh one reaching onSuccess both go through
	 * showResponse, and each call rebuilds the pages. onFailure does nothing, so a failed load
	 * leaves the current display unchanged.
	 */
	public void loadData(boolean forceRefresh) {

		// This method won't do anything if no cachekey or server is set.
		if (dataSource == null || cacheKey == null || cacheKey.length() == 0) return;
		
		dataSource.getFirstPageEntities(cacheKey, pageLimit,
			new ResponseCallback() {
				
				// Cached response.
				@Override
				public boolean onStale(ApiResponse response) {
					Log.d("TransitionView", "Precache success. Showing data...");
					showResponse(response);
					return true;
				}
				
				protected void showResponse(ApiResponse response) {
					// timeStamp and entities are stored before showImages, which binds them to the
					// pages.
					timeStamp = response.timeStamp; 
					TransitionView.this.entities = (List<Entity>) response.processedResponse;

					// One thumbnail per entity in the same order, so the image index and the
					// entity index match.
					List<Entity.Image> images = new  ArrayList<Entity.Image> (TransitionView.this.entities.size());
					for (int i = 0; i < TransitionView.this.entities.size(); i++)  {
						images.add(TransitionView.this.entities.get(i).thumbUrlImage);
					}

					if (!images.isEmpty()) {

						// Only clamps from above: with 4 images and startIndex 7, display starts
						// at index 3, and 3 is stored for later responses.
						if (TransitionView.this.startIndex >= images.size()) TransitionView.this.startIndex = images.size() - 1; // Updating the start index
						showImages(images, TransitionView.this.imageCache, TransitionView.this.startIndex);

						// With a single image there is no flipper to flip, so no timer starts.
						if (autoFlip && images!= null && images.size() > 1) {

							// Cancels a timer left by an earlier response, so repeated responses
							// do not stack timers.
							if (autoFlipFuture != null) autoFlipFuture.cancel(true);

							// First forward fade after 5 s, then one every 5 s.
							autoFlipFuture = scheduler.scheduleAtFixedRate(new Runnable() {
								public void run() {
									// This runs on the scheduler thread, so only that thread's
									// priority is lowered.
									Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

									// Views may only be changed on the UI thread, so the flip is
									// posted to this view's handler.
									TransitionView.this.post(new Runnable() {
										public void run() {

											flipPage( true, 0);                            	                            										
											Log.d( TAG, "changingPage");
										}
									});
								}
							} , 5000, 5000, TimeUnit.MILLISECONDS);
						}
					}					
				}
				
				// Fresh response.
				@Override
				public void onSuccess(ApiResponse response) {
					Log.d("TransitionView", "OnSuccess. Showing data...");
					showResponse(response);
				}
				
				@Override
				public void onFailure(ApiResponse response) {

				}
			} , forceRefresh);
	}

	private String loadingBackgroundColor;

	public void setBackgroundColorDuringLoading(String colorStr) {
		loadingBackgroundColor = colorStr;	
	}

	ScheduledFuture<?> autoFlipFuture;

	/**
	 * A single worker thread runs every auto-flip tick; cancelling a future stops its ticks but
	 * keeps the thread.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	// Set when the timer was stopped on detach, so it restarts on attach.
	private boolean autoFlipPaused;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a live timer is paused, so a view detached without one does not gain a timer when
		// it is reattached.
		if (autoFlipFuture != null && !autoFlipFuture.isCancelled()) {
			autoFlipFuture.cancel(true);
			autoFlipPaused = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts with a fresh 5 s delay, not from the point the old timer had reached.
		if (autoFlipPaused) {
			autoFlipPaused = false;
			scheduleAutoFlip();
		}
	}

	/**
	 * Used for a user flick. It does nothing unless autoFlip is set. Otherwise it slides at once
	 * (direction 0 forward, any other value back), then restarts the timer so the next automatic
	 * flip comes a full 5 s later.
	 */
	public void startAutoFlip(int direction) {

		if (autoFlip) {

			if (autoFlipFuture != null && !autoFlipFuture.isCancelled()) autoFlipFuture.cancel(true);
			if (direction == 0) 
				flipPage(true, 1); 
			else
				flipPage(false, 1); 

			scheduleAutoFlip();
		}

	}

	/** Flips forward every 5 seconds after a first 5-second delay, on the UI thread. */
	private void scheduleAutoFlip() {
		autoFlipFuture = scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				TransitionView.this.post(new Runnable() {
					public void run() {
						flipPage( true, 0);
					}
				});
			}
		} , 5000, 5000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Like the other animation setters, this does nothing before showImages has built a flipper.
	 */
	public void setSlideUpAnimations() {
		if (viewSwitcher != null) {
			viewSwitcher.setOutAnimation(slideOutUpAnimation);
			viewSwitcher.setInAnimation(fadeInAnimation);
		}

	}

	public void setSlideDownAnimations() {

		if (viewSwitcher != null) {
			viewSwitcher.setOutAnimation(fadeOutAnimation);
			viewSwitcher.setInAnimation(slideInDownAnimation);
		}
	}

	public void setFadeAnimations() {

		if (viewSwitcher != null) {
			viewSwitcher.setInAnimation(fadeInAnimation);
			viewSwitcher.setOutAnimation(fadeOutAnimation);
		}
	}

	// Flip direction.
	protected boolean flipForward = true;

	/**
	 * Rebuilds everything: removes all children, recreates the animations and pages, and binds the
	 * first page to initialImageIndex. With one image, only that page is added, with no flipper
	 * and no touch listener. With two or more, the second page is preloaded with the neighbour in
	 * flipForward's direction.
	 */
	public void showImages(List<Entity.Image> imageUrls,
			ImageDownloader imageCache, int initialImageIndex) {
		images = imageUrls;
		_currentImage = initialImageIndex;

		// Runs before the empty check, so a null or empty list leaves the view blank.
		removeAllViews();

		if ( (images == null || images.size() == 0)) {
			return;
		}

		// With 3 images and index 5, the first image shown is index 0.
		if ( _currentImage >= images.size() ) _currentImage = 0; // reset

		fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		
		// Fade-in lasts 300 ms above API 19 and 500 ms otherwise; each other animation lasts 500
		// ms.
		if (Build.VERSION.SDK_INT > 19) {
			fadeInAnimation.setDuration(300);
		} else {
			fadeInAnimation.setDuration(500);
		}
		
		fadeOutAnimation = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
		fadeOutAnimation.setDuration(500);

		slideOutUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_up_fade_out);
		slideOutUpAnimation.setDuration(500);
		slideInDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down_fade_in);
		slideInDownAnimation.setDuration(500);

		this.imageCache = imageCache;

		// Show the initial image.
		if (artMode) {
			_artView1 = new CustomTransitionView(context,
					artCallback, true, dataSource);
		} else {

			_artView1 = new CustomTransitionView(context,
					artCallback, false, dataSource );
		}
		_artView1.initViews();
		_artView1.loadImage( images.get(_currentImage) );

		_artView1.bindEntity( _currentImage, entities, images.get(_currentImage), timeStamp );

		// The layout parameters that will go with the individual views within the ViewFlipper.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT );

		if (images.size() > 1) {

			// Index of the image shown after the current one.
			int i = flipForward ? _currentImage + 1  : _currentImage - 1;
			if (i < 0) {
				i = images.size() - 1;
			} else if (i >= images.size()) {
				i = 0;
			}

			// Prepare the next image.
			if (artMode) {
				_artView2 = new CustomTransitionView(context,
						artCallback, true, dataSource);
			} else {

				_artView2 = new CustomTransitionView(context,
						artCallback, false, dataSource);
			}

			_artView2.initViews();
			_artView2.loadImage( images.get(i) );

			_artView2.bindEntity(i, entities, images.get(i), timeStamp);

			// viewSwitcher stays null with one image, so animateFlip and the animation setters do
			// nothing in that case.
			viewSwitcher = new ViewFlipper(context);
			viewSwitcher.setInAnimation(fadeInAnimation);
			viewSwitcher.setOutAnimation(fadeOutAnimation);
			viewSwitcher.addView( _artView1, 0, params );
			viewSwitcher.addView( _artView2, 1, params );
			viewSwitcher.setDisplayedChild( 0 );

			addView(viewSwitcher, params );

			// Consumes every touch that reaches this listener and passes it to the gesture
			// detector, which is how flings and taps reach GestureListener.
			this.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ( gestureDetector.onTouchEvent(event) ) {}

					return true;
				}
			} );

		} else {
			addView(_artView1, params );
		}
	} 

	/**
	 * Effect 0 fades in either direction, and effect 1 slides up going forward or down going back.
	 * Any other value changes neither the animations nor the page. The target is _currentImage
	 * plus or minus one, which updateImageIndexes wraps.
	 */
	public void flipPage(boolean forward, int transitionEffect) {

		setPageFlipDirection( forward );

		if ( transitionEffect == 0 )
			setFadeAnimations();
		else if ( transitionEffect == 1 && forward )
			setSlideUpAnimations();
		else if ( transitionEffect == 1 && !forward )
			setSlideDownAnimations();

		animateFlip( 
				forward ? _currentImage + 1 :
					_currentImage - 1,
					transitionEffect, forward );
	}


	public void setPageFlipDirection(boolean forward) {
		flipForward = forward;
	}
	
	public int getCurrentImageIndex() {
		return _currentImage;
	}

	/**
	 * Wraps pendingImage into range and derives _nextImage. With 4 images going forward, 4 gives
	 * current 0 and next 1; going back, -1 gives current 3 and next 2. With fewer than two images
	 * nothing changes.
	 */
	public void updateImageIndexes( int pendingImage ) {
		if (images.size() > 1) {
			_currentImage = pendingImage;
			if (_currentImage < 0) {
				_currentImage = images.size() - 1;
			} else if (_currentImage >= images.size()) {
				_currentImage = 0;
			}

			// Determine next image.
			_nextImage = flipForward ? _currentImage + 1 : _currentImage - 1;
			if (_nextImage < 0) {
				_nextImage = images.size() - 1;
			} else if (_nextImage >= images.size()) {
				_nextImage = 0;
			}
		}
	}

	/**
	 * Shows the other page, bound to the new _currentImage. The hidden page is reloaded with
	 * _nextImage only when the out-animation ends, so an image never changes while it is still on
	 * screen.
	 */
	public void animateFlip( int pendingImage, int animationIndex, boolean forward ) {
		if ( viewSwitcher != null ) {

			int tempPending;
			if ( animationIndex == 0 ) // Fade 
			{

				updateImageIndexes( pendingImage );
				// Copied into a final local so the listener loads the index of this flip, even if
				// a later flip changes _nextImage first.
				tempPending = _nextImage;

				// Both pages share one animation object, so its listener is replaced on every flip
				// to reload whichever page has just been hidden.
				if ( viewSwitcher.getCurrentView() == _artView1 ) {
					fadeOutAnimation.setAnimationListener(null);
					viewSwitcher.showNext();

					_artView2.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );
					fadeOutAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							_artView1.loadImage(images.get(tempPending));
						}
					} );

				} else {

					fadeOutAnimation.setAnimationListener(null);
					viewSwitcher.showNext();
					_artView1.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );
					fadeOutAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							_artView2.loadImage( images.get( tempPending ) );
						}
					} );
				}
			} 
			else if ( animationIndex == 1 && canFlipForward && forward )  {

				updateImageIndexes( pendingImage );
				tempPending = _nextImage;

				// Blocks further forward slides until the end listener below sets the flag again.
				canFlipForward = false;

				if ( viewSwitcher.getCurrentView() == _artView1 ) {

					slideOutUpAnimation.setAnimationListener(null);

					_artView2.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );

					viewSwitcher.showNext();

					slideOutUpAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							_artView1.loadImage( images.get( tempPending ) );
							canFlipForward = true;
						}
					} );
				} else {

					slideOutUpAnimation.setAnimationListener(null);
					_artView1.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );
					viewSwitcher.showNext();
					slideOutUpAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							_artView2.loadImage( images.get( tempPending ) );
							canFlipForward = true;
						}
					} );
				}
			} 
			else if ( animationIndex == 1 && canFlipBack && !forward ) 
			{

				updateImageIndexes( pendingImage );

				tempPending = _nextImage;

				// Blocks further backward slides until the end listener below sets the flag again.
				canFlipBack = false;

				if ( viewSwitcher.getCurrentView() == _artView1 ) 
				{
					slideInDownAnimation.setAnimationListener(null);

					viewSwitcher.showNext();

					_artView2.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );
					slideInDownAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							_artView1.loadImage( images.get( tempPending ) );
							canFlipBack = true;
						}
					} );
				} 
				else 
				{
					slideInDownAnimation.setAnimationListener(null);
					viewSwitcher.showNext();
					_artView1.bindEntity( _currentImage, entities, images.get( _currentImage), timeStamp );
					slideInDownAnimation.setAnimationListener( new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							_artView2.loadImage( images.get( tempPending ) );
							canFlipBack = true;
						}
					} );
				}
			}
		}
	}


	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Only an upward fling triggers a forward slide through startAutoFlip: it must start lower
		 * than it ends, travel more than 5 px vertically and move faster than 5 vertically. Every
		 * fling is consumed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {

			if ( e1 != null && e2 != null ) 
			{

				if ( Math.abs( vy ) > 5 && ( Math.abs( e1.getY() - e2.getY() ) ) > 5 ) {
					if ( e1.getY() > e2.getY() ) {
						startAutoFlip(0); 
					}
				}
			}

			return true;
		}

		/**
		 * Tells pageListener false, if one is set, then selects the entity at _currentImage.
		 * entities and artCallback must be set by then.
		 */
		@Override
		public boolean onSingleTapConfirmed( MotionEvent e ) {

			if ( pageListener != null )
			{
				pageListener.onRefreshed(false);
			}

			artCallback.onItemSelected( entities.get(_currentImage) );
			return true;
		}
	}
}
