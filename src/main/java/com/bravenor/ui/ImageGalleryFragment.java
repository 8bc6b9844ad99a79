/*
 * Fragment that shows a swipeable image gallery in an ImagePager and reports readiness and taps to
 * its host activity. An init overload turns Entity.Image entries into ImageInfoBase records and
 * stores the start position. populateGallery builds the ImagePagerAdapter only once both the pager
 * view and the images exist, so it runs from both onCreateView and init and whichever comes second
 * does the work. When analytics is enabled in resources, a tracker is fetched and a screen view is
 * sent each time the gallery is built.
 */
package com.bravenor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.ImageInfoBase;
import com.bravenor.common.model.ContentSource;
import com.bravenor.images.MyImageView;

public class ImageGalleryFragment extends Fragment {

	public interface GalleryCallback {
		public void onGalleryReady();
		public void onImageSelected(int position);
	}

	ImagePager imagePager;
	ImageInfoBase[] images; 
	protected ImagePagerAdapter galleryAdapter;
	ContentSource imageData;
	GalleryCallback listener;
	ImageLoader imageLoader;
	String sourceTag = "";
	private com.google.android.gms.analytics.Tracker mTracker = null;
	int startPosition = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity must implement GalleryCallback, or this cast throws
		// ClassCastException.
		listener = (GalleryCallback)getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied.
		View view = inflater.inflate(R.layout.ui_image_gallery_fragment, null);	
		imagePager = (ImagePager)view.findViewById(R.id.posters);
		populateGallery();
		return view;
	}
	
	protected void populateGallery() {
		if (imagePager != null && images != null) {
			// onGalleryReady fires before the adapter is built and attached.
			listener.onGalleryReady();
			
			if(getActivity() != null) {
				// A tracker is fetched only while attached to an activity with analytics enabled;
				// otherwise mTracker keeps its earlier value, null at first.
				if(getResources().getBoolean(R.bool.enableAnalytics)) {
					
					TrackerHolder trackerHolder = TrackerHolder.getInstance();
					if(trackerHolder != null) {
						mTracker = trackerHolder.getTracker(getActivity().getApplication());
					}
				}
			}
			
			if(mTracker != null) {
				mTracker.setScreenName("Android15 - Native Ad Rendered");
				mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
			}
			
			galleryAdapter = new ImagePagerAdapter(getActivity(), imageLoader, imagePager.getViewPager(), imageData, sourceTag, mTracker);
			galleryAdapter.setHighlightIndex(Color.BLACK);
			galleryAdapter.setImages(images);
			galleryAdapter.setPagerListener(new ImagePagerAdapter.PagerListener() {

				@Override
				public void onPageLoaded(MyImageView image, Bitmap bitmap, int position) {

				}

				@Override
				public void onPageBound(MyImageView image, int position) {

				}

				@Override
				public void onPageClicked(MyImageView image, int position) {
					listener.onImageSelected(position);
				}

				@Override
				public void onPageDoubleTapped(MyImageView image, int position) {

				}

				@Override
				public void onBuyClicked(String vidFlowCommerceLink) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(vidFlowCommerceLink != null) {
						try {
							if(!vidFlowCommerceLink.startsWith("http"))
								vidFlowCommerceLink = "https://" + vidFlowCommerceLink;
							intent.setData(Uri.parse(vidFlowCommerceLink));
							startActivity(intent);
						}
						catch(ActivityNotFoundException e) {
							// When no app can open the link, the failure is only logged.
							Log.e("Image Gallery", e.getMessage());
						}
					}
				}

			});
			imagePager.setAdapter(galleryAdapter);
			// The start page is set after the adapter, once the pager has pages to move to.
			imagePager.getViewPager().setCurrentItem(startPosition);
		}
	}

	/**
	 * Copies each image's url, alternate url and caption; a null array keeps the earlier images
	 * and start position and builds nothing.
	 */
	public void init(ServerManager dataProvider, Entity.Image[] images, ContentSource imgdata, int startPosition) { 
		imageLoader = dataProvider.getImageLoader(); 
		if (images != null) {
			this.images = new ImageInfoBase[images.length];
			for (int i=0;i<images.length;i++) {
				this.images[i] = new ImageInfoBase();
				this.images[i].poster = images[i].url;	
				this.images[i].altUrl = images[i].imgAltUrl;
				this.images[i].title = images[i].caption;
			}
			this.imageData = imgdata;
			this.startPosition = startPosition;
			populateGallery();
		}	
	}
	
	/**
	 * Like the other overload, but also stores bytesShareUrl as the source tag and tags each image
	 * with the entity's title and id joined by "-->".
	 */
	public void init(ServerManager dataProvider, Entity.Image[] images, Entity e, int startPosition, int eid, String bytesShareUrl) {
		this.imageLoader = dataProvider.getImageLoader();
		sourceTag = bytesShareUrl;
		if (images != null) {
			this.images = new ImageInfoBase[images.length];
			for (int i=0;i<images.length;i++) {
				this.images[i] = new ImageInfoBase();
				// eid picks the poster field: 0 uses the url, 1 uses imgid and, for entities with
				// usingCatalouge set, also keeps the url as the commerce link; any other value
				// leaves the poster unset.
				if(eid == 0) {
					this.images[i].poster = images[i].url;
				}
				else if(1 == eid){
					this.images[i].poster = images[i].imgid;
					if(e.usingCatalouge) {
						this.images[i].commerceLink = images[i].url;
					}
				}
				this.images[i].altUrl = images[i].imgAltUrl;
				this.images[i].title = images[i].caption;
				this.images[i].vid = (e.title + "-->" + e.id);
			}
			this.imageData = e;
			this.startPosition = startPosition;
			populateGallery();
		}	
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
