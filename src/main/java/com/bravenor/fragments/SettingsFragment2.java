/*
 * Shows a general settings list of clickable rows. Each row sends its menu id from positionsArray
 * to the host through onItemClicked. The row set is chosen once, in the static initializer, from
 * three array pairs based on the API level and NewsSourceManager.isLowEndDevice. The choice is
 * fixed when the class loads, so every instance shows the same rows. onCreateView finds the list
 * view, and onActivityCreated then attaches the adapter.
 */
package com.bravenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenor.Eenadu.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsFragment2 extends Fragment {

	ExpandableHeightListView listView;
	SettingsAdapter adapter;
	protected BaseSlidingMenuFragment.OnMenuOptionSelectedListener listener = null;

	/**
	 * This is stored by setSession, but nothing in this class reads it.
	 */
	protected ServerManager session;

	public void setSession(ServerManager session) {
		this.session = session;
	}

	/**
	 * Each positions array pairs index by index with the label array of the same suffix. For
	 * example, index 0 here is id 18, USER_PREFERENCE_TITLE, labeled "User Preferences".
	 */
	private static int[] positionsArrayHighEndDevices = {
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_USER_PREFERENCE_TITLE,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BUG,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TAKE_A_TOUR,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_EENADU };
	
	private static int[] positionsArrayHighEndMicromaxDevices = {
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BUG,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_EENADU };

	/**
	 * In this variant, index 3 is id 17, REORDER_NEWS, and its label is "User Preferences", so
	 * tapping that row sends 17.
	 */
	private static int[] positionsArrayLowEndDevices = {
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TAKE_A_TOUR,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BUG,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_EENADU };

	private static String[] mOptionsArrayHighEndDevices = {
			"User Preferences",
			"Change Edition",
			"Send Feedback",
			"Take a Tour",
			"About Morningtide" };
	
	private static String[] mOptionsArrayHighEndMicromaxDevices = {
		"Send Feedback",
		"Change Edition",
		"About Morningtide" };

	private static String[] mOptionsArrayLowEndDevices = {
			"Take a Tour",
			"Send Feedback",
			"Change Edition",
			"User Preferences",
			"About Morningtide" };

	private static int[] positionsArray = null;
	private static String[] mOptionsArray = null;
	
	static {
		// This runs once, when the class is first loaded, so isLowEndDevice is read only at that
		// moment.
		if (Build.VERSION.SDK_INT < 11) {
			positionsArray = positionsArrayLowEndDevices;
			mOptionsArray = mOptionsArrayLowEndDevices;
		} else {
			if(NewsSourceManager.isLowEndDevice()){
				positionsArray = positionsArrayHighEndMicromaxDevices;
				mOptionsArray = mOptionsArrayHighEndMicromaxDevices;
			} else {
				positionsArray = positionsArrayHighEndDevices;
				mOptionsArray = mOptionsArrayHighEndDevices;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view.
		View view = inflater.inflate(R.layout.setting_fragment, container,
				false);
		listView = (ExpandableHeightListView) view
				.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, after onCreateView has found listView.
		adapter = new SettingsAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setExpanded(true);
	}

	public class SettingsAdapter extends BaseAdapter {

		public static final String TAG = "SettingFragment";

		private LayoutInflater mInflater = null;
		private ArrayList<String> mOptions = null;

		public SettingsAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// mOptions copies the chosen labels and supplies the row titles, while the separator
			// test reads mOptionsArray.
			mOptions = new ArrayList<String>(Arrays.asList(mOptionsArray));
		}

		public int getCount() {
			// Below API 11, mOptionsArray already points at the low-end array, so both branches
			// return 5 there.
			if (Build.VERSION.SDK_INT < 11)
				return mOptionsArrayLowEndDevices.length;
			else
				return mOptionsArray.length;
		}

		/**
		 * Rows carry their id in their click listener, so getItem and getItemId return constants.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated for each call, and every row is clickable.
			View rowView = mInflater.inflate(R.layout.setting_row, null);

			rowView.setOnClickListener(createRowClickListener(positionsArray[position]));

			RowHolder holder = new RowHolder();

			holder.separator = rowView.findViewById(R.id.separator);
			// Only the last row hides its separator; for example, with five rows this is position
			// 4.
			if (position == mOptionsArray.length - 1) {
				holder.separator.setVisibility(View.GONE);
			}

			holder.title = (CustomTextView) rowView.findViewById(R.id.row_title);
			holder.title.setText(mOptions.get(position));

			return rowView;
		}

		/**
		 * The parameter holds a menu id from positionsArray, not the row index.
		 */
		private View.OnClickListener createRowClickListener(final int position) {
			return new View.OnClickListener() {
				public void onClick(View view) {
					listener.onItemClicked(position);
				}
			};
		}

		private class RowHolder {
			CustomTextView title;
			View separator;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Any host activity that does not implement the listener fails here with a message
			// naming it.
			listener = (BaseSlidingMenuFragment.OnMenuOptionSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuOptionSelectedListener");
		}
	}

}
