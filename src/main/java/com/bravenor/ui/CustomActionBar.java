/*
 * Builds a custom action bar whose views exist only after setActivity inflates a layout, finds its
 * child views and wires their click handlers. Many public methods reach into those views, so they
 * need setActivity to have run first. The top bar and the tabs bar are shown or hidden either at
 * once or with slide animations. Both bars share one `animating` flag, which blocks any further
 * show or hide until the running animation ends. Showing the tabs schedules an automatic hide
 * three seconds later on a single-thread scheduler. Touching the tabs bar restarts that timer, and
 * the hide itself is posted back to the view's thread.
 */
package com.bravenor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.images.MyImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CustomActionBar extends FrameLayout {

	private static final String TAG = "CustomActionBar";
	/**
	 * Each id here is bound to a click handler by createActionBarView and becomes a key of
	 * actionButtons.
	 */
	protected static final int[] actionButtonIds = new int[] { R.id.action_camera};
	/**
	 * Keyed by the view id taken from actionButtonIds, not by array index, so hideActionButton and
	 * showActionButton must be given that id.
	 */
	protected Map<Integer, View> actionButtons = new HashMap<Integer, View>();

	protected ImageView settingsButton;
	protected TextView titleView;
	protected MyImageView logoView;
	protected TextView sourceTextView;
	protected MyImageView brandLogo;
	protected View topBar;
	protected View tabsBar;
	protected View sourceInfo;
	Activity activity;
	/**
	 * Cached by getContentView after the first lookup by mainViewId.
	 */
	View contentView = null;
	int mainViewId = 0;
	boolean overlayMode = false;
	/**
	 * Shared by the top bar and tabs bar animations and set only in onAnimationStart, so it is
	 * still false between startAnimation and the first animation frame.
	 */
	boolean animating = false;
	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Non-null only while an automatic tabs hide is pending; scheduleHide will not queue a second
	 * one while it is set.
	 */
	ScheduledFuture<?> scheduledHide;

	protected View titleSpace;
	protected View backButtonView;
	protected ImageView backButton;
	protected View menuIndicator;

	CustomActionBarTabWidget tabWidget;
	int brandLogoResId = 0;

	ActionBarListener listener;
	View indicatorView = null;
	RelativeLayout.LayoutParams indicatorParams;
	boolean logoTitleMode = false;

	/**
	 * Returns null while mainViewId is 0. Otherwise it looks the view up once, which needs the
	 * context to be an Activity, or the cast throws.
	 */
	protected View getContentView() {
		if (mainViewId != 0 && contentView == null) {
			contentView = ((Activity) getContext()).findViewById(mainViewId);
		}
		return contentView;
	}

	CustomActionBarTabWidget.TabData tabData;
	int indicatorWidth;

	public interface ActionBarListener {
		public boolean onActionButtonClick(int actionButtonId);
		public void onBackButtonShown();
		public void onBackButtonHidden();
	}

	public CustomActionBar(Context context) {
		super(context);
	}

	/**
	 * Reads the mainView and overlayMode XML attributes. The single-argument constructor leaves
	 * them at 0 and false.
	 */
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomActionBar);
		mainViewId = a.getResourceId(R.styleable.CustomActionBar_mainView, 0);
		overlayMode = a.getBoolean(R.styleable.CustomActionBar_overlayMode, false);
		a.recycle();
	}

	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomActionBar, defStyle, 0);
		mainViewId = a.getResourceId(R.styleable.CustomActionBar_mainView, 0);
		overlayMode = a.getBoolean(R.styleable.CustomActionBar_overlayMode, false);
		a.recycle();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * The title space and the back button take turns: showing one hides the other. The listener is
	 * told before the visibility changes.
	 */
	public void setBackButtonVisibility(boolean visible) {

		if (visible) {
			titleSpace.setVisibility(View.GONE);
			if (listener != null) {
				listener.onBackButtonShown();
			}
			backButtonView.setVisibility(View.VISIBLE);
		} else {
			titleSpace.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onBackButtonHidden();
			}
			backButtonView.setVisibility(View.GONE);
		}
	}


	/**
	 * Replaces the tabs-toggle click listener that createActionBarView put on the title space, so
	 * the title then opens and closes the drawer instead.
	 */
	public void bindDrawer(final DrawerLayout drawerLayout,
			final FrameLayout drawer) {

		titleSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(drawer)) {
					drawerLayout.closeDrawer(drawer);
				} else {
					drawerLayout.openDrawer(drawer);
				}
			}
		});
	}

	public void disableTitleSpaceClick() {
		titleSpace.setClickable(false);
	}

	public void enableTitleSpaceClick() {
		titleSpace.setClickable(true);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Reports false while any animation runs, even if the bar is already GONE, and false when the
	 * bars are not built yet.
	 */
	public boolean isTabsHidden() {
		return (tabsBar != null && tabsBar.getVisibility() != View.VISIBLE && ! animating);
	}
	
	// Completely animation-based
	public void hideTabsAnimated() {
		hideTabs(false);
	}

	/**
	 * In animated mode the bar stays laid out until onAnimationEnd sets GONE. Both modes cancel
	 * any pending automatic hide, because the bar is already going away.
	 */
	public void hideTabs(boolean immediate) {
		if (tabsBar != null && ! isTabsHidden() && ! animating) {
			if (! immediate) {
				Animation animation = AnimationUtils.loadAnimation(tabsBar.getContext(), R.anim.slide_out_up);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						animating = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
						// Visibility changes after the animation (lets the tabs bar occupy space during animation)
						tabsBar.setVisibility(View.GONE);
					}
				});
				tabsBar.startAnimation(animation);
			} else {
				tabsBar.setVisibility(View.GONE);
			}
			cancelScheduledHide();
		}
	}

	// Completely animation-based
	public void showTabsAnimated() {
		showTabs(false);
	}
	
	public void showTabs(boolean immediate) {
		// Needs tab data, so it does nothing after clearTabs. The bar is made VISIBLE before the
		// animation starts so that the slide is drawn.
		if (tabsBar != null && isTabsHidden() && tabData != null && ! animating) {
			if (! immediate) {
				Animation animation = AnimationUtils.loadAnimation(tabsBar.getContext(), R.anim.slide_out_down);
				animation.setAnimationListener(new Animation.AnimationListener() {
				
					@Override
					public void onAnimationStart(Animation animation) {
						animating = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
						
					}
				});
				tabsBar.setVisibility(View.VISIBLE);
				tabsBar.startAnimation(animation);
			} else {
				tabsBar.setVisibility(View.VISIBLE);
			}
			// Set up the delayed visibility change to hide tabs on time delay (e.g. 3sec)
			scheduleHide();
		}
	}

	/**
	 * Rebuilds the scheduler if onDetachedFromWindow shut it down. The task runs on the scheduler
	 * thread, clears scheduledHide so a later show can schedule again, and posts hideTabsAnimated
	 * to the view so the view work runs on the view's thread.
	 */
	protected void scheduleHide() {
		if (scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(1);
		}
		if (scheduledHide == null) {
			final Runnable hideRunnable = new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					scheduledHide = null;
					if (tabsBar != null) {
						tabsBar.post(new Runnable() {
							
							@Override
							public void run() {
								hideTabsAnimated();
								
							}
						});
					}
				}
			};
			scheduledHide = scheduler.schedule(hideRunnable, 3, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Stops the pending hide and the scheduler thread. A later scheduleHide creates a new
	 * scheduler.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelScheduledHide();
		scheduler.shutdown();
	}

	/**
	 * cancel(false) does not interrupt a hide task that is already running; that task still posts
	 * its hide.
	 */
	protected void cancelScheduledHide() {
		try {
			if (scheduledHide != null) {
				scheduledHide.cancel(false);
				scheduledHide = null;
			}
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException on an unparseable string. Only "#ffffff",
	 * in any letter case, picks the dark icon and text set, so "#FFF" gets the white set. Icons
	 * change only when all five views exist.
	 */
	public void setCustomBackgroundColor(String customBackgroundColor) {
		if (topBar != null) {
			topBar.setBackgroundColor(Color.parseColor(customBackgroundColor));
		}
		
		if (backButton != null && settingsButton != null && sourceTextView != null 
				&& logoView != null && titleView != null) {
	
			if (customBackgroundColor.equalsIgnoreCase("#ffffff")) {
				backButton.setImageResource(R.drawable.ic_back_button);
				settingsButton.setImageResource(R.drawable.ic_action_listings);
				sourceTextView.setTextColor(getResources().getColor(R.color.piqto_action_bar_foreground));
				logoView.setImageResource(R.drawable.eenadu_long_logo);
				titleView.setTextColor(getResources().getColor(R.color.piqto_action_bar_foreground));				
			}
			else {
				backButton.setImageResource(R.drawable.ic_back_button_white);
				settingsButton.setImageResource(R.drawable.ic_action_listings_white);
				sourceTextView.setTextColor(getResources().getColor(R.color.white_color));
				logoView.setImageResource(R.drawable.eenadu_long_logo_white);
				titleView.setTextColor(getResources().getColor(R.color.white_color));
			}
		}
	}

	/**
	 * Only hideTopBar assigns this, so resetTopBar can cancel a running hide animation.
	 */
	Animation animation;

	/**
	 * Acts only when the top bar is not visible and no animation is running; the slide-down
	 * animation is kept in a local variable.
	 */
	public void showTopBar(boolean immediate) {
		if (topBar.getVisibility() != View.VISIBLE && isTopBarHidden() && ! animating) {
			if (! immediate) {
				Animation animation = AnimationUtils.loadAnimation(topBar.getContext(), R.anim.slide_out_down);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						animating = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
						
					}
				});
				topBar.setVisibility(View.VISIBLE);
				topBar.startAnimation(animation);
			} else {
				topBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Cancels and clears any top-bar animation and resets `animating`, which also unblocks the
	 * tabs bar, then forces the top bar visible.
	 */
	public void resetTopBar() {
		if (animation != null) {
			animation.cancel();
		}
		if (topBar != null) {
			topBar.clearAnimation();
		}
		animating = false;
		if (topBar.getVisibility() != View.VISIBLE) {
			topBar.setVisibility(View.VISIBLE);
		}
	}
	public boolean isTopBarHidden() {
		return (topBar.getVisibility() != View.VISIBLE && ! animating);
	}
	
	public void hideTopBarAnimated() {
		hideTopBar(false);
	}
	
	/**
	 * The 400 ms duration overrides whatever the animation resource sets. In animated mode the bar
	 * becomes GONE only when the animation ends.
	 */
	public void hideTopBar(boolean immediate) {
		if (topBar.getVisibility() != View.GONE && ! animating && ! isTopBarHidden()) {
			if (! immediate) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.sliding_up);
				animation.setDuration(400);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						animating = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
						// Visibility changes after the animation
						topBar.setVisibility(View.GONE);
						Log.e(TAG, "action bar gone");
					}
				});
				topBar.startAnimation(animation);
			} else {
				topBar.setVisibility(View.GONE);
			}
		}
	}

	public CustomActionBarTabWidget getCustomActionBarTabWidget() {
		return tabWidget;
	}
	
	/**
	 * Stores the id so createActionBarView can apply it when the views are rebuilt. An id of 0
	 * hides the logo.
	 */
	public void setBrandLogo(int resId) {
		brandLogoResId = resId;
		if (brandLogo != null) {
			brandLogo.setImageResource(resId);
			if (resId != 0) {
				brandLogo.setVisibility(View.VISIBLE);
			} else {
				brandLogo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps the tab data for the tabs bar and updates the brand logo from tabData.imageResId.
	 */
	public void setTabData(CustomActionBarTabWidget.TabData tabData) {
		// Only stores the data. The tab widget is filled from it in createActionBarView, and
		// showTabs needs it to be non-null.
		this.tabData = tabData;
		if (tabWidget != null) {
			setBrandLogo(tabData.imageResId);
		}
	}

	/**
	 * With tabData null, showTabs and the title-space toggle do nothing until new data is set. The
	 * tabs bar is hidden immediately, with no animation.
	 */
	public void clearTabs() {
		tabData = null;
		if (tabWidget != null) {
			tabWidget.clearTabs();
			menuIndicator.setVisibility(View.GONE);
			setBrandLogo(0);
			hideTabs(true);
		}
	}

	protected Activity getActivity() {
		return activity;
	}

	/**
	 * Discards any previous bar view and builds a new one. The activity must implement
	 * ActionBarListener, or createActionBarView throws ClassCastException.
	 */
	public void setActivity(Activity activity) {
		removeAllViews();
		this.activity = activity;
		addView(createActionBarView());
	}

	/**
	 * The indicator is display width divided by count, offset by index widths. Example: width
	 * 1080, count 3, index 2 gives width 360 and left margin 720. A count of 0 keeps the previous
	 * width. A count of 1 gives zero height, so nothing shows.
	 */
	public void setIndicator(int count, int index){
		indicatorView.setVisibility(View.VISIBLE);
		if(count != 0){
			indicatorWidth = DisplayUtils.displayWidth/count;
		}

		if(count > 1){
			indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth,DisplayUtils.dpToPx(4.0F));
		} else {
			indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth,DisplayUtils.dpToPx(0.0F));
		}

		indicatorParams.setMargins(indicatorWidth*index, DisplayUtils.dpToPx(44.0F), 0, 0);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorView.setLayoutParams(indicatorParams);
	}

	/**
	 * Needs an earlier setIndicator call, which creates indicatorParams and the width that the
	 * index is multiplied by.
	 */
	public void moveIndicator(int index) {
		indicatorView.setVisibility(View.VISIBLE);
		indicatorParams.setMargins(indicatorWidth*index, DisplayUtils.dpToPx(44.0F), 0, 0);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorView.setLayoutParams(indicatorParams);
	}

	public void hideIndicator(){
		indicatorView.setVisibility(View.GONE);
	}

	/**
	 * Casts the activity to ActionBarListener. When tab data already exists, it also casts the
	 * activity to TabSelectionListener. Finally it runs the tabs-hide path, so the bar starts
	 * hidden unless the layout already hides it.
	 */
	public View createActionBarView() {
		listener = (ActionBarListener) getActivity();
		View v = ((LayoutInflater) getActivity().getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_custom_action_bar, null);

		indicatorView = v.findViewById(R.id.indicator_view);

		settingsButton = (ImageView) v.findViewById(R.id.action_settings);

		for (int i = 0; i < actionButtonIds.length; i++) {
			Log.d(TAG, "Action button index = " + i);
			bindActionButton(v, i);
		}
		titleView = (TextView) v.findViewById(R.id.action_title);


		logoView = (MyImageView) v.findViewById(R.id.piqto_text_logo);
		sourceInfo = v.findViewById(R.id.piqto_source_info);
		sourceTextView = (TextView) v.findViewById(R.id.piqto_text_source_text);
		topBar = v.findViewById(R.id.action_bar_top);
		tabsBar = v.findViewById(R.id.action_bar_tabs);

		((CustomRelativeLayout) tabsBar).setOnInterceptTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				cancelScheduledHide();
				scheduleHide();
				Log.d(TAG, "Resetting delayed hide");
				return false;
			}
		});

		brandLogo = (MyImageView) v.findViewById(R.id.action_bar_brand_logo);
		// Applies a brand logo that was set before these views existed.
		if (brandLogoResId != 0) {
			brandLogo.setImageResource(brandLogoResId);
			brandLogo.setVisibility(View.VISIBLE);
		} else {
			brandLogo.setVisibility(View.GONE);
		}

		titleSpace = v.findViewById(R.id.action_title_space);

		backButtonView = v.findViewById(R.id.back_button_view);
		backButton = (ImageView) v.findViewById(R.id.back_button);
		backButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});

		// Toggles the tabs only when tab data is present; bindDrawer can later replace this
		// listener.
		titleSpace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CustomActionBar.this.tabData != null) {
					if (CustomActionBar.this.isTabsHidden()) {
						CustomActionBar.this.showTabsAnimated();
					} else {
						CustomActionBar.this.hideTabsAnimated();
					}
				}
			}
		});

		tabWidget = (CustomActionBarTabWidget) v.findViewById(R.id.action_tab_widget);
		menuIndicator = v.findViewById(R.id.action_menu_indicator);
		// The widget is filled here only if setTabData ran before setActivity.
		if (tabData != null) {
			tabWidget.setTabData(CustomActionBar.this.tabData, (CustomActionBarTabWidget.TabSelectionListener) getActivity());
			menuIndicator.setVisibility(View.VISIBLE);
		}
		tabsBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Consumes clicks on the tabs bar
				
			}
		});
		 // Re-applies the mode stored while the views were missing, so the text or logo title
		 // survives a rebuild.
		 setLogoTitleMode(logoTitleMode);
		hideTabsAnimated();
		return v;
	}

	/**
	 * The click reports the view id from actionButtonIds, not the index, which matches the keys
	 * stored in actionButtons.
	 */
	protected void bindActionButton(View v, final int index) {
		View actionButton = v.findViewById(CustomActionBar.actionButtonIds[index]);
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onActionButtonClick(CustomActionBar.actionButtonIds[index]);
				}
			}
		});
		actionButtons.put(CustomActionBar.actionButtonIds[index], actionButton);
	}

	/**
	 * The margin scales linearly with slideOffset. For example, if dpToPx(-10) returned -30, an
	 * offset of 0.5 would give -15.
	 */
	public void setSettingsOffset(float slideOffset) {
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)settingsButton.getLayoutParams();
		relParams.leftMargin = (int)(DisplayUtils.dpToPx(-10.0F) * slideOffset);
		settingsButton.requestLayout();
	}

	/**
	 * Returns false when no button is stored under that id; showActionButton below follows the
	 * same rule.
	 */
	public boolean hideActionButton(int actionButtonIndex) {
		boolean ret = false;

		View actionButton = actionButtons.get(actionButtonIndex);
		if (actionButton != null) {
			actionButton.setVisibility(View.GONE);
			ret = true;
		}
		return ret;
	}

	public boolean showActionButton(int actionButtonIndex) {
		boolean ret = false;

		View actionButton = actionButtons.get(actionButtonIndex);
		if (actionButton != null) {
			actionButton.setVisibility(View.VISIBLE);
			ret = true;
		}
		return ret;
	}

	/**
	 * Setting text switches the bar to text-title mode, hiding the logo and source text.
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
			setLogoTitleMode(false);
		}
	}
	
	/**
	 * The mode is stored even when the views are missing, so createActionBarView can apply it
	 * later.
	 */
	protected void setLogoTitleMode(boolean logoTitleMode) {
		this.logoTitleMode = logoTitleMode;
		if (this.logoTitleMode) {
			if (titleView != null) {
				titleView.setVisibility(View.GONE);
				logoView.setVisibility(View.VISIBLE);
				sourceTextView.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleView != null) {
				titleView.setVisibility(View.VISIBLE);
				logoView.setVisibility(View.GONE);
				sourceTextView.setVisibility(View.GONE);
			}
		}
	}
	
	public void showDefaultLogoTitle() {
		setLogoTitle(R.drawable.top_bar_logo_title);
	}

	/**
	 * Clears the source text and switches to logo mode.
	 */
	public void setLogoTitle(int resid) {
		setSourceText(resid, "");
	}
	
	public void setSourceText(int resid, String text) {
			if (sourceTextView != null) {
				sourceTextView.setText(text);
			}
			setLogoTitleMode(true);
	}
	
	/**
	 * Needs setActivity first, since sourceInfo is found in createActionBarView.
	 */
	public void setSourceInfoClickListener(View.OnClickListener sourceInfoClickListener) {
		sourceInfo.setOnClickListener(sourceInfoClickListener);
	}
}
