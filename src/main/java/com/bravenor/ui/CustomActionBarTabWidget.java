/*
 * Shows a horizontally scrolling row of text tabs built from a TabData. setTabData stores the data
 * and the listener, then populateTabs adds one TextTab per tag, captioned through getCaption.
 * Clicking a tab marks it selected, deselects the previous one, scrolls so the tab is centred and
 * reports the data id, tag and index to the TabSelectionListener. selectedTab is kept when tabs
 * are rebuilt, so the tab at the same index is selected again.
 */
package com.bravenor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.style.FontStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomActionBarTabWidget extends HorizontalScrollView {

	private static final String TAG = "CustomActionBarTabWidget";

	/**
	 * Every tab view is added here in the same order as tabItems, and scrollToTab reads tab
	 * positions from its children.
	 */
	private final com.viewpagerindicator.b mTabLayout;
	List<TabItem> tabItems = new ArrayList<CustomActionBarTabWidget.TabItem>();
	/**
	 * Holds a pending scroll so onAttachedToWindow can post it again.
	 */
	private Runnable mTabSelector;
	TabData tabData;

	TabSelectionListener tabListener;

	public static class TabData {
		public int id;
		public List<String> tags;
		public Map<String, String> tagToCaptions;
		public String name;
		public int imageResId;
		/**
		 * Below 0 means addTab applies no custom typeface.
		 */
		public int textFontId = -1;
		public Map<String, List<String>> nestedTags;

		public TabData(int id, String name, List<String> tags, Map<String, String> tagToCaptions, int imageResId) {
			super();
			this.id = id;
			this.name = name;
			this.tags = tags;
			this.tagToCaptions = tagToCaptions;
			this.imageResId = imageResId;
		}
		
		public TabData(int id, String name, List<String> tags, Map<String, List<String>> nestedTags, Map<String, String> tagToCaptions,
				int imageResId, int textFontId) {
			this(id, name, tags, tagToCaptions, imageResId);
			this.nestedTags = nestedTags;
			this.textFontId = textFontId;
		}

		/**
		 * Falls back to the tag itself. For example, tag "sports" with no map entry yields
		 * "sports".
		 */
		public String getCaption(String tag) {
			String caption = tag;
			if (tagToCaptions != null) {
				String captionFromMap = tagToCaptions.get(tag);
				if (captionFromMap != null) {
					caption = captionFromMap;
				}
			}

			return caption;
		}
	}

	public interface TabSelectionListener {
		void onTabSelected(int tabGroupId, String tabTag, int index);
	}

	private interface TabItem {

	}

	private class SpinnerTab extends Spinner implements TabItem {

		private int mIndex;

		protected SpinnerTab() {
			super(null);
		}
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	private class TextTab extends TextView implements TabItem {

		public TextTab(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			setEllipsize(TextUtils.TruncateAt.END);
		}

		private int mIndex;
		
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public CustomActionBarTabWidget(Context context) {
		this(context, null);
	}

	private int mMaxTabWidth;
	/**
	 * -1 means no tab is selected; the value survives setTabData and clearTabs.
	 */
	int selectedTab = -1;
	
	public CustomActionBarTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		mTabLayout = new com.viewpagerindicator.b(context, R.attr.vpiTabPageIndicatorStyle);
		addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = mTabLayout.getChildCount();
		// Half the width when there are two or more tabs. Example: 721 px gives 360 with two tabs
		// and (int)360.5 = 360 with three.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.5f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}
		
		Log.d(TAG, "childCount = " + childCount + ", mMaxTabWidth = " + mMaxTabWidth);
		
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		
		Log.d(TAG, "oldWidth = " + oldWidth + ", newWidth = " + newWidth);
		
		// Selecting the current tab again re-runs scrollToTab only if the index changed.
		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			selectTab(selectedTab);
		}
	}

	/**
	 * Centres the tab. Example: left 500, view width 400, tab width 100 gives 500 - 150 = 350. The
	 * scroll is posted so it runs after layout, and any earlier pending scroll is removed first.
	 */
	private void scrollToTab(int tabIndex) {
		final View tabView = mTabLayout.getChildAt(tabIndex);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * The click reads tabData.id when it fires. The new tab starts selected or deselected to match
	 * selectedTab.
	 */
	private void addTab(final int index, final String tag, String text, int drawableRes, int textFontId) {
		TextTab tabView = new TextTab(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(index);
				if (tabListener != null) {
					tabListener.onTabSelected(tabData.id, tag, index);
				}
			}
		});
		tabView.setText(text);
		if (drawableRes != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
		}
		if (textFontId >= 0) {
			FontStyle.applyTypeface(tabView, textFontId);
		}
		// A weight of 1 shares the space equally among the tabs.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		tabItems.add(tabView);
		if (index == selectedTab) {
			selectTab(index);
		} else {
			deselectTab(index);
		}
	}

	/**
	 * tabData.tags must not be null. tabItems is cleared first so that list indices match the new
	 * tab indices.
	 */
	public void setTabData(TabData tabData, TabSelectionListener tabListener) {
		this.tabData = tabData;
		this.tabListener = tabListener;

		Log.d(TAG, "captions count = " + this.tabData.tags.size());
		tabItems.clear();
		populateTabs();
	}
	
	public void clearTabs() {
		tabData = null;
		tabListener = null;
		tabItems.clear();
		mTabLayout.removeAllViews();
	}

	protected void populateTabs() {
		mTabLayout.removeAllViews();
		for (int i = 0; i < this.tabData.tags.size(); i++ ){
			String tag = this.tabData.tags.get(i);
			Log.d(TAG, "Adding tab " + tag + " with index = " + i);
			addTab(i, tag, this.tabData.getCaption(tag), 0, tabData.textFontId);
		}
		
		requestLayout();
	}
	
	/**
	 * Out-of-range indices, including -1, are ignored. Selected styling is reapplied even for the
	 * current tab, but deselecting and scrolling happen only on a change.
	 */
	public void selectTab(final int tabIndex) {
		Log.d(TAG, "selecting tab = " + tabIndex + ", current = " + selectedTab);
		if (tabIndex < tabItems.size() && tabIndex >= 0) {
			TabItem tabItem = tabItems.get(tabIndex);
			if (tabItem instanceof TextTab) {
				TextTab tab = (TextTab) tabItem;
				tab.setTextColor(getResources().getColor(R.color.tab_text_selected));
				tab.setSelected(true);
			} else if (tabItem instanceof SpinnerTab) {
			
			}
			
			if (selectedTab != tabIndex) {
				deselectTab(selectedTab);
				selectedTab = tabIndex;
				
				scrollToTab(tabIndex);
			}
		}
	}

	/**
	 * Selects the first matching tag and ignores unknown tags. tabTag must not be null, since
	 * equals is called on it.
	 */
	public void selectTabByTag(final String tabTag) {
		Log.d(TAG, "selecting tab = " + tabTag + ", current = " + selectedTab);
		if (tabData != null && tabData.tags != null) {
			for (int i = 0; i < tabData.tags.size(); i++) {
				if (tabTag.equals(tabData.tags.get(i))) {
					selectTab(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Ignores out-of-range indices, so deselecting the initial -1 does nothing.
	 */
	protected void deselectTab(final int tabIndex) {
		Log.d(TAG, "unselecting tab = " + tabIndex + ", current = " + selectedTab);
		if (tabIndex < tabItems.size() && tabIndex >= 0) {
			TabItem tabItem = tabItems.get(tabIndex);
			if (tabItem instanceof TextTab) {
				TextTab tab = (TextTab) tabItem;
				tab.setTextColor(getResources().getColor(R.color.tab_text_unselected));
				tab.setSelected(false);
			} else if (tabItem instanceof SpinnerTab) {

			}
		}
	}
}
