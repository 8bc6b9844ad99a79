/*
 * Shows one checkbox per push-notification section. A checked box means notifications for that
 * section are on; the unchecked sections are kept as an exclusion list in NewsSourceManager. Both
 * setSession and onCreateView call refreshOptions, which builds the list only once both the view
 * and the session exist, so whichever call comes second fills it. refreshOptions reads the
 * per-source master push flag, reloads the saved exclusions through restorePushSections, and
 * builds the adapter from buildSectionList. Toggling a box edits the exclusion list and informs
 * the host, and onStop saves the list back to preferences.
 */
package com.bravenor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.bravenor.common.style.FontStyle;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationSettingsFragment extends Fragment {

	ExpandableHeightListView listView;
	OptionsAdapter adapter;
	protected BaseSlidingMenuFragment.OnMenuOptionSelectedListener listener = null;
	protected ServerManager session;
	View rootView;
	/**
	 * This is set in setSession and read in onStop to save the exclusions.
	 */
	protected SharedPreferences preferences;
	/**
	 * This mirrors the same per-source flag that MenuSettingsFragment toggles. When it is false,
	 * every section checkbox is shown disabled.
	 */
	boolean pushEnabled = true;
	
	private static final String TAG = NotificationSettingsFragment.class.getName();

	public NotificationSettingsFragment() {

	}

	public void setSession(ServerManager session) {
		this.session = session;
		// A null session throws here, before refreshOptions can run.
		preferences = session.getPreferences();
		refreshOptions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_fragment, container,
				false);
		listView = (ExpandableHeightListView) rootView
				.findViewById(R.id.listView);
		refreshOptions();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void refreshOptions() {
		// Either call can come first; the list is built only once both the view and the session
		// exist.
		if (rootView != null && session != null) {
			// The key uses the source name, while the exclusion key in restorePushSections and
			// onStop uses the raw primary-source value.
			String source = NewsSourceManager.getSourceName(session.getUserManager().getPrefs().getPrimaryNewsSource());
			pushEnabled = session.getPreferences().getBoolean("PushNotification_" + source,
					true);
			restorePushSections(session);
			ArrayList<String> sectionList = new ArrayList<String>();
			sectionList.addAll(NewsSourceManager.buildSectionList());
			adapter = new OptionsAdapter(getActivity(), sectionList);
			listView.setAdapter(adapter);
			listView.setExpanded(true);
		}
	}

	/** Puts the excluded sections saved in onStop ("a;b;c;") for the current source back in NewsSourceManager. */
	public static void restorePushSections(ServerManager session) {
		// A missing value yields "", which splits to one empty piece that the length test drops,
		// giving an empty list. "a;b;" splits to a and b, because split drops trailing empty
		// strings.
		String saved = session.getPreferences().getString("push_notification_" + session.getUserManager().getPrefs().getPrimaryNewsSource(), "");
		ArrayList<String> excluded = new ArrayList<String>();
		for (String section : saved.split(";")) {
			if (section.length() > 0) {
				excluded.add(section);
			}
		}
		// The section ids parsed above are handed to NewsSourceManager, where the adapter reads
		// them.
		NewsSourceManager.setPushNotificationSections(excluded);
	}

	public class OptionsAdapter extends BaseAdapter {

		public static final String TAG = "SlidingMenuFragment";

		private LayoutInflater mInflater = null;
		private ArrayList<String> mOptions;

		public OptionsAdapter(Context context, ArrayList<String> optionsList) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mOptions = optionsList;
		}

		public int getCount() {
			return mOptions.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh checkbox row is inflated for each call, and convertView is not used.
			View rowView = mInflater.inflate(R.layout.setting_row_checkbox, null);

			final CheckBox checkBox = (CheckBox) rowView
					.findViewById(R.id.check_box);

			CustomTextView titleView = (CustomTextView) rowView
					.findViewById(R.id.row_title);
				
			// "Breaking News" is shown as it stands. Other entries are section ids whose titles
			// come from getSectionMap, and only those get the Telugu font below.
			if(mOptions.get(position).equals("Breaking News")){
				titleView.setText(mOptions.get(position));
			} else {
				titleView.setText(NewsSourceManager.getSectionMap().get(
					mOptions.get(position)));
			}
			// a section held in the stored list is shown unchecked
			if (NewsSourceManager.getPushNotificationSections() != null
					&& NewsSourceManager.getPushNotificationSections().size() != 0
					&& NewsSourceManager.getPushNotificationSections().contains(
							mOptions.get(position))) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
			if(!mOptions.get(position).equals("Breaking News"))
			FontStyle.applyTeluguFont(titleView);
			// When the master push flag is off, the boxes still show each section's state but
			// cannot be toggled.
			if(pushEnabled){
				checkBox.setEnabled(true);
				
			} else {
				checkBox.setEnabled(false);
			}			
			// The listener is attached after setChecked, so showing the saved state does not edit
			// the exclusion list or call the host.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking a box removes the section from the exclusion list, and unchecking
					// adds it. The host is informed only when a listener is attached.
					if (isChecked) {
						NewsSourceManager.removePushNotificationSection(mOptions
								.get(position));
						if (listener != null) {
							listener.onOptionChecked(mOptions.get(position));
						}
					} else {
						NewsSourceManager.addPushNotificationSection(mOptions
								.get(position));
						if (listener != null) {
							listener.onOptionUnchecked(mOptions.get(position));
						}
					}
				}
			});
			return rowView;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (BaseSlidingMenuFragment.OnMenuOptionSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuOptionSelectedListener");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try{
			// For example, exclusions a and b are saved as "a;b;", the format that
			// restorePushSections parses back.
			StringBuilder notificationSection = new StringBuilder();
			Iterator<String> i = NewsSourceManager.getPushNotificationSections()
					.iterator();
			while (i.hasNext()) {
				notificationSection.append(i.next() + ";");
			}
			// Any exception is logged and the save skipped; this includes preferences being null
			// because setSession never ran.
			preferences.edit().putString("push_notification_" + session.getUserManager().getPrefs().getPrimaryNewsSource(), notificationSection.toString()).commit();
		} catch(Exception e) {
			Log.e(TAG, "Exception writing shared preferences; " + e.getMessage());
		}
	}

}
