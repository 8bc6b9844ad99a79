/*
 * Shows the news sections of the user's primary news source as swipeable pages with a tab strip.
 * loadSections fetches the section list through NewsServerManager and keeps it in
 * sectionsResponse, reusing it for 30 seconds. syncTagPreferences merges that list with the tag
 * order saved in SharedPreferences, and refreshPager then builds a new OptionsPagerAdapter and
 * repopulates the tabs. The adapter maps pager positions to an optional Home page at 0, one page
 * per static tag, and a trailing special page, and keeps each page's scroll offset in two arrays.
 * setSession and the host's section callback must both have run before onResume can load anything.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.parse.bv;
import com.parse.cm;
import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.activity.PiQtoBaseActivity;
import com.bravenor.activity.ScreenMarker;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.dialog.DialogBuilder;
import com.bravenor.images.MyImageView;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.news.NewsServerManager;
import com.bravenor.news.NewsServerManager.SectionConfig;
import com.bravenor.ui.CustomTabPageIndicator;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.PageStore;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MainOptionsFragment extends Fragment implements BackHandler,
		BaseNewsFragment.FragmentCallback {

	public static final String TAG = "MainOptionsListener";

	/**
	 * Shared formatter used by setSession to stamp today's date as the query date sent to every
	 * page.
	 */
	public static final SimpleDateFormat QUERY_DATE_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd", Locale.US);

	/**
	 * indexOfSection maps this tag straight to position 0 when the Home page is enabled.
	 */
	public static final String HOME_CAPTION = "Home";

	ScreenMarker activityListener;
	OptionsHost hostCallbacks;
	/**
	 * Set by updateSource from the session's primary news source preference; loadIfReady does
	 * nothing while sourceName is null or empty.
	 */
	String sourceName, sourceId;
	/**
	 * Query date passed to every page fragment; reset to today on a source change and moved back
	 * one day by each accepted tryPreviousDate call.
	 */
	String currentDate;
	PiQtoBaseActivity baseActivity;

	/**
	 * Re-read from viewPager.getAdapter() in onPause, onPageSelected and refreshPager, while the
	 * adapter field holds the instance createAdapter made.
	 */
	OptionsPagerAdapter pagerAdapter;


	/**
	 * Both offset arrays are indexed by pager position, stay null until the first applied section
	 * load, and are reallocated on every applied load, which discards saved scroll positions.
	 */
	public int[] offsetListTop;
	public int[] offsetPostion;

	NewsServerManager session;
	FragmentStatePagerAdapter adapter;
	CustomTabPageIndicator tabIndicator;
	ViewPager viewPager;
	View   pagesLayout, internetMessageLayout,internetStatusLayout;
	MyImageView brandLogo, textLogo, bravenorLogo;
	CustomTextView internetStatusText;

	/**
	 * initialized is set here and not read in this class.
	 */
	boolean hasDistricts, initialized = true;

	/**
	 * tryPreviousDate steps back only while this is at most 10, so it moves the date back at most
	 * 11 times.
	 */
	int retryCount = 0;

	WindowManager windowManager;
	int currentItem = 0;

	/**
	 * Keyed by page title, this holds the chosen sub-item index for list pages (districts, sunday,
	 * special); storePosition and getItem write it, and getItem and findPageIndex read it.
	 */
	HashMap<String, Integer> positionByTag = new HashMap<String, Integer>();

	/**
	 * Section tag from goToSection that could not be resolved yet; goToCurrentItem retries it
	 * before falling back to currentItem.
	 */
	String pendingSection = null;
	/**
	 * hasHomeTab adds a page at position 0 and shifts every tag index by one. hasSpecialTab adds
	 * one page after the static tags.
	 */
	boolean unusedFlag = false, hasHomeTab = false, hasSpecialTab = true;

	/**
	 * Single low-priority thread whose only job here is the delayed hide of the message banner.
	 * The task posts back to the view, so it never touches UI objects from this thread.
	 */
	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread minPriorityThread = new Thread(r);
					minPriorityThread.setPriority(Thread.MIN_PRIORITY);
					return minPriorityThread;
				}
			});

	/**
	 * Non-null while a hide is pending, which lets scheduleHideMessage queue at most one hide at a
	 * time.
	 */
	ScheduledFuture<?> hideMessageTask;
	/**
	 * Set from start to end of either banner animation; while it is true, onRefreshed and
	 * hideInternetMessage both leave the banner alone.
	 */
	boolean animating = false, firstLoad = true;

	/**
	 * -1 means no section load has been applied yet. Otherwise this is the time of the last
	 * applied load, and it opens a 30-second window in which loadSections skips the network.
	 */
	long lastLoadTime = -1;

	/**
	 * Current section configuration; null until the first applied response, and most adapter
	 * methods dereference it without checking.
	 */
	SectionConfig sectionsResponse = null;

	/**
	 * The host activity must be a PiQtoBaseActivity, a ScreenMarker and an OptionsHost, or these
	 * casts throw. checkSourceSelection asks the host for sections, but the resulting updateSource
	 * call changes nothing until setSession has supplied a session.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		baseActivity = (PiQtoBaseActivity) getActivity();
		activityListener = (ScreenMarker) getActivity();
		hostCallbacks = (OptionsHost) getActivity();

		checkSourceSelection();
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Stores the session, resets the query date to today and asks the host for sections again, so
	 * the source is resolved now that a session exists.
	 */
	public void setSession(NewsServerManager session) {
		this.session = session;

		currentDate = QUERY_DATE_FORMAT.format(new Date());
		checkSourceSelection();
	}

	/**
	 * Works only after onCreate has set hostCallbacks. The string passed to the callback is
	 * ignored; the callback just rereads the source from preferences.
	 */
	protected void checkSourceSelection() {

		if (this.hostCallbacks != null) {

			Log.e(TAG, "checkSourceSelection");

			hostCallbacks
					.requestSections(new PiQtoBaseActivity.ActivityCallback() {
						@Override
						public void onResult(String s) {
							updateSource();
						}
					});
		}
	}

	/**
	 * Returns true when the source id differs from the previous one, including the first time,
	 * when the previous id is null. A change resets the date to today and the selected page to 0.
	 * With no session nothing changes and it returns false.
	 */
	protected boolean updateSource() {

		boolean sourceChanged = false;
		if (session != null) {
			String oldSourceId = sourceId;
			sourceId = session.getUserManager().getPrefs().getPrimaryNewsSource();
			sourceName = NewsSourceManager
					.getSourceName(sourceId);

			if (oldSourceId == null || !oldSourceId.equals(sourceId)) {
				sourceChanged = true;

				SimpleDateFormat dateFormat;
				dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				java.util.Date date = new java.util.Date();
				currentDate = dateFormat.format(date);

				currentItem = 0;
			}
		}
		return sourceChanged;
	}

	/**
	 * Acts only for the first tag of the section list. It parses oldDate, using today when oldDate
	 * is null or unparsable, subtracts one day and pushes the new date to every live
	 * NewsListFragment2 page. retryCount goes 0→1 on the first call and blocks once it passes 10.
	 */
	public void tryPreviousDate(String sectionTag, String oldDate) {
		if (retryCount <= 10 && sectionsResponse != null && sectionsResponse.getAllTags().size() != 0
				&& sectionsResponse.getAllTags().get(0).equals(sectionTag)) {
			retryCount++;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
					Locale.US);
			Date currentDate = null;
			Calendar cal = Calendar.getInstance();
			try {
				currentDate = oldDate != null ? dateFormat.parse(oldDate)
						: new Date();
			} catch (ParseException e) {
				e.printStackTrace();
				currentDate = new Date();
			}
			cal.setTime(currentDate);
			cal.add(Calendar.DATE, -1);
			this.currentDate = dateFormat.format(cal.getTime());
			Log.d(TAG, "Trying date " + this.currentDate);
			if (pagerAdapter != null && sectionsResponse != null && viewPager != null
					&& viewPager.getAdapter() != null
					&& viewPager.getAdapter() instanceof OptionsPagerAdapter) {

				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					if (pagerAdapter.getPageFragment(i) instanceof NewsListFragment2) {
						NewsListFragment2 sectionFragment = (NewsListFragment2) pagerAdapter
								.getPageFragment(i);
						if (sectionFragment != null) {
							// Pager positions sit one ahead of tag indices when Home takes
							// position 0; with Home enabled, page 3 gets tag 2.
							int index = i - (hasHomeTab ? 1 : 0);
							Log.d(TAG, "setting previous date for "
									+ sectionsResponse.getAllTags().get(index));
							sectionFragment.updateContent(
									sectionsResponse.getAllTags().get(index),
									sectionsResponse.getCaption(index), this.currentDate,
									sourceName);
						}
					}
				}
			}
		}
	}

    /**
     * Each resume reloads through loadIfReady, which uses cached sections when it can and rebuilds
     * the pager.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadIfReady();
    }

	/**
	 * Saves the current page and its scroll position, then detaches the adapter so its page
	 * fragments are released. Writing the offsets relies on loadSections having sized the arrays
	 * past currentItem. The next resume builds a fresh adapter through refreshPager.
	 */
	@Override
	public void onPause() {
		if (viewPager != null) {
			currentItem = viewPager.getCurrentItem();

			pagerAdapter = ((OptionsPagerAdapter) viewPager.getAdapter());

			if (pagerAdapter != null) {

				BaseNewsFragment listFrag = pagerAdapter
						.getPageFragment(currentItem);

				if (listFrag != null) {
					offsetPostion[currentItem] = listFrag
							.getFirstVisiblePosition();
					offsetListTop[currentItem] = listFrag.getFirstVisibleOffset();
				}

				viewPager.setAdapter(null);
				adapter = null;
			}

		}
        // Hides the camera action while paused; loadIfReady shows it again.
        if(getActivity()!=null)((PiQtoBaseActivity)getActivity()).hideMenuItems(new Integer[]{R.id.action_camera});
		super.onPause();
	}

	/**
	 * Nothing is put in the bundle and super is not called. The pager is rebuilt from
	 * sectionsResponse and currentItem instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * A pending section takes precedence over currentItem. If it still doesn't resolve, the pager
	 * is not moved on this call.
	 */
	protected void goToCurrentItem() {
		if (pendingSection != null) {
			goToSection(pendingSection);
		} else {

			Log.d(TAG, "goToCurrentItem() index = " + currentItem);

			if (viewPager != null && viewPager.getAdapter() != null) {
				viewPager.setCurrentItem(currentItem, true);
			}
		}
	}

	/**
	 * currentItem is updated even without a pager, so a later goToCurrentItem applies the index.
	 */
	public void goToItem(int index) {
		currentItem = index;

		Log.d(TAG, "Going to item = " + currentItem);

		if (viewPager != null) {
			viewPager.setCurrentItem(currentItem, true);
		}
	}

	/**
	 * Returns the pager position for a tag, or -1 when sections aren't loaded or the tag is
	 * absent. With Home enabled and tags [A, B, C], "B" gives 1+1 = 2. sectionTag must be non-null
	 * because equals is called on it.
	 */
	protected int indexOfSection(String sectionTag) {
		int result = -1;
		if (hasHomeTab && sectionTag.equals(HOME_CAPTION)) {
			return 0;
		}
		if (sectionsResponse != null) {
			for (int i = 0; i < sectionsResponse.getAllTags().size(); i++) {
				if (sectionTag.equals(sectionsResponse.getAllTags().get(i))) {
					result = i;

					if (hasHomeTab) {
						result++;
					}

					break;
				}
			}
		}

		return result;
	}

	public void goToSection(String sectionTag) {
		// The tag is kept as pending until sections are available and the tag resolves.
		// goToCurrentItem then tries it again in preference to currentItem.
		pendingSection = sectionTag;

		if (sectionsResponse != null) {
			int index = indexOfSection(sectionTag);

			Log.d(TAG, "index = " + index + " for section " + sectionTag);

			// A negative index leaves the tag pending for the next goToCurrentItem.
			if (index >= 0) {
				currentItem = index;

				Log.d(TAG, "Going to index = " + currentItem);

				if (viewPager != null) {
					viewPager.setCurrentItem(currentItem, true);
				}

				pendingSection = null;
			}
		}
	}

	/**
	 * Every position-to-tag mapping below reads this flag when it runs, so turning it on shifts
	 * all existing pages by one.
	 */
	public void enableHomeTab() {
		hasHomeTab = true;
	}

	public boolean isHomeEnabled() {
		return hasHomeTab;
	}

	/**
	 * Inflates without a parent, wires the pager and tab strip, and starts with an empty adapter.
	 * Tabs and the status line stay in their initial state until sections arrive and refreshPager
	 * runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.first_option_paging, null);

		internetStatusLayout =  view.findViewById(R.id.internet_status_layout);
        internetStatusText = (CustomTextView) view.findViewById(R.id.internet_status);

        internetStatusLayout.setVisibility(View.GONE);

		internetMessageLayout = view
				.findViewById(R.id.internet_message_layout);
		viewPager = (ViewPager) view.findViewById(R.id.first_option_pager);
		pagesLayout = view.findViewById(R.id.first_option_pages);
		brandLogo = (MyImageView) view
				.findViewById(R.id.first_option_brand_logo);

		textLogo =  (MyImageView) view.findViewById(R.id.piqto_text_logo_splash);
		bravenorLogo =  (MyImageView) view.findViewById(R.id.bravenor_logo);

		// FragmentStatePagerAdapter adds page fragments into the pager's container, which must
		// have an id, so a fixed id is assigned.
		viewPager.setId(1);

		animating = false;

		// A half-dp gap between pages, painted in the separator colour.
		viewPager.setPageMargin(DisplayUtils.dpToPx(0.5f));
		viewPager.setPageMarginDrawable(R.color.dialog_button_separator_color);

		// Keeps one page on each side alive. Farther pages go through destroyItem and leave
		// fragmentsByPosition, so their offsets are only kept in the arrays.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setDrawingCacheEnabled(true);

		// This first adapter has no sections, so getCount returns 0 and shows the status line
		// until a load arrives.
		createAdapter();
		viewPager.setAdapter(adapter);

		tabIndicator = (CustomTabPageIndicator) view
				.findViewById(R.id.first_option_tabs);
		tabIndicator.bringToFront();
		// The tab strip stays hidden until refreshPager shows it.
		tabIndicator.setVisibility(View.GONE);
		// Sources whose title font is unavailable on this device fall back to font 12
		int fontId = NewsSourceManager.isRestrictedDevice(sourceId)?12:NewsSourceManager.getTitleFontId(sourceId);
		tabIndicator.setTextFont(fontId,sourceId);


		// The page-change listener is registered on the indicator, not on the pager directly.
		tabIndicator.setViewPager(viewPager);

		final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			boolean firstPageActive = true, scrolled = false;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Before telling the host which page is selected, this copies the scroll position of
			// every live page into the offset arrays so instantiateItem can restore them. It needs
			// an adapter set and the arrays sized.
			@Override
			public void onPageSelected(int arg0) {

				pagerAdapter = ((OptionsPagerAdapter) viewPager.getAdapter());

				if (arg0 == 1) {
					firstPageActive = false;
				}

				for (int i = 0; i < pagerAdapter.getCount(); i++) {

					if (pagerAdapter.getPageFragment(i) != null) {
						offsetPostion[i] = pagerAdapter.getPageFragment(i)
								.getFirstVisiblePosition();
						offsetListTop[i] = pagerAdapter.getPageFragment(i)
								.getFirstVisibleOffset();

					}
				}

				hostCallbacks.selectPage(arg0);
			}
		};

		tabIndicator.setOnPageChangeListener(onPageChangeListener);

		// Shows the message banner at once, with the slide animation, when the host reports it
		// isn't ready.
		onRefreshed(false);

		return view;
	}

	/**
	 * Shows the banner only when host.checkAndRun(null) is false, the banner is hidden and no
	 * animation runs. animate false plays slide_out_down while showing; true just makes it
	 * visible. Either way a hide is scheduled three seconds later.
	 */
	@Override
	public void onRefreshed(boolean animate) {
		if (!hostCallbacks.checkAndRun(null)) {

			if (internetMessageLayout != null) {
				if (isMessageHidden() && !animating) {

					if (!animate) {

						Animation cycleInAnimation = AnimationUtils
								.loadAnimation(
										internetMessageLayout.getContext(),
										R.anim.slide_out_down);
						cycleInAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
										animating = true;
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										animating = false;
									}
								});

						internetMessageLayout.setVisibility(View.VISIBLE);
						internetMessageLayout
								.startAnimation(cycleInAnimation);
					} else {
						internetMessageLayout.setVisibility(View.VISIBLE);
					}

					scheduleHideMessage();
				}
			}
		}
	}

	/**
	 * The runnable argument is ignored. This returns the host's checkAndRun(null), or false when
	 * there is no host.
	 */
	@Override
	public boolean runWhenReady(Runnable runnable) {
		return hostCallbacks != null ? hostCallbacks.checkAndRun(null) : false;
	}

	/**
	 * False when the layout is null, so with no view onRefreshed never shows anything and
	 * hideInternetMessage still acts.
	 */
	public boolean isMessageHidden() {
		return internetMessageLayout != null
				&& (internetMessageLayout.getVisibility() != View.VISIBLE && !animating);
	}

	/**
	 * The delayed task runs on the scheduler thread, clears the pending marker and posts
	 * hideMessage to the view so visibility and animation change on the view's thread.
	 */
	protected void scheduleHideMessage() {
		if (hideMessageTask == null) {
			hideMessageTask = scheduler.schedule(new Runnable() {
				@Override
				public void run() {

					hideMessageTask = null;

					if (internetMessageLayout != null) {
						// View.post queues the hide on the thread that owns the banner view.
						internetMessageLayout.post(new Runnable() {
							@Override
							public void run() {
								hideMessage();
							}
						});
					}
				}
			}, 3, TimeUnit.SECONDS);
		}
	}

	public void hideMessage() {
		hideInternetMessage(false);
	}

	/**
	 * Acts only when the banner is visible or still counted as shown and nothing animates.
	 * justHide true hides it at once. False slides it up and sets GONE only when the animation
	 * ends. Any scheduled hide is cancelled in both cases.
	 */
	public void hideInternetMessage(boolean justHide) {
		if (internetMessageLayout != null && !animating && !isMessageHidden()) {
			if (!justHide) {
				Animation cycleOutAnimation = AnimationUtils.loadAnimation(
						internetMessageLayout.getContext(),
						R.anim.slide_out_up);
				cycleOutAnimation
						.setAnimationListener(new Animation.AnimationListener() {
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
								internetMessageLayout
										.setVisibility(View.GONE);
							}
						});

				internetMessageLayout.startAnimation(cycleOutAnimation);
			} else {
				internetMessageLayout.setVisibility(View.GONE);
			}

			cancelHideMessage();
		}
	}

	/**
	 * cancel(false) does not interrupt a hide that has already started running. Any exception is
	 * printed and swallowed.
	 */
	protected void cancelHideMessage() {
		try {
			if (hideMessageTask != null) {
				hideMessageTask.cancel(false);
				hideMessageTask = null;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Within 30 seconds of the last applied load and with sections present, no request is made: a
	 * listener, if given, gets syncTagPreferences(false) and onSuccess(null). Otherwise it
	 * requests sections for sourceName. With no session and no fresh cache, nothing happens and
	 * the listener is never called.
	 */
	public void loadSections(final ResponseCallback listener) {

		if (lastLoadTime >= 0
				&& (System.currentTimeMillis() - lastLoadTime < 30 * 1000 && sectionsResponse != null)) {
			if (listener != null) {
				syncTagPreferences(false);
				listener.onSuccess(null);
			}
		} else if (session != null) {

			// onSuccess and onStale both route into handleResponse, so each response they deliver
			// is applied the same way.
			session.getSections(sourceName, new ResponseCallback() {
				public void handleResponse(ApiResponse response) {
					SectionConfig sections = (SectionConfig) response.processedResponse;

					if (baseActivity != null) {
						baseActivity.onSectionsLoaded();
					}

					// When a pager adapter exists and the new tags and captions match the current
					// ones in the same order, the response is ignored: nothing is rebuilt,
					// lastLoadTime is unchanged and the listener isn't called. Current [A, B]
					// against new [A, C] breaks at i = 1 and the new list is applied.
					if (viewPager != null
							&& viewPager.getAdapter() != null
							&& (sectionsResponse != null
									&& sections != null
									&& sections.getAllTags() != null
									&& sectionsResponse.getAllTags() != null
									&& sections.getAllTags().size() == sectionsResponse
											.getAllTags().size())) {
						int i = 0;
						for (i = 0; i < sectionsResponse.getAllTags().size(); i++) {
							if (!sectionsResponse.getAllTags().get(i)
									.equals(sections.getAllTags().get(i))
									|| !sectionsResponse.getCaption(i).equals(
											sections.getCaption(i)))
								break;
						}

						if (i == sectionsResponse.getAllTags().size())
							return;
					}

					// A response with no processed body leaves the current sections in place.
					if (sections == null)
						return;
					// This stores the cast processedResponse itself, which is non-null here.
					sectionsResponse = (SectionConfig) response.processedResponse;
                    // Tab colour applies only for a non-empty string; text colours need both
                    // strings non-empty.
                    if(tabIndicator!=null){
                        if(sectionsResponse.actionBarColor!=null && sectionsResponse.actionBarColor.length()>0) {
                            tabIndicator.setTabColor(sectionsResponse.actionBarColor);
                        }

                        if(sectionsResponse.selectedTextColor!=null && sectionsResponse.selectedTextColor.length()>0 && sectionsResponse.textColor!=null && sectionsResponse.textColor.length()>0) {
                            tabIndicator.setTextColors(sectionsResponse.selectedTextColor, sectionsResponse.textColor);
                        }
						if(sectionsResponse.show_fullScreenAds != null){
							tabIndicator.show_fullScreenAds = sectionsResponse.show_fullScreenAds;
						}
                    }

					// The host gets the action bar colour only when the tab strip exists and the
					// colour is non-empty.
					if (tabIndicator != null && sectionsResponse.actionBarColor != null && sectionsResponse.actionBarColor.length() > 0) {
						hostCallbacks.setActionBarColor(sectionsResponse.actionBarColor);
					}

					hasDistricts = sectionsResponse.districtSectionTags != null
							&& sectionsResponse.districtSectionTags.size() > 0;

					// Copies the static tags as the original list. District and ads lists are set
					// to null rather than empty when the response has none.
					NewsSourceManager
							.setOriginalStaticSectionList(new ArrayList<String>(
									sectionsResponse.staticTags));

					if (sectionsResponse.districtSectionTags != null
							&& sectionsResponse.districtSectionTags.size() > 0) {

						NewsSourceManager
								.setDistrictSections(new ArrayList<String>(
										sectionsResponse.districtSectionTags));
					} else {
						NewsSourceManager
								.setDistrictSections(null);
					}

					if (sectionsResponse.show_ads != null
							&& sectionsResponse.show_ads.size() > 0) {

						NewsSourceManager
								.setShowAdsSections(new ArrayList<String>(
										sectionsResponse.show_ads));
					} else {
						NewsSourceManager
								.setShowAdsSections(null);
					}

					NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);

					// Offset arrays get one slot per tag plus one for Home; 5 tags with Home
					// enabled gives 6.
					int pageCount = (sectionsResponse != null ? sectionsResponse.getAllTags().size()
							: 0)
							+ (hasHomeTab ? 1 : 0);

					offsetListTop = new int[pageCount];
					offsetPostion = new int[pageCount];

					if (viewPager != null && viewPager.getAdapter() != null) {
						// getItemPosition returns POSITION_NONE, so this makes the pager recreate
						// every page.
						viewPager.getAdapter().notifyDataSetChanged();
					}

					// Opens the 30-second reuse window only after a load that actually changed
					// sections.
					lastLoadTime = System.currentTimeMillis();

					// rebuildList true forces the saved tag order to be reconciled with the new
					// static tags before the listener rebuilds the pager.
					if (listener != null) {
						syncTagPreferences(true);
						listener.onSuccess(response);
					}

					// Order here: push sections are restored first, then subscriptions are
					// recomputed from them, then the tabs are redrawn.
					NotificationSettingsFragment.restorePushSections(session);
					updatePushSubscriptions();

					tabIndicator.populateTabs();

				}

				@Override
				public void onSuccess(ApiResponse response) {
					Log.d(TAG, "OnSuccess. Showing Sections...");

					handleResponse(response);
				}

				@Override
				public boolean onStale(ApiResponse response) {
					Log.d(TAG, "PrecacheString success. Showing Sections...");

					handleResponse(response);

					return true;
				}

				@Override
				public void onFailure(ApiResponse errorResponse) {
					Log.d(TAG, "Failed to get sections");
					if (listener != null) {
						listener.onFailure(errorResponse);
					}
				}
			});
		}
	}

	/**
	 * Builds a channel prefix from the primary source's name with spaces turned into hyphens, and
	 * reads "PushNotification_" plus the source name, defaulting to true. Nothing happens when
	 * that flag is false, on low-end devices, or when baseUrlIndex is neither 0 nor 1. Index 1
	 * uses names with "_test" added; index 0 uses them without.
	 */
	public void updatePushSubscriptions() {
		String pushChannelName = NewsSourceManager.getSourceName(
				session.getUserManager().getPrefs().getPrimaryNewsSource()).replace(' ', '-');
		boolean isEnabled = session.getPreferences().getBoolean(
				"PushNotification_" + NewsSourceManager.getSourceName(
				session.getUserManager().getPrefs().getPrimaryNewsSource()), true);
		// The low-end check and the baseUrlIndex branch decide whether any channel calls are made
		// at all.
		if (!NewsSourceManager.isLowEndDevice()) {
			if (session.getContext().getResources().getInteger(R.integer.baseUrlIndex) == 1) {


				if (isEnabled) {

					// Each stored entry under "channels" is passed to cm.b before the per-section
					// calls below.
					ArrayList<String> channelList = (ArrayList<String>) bv.c()
							.u("channels");

						if (channelList != null && channelList.size() > 0)
							for (String channel : (ArrayList<String>) bv
									.c().u("channels")) {
								cm.b(channel);
							}

					// Each section not in the push list goes to cm.a with an "_AM" suffix. Each
					// listed one goes to cm.b both plain and with "_AM". With index 0, source
					// "City News" and section "Top Stories", the cm.a name is
					// "City-News_Top_Stories_AM".
					for (String channel : NewsSourceManager.buildSectionList()) {
						if(!NewsSourceManager.getPushNotificationSections().contains(channel)){
							cm.a(pushChannelName + "_"
									+ channel.replace(' ', '_')+"_test_AM");
						} else {
							cm.b(pushChannelName + "_"
									+ channel.replace(' ', '_')+"_test");
							cm.b(pushChannelName + "_"
									+ channel.replace(' ', '_')+"_test_AM");
						}

					}
				}
			} else if (session.getContext().getResources().getInteger(R.integer.baseUrlIndex) == 0) {


				// Same sequence as the index 1 branch, but the names carry no "_test" part.
				if (isEnabled) {

					ArrayList<String> channelList = (ArrayList<String>) bv.c()
							.u("channels");

					if (channelList != null && channelList.size() > 0)
						for (String channel : (ArrayList<String>) bv
								.c().u("channels")) {
							cm.b(channel);
						}

					for (String channel : NewsSourceManager.buildSectionList()) {
						if(!NewsSourceManager.getPushNotificationSections().contains(channel)){
							cm.a(pushChannelName + "_"
									+ channel.replace(' ', '_')+"_AM");
						} else {
							cm.b(pushChannelName + "_"
									+ channel.replace(' ', '_'));
							cm.b(pushChannelName + "_"
									+ channel.replace(' ', '_')+"_AM");
						}

					}
				}
			}
		}
	}

	/**
	 * Needs an attached activity and a view. Builds a new adapter, so every page is created
	 * afresh, shows the tabs, sets the brand logo, moves to the pending or current page and
	 * refreshes Home pages. Any exception is printed and swallowed, which can leave the pager half
	 * set up.
	 */
	protected void refreshPager() {

		if (this.getActivity() == null || viewPager == null) {
			return;
		}

		try {
			createAdapter();
			viewPager.setAdapter(adapter);

			tabIndicator.setVisibility(View.VISIBLE);

			Log.d(TAG, "source = " + sourceId + ", icon = "
					+ NewsSourceManager.getShortLogoId(sourceId));
			if (NewsSourceManager.getShortLogoId(sourceId) != 0) {
				brandLogo.setImageResource(NewsSourceManager
						.getShortLogoId(sourceId));
			} else {
				brandLogo.setVisibility(View.GONE);
			}

			if (!this.getResources().getBoolean(
					R.bool.showBrandLogo)) {
				brandLogo.setVisibility(View.GONE);
			}

			goToCurrentItem();

			pagerAdapter = ((OptionsPagerAdapter) viewPager.getAdapter());
			// Only pages already instantiated are found here. Home pages created later get the
			// source through getItem instead.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				if (pagerAdapter != null
						&& pagerAdapter.getPageFragment(i) instanceof HomeFragment) {
					pagerAdapter.getPageFragment(i)
							.updateContent("", "", "", sourceId);
				}
			}

			tabIndicator.populateTabs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the saved order only when it has as many entries as the server's static tags and every
	 * saved tag is among them. Otherwise the server order is used and written back. Saved
	 * "B@_@A@_@" with server [A, B] gives [B, A]; against [A, C] it falls back. An empty
	 * preference changes nothing.
	 */
	public void restoreUserPreference() {
		String uPref = session.getPreferences().getString(
				"UserPreference", "");
		if (uPref.length() > 0) {

			// Each saved tag is followed by "@_@", and split drops the trailing empty piece, so
			// "A@_@B@_@" yields two entries.
			String[] elements = uPref.split("@_@");
			ArrayList<String> pref = new ArrayList<String>(Arrays.asList(elements));

			if (pref.size() == sectionsResponse.staticTags.size()) {
				int i = 0;
				for (i = 0; i < pref.size(); i++) {
					if (!sectionsResponse.staticTags.contains(pref.get(i))) {
						break;
					}
				}

				if (i == pref.size()) {

					NewsSourceManager.setStaticSectionList((List<String>) pref);

				} else {

					NewsSourceManager.setStaticSectionList((List<String>) sectionsResponse.staticTags);

					saveUserPreference();
				}
				NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);
			} else {

				NewsSourceManager.setStaticSectionList((List<String>) sectionsResponse.staticTags);
				NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);

				saveUserPreference();
			}
		}
	}

	/**
	 * Writes the response's current static tag order in the format restoreUserPreference reads;
	 * [A, B] becomes "A@_@B@_@". commit writes synchronously.
	 */
	public void saveUserPreference() {
		SharedPreferences pref = session.getPreferences();
		StringBuffer sb = new StringBuffer();
		for(String s:sectionsResponse.staticTags){
			sb.append(s + "@_@");
		}
		pref.edit().putString("UserPreference", sb.toString()).commit();
	}

	/**
	 * Needs sectionsResponse to be set. If the manager has no list, it first tries the saved
	 * preference, then falls back to the server tags. It reconciles again when the user changed
	 * the order or rebuildList is true. A user list matching the server tags as a set replaces the
	 * response's own static tags, so the pages follow the user's order.
	 */
	public void syncTagPreferences(boolean rebuildList) {

		if (NewsSourceManager.getStaticSectionList() == null) {
			restoreUserPreference();
		}

		if (NewsSourceManager.getStaticSectionList() == null) {

			NewsSourceManager.setStaticSectionList(new ArrayList<String>(
					sectionsResponse.staticTags));
			NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);

			saveUserPreference();

		} else if (NewsSourceManager.isUserPreferenceChanged() || rebuildList) {

			// The flag is cleared before reconciling, so one change triggers at most one pass
			// unless rebuildList asks again.
			NewsSourceManager.setUserPreferenceChanged(false);
			Log.e(TAG, "prefList " + rebuildList);
			ArrayList<String> prefList = NewsSourceManager.getStaticSectionList();

			if (prefList.size() == sectionsResponse.staticTags.size()) {
				int i = 0;
				for (i = 0; i < prefList.size(); i++) {
					if (!sectionsResponse.staticTags.contains(prefList.get(i))) {

						NewsSourceManager
								.setStaticSectionList(new ArrayList<String>(
										sectionsResponse.staticTags));
						NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);

						saveUserPreference();

						break;
					}
				}

				// i reaches the size only when no user tag was missing. User [C, A, B] against
				// server [A, B, C] makes the pages run C, A, B.
				if (i == sectionsResponse.staticTags.size()) {
					sectionsResponse.staticTags = new ArrayList<String>(prefList);
					saveUserPreference();
				} else {
					NewsSourceManager
							.setStaticSectionList(new ArrayList<String>(
									sectionsResponse.staticTags));
					NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);
					saveUserPreference();
				}
			} else {

				NewsSourceManager.setStaticSectionList(new ArrayList<String>(sectionsResponse.staticTags));

				NewsSourceManager.setSectionMap(sectionsResponse.tagToCaptions);

				saveUserPreference();
			}
		}
	}

	/**
	 * With sections in hand it syncs and rebuilds at once. Otherwise it fetches first. A failed
	 * fetch is ignored, and the empty adapter's status line stays up.
	 */
	protected void loadContent() {
		if (sectionsResponse != null) {

			syncTagPreferences(false);
			refreshPager();

		} else {
			loadSections(new ResponseCallback() {
				@Override
				public void onSuccess(ApiResponse response) {
					refreshPager();
				}

				@Override
				public void onFailure(ApiResponse error) {
				}
			});
		}
	}

	/**
	 * Every call makes a new adapter on the child fragment manager, with this fragment as the
	 * pages' callback.
	 */
	protected FragmentStatePagerAdapter createAdapter() {
		this.adapter = new OptionsPagerAdapter(getChildFragmentManager(), this);
		return this.adapter;
	}

	/**
	 * Needs a session, a view, an activity and a non-empty source name. The name comes from
	 * updateSource after the host answers requestSections.
	 */
	public void loadIfReady() {
		if (this.session != null && viewPager != null
				&& getActivity() != null
				&& sourceName != null && sourceName.length() != 0) {

            ((PiQtoBaseActivity)getActivity()).showMenuItems(new Integer[]{R.id.action_camera});

			loadContent();

			this.firstLoad = false;
		}
	}

	/**
	 * Clearing viewPager makes the null-guarded paths, such as loadIfReady, refreshPager and
	 * goToItem, do nothing until a new view is created.
	 */
	@Override
	public void onDestroyView() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
            adapter=null;
            viewPager=null;
		}

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the support Fragment's private child manager field by reflection, so a later
	 * getChildFragmentManager doesn't hand back the detached one. If that field name doesn't
	 * exist, detaching throws a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Reads the outer fragment's sectionsResponse, hasHomeTab, hasSpecialTab and positionByTag
	 * each time it runs, so changes apply on the next call. As a PageStore it exposes the sub-item
	 * lists of list pages and remembers which sub-item each one shows.
	 */
	public class OptionsPagerAdapter extends FragmentStatePagerAdapter implements PageStore {
		BaseNewsFragment.FragmentCallback listener;
		SparseArray<BaseNewsFragment> fragmentsByPosition = new SparseArray<BaseNewsFragment>();

		public OptionsPagerAdapter(FragmentManager fragmentManager,
				BaseNewsFragment.FragmentCallback listener) {
			super(fragmentManager);

			// Recomputes hasDistricts from the sections current at construction.
			if (sectionsResponse != null) {
				hasDistricts = sectionsResponse.districtSectionTags != null
						&& sectionsResponse.districtSectionTags.size() > 0;
			}
			this.listener = listener;
		}

		/**
		 * Also updates the status line: when there are no sections or no static tags, it shows
		 * "Loading ..." if the host reports ready and "No Internet Connection" otherwise. With 4
		 * static tags, Home and the special page, the count is 6: Home at 0, tags at 1–4, special
		 * at 5.
		 */
		@Override
		public int getCount() {

			if (sectionsResponse == null || sectionsResponse.staticTags.size() == 0) {
				if(internetStatusLayout!= null)internetStatusLayout.setVisibility(View.VISIBLE);
				if(hostCallbacks!=null && hostCallbacks.checkAndRun(null)) internetStatusText.setText("Loading ...");
				else internetStatusText.setText("No Internet Connection");
			}
			else {
				if(internetStatusLayout!= null)internetStatusLayout.setVisibility(View.GONE);
			}

			return (sectionsResponse != null ? sectionsResponse.staticTags.size() : 0)
					+ (sectionsResponse != null && hasHomeTab ? 1 : 0)
					+ (sectionsResponse != null && hasSpecialTab ? 1 : 0);
		}

		/**
		 * Picks the page class from the position: Home, the special page, districts, sunday,
		 * photos/videos or a plain section. Each page is initialised with the session and
		 * listener, then given its tag, caption, currentDate and sourceName.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseNewsFragment fragment;

			String sectionTag = "";
			String caption = "";

			Log.e(TAG, "getItem" + position);
			// With Home enabled, position 0 falls through to HomeFragment with empty tag and
			// caption.
			if (!hasHomeTab || position > 0) {
				// The special page uses the sub-item index stored under its title, 0 by default.
				// "Astro" and "cartoon" get NewsListFragment3. The tag doubles as the caption. It
				// returns here to skip the shared init at the end.
				if (hasSpecialTab && position == sectionsResponse.staticTags.size() + (hasHomeTab ? 1 : 0)) {
                    int sectionNumber = 0;
					if (positionByTag.containsKey(getPageTitle(position)
							.toString())) {
						sectionNumber = positionByTag.get(
								getPageTitle(position).toString()).intValue();
					}
					if (sectionsResponse.dynamicTags.get(sectionNumber).equals("Astro") || sectionsResponse.dynamicTags.get(sectionNumber).equals("cartoon")) {
						fragment  = new NewsListFragment3();
					} else {
						fragment = new NewsListFragment2();
					}
					sectionTag = sectionsResponse.dynamicTags.get(sectionNumber);
					caption = sectionsResponse.dynamicTags.get(sectionNumber);
					fragment
							.init(session, listener);
					fragment.updateContent(sectionTag, caption, currentDate, sourceName);


					return fragment;
				} else if (hasDistricts
						&& sectionsResponse.staticTags
								.get(position - (hasHomeTab ? 1 : 0)).equals("Districts")) {
					// The districts page starts on the manager's default district: with the list
					// [North, South] and default South, the index is 1. When the default isn't in
					// the list, it starts at 0.
					fragment = new NewsListFragment2();

					String districtSelected = NewsSourceManager
							.getDefaultDistrict();

					Iterator<String> it = NewsSourceManager.getDistrictSections()
							.iterator();

					int index = 0, sel = 0;
					while (it.hasNext()) {
						if (it.next().equals(districtSelected)) {
							sel = 1;
							break;
						}
						index++;
					}

					if (sel == 0) {
						index = 0;
					}
					// Records the chosen district under the page title so findPageIndex reports it
					// to the tab strip.
					positionByTag.put(getPageTitle(position).toString(), index);

					sectionTag = sectionsResponse.districtSectionTags
							.get(index);
					caption = sectionsResponse.districtSectionTags
							.get(index);
				} else if (sectionsResponse.staticTags.get(
						position - (hasHomeTab ? 1 : 0)).equals("sunday")) {

					fragment = new NewsListFragment2();

					int sectionNumber = 0;
					if (positionByTag.containsKey(getPageTitle(position)
							.toString())) {
						sectionNumber = positionByTag.get(
								getPageTitle(position).toString()).intValue();
					}

					sectionTag = sectionsResponse.sundaySectionTags
							.get(sectionNumber);
					caption = sectionsResponse.sundaySectionTags
							.get(sectionNumber);
				} else if (sectionsResponse.staticTags.get(
						position - (hasHomeTab ? 1 : 0)).equals("Photos")
						|| sectionsResponse.staticTags.get(
								position - (hasHomeTab ? 1 : 0)).equalsIgnoreCase("Videos")) {
					// "Photos" must match exactly, while "Videos" matches in any case; both get
					// NewsListFragment.
					int staticIndex = position - (hasHomeTab ? 1 : 0);
					fragment = new NewsListFragment();
					sectionTag = sectionsResponse.staticTags.get(staticIndex);
					caption = sectionsResponse.staticTags.get(staticIndex);
				} else {
					int staticIndex = position - (hasHomeTab ? 1 : 0);
					fragment = new NewsListFragment2();
					sectionTag = sectionsResponse.staticTags.get(staticIndex);
					caption = sectionsResponse.staticTags.get(staticIndex);
				}
			} else {
				fragment = new HomeFragment();
			}

			fragment.init(session, listener);
			fragment.updateContent(sectionTag, caption,
					currentDate, sourceName);

			return fragment;
		}

		/**
		 * Home uses a string resource. The special page uses the caption mapped to the special
		 * caption resource, or the resource text itself. The position after it uses the
		 * "Districts" caption. Other positions use the tag caption at position minus Home.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence pageTitle;
			if (hasHomeTab && position == 0) {
				pageTitle = getResources().getString(
						R.string.home_fragment_caption);
			} else if (hasSpecialTab && position == sectionsResponse.staticTags.size() + (hasHomeTab ? 1 : 0)) {
				pageTitle = sectionsResponse.tagToCaptions.containsKey(getResources().getString(R.string.special_fragment_caption))?
						sectionsResponse.tagToCaptions.get(getResources().getString(R.string.special_fragment_caption)):
                        getResources().getString(R.string.special_fragment_caption);

			}  else if (hasSpecialTab && position == sectionsResponse.staticTags.size()+1 + (hasHomeTab ? 1 : 0)) {
				pageTitle = sectionsResponse.tagToCaptions.containsKey("Districts")?
						sectionsResponse.tagToCaptions.get("Districts"):
						"Districts";

			} else {
				pageTitle = sectionsResponse.getCaption(position
						- (hasHomeTab ? 1 : 0));
			}
			return pageTitle;
		}

		/**
		 * Saved adapter state is discarded, so page fragments are not rebuilt from a saved bundle.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Keeps fragmentsByPosition limited to pages that still exist.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragmentsByPosition.remove(position);
			super.destroyItem(container, position, object);
		}

		/**
		 * super returns an existing fragment or one from getItem. Before recording it, saved
		 * scroll offsets are pushed into every live page, which needs the offset arrays to cover
		 * getCount positions.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseNewsFragment fragment = (BaseNewsFragment) super.instantiateItem(
					container, position);

			for (int i = 0; i < getCount(); i++) {
				BaseNewsFragment listFrag = getPageFragment(i);

				if (listFrag != null) {
					listFrag.setFirstVisiblePosition(offsetPostion[i]);
					listFrag.setFirstVisibleOffset(offsetListTop[i]);
				}
			}
			fragmentsByPosition.put(position, fragment);

			return fragment;
		}

		public BaseNewsFragment getPageFragment(int position) {
			return fragmentsByPosition.get(position);
		}

		/**
		 * The special page and Districts/sunday tags report List, other Home or static positions
		 * report String, and anything past the static tags reports null. With Home enabled,
		 * position 0 skips the tag check since position minus one is negative.
		 */
		@Override
		public Class getPageType(int position) {
			int index = sectionsResponse.staticTags.size();

			if (position == index + (hasHomeTab ? 1 : 0)) {
				return List.class;
			} else if (position - (hasHomeTab ? 1 : 0) >= 0
					&& (sectionsResponse.staticTags.get(position - (hasHomeTab ? 1 : 0))
							.equals("Districts") || sectionsResponse.staticTags.get(
							position - (hasHomeTab ? 1 : 0)).equals("sunday"))) {
				return List.class;
			} else if (position < sectionsResponse.staticTags.size() + (hasHomeTab ? 1 : 0)) {
				return String.class;
			} else {
				return null;
			}

		}

		/**
		 * List pages return their sub-item captions, and other pages return their title.
		 */
		@Override
		public Object getPageItem(int position) {
			int index = sectionsResponse.staticTags.size();

			Object item = null;
			if (position == index + (hasHomeTab ? 1 : 0)) {
				ArrayList<String> array = new ArrayList<String>();
				index = position - (hasHomeTab ? 1 : 0);
				// The special page reads captions right after the static ones: with 3 static and 2
				// dynamic tags, that is getCaption(3) and getCaption(4). District and sunday
				// captions come from tagToCaptions and are null for unmapped tags.
				for (int i = 0; i < sectionsResponse.dynamicTags.size(); i++) {
					array.add(sectionsResponse.getCaption(index + i));
				}
				item = array;
			} else if (hasDistricts
					&& sectionsResponse.staticTags.get(
							position - (hasHomeTab ? 1 : 0)).equals("Districts")) {
				ArrayList<String> array = new ArrayList<String>();
				for (int i = 0; i < sectionsResponse.districtSectionTags.size(); i++) {
					array.add(sectionsResponse.tagToCaptions.get(sectionsResponse.districtSectionTags
							.get(i)));
				}
				item = array;
			} else if (sectionsResponse.staticTags.get(
					position - (hasHomeTab ? 1 : 0)).equals("sunday")) {
				ArrayList<String> array = new ArrayList<String>();
				for (int i = 0; i < sectionsResponse.sundaySectionTags.size(); i++) {
					array.add(sectionsResponse.tagToCaptions.get(sectionsResponse.sundaySectionTags
							.get(i)));
				}
				item = array;
			} else {
				item = getPageTitle(position);
			}

			return item;
		}

		/**
		 * type is a page title, and an unseen type counts as position 0. Nothing happens unless
		 * the position changes.
		 */
		@Override
		public void storePosition(String type, int position) {

			int storedPosition = positionByTag.containsKey(type) ? positionByTag
					.get(type).intValue() : 0;

			if (storedPosition != position) {
				positionByTag.put(type, position);
				// When the districts page changes, the district at that position becomes the
				// default and is committed under "default_district".
				if (NewsSourceManager.getDistrictSections()
						 != null
						&& NewsSourceManager.getDistrictSections().size() > 0
						&& sectionsResponse.tagToCaptions.containsKey("Districts") &&
						sectionsResponse.tagToCaptions.get("Districts").equals(type)
						) {

					NewsSourceManager.setDefaultDistrict(NewsSourceManager.getDistrictSections().get(position));
					session.getPreferences().edit()
							.putString("default_district", NewsSourceManager.getDistrictSections().get(position))
							.commit();
				}
				// Because getItemPosition returns POSITION_NONE, every page is rebuilt and the
				// page picks up its new sub-item through getItem.
				notifyDataSetChanged();

			}
		}

		/**
		 * Returns 0 for a title with no stored position.
		 */
		@Override
		public int findPageIndex(String type) {

			return positionByTag.containsKey(type) ? positionByTag.get(type)
					.intValue() : 0;
		}

		/**
		 * Forces every page to be destroyed and recreated on each notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Consumes back with an exit confirmation. "Yes" finishes the activity; "No" has no listener.
	 * Returns false when there is no activity or it is finishing, leaving the press to the caller.
	 */
	@Override
	public boolean handleBackPress() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			DialogBuilder builder = new DialogBuilder(getActivity());

			builder.addMessage("Are you sure you want to exit?");

			builder.addButton("No", null);

			builder.addButton("Yes", new DialogBuilder.ButtonClickListener() {
				@Override
				public boolean onClick(View button) {
					if (getActivity() != null) {
						getActivity().finish();
					}
					return true;
				}
			});

			builder.create().show();

			return true;
		}

		return false;
	}

	/**
	 * Contract the host activity must meet. checkAndRun(null) is used purely as a readiness query,
	 * requestSections' callback triggers updateSource, selectPage hears every page change and
	 * setActionBarColor receives the sections' colour string.
	 */
	public interface OptionsHost {
		void selectPage(int index);

		boolean checkAndRun(Runnable runnable);

		void requestSections(PiQtoBaseActivity.ActivityCallback callback);

        void setActionBarColor(String actionBarColor);

    }
}
