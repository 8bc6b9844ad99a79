/*
 * Pager adapter whose pages are image grids, one per entry of pageTitles, each filled from
 * imageInfoMap under the lowercased title. Every page gets its own ImageGridAdapter and a
 * GridScrollListener, which forwards clicks and bound items to the GridPageListener and records
 * the grid's first visible position in firstVisiblePositions. instantiateItem reads that slot
 * back, so a page rebuilt after being destroyed reopens where it was. setupPageListener ties the
 * adapter to a GridListPager and keeps currentPage up to date from page events.
 */
package com.bravenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravenor.R;
import com.bravenor.common.models.appmodels.ImageInfoBase;
import com.bravenor.images.ImageDownloader;

import java.util.Map;

public class GridListPagerAdapter extends PagerAdapter {

	public interface GridPageListener {
		public void onFirstVisibleSet(String tabTag, int firstVisiblePosition);
		public void onScrollPositionSaved(String tabTag, int firstVisiblePosition);
	}
	
	protected GridPageListener pageListener;
	
	private static final String TAG = "GridListPagerAdapter";
	
	int itemLayoutId;
	GridListPager pager;
	Context context;
	ImageDownloader imageCache;
	Map<String, ImageInfoBase[]> imageInfoMap;
	String[] pageTitles;
	ImageGridAdapter.OnGridItemBoundListener gridConfig;
	/**
	 * One saved first-visible position per page, indexed like pageTitles, so it needs at least as
	 * many slots as there are titles.
	 */
	int[] firstVisiblePositions;
	int currentPage;
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setupPageListener(GridListPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener already set on this pager.
		this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			@Override
			public void onPageSelected(int page) {
				currentPage = page;
				Log.i(TAG,"Current page = "+currentPage);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While scrolling, position is the leftmost page on screen, so currentPage can
				// change before a page is selected.
				currentPage = position;
				Log.i(TAG,"Current page = "+currentPage);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	class GridScrollListener implements ImageGridAdapter.OnGridItemListener {

		GridPageListener pageListener;
		GridView gridView;
		String pageTitle;
		int pageIndex;
		
		@SuppressLint("DefaultLocale")
		public GridScrollListener(GridView gridView, String pageTitle, GridPageListener listener) {
			this.pageListener = listener;
			this.gridView = gridView;
			// Lowercased to match the key form used to look up the page's images in imageInfoMap.
			this.pageTitle = pageTitle.toLowerCase();
		}

		@Override
		public void onItemClick(int position) {
			// A click reports the clicked item's position through the first-visible callback.
			pageListener.onFirstVisibleSet(pageTitle, position);
		}

		@Override
		public void onItemBind(int position) {
			pageListener.onScrollPositionSaved(pageTitle, position);
			Log.v(TAG,"First visible position = "+gridView.getFirstVisiblePosition()+" in page = "+pageIndex);
			// Writes into the slot of the page this grid belongs to, whichever page is current.
			firstVisiblePositions[pageIndex] = gridView.getFirstVisiblePosition();
		}
		
	}
	
	@Override
	public int getCount() {
		// No pages until imageInfoMap is set; after that the count is the number of titles.
		return imageInfoMap != null ? pageTitles.length : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GridView view = (GridView)inflater.inflate(R.layout.ui_grid_list_pager_item, null, false);
		ImageGridAdapter posterAdapter = new ImageGridAdapter(context, imageCache, view, itemLayoutId, gridConfig);
		GridScrollListener scrollListener = new GridScrollListener(view,pageTitles[position],pageListener);
		// Set after construction because the constructor leaves pageIndex at 0.
		scrollListener.pageIndex = position;
		posterAdapter.setItemListener(scrollListener);
		// A title with no entry in the map passes null to setImages.
		posterAdapter.setImages(imageInfoMap.get(pageTitles[position].toLowerCase()));
		view.setAdapter(posterAdapter);
		Log.v(TAG,"Setting first visible position = "+firstVisiblePositions[position]+" in page = "+position);
		// Scrolls the new grid to the position saved when this page last bound an item.
		view.setSelection(firstVisiblePositions[position]);
		Log.i(TAG, "Creating grid view for "+pageTitles[position]);
		container.addView(view);
		return view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pageTitles[position];
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid itself, so the page's key object and its view are the
		// same.
		return view == object;
	}

}
