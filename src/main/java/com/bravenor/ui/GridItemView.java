/*
 * Builds one grid cell for an entity. Each bind inflates a fresh cell layout, fills it and adds it
 * as a child of this view. The section name controls the video symbol and the image height, the
 * entity's nativeAd flag shows the ad banner, and the title font depends on whether the device
 * counts as low end. The thumbnail is requested from the server manager's image cache, and a click
 * on the cell passes the section and the entity to the callback.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.models.Entity;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.fragments.NewsListFragment2;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;

public class GridItemView extends RelativeLayout {

	public GridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridItemView(Context context) {
		super(context);
	}

	public void bind(final Entity entity, ServerManager serverManager, long entityRank, final NewsListFragment2.NewsListCallback callback, final String section) {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.grid_item_astro, null);
		final MyImageView symbolImageView = (MyImageView) view.findViewById(R.id.related_item_symbol);
		// Matched without regard to case; section must not be null, because it is dereferenced
		// here.
		if(section.equalsIgnoreCase("Videos")){
			symbolImageView.setVisibility(View.VISIBLE);
		}else {
			symbolImageView.setVisibility(View.GONE);
		}
		TextView titleTextView = (TextView) view.findViewById(R.id.title_top);
		MyImageView ad_banner = (MyImageView) view.findViewById(R.id.ad_banner);
		final MyImageView imageView = (MyImageView) view.findViewById(R.id.imageView); 
		final View imageLayout = view.findViewById(R.id.image_layout); 
		
		if(section.equalsIgnoreCase("Videos")){
			// Integer arithmetic: with displayHeight 1920 and dpToPx(3.0F) at 9, videos get
			// 34560/100 = 345 - 9 = 336 px and other sections get 288 - 9 = 279 px.
			imageLayout.getLayoutParams().height = (DisplayUtils.displayHeight *18/100 - DisplayUtils.dpToPx(3.0F));
		}else {
			imageLayout.getLayoutParams().height = (DisplayUtils.displayHeight *15/100 - DisplayUtils.dpToPx(3.0F));
		}
		// Width is also derived from displayHeight: with 1920 and dpToPx(15.0F) at 45, it is (1920
		// - 45) / 3 = 625 px.
		imageLayout.getLayoutParams().width = ((DisplayUtils.displayHeight - DisplayUtils.dpToPx(15.0F))/3);
		
		
		// Clears the image view's drawable, URL and loading status before the new load starts.
		imageView.setImageDrawable(null);
		
		if(entity.nativeAd == 1){
			ad_banner.setVisibility(View.VISIBLE);
		}else {
			ad_banner.setVisibility(View.GONE);
		}
		serverManager.getEntityParser().refresh(entity.id, entity.category, entityRank);
		if(NewsSourceManager.isLowEndDevice()){
			FontStyle.applyLegacyFont(titleTextView);
		}else {
			FontStyle.applyFont(titleTextView, entity);
		}
		titleTextView.setText(Html.fromHtml(entity.title));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setUrl("");
		imageView.setLoadingStatus(false);
		if (entity.thumbUrlImage != null) {
			serverManager.getImageCache().loadImage(entity.thumbUrlImage, imageView, new ImageDownloader.ResultCallback() {
				@Override
				public void onResult(Bitmap bitmap, boolean fromCache) {
					// Only a result served from the cache makes the image visible, and the change
					// is posted to the view so it runs on the UI thread.
					if (fromCache == true) {
						if(imageView !=null) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setVisibility(View.VISIBLE);
								}
							});
						}

					}
				}
			});
		} else {
			// Without a thumbnail URL nothing is loaded, and the image area shows only this
			// background color.
			imageView.setBackgroundResource(R.color.piqto_background);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onItemAction(section, entity);
			}
		});
		// Each bind adds another child, so binding the same view twice stacks two cells.
		addView(view);
	}
}
