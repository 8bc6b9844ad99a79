/*
 * Shows the user's name and a grid of bookmark folders. Unless the whiteLabel resource is true, it
 * also shows a list of news sources with the saved primary source checked. The grid has two modes.
 * In browse mode, tapping a folder reports it. In edit mode, folders can be removed and one can be
 * picked for renaming. User actions go to the host activity through AccountActionListener.
 * setSession must be called before the view is created, because onCreateView reads the session
 * directly. refreshSources rebuilds both the grid and the source list from the current session.
 */
package com.bravenor.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;

public class AccountFragment extends Fragment {
	ServerManager session;
	GridView subscriptionGrid;
	TextView newsSourcesCaption;
	ListView sourceList;
	View newsSourcesPartition;
	SourceListAdapter subscriptionAdapter, sourceAdapter;
	/**
	 * Set in onCreate from the host activity, so every button and adapter callback below reports
	 * through the activity.
	 */
	AccountActionListener activityListener;
	ImageButton editProfileButton;
	
	View renameButton, cancelButton, editButton;
	/**
	 * Folder last tapped in edit mode. It starts null and is the value passed to
	 * onRenameRequested.
	 */
	String pendingName = null;
	/**
	 * Kept across refreshSources calls, so a refresh while editing rebuilds the grid in edit mode.
	 */
	boolean editing = false;
	
	public interface AccountActionListener {
		void onEditProfileRequested();
		void onAddSourceRequested();
		void onSourceSelected(String sourceName);
		void onPrimarySourceChanged(String newSource);
		void onRenameRequested(String sourceName);
		void onSourceRemoved(String sourceName);
	}
	
	public void setSession(ServerManager s) {
		this.session = s;
	}
	public void onCreate(Bundle savedInstanceState) {
		// The host activity must implement AccountActionListener, or this cast throws
		// ClassCastException when the fragment is created.
		activityListener = (AccountActionListener) getActivity();
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.my_account_fragment, null);
		
		((TextView) root.findViewById(R.id.my_bookmarks_name)).setText(session.getUserManager().getName());
		editProfileButton = (ImageButton) root.findViewById(R.id.my_user_edit_profile);
		editProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityListener.onEditProfileRequested();
			}
		});
		// These are cast to Button in setEditMode, so the layout must give them Button (or
		// subclass) types.
		renameButton = root.findViewById(R.id.my_bookmarks_rename_button);
		cancelButton = root.findViewById(R.id.my_bookmarks_cancel_button);
		editButton = root.findViewById(R.id.my_bookmarks_edit_button);
		
		renameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this passes whatever folder was picked last. The button stays disabled
				// until onItemSelected enables it.
				activityListener.onRenameRequested(pendingName);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditMode(false);
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditMode(true);
			}
		});
		subscriptionGrid = (GridView) root.findViewById(R.id.my_bookmarks_subscriptions);
		
		newsSourcesCaption = (TextView) root.findViewById(R.id.my_news_sources_caption);
		FontStyle.applyTypeface(newsSourcesCaption, FontStyle.TYPE_CONDENSED_TEXT);
		sourceList = (ListView) root.findViewById(R.id.my_source_subscriptions);
		newsSourcesPartition = root.findViewById(R.id.my_news_sources_partition);
		
		// In white-label builds the news source section is hidden, and refreshSources skips
		// filling it.
		if(getActivity().getResources().getBoolean(R.bool.whiteLabel)) {
			newsSourcesCaption.setVisibility(View.GONE);
			sourceList.setVisibility(View.GONE);
			newsSourcesPartition.setVisibility(View.GONE);
		}
		
		// Fills the grid and list now that subscriptionGrid exists; before this point
		// refreshSources returns early.
		refreshSources();
		return root;
	}
	
	/**
	 * Each call builds a new adapter over the current folders and swaps it into the grid, so the
	 * grid reflects store changes made since the last call.
	 */
	protected void setEditMode(boolean b) {
		editing = b;
		if(b) {
			cancelButton.setVisibility(View.VISIBLE);
			renameButton.setVisibility(View.VISIBLE);
			// Rename starts disabled with light grey styling. It becomes usable only after a
			// folder is tapped in the adapter built here.
			renameButton.setEnabled(false);
			((Button)renameButton).setTextColor(0xffc5c5c5);
			((Button)renameButton).setBackgroundResource(R.drawable.flat_rounded_border_light);
			editButton.setVisibility(View.GONE);
			subscriptionAdapter = new SourceListAdapter(getActivity(), session, new SourceListAdapter.SourceSelectionListener() {
				@Override
				public void onRemoveClicked(String source) {
					activityListener.onSourceRemoved(source);
				}
				@Override
				public void onItemSelected(String selected) {
					// Enables rename with the darker enabled styling and records the folder to
					// rename.
					renameButton.setEnabled(true);
					((Button)renameButton).setTextColor(0xff646464);
					((Button)renameButton).setBackgroundResource(R.drawable.flat_rounded_border);
					pendingName = selected;
				}
				@Override
				public void onItemLongClicked(String selected) {}
				@Override
				public void onCreateFolderClicked() {
					activityListener.onAddSourceRequested();
				}
			}, true, true, true, false); //singleSelect, removable, isSourceMode, isNewsMode
			subscriptionGrid.setAdapter(subscriptionAdapter);
		} else {
			// The adapter is built in source mode, so it adds no default folder. It is not
			// single-select or removable, and taps go straight to onSourceSelected.
			sourceAdapter = new SourceListAdapter(getActivity(), session, new SourceListAdapter.SourceSelectionListener() {
				@Override
				public void onRemoveClicked(String source) {}
				@Override
				public void onItemSelected(String selected) {
					activityListener.onSourceSelected(selected);
				}
				@Override
				public void onItemLongClicked(String selected) {}
				@Override
				public void onCreateFolderClicked() {
					activityListener.onAddSourceRequested();
				}
			}, true, false);
			cancelButton.setVisibility(View.GONE);
			renameButton.setVisibility(View.GONE);
			// getCount includes the extra "Create New" cell, so more than 1 means at least one
			// real folder exists to edit. With zero folders the count is 1 and Edit is hidden.
			if(sourceAdapter.getCount()>1)
				editButton.setVisibility(View.VISIBLE);
			else
				editButton.setVisibility(View.GONE);	
			subscriptionGrid.setAdapter(sourceAdapter);
		}
	}
	public void refreshSources() {
		// Returns without effect until the view is built and a session is set, so it can be called
		// at any time.
		if(subscriptionGrid == null || session == null) return;
		setEditMode(editing);
		if(!getActivity().getResources().getBoolean(R.bool.whiteLabel)) {
			// Rows are added in the order of NewsSourceManager.sources, so row position i maps
			// back to sources[i] in the click handler.
			ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.ui_dialog_select_item);
			for(int i=0;i<NewsSourceManager.sources.length;i++) {
				sourceAdapter.add(NewsSourceManager.getSourceName(NewsSourceManager.sources[i]));
			}
			// getSourceIndex gives -1 when the saved filter name is not one of the known sources,
			// for example when nothing has been saved yet.
			int primaryIndex = NewsSourceManager.getSourceIndex(session.getUserManager().getPrefs().getPrimaryNewsSource());
			
			sourceList.setAdapter(sourceAdapter);
			// Scrolls the primary row into view, placed 24dp below the list's top edge.
			sourceList.setSelectionFromTop(primaryIndex, DisplayUtils.dpToPx(24.0F));
			sourceList.setItemChecked(primaryIndex, true);
			sourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					// Saves the new primary source before telling the activity, so the listener
					// already sees the updated preference.
					session.getUserManager().getPrefs().setPrimaryNewsSource(NewsSourceManager.sources[position]);
					activityListener.onPrimarySourceChanged(NewsSourceManager.sources[position]);
				}
	
			});
		}
	}
}
