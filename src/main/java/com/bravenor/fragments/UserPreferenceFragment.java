/*
 * Shows the news sections as a drag-sortable list so the user can reorder them, using two parallel
 * lists: preferenceOrder holds section ids and displayItems holds their labels at the same
 * indices. Both are filled from NewsSourceManager when the view is created, each drop moves one
 * entry in both, and the footer row restores the original order. The order is saved back to
 * NewsSourceManager on stop and on reset. setUser must be called before the view is created for
 * the user's font to apply.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.dragdrop.DragController;
import com.bravenor.dragdrop.DragSortListView;
import com.bravenor.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPreferenceFragment extends Fragment {

	public static String TAG = "UserPreference";
	
	/**
	 * Index i of displayItems is the label for index i of preferenceOrder; displayItems is also
	 * the adapter's backing list, so it is cleared and refilled, never reassigned.
	 */
	ArrayList<String> preferenceOrder, displayItems;
	HashMap<String, String> labelMap;
	
	DragSortListView listView;
	View rootView;
	
	private PreferenceAdapter adapter;
	ServerManager user;
	
	public void setUser(ServerManager user){
		this.user = user;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.user_preference_fragment, null);
		listView = (DragSortListView)rootView.findViewById(R.id.drag_drop_list);
		
		View footer = inflater.inflate(R.layout.userpref_listview_footer, null);
		// Empty header view that keeps the first row clear of the top bar
		View spaceView = new View(getActivity());
		spaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(48.0F)));
		listView.addHeaderView(spaceView);
		listView.setDragEnabled(true);
		
		listView.addFooterView(footer);
				
		labelMap = NewsSourceManager.getSectionMap();
		preferenceOrder = NewsSourceManager.getStaticSectionList();
		
		displayItems = new ArrayList<String>();
		
		// A null section list leaves the list empty; an id missing from labelMap adds a null
		// label.
		if(preferenceOrder!=null){
			for(String item : preferenceOrder){
				displayItems.add(labelMap.get(item));
			}
		}
				
		// Without a user, userId and fontName stay null and getView passes a null font name to
		// FontStyle.
		if(this.user!=null){
			userId = user.getUserManager().getPrefs().getPrimaryNewsSource();
			fontName = NewsSourceManager.getSourceName(userId);		
		}
			
		adapter = new PreferenceAdapter(getActivity(), 0, displayItems);
		
		listView.setAdapter(adapter);
		listView.setDropListener(onDrop);
		
		mController = createController(listView);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		
		// Applies the dragEnabled field, replacing the unconditional enable made just after the
		// header was added.
		listView.setDragEnabled(dragEnabled);
		
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetOrder();	
			}
		});		
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * ArrayAdapter edits displayItems itself through remove and insert, and the same move is
	 * repeated on preferenceOrder to keep indices aligned. For example, order [a, b, c] with
	 * drop(0, 2) removes a to give [b, c], then inserts it at 2 to give [b, c, a].
	 */
	public DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			String item = adapter.getItem(from);
			adapter.notifyDataSetChanged();
			adapter.remove(item);
			adapter.insert(item,to);
			
			String id = preferenceOrder.remove(from);
			preferenceOrder.add(to, id);
			
			NewsSourceManager.setUserPreferenceChanged(true);
		}
	};

		public boolean sortEnabled = true;
		public boolean dragEnabled = true;
		
		   private DragController mController;
		    String userId;
		    String fontName;


	/**
	 * Builds one controller that is used as both float view manager and touch listener, given the
	 * drag_handle id inside each row and the sortEnabled flag.
	 */
	public DragController createController(DragSortListView dslv) {
        DragController controller = new DragController(dslv);
        controller.setHandleId(R.id.drag_handle);
        controller.setSortEnabled(sortEnabled);
        return controller;
    }

	/**
	 * Renders one row per label, inflating a new row view each call and showing the separator
	 * under every row except the last.
	 */
	public class PreferenceAdapter extends ArrayAdapter<String>{

		
		@Override
		public int getCount() {
			return displayItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
						
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_handle_right, null);
	        
			View separator = convertView.findViewById(R.id.separator);
			
			TextView txtTitle = (TextView) convertView.findViewById(R.id.text);
			txtTitle.setText(displayItems.get(position));
			
			Log.e(TAG, "English font applied" + fontName);
			FontStyle.applyFont(txtTitle,fontName);
			
			if(position==displayItems.size()-1)
				separator.setVisibility(View.GONE);
			else
				separator.setVisibility(View.VISIBLE);
			
			
			return convertView;
		}
	
	public PreferenceAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context,0, objects);
	
	}
	
	}
	

    @Override
    public void onStop() {
    	super.onStop();
    	
    	// Saves the order on every stop, whether or not it changed.
    	NewsSourceManager.setStaticSectionList(preferenceOrder);
      
    }		
    
	public void onDestroy(){
		super.onDestroy();
	}
	
	public void resetOrder(){
		
		ArrayList<String> originalPreferenceOrder = NewsSourceManager.getOriginalStaticSectionList();
		
		// Nothing is reset when the original list is null or empty.
		if(originalPreferenceOrder==null || originalPreferenceOrder.size()==0)
			return;
					
		// Copy, so later drops reorder this fragment's own list rather than the list returned for
		// the original order.
		preferenceOrder = new ArrayList<String>(NewsSourceManager.getOriginalStaticSectionList());
		
		displayItems.clear();
		
		if(preferenceOrder!=null){
			for(String item : preferenceOrder){
				displayItems.add(labelMap.get(item));
			}
		}
		
		NewsSourceManager.setStaticSectionList(preferenceOrder);
		NewsSourceManager.setUserPreferenceChanged(true);
		adapter.notifyDataSetChanged();
		ToastUtils.makeToast(getActivity(),"Done!",Toast.LENGTH_SHORT).show();
		
	}
}
