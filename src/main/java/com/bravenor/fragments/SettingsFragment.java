/*
 * Shows a fixed list of options (rate, share, follow, terms) and forwards each tap to the host
 * activity's OnMenuOptionSelectedListener. A static block picks the option texts and their item
 * codes once, when the class loads, by SDK level and NewsSourceManager.isLowEndDevice(). The list
 * and adapter are built in onActivityCreated, after onCreateView has found the list view. onAttach
 * requires the host activity to implement the listener.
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

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;

public  class SettingsFragment extends Fragment {
	
	/**
	 * Item codes sent to the listener, kept in step with mOptionsArray: row 2, "Follow On
	 * Facebook", sends 16, not its row index.
	 */
	private static int[] positionsArray = null;
	private static String[] mOptionsArray = null;
	private static int[] positionsArrayHighEndDevices = new int[]{10, 12, 16, 11};
	private static int[] positionsArrayHighEndMicromaxDevices = new int[]{10, 12, 16, 11};
	private static int[] positionsArrayLowEndDevices = new int[]{10, 12, 16, 11};
	
	private static String[] mOptionsArrayHighEndDevices = new String[]{"Rate Us", "Share This App", "Follow On Facebook", "Terms and Privacy"};
	private static String[] mOptionsArrayHighEndMicromaxDevices = new String[]{"Rate Us", "Share This App", "Follow On Facebook", "Terms and Privacy"};
	private static String[] mOptionsArrayLowEndDevices = new String[]{"Rate Us", "Share This App", "Follow On Facebook", "Terms and Privacy"};
	
	static {
		// SDK levels below 11 get the low-end sets; newer devices choose by
		// NewsSourceManager.isLowEndDevice().
		if(Build.VERSION.SDK_INT < 11){
			positionsArray = positionsArrayLowEndDevices;
			mOptionsArray = mOptionsArrayLowEndDevices;
		}else{
			if(NewsSourceManager.isLowEndDevice()){
				positionsArray = positionsArrayHighEndMicromaxDevices;
				mOptionsArray = mOptionsArrayHighEndMicromaxDevices;
			}else{
				positionsArray = positionsArrayHighEndDevices;
				mOptionsArray = mOptionsArrayHighEndDevices;
			}
		}
	}
	OptionsAdapter adapter;
	ExpandableHeightListView listView;
	
	protected BaseSlidingMenuFragment.OnMenuOptionSelectedListener menuListener = null;
	protected ServerManager presenter;

	public SettingsFragment() {

	}

	public void setPresenter( ServerManager presenter ){
		this.presenter = presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		listView = (ExpandableHeightListView) view.findViewById(R.id.listView);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		adapter = new OptionsAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setExpanded(true);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the listener fails here at attach time, with a message naming the
			// activity, rather than later on a tap.
			menuListener = (BaseSlidingMenuFragment.OnMenuOptionSelectedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuOptionSelectedListener");
		}
	}
	
	public class OptionsAdapter extends BaseAdapter {

		public static final String TAG = "AcmeListItems";

		private LayoutInflater mInflater = null;
		private ArrayList<String> mOptions = null;

		 public OptionsAdapter(Context context) {
			 // Copies the chosen texts into a list so getView can read each row's title by
			 // position.
			 mOptions = new ArrayList<String>(Arrays.asList(mOptionsArray));
			 mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	 
		 }

		@Override
		public int getCount() {
			// Below SDK 11 the count comes from the low-end array, the same one the static block
			// selected for that case.
			if(Build.VERSION.SDK_INT < 11){
				return mOptionsArrayLowEndDevices.length;
			}
			return mOptionsArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = mInflater.inflate(R.layout.setting_row, null);
			// The row is bound to positionsArray[position], so a tap sends that code and not the
			// row's index.
			v.setOnClickListener(createClickListener(positionsArray[position]));
			RowHolder holder = new RowHolder();
			holder.separator = v.findViewById( R.id.separator );
			
			// No separator below the last row.
			if( position == mOptionsArray.length -1 )
				holder.separator.setVisibility( View.GONE );
			
			holder.title = (CustomTextView) v.findViewById(R.id.row_title);
			holder.title.setText(mOptions.get(position));
			
			return v;
		}

		private View.OnClickListener createClickListener(final int position) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// menuListener was set in onAttach, so taps work only while the fragment is
					// attached.
					menuListener.onItemClicked(position);
				}

			};
		}

		private class RowHolder {
			CustomTextView title;
			View separator;
		}

	}
}
