/*
 * Compound view that pairs a ViewPager with a TitlePageIndicator from one inflated layout. init
 * styles the indicator, and setAdapter then connects the adapter, pager and indicator and moves
 * the indicator to the adapter's current page.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bravenor.R;
import com.viewpagerindicator.TitlePageIndicator;

public class GridListPager extends LinearLayout {

	ViewPager viewPager;
	TitlePageIndicator indicator;

	@TargetApi(11)
	public GridListPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GridListPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	protected void init() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) li.inflate(R.layout.ui_grid_list_pager, null, false);
		addView(view);
		this.viewPager = (ViewPager) view.findViewById(R.id.pager);
		this.indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		// ARGB colors: unselected titles are black at alpha 0xaa, and the selected title is opaque
		// bold black.
		indicator.setTextColor(0xaa000000);
		indicator.setSelectedColor(0xff000000);
		indicator.setSelectedBold(true);
	}
	
	public void setAdapter(GridListPagerAdapter adapter){
		// A null adapter is ignored, which leaves any earlier adapter in place.
		if(adapter != null){
			// The pager gets the adapter before the indicator is bound to it, and the adapter sets
			// up its page listener against this view in between.
			viewPager.setAdapter(adapter);
			adapter.setupPageListener(this);
			indicator.setViewPager(viewPager);
			indicator.setCurrentItem(adapter.getCurrentPage());
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Registered on the indicator rather than directly on the pager.
		indicator.setOnPageChangeListener(listener);
	}
}
