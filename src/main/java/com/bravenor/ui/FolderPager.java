/*
 * Compound view that inflates a layout holding a CustomViewPager and a vertical side band, and
 * routes the pager's page change events through a relay. The relay records the selected page and
 * forwards each callback to one outside listener, which setOnPageChangeListener can swap at any
 * time. setParentView passes the expand/collapse target down to the pager.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravenor.R;

public class FolderPager extends LinearLayout {

	CustomViewPager viewPager;
	VerticalTextView sideBand;
	/**
	 * The relay is created here and attached to the pager in init(), so listeners set through it
	 * receive the pager's page change events.
	 */
	FolderPageChangeRelay pageChangeRelay = new FolderPageChangeRelay();

	private static final String TAG = "FolderPager";

	@TargetApi(11)
	public FolderPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FolderPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	protected void init() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added, so the layout root becomes a child of this
		// view; both lookups below depend on that layout's ids.
		View view = li.inflate(R.layout.ui_folder_pager, null, false);
		addView(view);
		this.viewPager = (CustomViewPager) view.findViewById(R.id.ui_folder_pager);
		this.sideBand = (VerticalTextView) view.findViewById(R.id.ui_folder_pager_side_band);
		// Done only once, so later calls to setOnPageChangeListener change the relay's delegate
		// and not the pager's listener.
		this.viewPager.setOnPageChangeListener(pageChangeRelay);
	}

	public void setParentView(View view) {
		viewPager.setParentView(view);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Replaces any earlier listener; with null, forwarding stops but currentPosition keeps
		// updating.
		pageChangeRelay.setDelegate(listener);
	}

	public class FolderPageChangeRelay implements ViewPager.OnPageChangeListener {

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
			// Stored before forwarding, so the delegate can already read the new position through
			// the relay.
			currentPosition = position;
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		public void setDelegate(ViewPager.OnPageChangeListener listener) {
			this.delegate = listener;
		}
	}
}
