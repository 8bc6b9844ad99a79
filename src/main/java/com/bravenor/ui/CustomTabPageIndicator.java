/*
 * Shows a horizontally scrolling strip of tabs that stays in step with a ViewPager. setViewPager
 * makes this indicator the pager's page-change listener and calls populateTabs, which builds one
 * tab per adapter page. The page titled "Home" gets an image tab. A page that a PageStore adapter
 * types as List gets a popup tab with a dropdown list, and other pages get a text tab. Tab clicks
 * and page changes all lead to setCurrentItem, which moves the pager, restyles every tab and posts
 * a scroll that centres the selected tab. Colours and drawables come from static fields, so every
 * instance shares them.
 */
package com.bravenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.auth.NewsSourceManager;

import java.util.List;

/**
 * Acts as the bound pager's page-change listener, since setViewPager passes this to it. Each page
 * callback is forwarded to mListener before the strip reacts.
 */
public class CustomTabPageIndicator extends HorizontalScrollView implements com.viewpagerindicator.c {
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence EMPTY_TITLE = "";
    
    private static final String TAG = CustomTabPageIndicator.class.getName();
    
    /**
     * Parsed with Color.parseColor every time a tab is built or restyled, so it must hold a valid
     * colour string. Because it is static, setTabColor changes it for every indicator.
     */
    public static String tabColor = "#FFFFFF";
    /**
     * setTabColor switches this and the next two drawables between the default set and the white
     * variants.
     */
    public static int selectedHomeButtonDrawable = R.drawable.home_button;
    public static int unselectedHomeButtonDrawable = R.drawable.home_button_unselected;
    public static int selectedViewPagerIndicatorDrawable = R.drawable.vpi__tab_selected_holo;
    
    /**
     * Read whenever tabs are built or restyled, so a change through setTextColors takes effect on
     * the next setCurrentItem.
     */
    public static String selectedTextColor = "#0072bb", unselectedTextColor = "#5ba2d0";

    /**
     * Callback interface that will be invoked when the user clicks on the already selected tab.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab is reselected.
         * 
         * @param position Index of the reselected tab.
         */
        void onTabReselected(int position);
    }

    /**
     * Used by text and home tabs. It selects the clicked tab's page, and the reselect callback
     * fires only when that page was already the pager's current item.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            // Read before setCurrentItem changes the pager, so the comparison below sees the
            // previous page.
            int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Holds the tab views. populateTabs clears it and adds tabs in page order, so a child's index
     * is the page index that setCurrentItem and scrollToTab rely on.
     */
    private final com.viewpagerindicator.b mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;
    /**
     * The pending centring scroll, kept so it can be removed on detach and posted again on attach.
     */
    private Runnable mTabSelector;
    /**
     * Passed to NewsSourceManager.isRestrictedDevice, which decides whether tab text sizes change.
     * It is also passed to each popup list adapter.
     */
    private String mSource;
    /**
     * Keys looked up in NewsSourceManager's section map after a popup row is picked. If any key
     * maps to that popup tab's title, adShown becomes true.
     */
    public List<String> show_fullScreenAds = null;
    boolean adShown = false;

    /**
     * A text tab inflated from button_tab_view. Its top image carries the selection indicator, and
     * its inner layout carries the tab colour.
     */
    private class TextTabView extends FrameLayout implements TabView {
        TextView textView;
        ImageView topImage;
        View layoutView;
        private int mIndex;

        public TextTabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.button_tab_view, this, true);
            layoutView = layout.findViewById(R.id.layout);
            textView = (TextView) layout.findViewById(R.id.text_view);
            setBackgroundColor(Color.parseColor(CustomTabPageIndicator.tabColor));
            // Reduces the bottom padding by 1dp from the styled value.
            setPadding(0, 0, 0, getPaddingBottom() - DisplayUtils.dpToPx(1f));
            topImage = (ImageView) layout.findViewById(R.id.top_view);
        }
        
        /**
         * Sends the resource to the top image instead of the frame, so the frame keeps its colour.
         * An id of 0 clears the indicator.
         */
        @Override
        public void setBackgroundResource(int resId) {
            if(resId == 0) {
                topImage.setBackgroundDrawable(null);
            } else {
                topImage.setBackgroundResource(resId);
            }
        }

        public void setLayoutColor(String color) {
        	layoutView.setBackgroundColor(Color.parseColor(color));
        }
        
        public TextView getTextView() {
            return textView;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

		@Override
        public View getViewObject() {
			return this;
        }
    }
    
    /**
     * An image tab. The top image holds the home icon and the bottom image holds the selection
     * indicator.
     */
    public class HomeTabView extends FrameLayout implements TabView {
    	private int mIndex;
    	ImageView topImage;
    	ImageView bottomImage;
    	View layoutView;
    	
    	public HomeTabView(Context context) {
    		super(context, null, R.attr.vpiTabPageIndicatorStyle);
    		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View layout = inflater.inflate(R.layout.home_tab_view, this, true);
    		layoutView = layout.findViewById(R.id.layout);
    		setBackgroundColor(Color.parseColor(CustomTabPageIndicator.tabColor));
    		setPadding(0, 0, 0, getPaddingBottom() - DisplayUtils.dpToPx(1f));
    		topImage = (ImageView) layout.findViewById(R.id.top_view);
    		bottomImage = (ImageView) layout.findViewById(R.id.bottom_view);
        }
    	
    	/**
    	 * Overload that takes a colour string and colours the inner layout, not the frame.
    	 */
    	public void setBackgroundColor(String color) {
    		layoutView.setBackgroundColor(Color.parseColor(color));
        }
    	
    	@Override
    	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    	
    	/**
    	 * Sends the resource to the bottom image. An id of 0 clears it.
    	 */
    	@Override
        public void setBackgroundResource(int resId) {
    		if(resId == 0) {
    			bottomImage.setBackgroundDrawable(null);
    		} else {
    			bottomImage.setBackgroundResource(resId);
    		}
    	}
    	
    	public void setImageResource(int resId) {
    		topImage.setImageResource(resId);
    	}
    	
		public void setIndex(int index) {
			this.mIndex = index;
		}
		
		public int getIndex() {
			return mIndex;
		}
		
		@Override
        public View getViewObject() {
			return this;
        }
    	
    	@Override
    	public void onDetachedFromWindow() {
    		super.onDetachedFromWindow();
    	}
    }
    
    /**
     * A text tab that owns a PopupWindow listing the page's items. Picking a row stores the choice
     * through the adapter's PageStore interface and moves the pager to this tab's page.
     */
    public class PopupTabView extends FrameLayout implements TabView {
        TextView textView;
        ImageView topImage;
        View backgroundLayout;
        private int mIndex;
        /**
         * Index of the list row currently chosen. It starts at 0, which matches the row
         * createPopupAdapter marks as selected.
         */
        private int mSelectedItem = 0;
    	/**
    	 * Created as a field initialiser, which runs after super() and before the constructor
    	 * body, so it already exists when setupPopup configures it.
    	 */
    	private PopupWindow popupWindow = new PopupWindow(this);
    	TabPopupAdapter adapter;
    	
        public PopupTabView(Context context, List<String> list, String title) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.button_tab_view, this, true);
            backgroundLayout = layout.findViewById(R.id.layout);
            textView = (TextView) layout.findViewById(R.id.text_view);
            setBackgroundColor(Color.parseColor(CustomTabPageIndicator.tabColor));
            setPadding(0, 0, 0, getPaddingBottom() - DisplayUtils.dpToPx(1f));
            topImage = (ImageView) layout.findViewById(R.id.top_view);
            setupPopup(list, title);
        }
        
        @Override
        public void setBackgroundResource(int resId) {
            if(resId == 0) {
            	topImage.setBackgroundDrawable(null);
            } else {
            	topImage.setBackgroundResource(resId);
            }
        }
        
        public void setBackgroundColor(String color) {
        	backgroundLayout.setBackgroundColor(Color.parseColor(color));
        }
        
        public TextView getTextView() {
        	return this.textView;
        }
        
        /**
         * Inflates the list, sets the popup to be touchable, focusable and dismissable by outside
         * touches, and wires up row picks. The font is applied only if setTextFont gave a
         * non-negative id before this tab was built.
         */
        public void setupPopup(List<String> list, final String title) {
        	LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View popupView = layoutInflater.inflate(R.layout.custom_tab_page_popup_list_view, null);
            ListView listView = (ListView) popupView.findViewById(R.id.popup_list_view);
            listView.setAdapter(createPopupAdapter(list));
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Fixed 120dp width. Height wraps the list.
            popupWindow.setWidth(DisplayUtils.dpToPx(120.0f));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Copied from the indicator field that setCurrentItem sets to this tab's page
                	// index when the tab is selected. That makes it the page to return to after a
                	// pick.
                	int popupIndexSelected = mPopupIndexSelected;
                	Log.e(TAG, "LISTVIEW " +  popupIndexSelected + " selected " + title);
                	// Picking the row that is already chosen does nothing and leaves the popup
                	// open.
                	if(PopupTabView.this.getSelectedItem() != position) {
                        ((PageStore) mViewPager.getAdapter()).storePosition(title, position); 
                    	(PopupTabView.this).setSelectedItem(position);
                        mViewPager.setCurrentItem(popupIndexSelected);
                        ((ListView)parent).invalidateViews();
                        
                        (PopupTabView.this).popupWindow.dismiss();
                        // Reset before the scan. It stays false when show_fullScreenAds is null or
                        // no key maps to this title.
                        adShown = false;
                        
    					if(show_fullScreenAds != null){
                            for(int i = 0; i < show_fullScreenAds.size(); i++) {
                            	Log.d(TAG, "LISTVIEW: " + show_fullScreenAds.get(i));
                                String sectionKey = NewsSourceManager.getSectionMap().get(show_fullScreenAds.get(i));
                                if(sectionKey != null) {
                                    if(sectionKey.equals(title)){
                                        adShown = true;
                                        Log.d(TAG, "Check values LISTVIEW for "+ title + " : "+ sectionKey);
                                        break;
                                    }
                                }
                            }
    					}
                    }


                }

            });
            popupWindow.setContentView(popupView);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (mTextFontId >= 0) {
            	FontStyle.applyTypeface(getTextView(), mTextFontId);
            }
        }
        
        /**
         * Keeps the adapter so setSelectedItem can update its highlight later. Row 0 starts out
         * selected.
         */
        private TabPopupAdapter createPopupAdapter(List<String> list) {
        	adapter = new TabPopupAdapter(getContext(), android.R.layout.simple_list_item_1, list);
        	adapter.setSelection(0, mSource, mTextFontId);
        	return adapter;
        }

        public PopupWindow getPopupWindow() {
        	return popupWindow;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

		public int getIndex() {
			return mIndex;
		}
		
		public int getSelectedItem() {
			return mSelectedItem;
		}
		
		/**
		 * Passes the row to the adapter and refreshes the list so the highlight follows.
		 */
		public void setSelectedItem(int selectedItem) {
			this.mSelectedItem = selectedItem;
			if(adapter != null) {
				adapter.setSelectedItem(mSelectedItem);
				adapter.notifyDataSetChanged();
			}
			
		}

		public void setIndex(int index) {
			this.mIndex = index;
		}

		@Override
        public View getViewObject() {
			return this;
        }
		
    	
    	/**
    	 * Dismisses a showing popup before the anchor view leaves the window.
    	 */
    	@Override
    	public void onDetachedFromWindow() {
    		if(popupWindow != null && popupWindow.isShowing()) {
    			popupWindow.dismiss();
    		}
    		super.onDetachedFromWindow();
    	}
    }
    
    public CustomTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The tab container wraps its width, so it can grow wider than this view and be scrolled. The
     * scrollbar is hidden.
     */
    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        // Create bar layout
        mTabLayout = new com.viewpagerindicator.b(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private OnTabReselectedListener mTabReselectedListener;

    public int getSelectedTabIndex() {
		return mSelectedTabIndex;
	}

	public void setSelectedTabIndex(int mTabIndex) {
		this.mSelectedTabIndex = mTabIndex;
	}

	/**
	 * Must be called before setViewPager or populateTabs, because tabs read mTextFontId and
	 * mSource when they are built.
	 */
	public void setTextFont(int textFontId, String source) {
        mTextFontId = textFontId;
        mSource = source;
    }
    
    /**
     * -1 means no typeface is applied to tab text.
     */
    private int mTextFontId = -1;
    
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The viewport is filled only when the width is exact, so a narrow row of tabs stretches
        // across the strip. A width change then re-runs setCurrentItem to centre the selected tab
        // again.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth && mViewPager != null &&
        		mViewPager.getAdapter() != null) {
        	// Recenter the tab display if we're at a new (scrollable) size.
        	setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Set when a page is selected or a popup tab is clicked. setCurrentItem clears it when it
     * opens a popup, so each arming opens the dropdown at most once.
     */
    boolean popupPending = false;
    /**
     * -1 while a text or home tab is selected. Otherwise it holds the selected popup tab's page
     * index.
     */
    private int mPopupIndexSelected = -1;
    /**
     * Posts the scroll so it runs after layout has set the tab positions, and cancels any earlier
     * pending scroll so only the latest runs. For example, with a strip 400px wide and a tab at
     * left 500 and width 100, scrollPos is 500 - (400 - 100) / 2 = 350. That puts the tab's centre
     * (550) at the view's centre (350 + 200).
     */
    private void scrollToTab(final int tabIndex) {
        final View tabView = mTabLayout.getChildAt(tabIndex);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() -
                        (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared once the scroll runs, so onAttachedToWindow does not post a finished
                // scroll again.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again the scroll that onDetachedFromWindow removed.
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
     * A tab titled "Home" gets the image tab. Every tab is as wide as its title, and room left in
     * the strip is shared out equally.
     */
    private void addTab(int index, CharSequence text) {
    	TabView tabView;
    	// The match is exact and case-sensitive. It must agree with the "Home" check in
    	// setCurrentItem, which casts the view to HomeTabView.
    	if(text.equals("Home")) {
    		tabView = new HomeTabView(getContext());
    		((HomeTabView)tabView).setImageResource(R.drawable.home_button);
    	} else {
	        tabView = new TextTabView(getContext());
	        ((TextTabView)tabView).getTextView().setText(text);
	        ((TextTabView)tabView).getTextView().setTextColor(Color.parseColor(unselectedTextColor));
	        ((TextTabView)tabView).setLayoutColor(tabColor);
	        if (mTextFontId >= 0) {
	        	FontStyle.applyTypeface(((TextTabView)tabView).getTextView(), mTextFontId);
	        }
        }
        bindTab(tabView, index, mTabClickListener);
        // Every tab gets layout weight 1.
        mTabLayout.addView(tabView.getViewObject(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
    
    /**
     * Only white, in any letter case, keeps the default drawables. Any other colour selects the
     * white variants. Tabs that already exist change only on the next setCurrentItem.
     */
    public void setTabColor(String tabColor) {
    	this.tabColor = tabColor;
    	if(tabColor.equalsIgnoreCase("#ffffff")) {
    		selectedHomeButtonDrawable = R.drawable.home_button;
    		unselectedHomeButtonDrawable = R.drawable.home_button_unselected;
    		selectedViewPagerIndicatorDrawable = R.drawable.vpi__tab_selected_holo;
    		
    	} else {
    		selectedHomeButtonDrawable = R.drawable.home_button_white;
    		unselectedHomeButtonDrawable = R.drawable.home_button_unselected_white;
    		selectedViewPagerIndicatorDrawable = R.drawable.vpi__tab_selected_holo_white;
    	}
    }
    
    public void setTextColors(String selectedTextColor, String unselectedTextColor) {
    	this.selectedTextColor = selectedTextColor; 
    	this.unselectedTextColor = unselectedTextColor;
    }
    
    /**
     * Popup tabs get their own click handler and the page title as the key used for PageStore
     * lookups.
     */
    private void addPopupTab(int index, CharSequence text, List<String> data) {
        final PopupTabView popupTabView = new PopupTabView(getContext(), data, text.toString());
        
        popupTabView.getTextView().setText(text);
        popupTabView.getTextView().setTextColor(Color.parseColor(unselectedTextColor));
        popupTabView.setBackgroundColor(tabColor);
        bindTab(popupTabView, index, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabView tabView = (TabView) view;
                int oldSelected = mViewPager.getCurrentItem();
                final int newSelected = tabView.getIndex();
                
                // Clicking a popup tab whose page is not the recorded popup selection selects that
                // page and arms popupPending, so setCurrentItem opens its dropdown.
                if(mPopupIndexSelected != newSelected) {
                	popupPending = true;
                	setCurrentItem(newSelected);
                }
                // Clicking the page that is already current toggles the dropdown open or closed.
                if (oldSelected == newSelected) {
                	if(((PopupTabView) tabView).getPopupWindow().isShowing()) {
                		((PopupTabView) tabView).getPopupWindow().dismiss();
                	} else {
                		((PopupTabView) tabView).getPopupWindow().showAsDropDown(view);
                	}
                }
            }
        });
        mTabLayout.addView(popupTabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
    
    /**
     * Index, focusability and click handling shared by all three tab kinds.
     */
    private void bindTab(TabView tabView, int index, View.OnClickListener clickListener) {
    	tabView.setIndex(index);
    	tabView.setFocusable(true);
    	tabView.setOnClickListener(clickListener);
    }
    

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
        // Armed after forwarding, so swiping onto a popup tab also opens its list.
        popupPending = true;
        setCurrentItem(arg0);
    }

    /**
     * Binding the same pager again is ignored. The old pager's listener is cleared, and a pager
     * without an adapter is rejected before any field changes.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Requires a bound pager, because mViewPager is dereferenced without a check. Rebuilds every
     * tab from the adapter and then reselects mSelectedTabIndex.
     */
    public void populateTabs() {
    	PagerAdapter adapter = mViewPager.getAdapter();
        
        if(adapter != null) {
	        mTabLayout.removeAllViews();
	        
	        final int count = adapter.getCount();
	        for (int i = 0; i < count; i++) {
	            CharSequence title = adapter.getPageTitle(i);
	            if (title == null) {
	                title = EMPTY_TITLE;
	            }
	            
	            // With a PageStore adapter, a page whose type is neither List nor String gets no
	            // tab.
	            if(adapter instanceof PageStore) {
	            	Class<?> pageType = ((PageStore)adapter).getPageType(i);
	            	if(pageType ==  java.util.List.class) {
	            		@SuppressWarnings("unchecked")
	            		List<String> tabList = (List<String>) ((PageStore)adapter).getPageItem(i);
	            		addPopupTab(i, title, tabList);
	            	} else if(pageType ==  java.lang.String.class) {
	            		addTab(i, title);
	            	}
	            } else {
	            	addTab(i, title);
	            }
	        }
	        // Clamps a stale index after the page count shrinks. For example, index 5 with 3 pages
	        // becomes 2.
	        if (mSelectedTabIndex > count) {
	            mSelectedTabIndex = count - 1;
	        }
	        setCurrentItem(mSelectedTabIndex);
	        requestLayout();
        }
    }
    
    /**
     * Marks tab item as selected and restyles every tab to match. Logs and returns without change
     * when no pager or adapter is bound. The pager scroll is animated only while
     * mPopupIndexSelected is negative, so a jump made from a popup tab's list happens without
     * animation. The selected page's type is checked only when the adapter is a PageStore, so a
     * plain PagerAdapter skips the popup-tab styling branch.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            Log.e(TAG, "ViewPager or its adapter has not been bound");
            return;
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item, mPopupIndexSelected < 0);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
            	if(child instanceof TextTabView) {
            		((TextTabView)child).setBackgroundResource(selectedViewPagerIndicatorDrawable);
            		((TextTabView)child).getTextView().setTextColor(Color.parseColor(selectedTextColor));
            		((TextTabView)child).setBackgroundColor(Color.parseColor(tabColor));
            		if(!NewsSourceManager.isRestrictedDevice(mSource)) {
                		((TextTabView)child).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                	}
            		// Selecting a text tab clears the popup state.
            		mPopupIndexSelected = -1;
            	} else if(mViewPager.getAdapter() instanceof PageStore && ((PageStore)mViewPager.getAdapter()).getPageType(mSelectedTabIndex) == java.util.List.class) {
            		if(child instanceof PopupTabView) {
	            		// Looks up the row by the tab's current text, so the list highlight
	            		// follows whatever title the tab shows.
	            		int newIndex = (((PageStore)mViewPager.getAdapter()).findPageIndex(((PopupTabView)child).getTextView().getText().toString()));
	            		((PopupTabView)child).setSelectedItem(newIndex);
	            		((PopupTabView)child).setBackgroundResource(selectedViewPagerIndicatorDrawable);
	            		((PopupTabView)child).setBackgroundColor(Color.parseColor(tabColor));
	            		((PopupTabView)child).getTextView().setTextColor(Color.parseColor(selectedTextColor));

	            		// Opens the dropdown only when it is not already showing and a page change
	            		// or click armed it. Opening also disarms it.
	            		if(!(((PopupTabView)child).getPopupWindow().isShowing())) {
	            			if(popupPending) {
			            		popupPending = false;
			            		((PopupTabView)child).getPopupWindow().showAsDropDown(child);
		            		}
	    				}
	            		// Records this popup tab's page so a later row pick in its list returns to
	            		// it.
	            		mPopupIndexSelected = mSelectedTabIndex;
	            		((PopupTabView)mTabLayout.getChildAt(mPopupIndexSelected)).getTextView().setTextColor(Color.parseColor(selectedTextColor));
	            		if(!NewsSourceManager.isRestrictedDevice(mSource)) {
	                		((PopupTabView)child).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
	            		}
            		}
            	}
            	if(i == mPopupIndexSelected && mPopupIndexSelected > 0) {
            		// Show the selected page's title on the popup tab
            		((PopupTabView)mTabLayout.getChildAt(mPopupIndexSelected)).getTextView().setText(mViewPager.getAdapter().getPageTitle(this.mSelectedTabIndex));
            		(mTabLayout.getChildAt(mPopupIndexSelected)).setBackgroundResource(selectedViewPagerIndicatorDrawable);
            	}
            } else {
            	if(child instanceof TextTabView) {
            		((TextTabView)child).getTextView().setTextColor(Color.parseColor(unselectedTextColor));
            		((TextTabView)child).setBackgroundColor(Color.parseColor(tabColor));
            		if(!NewsSourceManager.isRestrictedDevice(mSource)) {
                		((TextTabView)child).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                	}
            		((TextTabView)child).setBackgroundResource(0);
            	} else if(child instanceof PopupTabView) {
            		// The cast is safe because populateTabs creates popup tabs only when the
            		// adapter is a PageStore.
            		int newIndex = (((PageStore)mViewPager.getAdapter()).findPageIndex(((PopupTabView)child).getTextView().getText().toString()));
            		((PopupTabView)child).setSelectedItem(newIndex);
            		
            		((PopupTabView)child).getTextView().setTextColor(Color.parseColor(unselectedTextColor));
            		((PopupTabView)child).setBackgroundResource(0);
            		if(!NewsSourceManager.isRestrictedDevice(mSource)) {
                		((PopupTabView)child).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                	}
            	}
            	if(i == mPopupIndexSelected && mPopupIndexSelected > 0) {
            		((PopupTabView)mTabLayout.getChildAt(mPopupIndexSelected)).setBackgroundColor(Color.parseColor(tabColor));
            	}
            }
            
            if(child instanceof TextTabView || child instanceof PopupTabView) {
            	// Sets 22dp horizontal padding on text and popup tabs, replacing the padding set
            	// in their constructors.
            	child.setPadding(DisplayUtils.dpToPx(22f), 0, DisplayUtils.dpToPx(22f), 0);
            }
            
            if(mViewPager != null && mViewPager.getAdapter() != null) {
            	// Home is recognised by its page title alone, and a null title is never Home.
            	// The cast to HomeTabView relies on
            	// addTab having built that view for the same title.
            	if("Home".equals(mViewPager.getAdapter().getPageTitle(i))) {
            		if(isSelected) {
            			// The home tab keeps a fixed 100dp width whether or not it is selected.
            			child.getLayoutParams().width = DisplayUtils.dpToPx(100f);
            			((HomeTabView)child).setBackgroundResource(selectedViewPagerIndicatorDrawable);
            			((HomeTabView)child).setImageResource(selectedHomeButtonDrawable);
            			((HomeTabView)child).setBackgroundColor(tabColor);
            			// Selecting home clears the popup state, just as selecting a text tab
            			// does.
            			mPopupIndexSelected = -1;
            		} else {
            			child.getLayoutParams().width = DisplayUtils.dpToPx(100f);
            			((HomeTabView)child).setBackgroundResource(0);
            			((HomeTabView)child).setImageResource(unselectedHomeButtonDrawable);
            			((HomeTabView)child).setBackgroundColor(tabColor);
            		}
            	}
            }
            
            if (isSelected) {
            	// Only the selected tab triggers a centring scroll.
            	scrollToTab(mSelectedTabIndex);
            }
        }
    }

    /**
     * Lets a client still observe page events, because setViewPager puts this indicator in the
     * pager's listener slot.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Lets bindTab and the click handlers treat the three tab kinds alike. Apart from the index
     * methods, these signatures match methods that View already provides.
     */
    private interface TabView {
    	void setOnClickListener(OnClickListener mTabClickListener);
    	void setFocusable(boolean focusable);
    	int getIndex();
    	void setIndex(int index);
    	View getViewObject();
    }
}
