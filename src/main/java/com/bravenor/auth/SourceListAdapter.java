/*
 * Backs a grid of bookmark folder names read from the session's bookmark store. Position 0 is
 * always a "Create New" cell, and position p shows items[p-1]. Taps, long presses, removals and
 * create requests go to a SourceSelectionListener. The selected folder is tracked both by name and
 * by its current view, so the tick follows the folder when cells are recycled. Outside source
 * mode, reloadItems makes sure a default folder exists, and getView auto-selects it once. Folder
 * images load asynchronously through the session's image cache, and each result restyles its cell.
 */
package com.bravenor.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.models.Entity;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SourceListAdapter extends BaseAdapter {
	private Context mContext;
    List<String> items = new ArrayList<String>();
    ServerManager session;
    /**
     * Fetched once in the constructor; reloadItems does not refresh it.
     */
    Map<String, Entity.Image> imageMap;
    SourceSelectionListener listener;
    boolean singleSelect = false;
    boolean removable = false;
    boolean isSourceMode = false;
    boolean isNewsMode = false;
    /**
     * Cell currently showing the tick; it is reassigned whenever the selected folder is bound or
     * clicked.
     */
    View selectedView = null;
    String selectedName = null;
    public interface SourceSelectionListener {
    	void onCreateFolderClicked();
    	void onItemSelected(String selected);
    	void onItemLongClicked(String selected);
    	void onRemoveClicked(String source);
    }
    /**
     * reloadItems runs before the seven-argument constructor sets singleSelect and removable. That
     * order is harmless because reloadItems reads only isSourceMode and isNewsMode.
     */
    public SourceListAdapter(Context c, ServerManager session, SourceSelectionListener listener, boolean isSourceMode, boolean isNewsMode) {
        mContext = c;
        this.session = session;
        imageMap = session.getBookmarkStore().getFolderImages();
        this.listener  = listener;
        this.isSourceMode = isSourceMode;
        this.isNewsMode = isNewsMode;
        reloadItems();
    }
    
    public SourceListAdapter(Context c, ServerManager session, SourceSelectionListener listener, boolean singleSelect, boolean removable, boolean isSourceMode, boolean isNewsMode) {
    	this(c, session, listener, isSourceMode, isNewsMode);
    	this.singleSelect = singleSelect;
    	this.removable = removable;
    }

    /**
     * Rebuilds items from the store's folder names. It does not call notifyDataSetChanged, so a
     * caller reusing the adapter must do that itself.
     */
    public void reloadItems() {
    	items.clear();
    	items.addAll(session.getBookmarkStore().getFolderNames());
    	if(!this.isSourceMode) {
    		// Outside source mode, a missing default folder is added both to items and to the
    		// store, so it persists. It is "News" in news mode and "Ads" otherwise.
    		if(isNewsMode && !items.contains("News")) {
    			items.add("News");
    			session.getBookmarkStore().addFolder("News");
    		} else if(!isNewsMode && !items.contains("Ads")) {
    			items.add("Ads");
    			session.getBookmarkStore().addFolder("Ads");
    		}
    	}
    }
    // one extra cell at position 0 for "Create New"
    public int getCount() {
        return items.size() + 1;
    }

    public Object getItem(int position) {
        // Always null and 0, so callers get the folder name only through the listener callbacks.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Cells are recycled, so every branch below resets the remove icon, shadow, tick and text
    	// color instead of relying on the inflated defaults.
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.block_view_item, parent, false);
        }
    	final View shadowView = convertView.findViewById(R.id.image_view_item_blackshadow);
    	final View removeView = convertView.findViewById(R.id.image_view_item_folder_remove);
    	// The create cell hides the shadow and remove icon, which may still be visible on a
    	// recycled cell.
    	if(position == 0) {
    		((MyImageView)convertView.findViewById(R.id.image_view_item_folder_img)).setImageResource(R.drawable.new_folder);
    		((TextView)convertView.findViewById(R.id.image_view_item_folder_name)).setText("Create New");
    		((TextView)convertView.findViewById(R.id.image_view_item_folder_name)).setTextColor(0xff6e6e6e);
    		shadowView.setVisibility(View.GONE);
    		convertView.setOnClickListener(new View.OnClickListener() {
        		@Override
    			public void onClick(View v) {
    				if(listener != null)
    					listener.onCreateFolderClicked();
    			}
    		});
    		removeView.setVisibility(View.GONE);
    	}
    	else {
	    	if(this.removable) {
	    		removeView.setVisibility(View.VISIBLE);
	    		removeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured when the cell is bound. Example: position 3 removes
						// items.get(2).
						listener.onRemoveClicked(items.get(position-1));
					}
	    		});
	    	} else {
	    		removeView.setVisibility(View.GONE);
	    	}
	    	final String itemName = items.get(position-1);
	    	((MyImageView)convertView.findViewById(R.id.image_view_item_folder_tick)).setVisibility(itemName.equals(selectedName) ? View.VISIBLE : View.GONE);
	    	// Restores the tick and selectedView on whichever recycled cell now shows the selected
	    	// folder.
	    	if(itemName.equals(selectedName))
	    		selectedView = convertView;
	    	// Binding the default folder fires onItemSelected from inside getView, only while no
	    	// folder has been selected yet.
	    	if (!this.isSourceMode) {
	    		if(itemName.equals("News") && this.isNewsMode && selectedName == null) {
	    			selectedName = itemName;
	    			((MyImageView)convertView.findViewById(R.id.image_view_item_folder_tick)).setVisibility(View.VISIBLE);
	    			if(listener != null)
						listener.onItemSelected(items.get(position-1));
	    			selectedView = convertView;
	    		} else if(itemName.equals("Ads") && !this.isNewsMode && selectedName == null) {
	    			selectedName = itemName;
	    			((MyImageView)convertView.findViewById(R.id.image_view_item_folder_tick)).setVisibility(View.VISIBLE);
	    			if(listener != null)
						listener.onItemSelected(items.get(position-1));
	    			selectedView = convertView;
	    		}
	    	}
	    	((TextView)convertView.findViewById(R.id.image_view_item_folder_name)).setText(items.get(position-1));
	    	shadowView.setVisibility(View.GONE);
	        // Folders with an image load it asynchronously. When the callback runs, it crops the
	        // image, shows the dark shadow and turns the label near-white for contrast. Folders
	        // without an image get no bitmap and grey text.
	        if(this.imageMap.containsKey(items.get(position-1))) {
	        	final View itemView = convertView;
	        	final MyImageView folderImage = ((MyImageView)convertView.findViewById(R.id.image_view_item_folder_img));
	        	session.getImageCache().loadImage(imageMap.get(items.get(position-1)), folderImage, new ImageDownloader.ResultCallback() {
					@Override
					public void onResult(Bitmap result, boolean isFailed) {
						if (folderImage != null) {
							folderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						if (itemView != null) {
							shadowView.setVisibility(View.VISIBLE);
							((TextView) itemView.findViewById(R.id.image_view_item_folder_name)).setTextColor(0xfff7f7f7);
						}
					}
					
				});
	        } else {
	        	((MyImageView)convertView.findViewById(R.id.image_view_item_folder_img)).setImageBitmap(null);
	        	((TextView) convertView.findViewById(R.id.image_view_item_folder_name)).setTextColor(0xff6e6e6e);
	        }
	        final View clickView = convertView;
	    	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one tick is shown at a time. selectedName keeps the tick on the chosen
					// folder when views are recycled.
					if(singleSelect) {
						// Clears the previous tick before moving it to this cell. Without
						// singleSelect, no tick changes and only the listener is told.
						if(selectedView != null)
							((MyImageView)selectedView.findViewById(R.id.image_view_item_folder_tick)).setVisibility(View.GONE);
						selectedName = items.get(position-1);
						selectedView = clickView;
						((MyImageView)selectedView.findViewById(R.id.image_view_item_folder_tick)).setVisibility(View.VISIBLE);
					}
					if(listener != null)
						listener.onItemSelected(items.get(position-1));
				}
	    	});
	    	convertView.setOnLongClickListener(new View.OnLongClickListener() {
	    		@Override
				public boolean onLongClick(View v) {
					// Consumes the long press only when a listener exists; otherwise it returns
					// false so the press is not consumed.
					if(listener != null) {
						listener.onItemLongClicked(items.get(position-1));
						return true;
					}
					return false;
				}
	
	    	});
    	}
        
        return convertView;
    }


    
}
