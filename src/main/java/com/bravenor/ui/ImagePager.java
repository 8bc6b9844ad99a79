/*
 * Compound view that shows pages in a CustomViewPager with a circle indicator, previous/next
 * buttons and an empty view, plus optional timed auto-scrolling. The buttons, the page change
 * relay and setAdapter each keep the arrows in step with the current page: previous is hidden on
 * the first page and next on the last. Auto-scroll is a task that reschedules itself on this view,
 * with scrollScheduled guarding against a second copy being queued. The relay receives events only
 * after setAdapter is given a non-null adapter.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravenor.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ImagePager extends LinearLayout {

	CustomViewPager viewPager;
	CirclePageIndicator indicator;
	View indicatorHolder, emptyView;
	ImageButton previousButton, nextButton;
	boolean indicatorHidden = false, autoScrolling = false;
	/**
	 * Delay between automatic page changes in milliseconds; 4000 unless setAutoScroll sets another
	 * value.
	 */
	long autoScrollInterval = 4000;
	ImagePageChangeRelay pageChangeRelay = new ImagePageChangeRelay();

	boolean scrollScheduled = false;
	/**
	 * Each run either ends the cycle by clearing scrollScheduled, or advances one page and queues
	 * itself again after autoScrollInterval.
	 */
	final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScrolling) {
				synchronized (this) {
					scrollScheduled = false;
				}
			} else {
				int nextItem = 0;
				// Wraps around: with 4 pages, index 3 goes to 0, and index 1 goes to 2.
				if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
					nextItem = viewPager.getCurrentItem() + 1;
				}
				viewPager.setCurrentItem(nextItem, true);
				synchronized (this) {
					scrollScheduled = true;
					postDelayed(autoScrollTask, autoScrollInterval);
				}
			}
		}
	};

	private static final String TAG = "ImagePager";

	public ImagePager(Context context) {
		super(context);
		init();
	}

	public ImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(11)
	public ImagePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	public void hideIndicator() {
		indicatorHidden = true;
		if (indicatorHolder != null) {
			indicatorHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * The interval is always updated, but the task is queued only on the first call and only if no
	 * run is already pending; later interval changes apply at the next reschedule.
	 */
	public void setAutoScroll(long interval) {
		this.autoScrollInterval = interval;
		if (!autoScrolling) {
			autoScrolling = true;
			synchronized (this) {
				if (!scrollScheduled) {
					scrollScheduled = true;
					postDelayed(autoScrollTask, autoScrollInterval);
				}
			}
		}
	}

	protected void init() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.ui_image_pager, null, false);
		addView(view);
		this.viewPager = (CustomViewPager) view.findViewById(R.id.pager);
		this.indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		this.emptyView = view.findViewById(android.R.id.empty);
		this.indicatorHolder = view.findViewById(R.id.indicator_holder);
		this.previousButton = (ImageButton) view.findViewById(R.id.ui_image_pager_previous);
		this.nextButton = (ImageButton) view.findViewById(R.id.ui_image_pager_next);
		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewPager.getCurrentItem();
				if (currentItem != 0) {
					// Pre-decrement, so currentItem already holds the new index when it is checked
					// against 0.
					viewPager.setCurrentItem(--currentItem, true);
					if (currentItem == 0) {
						previousButton.setVisibility(View.INVISIBLE);
					}
					nextButton.setVisibility(View.VISIBLE);
				}
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewPager.getCurrentItem();
				if (currentItem != viewPager.getAdapter().getCount() - 1) {
					// With 3 pages and current index 1, this moves to 2, which equals count - 1,
					// so the next button is hidden.
					viewPager.setCurrentItem(++currentItem, true);
					if (currentItem == viewPager.getAdapter().getCount() - 1) {
						nextButton.setVisibility(View.INVISIBLE);
					}
					previousButton.setVisibility(View.VISIBLE);
				}
			}
		});
		if (viewPager.getCurrentItem() > 0) {
			previousButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.INVISIBLE);
		}
		// Uses the pager's attached child views rather than an adapter count; before an adapter is
		// set there are none, so next starts hidden.
		if (viewPager.getChildCount() > 1 && viewPager.getCurrentItem() < viewPager.getChildCount() - 1) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.INVISIBLE);
		}
		if (indicatorHidden) {
			indicatorHolder.setVisibility(View.GONE);
		}
	}

	public void setParentView(View view) {
		viewPager.setParentView(view);
	}

	public class ImagePageChangeRelay implements ViewPager.OnPageChangeListener {

		ViewPager.OnPageChangeListener delegate;
		public int currentPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// Applies the same arrow rules as the buttons on every selection, so swipes and
			// auto-scroll keep the arrows correct.
			if (position > 0) {
				previousButton.setVisibility(View.VISIBLE);
			} else {
				previousButton.setVisibility(View.INVISIBLE);
			}
			if (position < viewPager.getAdapter().getCount() - 1) {
				nextButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setVisibility(View.INVISIBLE);
			}
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		public void setDelegate(ViewPager.OnPageChangeListener listener) {
			this.delegate = listener;
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		// Hidden even when the adapter is null.
		emptyView.setVisibility(View.GONE);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		if (adapter != null) {
			if (viewPager.getCurrentItem() > 0) {
				previousButton.setVisibility(View.VISIBLE);
			} else {
				previousButton.setVisibility(View.INVISIBLE);
			}
			// With a single page, both arrows are hidden and the indicator below is gone as well.
			if (adapter.getCount() > 1 && viewPager.getCurrentItem() < adapter.getCount() - 1) {
				nextButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setVisibility(View.INVISIBLE);
			}

			if (adapter.getCount() <= 1) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
			// The relay listens through the indicator and is attached only here, for a non-null
			// adapter.
			indicator.setOnPageChangeListener(pageChangeRelay);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeRelay.setDelegate(listener);
	}
}
