/*
 * Shows a list of candidate entities for one lookup and reports the user's pick to the host
 * activity. The host calls showEntities, which narrows the entities to the preferred news source,
 * drops repeats and stores the result in filteredEntities. refreshList then binds that list to
 * EntityAdapter once both the view and the list exist, so the two may arrive in either order. A
 * list of exactly one entity is reported at once as a selection, and a tapped row is reported
 * through the same listener.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.style.FontStyle;
import com.bravenor.images.ImageDownloader.ResultCallback;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipleMatchFragment extends ListFragment {
	private static String TAG = "MultipleMatchFrag";
	
	public interface MultipleMatchListener{
		public void onEntitySelected(Entity entity, boolean rightAway);
		public void onNoneButtonClicked();
	}
	
	/**
	 * Set from the host activity in onCreate; the activity must implement MultipleMatchListener or
	 * that cast throws ClassCastException.
	 */
	MultipleMatchListener listener;
	View rootView;
	
	ServerManager dataSource;
	List<Entity> filteredEntities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		listener = (MultipleMatchListener)getActivity();

		Log.v(TAG, "DEBUG3    In onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.ui_multimatch_list, container, false);

		TextView llText = (TextView)rootView.findViewById(R.id.llText);
		View llLayout = rootView.findViewById(R.id.llLayout);
		
		// The none row is shown and clickable only when the devMode resource is true; otherwise it
		// is removed from the layout.
		boolean devMode = getActivity().getResources().getBoolean(R.bool.devMode);
		if(!devMode){
			llLayout.setVisibility(View.GONE);
		}
		else{

		llLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				ToastUtils.makeToast(getActivity(), "None Button is clicked!", Toast.LENGTH_SHORT).show(); 

				listener.onNoneButtonClicked();
			}
		});
		}
		// If showEntities ran before the view existed, this fills the list now; otherwise
		// refreshList returns early and showEntities fills it later.
		refreshList();
		
		return rootView;
	}
	
	/**
	 * Keeps dataSource for getView, which reads the primary news source and the image cache from
	 * it, so this must run before any row is drawn.
	 */
	public void showEntities(ServerManager dataSource, List<Entity> entities) {
		this.dataSource = dataSource;
		String sourceStr = DisplayUtils.getContext().getResources().getString(R.string.imageSoftFilterSource);
		// An empty imageSoftFilterSource resource falls back to the name of the user's primary
		// news source.
		if(sourceStr == null || !(sourceStr.length() > 0)){
			String sourceId = dataSource.getUserManager().getPrefs().getPrimaryNewsSource();
			sourceStr = NewsSourceManager.getSourceName(sourceId);
		}
		Log.e(TAG,"sourcename "+sourceStr);
		String filterSource = sourceStr;
		// Restricted devices filter on a fixed source name, but entities whose source equals
		// sourceStr still match in the loop below.
		if(NewsSourceManager.isRestrictedDevice(sourceStr)){
			filterSource = "Eenadu_micromax";
		}
		Log.e(TAG,"sourcename "+filterSource);
		filteredEntities = new ArrayList<Entity>(entities.size());
		List<Entity> othersEntities = new ArrayList<Entity>(entities.size());
		
		// Entities of the current source come first; the others are kept only while none matched
		for (int i = 0; i < entities.size(); i++) {
			
			Entity entity = entities.get(i);
			
			Log.e(TAG,"display source "+entity.source);
			
			// An empty filterSource accepts every entity.
			if((filterSource.length() == 0) || (filterSource.equals(entity.source)) || (sourceStr.equals(entity.source))){
				filteredEntities.add(entity);
				
			} else {
				// Non-matching entities are collected only until the first match; for example,
				// sources [X, match, Y] give filtered [match] and others [X], and Y is dropped.
				if(filteredEntities.size() == 0){
					othersEntities.add(entity);
				}
			}
		}
		// With no match, others holds every entity; keep those that agree with filterSource on
		// whether they contain the marker substring tested below.
		if(filteredEntities.size() == 0){
			for(int i = 0 ;i < othersEntities.size() ;i++){
				if(filterSource.contains("micromax") && othersEntities.get(i).source.contains("micromax") ){
					filteredEntities.add(othersEntities.get(i));
				}else if(!filterSource.contains("micromax") && (!othersEntities.get(i).source.contains("micromax")) ){
					filteredEntities.add(othersEntities.get(i));
				}
			}
		}
		// If that also finds nothing, fall back to all entities unfiltered.
		if(filteredEntities.size() == 0){
			filteredEntities = othersEntities;
		}
		filterDuplicates(filteredEntities);
		refreshList();
	}
	
	/**
	 * Rebuilds filteredEntities from the given list, keeping the first entity for each title,
	 * source, category and date combination, so the same title under two sources stays twice. It
	 * writes the field rather than returning a list.
	 */
	protected void filterDuplicates(List<Entity> entities) {
		Set<String> titles = new HashSet<String>();
		filteredEntities = new ArrayList<Entity>(entities.size());
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			String matchingStr = entity.title + "::" +entity.source+"::"+entity.category +"::" +entity.date;
			if (!titles.contains(matchingStr)) {
				filteredEntities.add(entity);
				titles.add(matchingStr);
			}
		}
	}
	
	void refreshList() {
		if (rootView == null || filteredEntities == null)
			return;
		
		// A single entity is reported with rightAway true, and the adapter is still set so the
		// list shows that one row.
		if(filteredEntities.size() == 1)
			listener.onEntitySelected(filteredEntities.get(0), true);
		
		setListAdapter(new EntityAdapter(getActivity(), 0, filteredEntities));
	}
	
	public class EntityAdapter extends ArrayAdapter<Entity> {
		List<Entity> items;

		public EntityAdapter(Context context, int textViewResourceId,
				List<Entity> items) {
			super(context, textViewResourceId,items);
				this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)  {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ui_first_option_news_list_item, null);
			}

			TextView title = (TextView)v.findViewById(R.id.bookmark_title);
			TextView sourceInfo = (TextView)v.findViewById(R.id.bookmark_sourceinfo);
			final MyImageView thumb = (MyImageView)v.findViewById(R.id.bookmark_thumb);
			MyImageView iconView = (MyImageView)v.findViewById(R.id.related_logo);
			View seperator = v.findViewById(R.id.divider1);
			TextView relatedCount = (TextView)v.findViewById(R.id.related_content_count);
			
			iconView.setVisibility(View.GONE);
			relatedCount.setVisibility(View.GONE);
			seperator.setVisibility(View.GONE);
			View borderView = v.findViewById(R.id.bookmark_border);
			
			final Entity entity = items.get(position);
			// Each row is a fifth of the display height less 96dp; for example, 1920px at density
			// 3 gives (1920 - 288) / 5 = 326px, and the square thumbnail and its border are 10dp
			// smaller, 296px.
			int relatedHeight = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96.0F))/5;
			v.findViewById(R.id.internal_layout).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, relatedHeight));
			RelativeLayout.LayoutParams relatedImageParams = new RelativeLayout.LayoutParams(relatedHeight - DisplayUtils.dpToPx(10.0F), relatedHeight - DisplayUtils.dpToPx(10.0F));
			relatedImageParams.setMargins(0, DisplayUtils.dpToPx(5.0F), DisplayUtils.dpToPx(4.0F), 0);
			relatedImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relatedImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			thumb.setLayoutParams(relatedImageParams);
			
			borderView.getLayoutParams().height = relatedHeight - DisplayUtils.dpToPx(10.0F);
			borderView.getLayoutParams().width = relatedHeight - DisplayUtils.dpToPx(10.0F);
			
			RelativeLayout.LayoutParams borderLP = new RelativeLayout.LayoutParams(relatedHeight - DisplayUtils.dpToPx(10.0F), relatedHeight - DisplayUtils.dpToPx(10.0F));
			borderLP.setMargins(0, DisplayUtils.dpToPx(5.0F), DisplayUtils.dpToPx(4.0F), 0);
			borderLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			borderLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			borderView.setLayoutParams(borderLP);
			
			// Restricted devices get the legacy font at a fixed 15dp size instead of the entity's
			// own font, size and colour.
			String sourceName = NewsSourceManager.getSourceName(dataSource.getUserManager().getPrefs().getPrimaryNewsSource());
			if(NewsSourceManager.isRestrictedDevice(sourceName)){
				FontStyle.applyLegacyFont(title);
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15.0F));
			}else{
				FontStyle.applyFont(title, entity);
				FontStyle.applyTextSize(title, entity);
				FontStyle.applyTextColor(title, entity);
			}
			FontStyle.applyTypeface(sourceInfo,2);
			title.setText(Html.fromHtml(entity.title));
			if (entity.date != null) {
				String dateStr = "";
				if (entity.date != null)
					dateStr += entity.date;	
				
				sourceInfo.setText(dateStr);
				sourceInfo.setVisibility(View.VISIBLE);
			}else
				sourceInfo.setVisibility(View.GONE);
			
					
			// Clears state left by a recycled row before the new image load starts.
			thumb.setUrl("");
			thumb.setLoadingStatus(false);
			if (entity.thumbUrlImage != null) {
				dataSource.getImageCache().loadImage(entity.thumbUrlImage,
						thumb, new ResultCallback() {
							
							@Override
							public void onResult(Bitmap result, boolean wasLoaded) {
								// Only a completed load makes the thumbnail visible.
								if (wasLoaded)
									thumb.setVisibility(View.VISIBLE);
							}
						});
			}
			else
				thumb.setVisibility(View.INVISIBLE);
			return v;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes filteredEntities, the same list the adapter was built on.
		listener.onEntitySelected(filteredEntities.get(position), false);
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();

	    // Reset the support library's private child fragment manager
	    try {
	        // Clears the support Fragment's private child fragment manager by reflection after
	        // detach; if the field is absent or inaccessible, the error is rethrown unchecked and
	        // the detach fails.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
