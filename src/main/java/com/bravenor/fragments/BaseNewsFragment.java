/*
 * Abstract base for fragments that show one piece of content: it keeps the content's id, category,
 * source and title, plus the ServerManager and callback that init hands in. Its scroll listener
 * saves the first visible row and that row's pixel offset each time a list comes to rest, and the
 * getters and setters let a host read or restore them.
 */
package com.bravenor.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.bravenor.audio.ServerManager;

public abstract class BaseNewsFragment extends Fragment {
	ServerManager	appComponent;
    String 			contentId;
	String 			contentCategory;
	String 			contentSource;
	String 			contentTitle;
	protected FragmentCallback callback;

	// For saving position and offset
	protected int		firstVisiblePosition = -1;
	protected int		firstVisibleOffset = -1;

	public interface FragmentCallback {
		public void onRefreshed(boolean b);
		public boolean runWhenReady(Runnable r);
	}

	/**
	 * All four fields are replaced only when no id is stored yet, the new id is null, or the id,
	 * source or title differ; a change of category alone leaves every stored value as it was.
	 */
	public void updateContent (String contentId, String contentCat, String source, String title) {
	    if (this.contentId == null || contentId == null || !this.contentId.equals(contentId)
				|| !this.contentSource.equals(source)
				|| !this.contentTitle.equals(title)) {
		    this.contentId = contentId;
		    this.contentCategory = contentCat;
		    this.contentSource = source;
		    this.contentTitle = title;
	    }
	}

	public void init(ServerManager appComponent, FragmentCallback callback) {
		this.appComponent = appComponent;
		this.callback = callback;
	}

	public int getFirstVisibleOffset() {
		return firstVisibleOffset;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public void setFirstVisiblePosition(int position) {
		firstVisiblePosition = position;
	}

	public void setFirstVisibleOffset(int offset) {
		firstVisibleOffset = offset;
	}

	protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				firstVisiblePosition = view.getFirstVisiblePosition();

				View itemView = view.getChildAt(0);
				// The offset is the top of child 0, which is negative when that row is partly
				// scrolled off; an empty list gives 0.
				firstVisibleOffset = ( itemView == null ? 0 : itemView.getTop() );
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}		
	};

}
