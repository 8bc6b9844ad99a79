/*
 * Builds a settings list whose rows are picked in onCreate from six static pairs of arrays. The
 * pick depends on whether the API level is below 11, on NewsSourceManager.isLowEndDevice, and on
 * whether any district sections exist. In onActivityCreated the adapter renders the chosen labels.
 * The row titled pushNotificationTitle becomes a checkbox bound to a per-source boolean
 * preference. Every other row sends its menu id to the host listener when clicked. The chosen
 * arrays are static, so all instances share them, and onCreate must run before the adapter is
 * built or mOptionsArray is still null.
 */
package com.bravenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuSettingsFragment extends Fragment {

	ExpandableHeightListView listView;
	MenuAdapter adapter;
	protected BaseSlidingMenuFragment.OnMenuOptionSelectedListener listener = null;

	/**
	 * This is set only through setSession and may be null when rows are drawn; getView then leaves
	 * the checkbox at its layout default.
	 */
	protected ServerManager session;

	public void setSession(ServerManager session) {
		this.session = session;
	}

		/**
		 * This string is also the marker getView compares each label against to choose the
		 * checkbox layout. If an array label changes without this constant, that row becomes a
		 * plain click row.
		 */
		public static final String pushNotificationTitle = "Push Notification";
		
	/**
	 * Each positions array pairs index by index with the label array that has the same suffix, so
	 * the two must keep equal lengths and order. For example, index 1 here is id 15,
	 * PUSH_NOTIFICATION, and label "Push Notification".
	 */
	private static int[] positionsArrayHighEndDevices = {
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_PUSH_NOTIFICATION,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_DEFAULT_DISTRICT,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION};
	
	private static int[] positionsArrayHighEndDevicesWithoutDistrict = {
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_PUSH_NOTIFICATION,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION};
	
	private static int[] positionsArrayHighEndMicromaxDevices = {
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_DEFAULT_DISTRICT};
	
	private static int[] positionsArrayHighEndMicromaxDevicesWithoutDistrict = {
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS};

	/**
	 * The variants used below API 11 put CHANGE_SOURCE and "Change Edition" in the slot that holds
	 * the push notification row elsewhere.
	 */
	private static int[] positionsArrayLowEndDevices = {
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_DEFAULT_DISTRICT,
			BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION };

	private static int[] positionsArrayLowEndDevicesWithoutDistrict = {
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE,
		BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION };

	private static String[] mOptionsArrayHighEndDevices = {
			"Reorder News", pushNotificationTitle,
			"Select Default District",
			"Section Push Settings"};
	
	private static String[] mOptionsArrayHighEndDevicesWithoutDistrict = {
		"Reorder News", pushNotificationTitle,
		"Section Push Settings"};

	private static String[] mOptionsArrayHighEndMicromaxDevices = {
		"Reorder News",
		"Select Default District"};
	
	private static String[] mOptionsArrayHighEndMicromaxDevicesWithoutDistrict = {
		"Reorder News"};

	private static String[] mOptionsArrayLowEndDevices = {
			"Reorder News",
			"Change Edition",
			"Select Default District",
			"Section Push Settings" };
	
	private static String[] mOptionsArrayLowEndDevicesWithoutDistrict = {
		"Reorder News",
		"Change Edition",
		"Section Push Settings" };

	/**
	 * Because these are static, every onCreate overwrites them for all instances.
	 */
	private static int[] positionsArray = null;
	private static String[] mOptionsArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arrays are chosen before super.onCreate. Example: on API 19 with isLowEndDevice
		// false and an empty district list, the three-row HighEndDevicesWithoutDistrict pair is
		// chosen.
		if (Build.VERSION.SDK_INT < 11) {
			// A null district list and an empty one both count as no districts, so the district
			// row is left out.
			if(NewsSourceManager.getDistrictSections() != null && NewsSourceManager.getDistrictSections().size() > 0){
				positionsArray = positionsArrayLowEndDevices;
				mOptionsArray = mOptionsArrayLowEndDevices;
			} else {
				positionsArray = positionsArrayLowEndDevicesWithoutDistrict;
				mOptionsArray = mOptionsArrayLowEndDevicesWithoutDistrict;				
			}
		} else {
			if (NewsSourceManager.isLowEndDevice()) {
				if(NewsSourceManager.getDistrictSections() != null && NewsSourceManager.getDistrictSections().size() > 0){
					positionsArray = positionsArrayHighEndMicromaxDevices;
					mOptionsArray = mOptionsArrayHighEndMicromaxDevices;
				} else {
					positionsArray = positionsArrayHighEndMicromaxDevicesWithoutDistrict;
					mOptionsArray = mOptionsArrayHighEndMicromaxDevicesWithoutDistrict;				
				}
			} else {
				if(NewsSourceManager.getDistrictSections() != null && NewsSourceManager.getDistrictSections().size() > 0){
					positionsArray = positionsArrayHighEndDevices;
					mOptionsArray = mOptionsArrayHighEndDevices;
				} else {
					positionsArray = positionsArrayHighEndDevicesWithoutDistrict;
					mOptionsArray = mOptionsArrayHighEndDevicesWithoutDistrict;
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.setting_fragment, container,
				false);
		listView = (ExpandableHeightListView) view
				.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here because onCreateView has already found listView and onCreate
		// has already chosen the static arrays.
		adapter = new MenuAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setExpanded(true);
	}

	public class MenuAdapter extends BaseAdapter {

		public static final String TAG = "SlidingMenuFragment";

		private LayoutInflater mInflater = null;
		private ArrayList<String> mOptions = null;

		public MenuAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// mOptions is a copy of the labels and supplies the row titles. The row count, the
			// checkbox test and the last-row test read the static mOptionsArray.
			mOptions = new ArrayList<String>(Arrays.asList(mOptionsArray));
		}

		public int getCount() {
			return mOptionsArray.length;
		}

		/**
		 * getItem and getItemId return constants: rows carry their id in the click listener, not
		 * through the adapter.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is not used, so each call inflates a new row.
			View rowView = null;
			CheckBox checkBox = null;
			// The checkbox row gets no click listener, so it never sends onItemClicked; it reports
			// only through onPushNotificationChanged.
			if (mOptionsArray[position].equals(pushNotificationTitle)) {
				rowView = mInflater.inflate(R.layout.setting_row_checkbox, null);

				checkBox = (CheckBox) rowView
						.findViewById(R.id.check_box);
				Log.e(TAG, "mServerManager" + session);
				// With no session the box keeps its default state, and the change listener below
				// stores nothing when the box is toggled.
				if (session != null) {
					// The key is "PushNotification_" plus the source name of the primary news
					// source. It defaults to true when nothing is stored, so push starts as on.
					String source = NewsSourceManager.getSourceName(session
							.getUserManager().getPrefs().getPrimaryNewsSource());
					checkBox.setChecked(session.getPreferences().getBoolean(
							"PushNotification_" + source,
							true));
				}
			} else {
				rowView = mInflater.inflate(R.layout.setting_row, null);
				rowView.setOnClickListener(createRowClickListener(positionsArray[position]));
			}

			RowHolder holder = new RowHolder();
			holder.separator = rowView.findViewById(R.id.separator);
			// Only the last row hides its separator; with a one-row array, that single row hides
			// it.
			if (position == mOptionsArray.length - 1) {
				holder.separator.setVisibility(View.GONE);
			}

			holder.title = (CustomTextView) rowView
					.findViewById(R.id.row_title);
			holder.title.setText(mOptions.get(position));
			if (mOptionsArray[position].equals(pushNotificationTitle)) {
				// The listener is attached after setChecked, so setting the stored state does not
				// fire it.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (session != null) {
							String source = NewsSourceManager.getSourceName(session
									.getUserManager().getPrefs().getPrimaryNewsSource());
							// commit writes synchronously, so the new value can be read back right
							// away.
							session.getPreferences().edit()
									.putBoolean("PushNotification_" + source, isChecked)
									.commit();
						}
						// The host is told of the change even when there is no session and nothing
						// was stored.
						listener.onPushNotificationChanged(isChecked);
					}
				});
			}

			return rowView;
		}

		/**
		 * The parameter holds the menu id taken from positionsArray, not the row index, so the
		 * host receives for example 17 for "Reorder News".
		 */
		private View.OnClickListener createRowClickListener(final int position) {
			return new View.OnClickListener() {
				public void onClick(View view) {
					listener.onItemClicked(position);
				}
			};
		}

		/**
		 * A new holder is made for each row and is used only inside getView; it is never stored on
		 * the view.
		 */
		private class RowHolder {
			CustomTextView title;
			View separator;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Any host activity that does not implement the listener fails here, as in
			// BaseSlidingMenuFragment.
			listener = (BaseSlidingMenuFragment.OnMenuOptionSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuOptionSelectedListener");
		}
	}
}
