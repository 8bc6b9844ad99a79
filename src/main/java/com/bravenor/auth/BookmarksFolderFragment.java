/*
 * Shows bookmark folders in a grid with two modes and sends user actions to the hosting activity
 * through FolderActions. In browse mode, tapping a folder calls onFolderSelected. In edit mode, a
 * tap only records selectedFolder and enables the rename button, which later passes that folder to
 * onRenameFolder; remove clicks go to onDeleteFolder. Every mode switch builds a new
 * SourceListAdapter from the session and rewrites the caption, and nothing is filled until a
 * session has been set.
 */
package com.bravenor.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;

public class BookmarksFolderFragment extends Fragment {
	
	ServerManager session;
	
	/**
	 * Only stores the reference. The grid is filled by the next refreshFolders call that finds
	 * both the grid and the session.
	 */
	public void setSession(ServerManager session) {
		this.session = session;
	}
	
	public interface FolderActions{
		public void onFolderSelected(String folder);
		public void onCreateFolder();
		public void onRenameFolder(String selectedFolder);
		public void onDeleteFolder(String selectedFolder);
	}
	

	
	/**
	 * Taken from the activity in onCreate, so the activity must implement FolderActions or the
	 * cast throws ClassCastException.
	 */
	FolderActions host;
	
	GridView subscriptionGrid;
	/**
	 * Set only by a tap in edit mode and read by the rename button; nothing in this class resets
	 * it.
	 */
	String selectedFolder=null;
	View renameButton;
	View cancelButton;
	TextView captionView;
	View editButton;
	boolean editMode=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		host= (FolderActions) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bookmarks_folder_layout, null);
		renameButton=rootView.findViewById(R.id.my_bookmarks_rename_button);
		cancelButton=rootView.findViewById(R.id.my_bookmarks_cancel_button);
		editButton=rootView.findViewById(R.id.my_bookmarks_edit_button);
		captionView=(TextView) rootView.findViewById(R.id.my_bookmarks_caption);
		renameButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				host.onRenameFolder(selectedFolder);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyEditMode(false);
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyEditMode(true);
			}
		});
		subscriptionGrid=(GridView) rootView.findViewById(R.id.my_bookmarks_subscriptions);
		// Fills the grid at once if setSession already ran; otherwise refreshFolders returns early
		// and a later call has to fill it.
		refreshFolders();
		return rootView;
	}
	
	SourceListAdapter folderAdapter;
	
	/**
	 * Switches mode by installing a freshly built adapter rather than changing the old one, so
	 * each switch rebuilds the grid from the session.
	 */
	protected void applyEditMode(boolean apply) {
		editMode=apply;
		if(apply){
			cancelButton.setVisibility(View.VISIBLE);
			renameButton.setVisibility(View.VISIBLE);
			// Rename starts disabled, in the lighter of the two text colors, until a folder is
			// tapped in this edit session.
			renameButton.setEnabled(false);
			((Button)renameButton).setTextColor(0xFFC5C5C5);
			editButton.setVisibility(View.GONE);
			folderAdapter=new SourceListAdapter(getActivity(), session, new SourceListAdapter.SourceSelectionListener() {
				
				@Override
				public void onItemSelected(String sourceId) {
					renameButton.setEnabled(true);
					((Button) renameButton).setTextColor(0xFF646464);
					selectedFolder=sourceId;
				}

				@Override
				public void onItemLongClicked(String sourceId) {
					
				}

				@Override
				public void onCreateFolderClicked() {
					host.onCreateFolder();
				}

				@Override
				public void onRemoveClicked(String folderName) {
					host.onDeleteFolder(folderName);
				}
			}, true, true,true,false);
			subscriptionGrid.setAdapter(folderAdapter);
			// The caption counts one less than the adapter's items. A count of 3 reads "You have 2
			// folders", a count of 2 reads "You have 1 folder", and the "s" is added only above
			// one.
			captionView.setText("You have "+(folderAdapter.getCount()-1)+" folder"+((folderAdapter.getCount()-1>1)?"s":""));
		}
		else{
			selectAdapter=new 	SourceListAdapter(getActivity(), session, new SourceListAdapter.SourceSelectionListener() {
				
				@Override
				public void onItemSelected(String sourceId) {
					host.onFolderSelected(sourceId);
				}

				@Override
				public void onItemLongClicked(String sourceId) {
					
				}

				@Override
				public void onCreateFolderClicked() {
					host.onCreateFolder();
				}

				@Override
				public void onRemoveClicked(String folderName) {
					
				}
			}, true,false);
			cancelButton.setVisibility(View.GONE);
			renameButton.setVisibility(View.GONE);
			// Edit is offered only when the adapter holds more than one item, that is, when the
			// caption counts at least one folder.
			if(selectAdapter.getCount()>1)
				editButton.setVisibility(View.VISIBLE);
			else
				editButton.setVisibility(View.GONE);
			subscriptionGrid.setAdapter(selectAdapter);
			captionView.setText("You have "+(selectAdapter.getCount()-1)+" folder"+((selectAdapter.getCount()-1>1)?"s":""));
		}
	}

	SourceListAdapter selectAdapter;

	public void refreshFolders() {
		if(subscriptionGrid==null || session==null)
			return;
		Log.e("BookmarksFolderFragment", "mode "+editMode);
		// Rebuilds the adapter for the current editMode, so a refresh keeps the user in whichever
		// mode they were in.
		applyEditMode(editMode);
		// Builds a list of source names; the adapter is never attached to a view.
		if(!getActivity().getResources().getBoolean(R.bool.whiteLabel)){
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), R.layout.ui_dialog_select_item);
		for(int i=0;i<NewsSourceManager.sources.length;i++)
			adapter.add(NewsSourceManager.getSourceName(NewsSourceManager.sources[i]));
		}
	}

}
