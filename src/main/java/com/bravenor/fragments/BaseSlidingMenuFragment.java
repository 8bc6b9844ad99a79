/*
 * Serves as the shared base for the sliding-menu fragments, and its item-id constants are the
 * values the settings fragments below pass to onItemClicked. The host activity is bound as the
 * listener in onAttach, and the activity is cached as context in onCreate. onCreateView returns
 * null, so this class on its own adds no view to the screen. The nested interface is the single
 * channel from these fragments back to the host activity, so every host must implement all of it.
 */
package com.bravenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.news.NewsServerManager;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;

public class BaseSlidingMenuFragment extends Fragment {
	public static final String TAG = "SlidingMenuFragment";
	
	/**
	 * These ids are not list indices: the settings fragments store them in their positions arrays
	 * and send them through onItemClicked. The value 1 is not assigned here, and each value must
	 * stay distinct or two rows would report the same id.
	 */
	public static final int SLIDING_MENU_ITEM_MY_ACCOUNT = 0;
	public static final int SLIDING_MENU_ITEM_RECENT = 2;
	public static final int SLIDING_MENU_ITEM_BOOKMARKS = 3;
	public static final int SLIDING_MENU_ITEM_TAKE_A_TOUR = 4;
	public static final int SLIDING_MENU_ITEM_ABOUT = 5;
	public static final int SLIDING_MENU_ITEM_IMAGE_IMPORT = 6;
	public static final int SLIDING_MENU_ITEM_SELECT_SOURCE = 7;
	public static final int SLIDING_MENU_ITEM_MOVIES = 8;
	public static final int SLIDING_MENU_ITEM_HOME = 9;
	public static final int SLIDING_MENU_ITEM_RATE = 10;
	public static final int SLIDING_MENU_ITEM_TERMS = 11;
	public static final int SLIDING_MENU_ITEM_SHARE = 12;
	public static final int SLIDING_MENU_ITEM_BUG = 13;
	public static final int SLIDING_MENU_ITEM_SETTINGS = 14;
	public static final int SLIDING_MENU_ITEM_PUSH_NOTIFICATION = 15;
	public static final int SLIDING_MENU_ITEM_FOLLOW_ON_FACEBOOK = 16;
	public static final int SLIDING_MENU_ITEM_REORDER_NEWS = 17;
	public static final int SLIDING_MENU_ITEM_USER_PREFERENCE_TITLE = 18;
	public static final int SLIDING_MENU_ITEM_CHANGE_SOURCE = 19;
	public static final int SLIDING_MENU_ITEM_CHANGE_SERVER = 20;
	public static final int SLIDING_MENU_ITEM_EENADU = 21;
	public static final int SLIDING_MENU_ITEM_DEFAULT_DISTRICT = 22;
	public static final int SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION = 23;
	public static final int SLIDING_MENU_ITEM_SECTION_REFRESH = 24;
	
	/**
	 * This stays null until onCreate runs, and it is set nowhere else.
	 */
	protected Context context = null;

	ExpandableHeightListView listView;
	CustomTextView headerView;
	CustomTextView footerView;
	CustomTextView highlightView;
	/**
	 * This stays null until setSession is called, and nothing in this class reads it.
	 */
	protected NewsServerManager session;
	/**
	 * onAttach fills this in, so it is set before onCreate and every later lifecycle call.
	 */
	protected OnMenuOptionSelectedListener listener = null;

	public void setSession(NewsServerManager session) {
		this.session = session;
	}

	/**
	 * This does nothing here.
	 */
	public void refresh() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is thrown again with the activity's name in the message, so attaching to a
		// host that lacks the interface fails at once instead of failing later at the first
		// callback.
		try {
			listener = (OnMenuOptionSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuOptionSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null means this fragment has no view of its own.
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The settings fragments in this document call onItemClicked, onPushNotificationChanged,
	 * onOptionChecked and onOptionUnchecked on it.
	 */
	public interface OnMenuOptionSelectedListener {
		boolean submitTask(Runnable task);

		public void onRefreshRequested();

		public void onSearchOpened();

		public void onSettingsClosed();

		public void onSourceSelected(String source);

		public void onSectionSelected(String sectionId);

		public void onItemClicked(int itemId);

		public void onOptionChecked(String option);

		public void onOptionUnchecked(String option);
		
		public void onReorderRequested();
		
		public void onPushNotificationChanged(boolean pushNotification);

		public boolean isNetworkAvailable(Runnable retry);

		public void showToast(String message);

		public void showLogin();

		public void showProfile();

		public void openUrl(String url);

		public void closeMenu();

		public void showTerms();

	}

}
