/*
 * Builds the slide-out menu: a header row with the user's name and photo, then option rows, plus
 * footer controls for refresh, version info, terms and network status. On each getCount,
 * MenuAdapter picks one of two static maps from list position to option. The choice depends on
 * login or verified-phone state. getView and the row click listeners read that same map to turn a
 * position into a label, an icon and a menu item id for the listener. The adapter is created in
 * onActivityCreated, after onCreateView has found listView. refresh makes the adapter choose its
 * map again through notifyDataSetChanged.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenor.Eenadu.R;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomTextView;
import com.bravenor.ui.ExpandableHeightListView;
import com.bravenor.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SlidingMenuFragment extends BaseSlidingMenuFragment {

	/**
	 * Kept so refresh can call notifyDataSetChanged; it stays null until onActivityCreated runs.
	 */
	MenuAdapter adapter;

	public class MenuAdapter extends BaseAdapter {

		public static final String TAG = "SlidingMenuFragment";
		private LayoutInflater mInflater = null;
	    /**
	     * Labels, item ids and icons are three parallel lists indexed by option index, not by list
	     * position. Entry 0 belongs to the header row, whose title shows the user name instead of
	     * this label.
	     */
	    private String[] mOptionsArray = {"My Account","Home", "Bookmarks", "Recent", "Settings"};
	    private ArrayList<String> mOptions = new ArrayList<String>(Arrays.asList(mOptionsArray));
	    
	    private Integer[] positionsArray = {SLIDING_MENU_ITEM_MY_ACCOUNT, SLIDING_MENU_ITEM_HOME, SLIDING_MENU_ITEM_BOOKMARKS, SLIDING_MENU_ITEM_RECENT, SLIDING_MENU_ITEM_SETTINGS};
	    private ArrayList<Integer> positions= new ArrayList<Integer>(Arrays.asList(positionsArray));
	    
	    private Integer[] mOptionsIconsArray = {R.drawable.ic_action_home,R.drawable.ic_action_home,R.drawable.ic_sliding_menu_bookmark,R.drawable.ic_sliding_menu_recent, R.drawable.ic_action_setting};
	    private ArrayList<Integer> mOptionsIcons = new ArrayList<Integer>(Arrays.asList(mOptionsIconsArray));
	    
	    private boolean[] itemVisibility = {true, true, true, true, true, true};
	   
	    public MenuAdapter(Context context) {
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    /**
	     * Uses notLoginMap when there is no session, or when the user is not logged in and has no
	     * non-empty verifiedPhone preference; otherwise uses loginMap. headerClickListener applies
	     * the same test to choose between login and profile.
	     */
	    private void updateOptionsMap() {
	    	if (session == null) {
	    		optionIndexMap = notLoginMap;
	    	} else {
	    		String phone = session.getPreferences().getString("verifiedPhone", "");
		    	boolean hasVerifiedPhone = !(phone.length() == 0);
	            if (!session.getUserManager().isLoggedIn() && !hasVerifiedPhone) { 
	                optionIndexMap = notLoginMap;
	            } else {
	                optionIndexMap = loginMap;
	            }
	    	}
	    }

		@Override
		public int getCount() {
			// Runs on every count so a change of login state shows on the next
			// notifyDataSetChanged. getView and the click listeners rely on this call having
			// already set optionIndexMap.
			updateOptionsMap();
			return optionIndexMap.size(); 
		}

		@Override
		public Object getItem(int p) {
			return null;
		}

		@Override
		public long getItemId(int p) {
			return 0;
		}

		@Override
		public View getView(final int position, View aView, ViewGroup aGroup) {
	        View rowView; 
	        // Turns the list position into an index for the parallel lists; with the current
	        // static maps both are identity, so position 3 gives option 3, "Recent".
	        int optionIndex = optionIndexMap.get(position);
	        
	        // Position 0 is always the header, with its own layout and click handling; every other
	        // position is an option row.
	        if(position==0){
	            rowView = mInflater.inflate(R.layout.head_row, null);
	            rowView.setOnClickListener(headerClickListener());
	        } else {
	        	rowView = mInflater.inflate(R.layout.row, null);
	        	rowView.setOnClickListener(rowClickListener(position));
	        }

	        RowHolder rh = new RowHolder();
            rh.separator = rowView.findViewById(R.id.separator);
            rh.separator.setBackgroundColor(Color.parseColor("#ebebeb"));
            // Hides the divider only under the last row, e.g. position 4 when the map holds five
            // entries.
            if (position == optionIndexMap.size()-1)
                rh.separator.setVisibility(View.GONE);
            rh.titleView = (CustomTextView) rowView.findViewById(R.id.row_title);
	        // Only option rows look up row_image and only the header looks up edit_image, so the
	        // other holder field stays null and the null checks further down skip it.
	        if (position > 0) {
	            rh.rowImage = (MyImageView) rowView.findViewById(R.id.row_image);
	        }
	        if(position == 0) {
	            rh.editImage = (MyImageView) rowView.findViewById(R.id.edit_image);
	        }
	        
	        if (position == 0) {	        	
	        	Log.d(TAG, "name: "+session.getPreferences().getString("name", ""));
		       	String name = session.getUserManager().getName().equals("") ? "Anonymous" : session.getUserManager().getName();	
	            rh.titleView.setText(name);
	        } else {
	            rh.titleView.setText(mOptions.get(optionIndex));
	            if (rh.rowImage != null) {
	                // The icon resource is decoded into a new bitmap on every getView call for an
	                // option row.
	                rh.rowImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), mOptionsIcons.get(optionIndex)));
	            }
	        }
	        if (position > 0) {
	        	rh.titleView.setTextColor(getResources().getColor(R.color.near_black));
	        }

	        if (position == 0) {
	        	if (rh.editImage != null) {
		        	rh.editImage.setImageResource(R.drawable.ic_edit_profile);
	        	}
	        } 
			
	        return rowView;

		}

		private class RowHolder {
            View separator;
            CustomTextView titleView;
            MyImageView rowImage;
            MyImageView editImage;
	    }

		private OnClickListener rowClickListener(final int position) {
			return new OnClickListener() {
	           @Override 
               public void onClick(View v) {
			        // Goes from position to option index, then from option index to menu item id;
			        // e.g. row 2 yields SLIDING_MENU_ITEM_BOOKMARKS.
			        listener.onItemClicked(positions.get(optionIndexMap.get(position)));
		        }
           };
		}
		
		private OnClickListener headerClickListener() {
			return new OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no network only a toast appears. Otherwise, users with neither a login
					// nor a verified phone get the login screen and everyone else gets the
					// profile.
					if (!listener.isNetworkAvailable(null)) {
						listener.showToast("No Internet Connection");
					} else {
	                    String phone = session.getPreferences().getString("verifiedPhone", "");
	                    boolean hasVerifiedPhone = !(phone.length() == 0);
	                    if (!session.getUserManager().isLoggedIn() && !hasVerifiedPhone) {
	                        listener.showLogin();
	                    } else {
	                        listener.showProfile();
	                    }
	                } 
		        }
            };
		}
	}
	
	/**
	 * Shared with MenuAdapter and empty at first, so getView depends on getCount having swapped in
	 * one of the static maps.
	 */
	protected HashMap<Integer, Integer> optionIndexMap = new HashMap<Integer, Integer>();
	public static int loginCount = 0, nonLoginCount = 0;
	/**
	 * Static maps from list position to option index, filled once by the static block below.
	 */
	public static HashMap<Integer, Integer> notLoginMap = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> loginMap = new HashMap<Integer, Integer>();

	static {
		// One flag per option. A false entry would drop that option from notLoginMap and shift the
		// later positions up, while loginMap would still keep every option.
		boolean isNotLoginMapItem[] = {true, true, true, true, true};
		int i = 0, j = 0;
		for (boolean k : isNotLoginMapItem) {
			if (k) {
				nonLoginCount++;
			}
			// The key is read before the increment, so the pair is (i, i) and then i moves on; i-1
			// on the next line is that same option index. With all flags true, both maps become
			// 0→0 through 4→4 and both counts end at 5.
			loginMap.put(i, i++);
			if (k) {
				notLoginMap.put(j++, i-1);
			}
		}
		loginCount = isNotLoginMapItem.length;
	}

	View mainLayout;
	RoundedImageView profilePhoto;
	MyImageView circularBorder;
	MyImageView bravenorLogo;
	View versionLayout;
	View refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    Log.e("SlidingMenuFragment", "onCreateView");
	    View view = inflater.inflate(R.layout.sliding_menu, container, false);
	    mainLayout = view.findViewById(R.id.layout);
        // Returning true consumes every touch on the menu body, so touches do not reach the views
        // beneath it.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		listener.onItemClicked(SLIDING_MENU_ITEM_SECTION_REFRESH);
        	}
        });
        versionLayout = view.findViewById(R.id.version_layout);
        bravenorLogo = (MyImageView)view.findViewById(R.id.bravenor);
        headerView = (CustomTextView)view.findViewById(R.id.about_text);
        highlightView = (CustomTextView)view.findViewById(R.id.terms);
        footerView = (CustomTextView)view.findViewById(R.id.internet_status);
        footerView.setTextColor(Color.parseColor("#0072bb"));
        listView = (ExpandableHeightListView)view.findViewById(R.id.listView);
        listView.setExpanded(true);
        headerView.setText(R.string.version);
        versionLayout.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		listener.openUrl("www.appvendor.example");
			}
		});
        bravenorLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.openUrl("www.appvendor.example");
			}
		});
        circularBorder = (MyImageView)view.findViewById(R.id.circular_border); 
        profilePhoto = (RoundedImageView)view.findViewById(R.id.dialog_user_profile_photo); 
        loadProfilePhoto();
        highlightView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The menu is closed before the terms screen is shown.
				listener.closeMenu();
				listener.showTerms();
			}
		});
        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// The adapter is built here using context from the base class; listView was already found
		// in onCreateView.
		adapter = new MenuAdapter(context);
	    listView.setAdapter(adapter);
	}
	
	@Override
	public void refresh() {

		loadProfilePhoto();

        // An empty footer means online; the text is worked out again on every refresh.
        if (listener.isNetworkAvailable(null)) {
            footerView.setText("");
        } else {
            footerView.setText("Offline");
        }
        if (headerView != null) {
            headerView.invalidate();
        }
        // The null check covers a refresh that arrives before onActivityCreated. Notifying makes
        // getCount choose the map again for the current login state.
        if (adapter != null) 
	        adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the session's profile photo and its circular border. With no session or no photo the
	 * views are left unchanged, so an earlier photo stays visible.
	 */
	public void loadProfilePhoto() {
		Bitmap image = null;

		if (session != null) {
			image = session.getUserManager().getProfilePhoto();
		} 
		if (image != null) { 
			circularBorder.setVisibility(View.VISIBLE);
			profilePhoto.setImageBitmap(image); 
		}		
	}
	
}
