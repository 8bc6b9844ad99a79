/*
 * Shows one entity of a list as a card: an optional image, a caption strip, a short description,
 * an "n/total" counter and a related-content count. initViews must be called first; it inflates
 * the large or small layout and looks up every child view. bindEntity then fills the texts and
 * picks between a captioned layout over the image and a compact text layout, while loadImage
 * fetches the picture through the shared Volley ImageLoader. The ServerManager given to the
 * constructor supplies the image cache, the loader and the user's primary news source, which
 * decides whether legacy fonts and fixed text sizes are used.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.models.Entity;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.fragments.HomeFragment;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.auth.NewsSourceManager;

import java.util.List;

public class CustomTransitionView extends RelativeLayout {

	ProgressBar progressSpin;
	TextView caption, description;
	public MyImageView mImageView;
	Context context;
	View captionArea, divider;
	ImageDownloader imageCache;
	/**
	 * Fixed at construction; picks the inflated layout, the compact caption height and the
	 * restricted-device caption size.
	 */
	boolean isLarge;
	TextView totalItemCount,relatedContentCount, time;
	HomeFragment.HostCallbacks listener;
	MyImageView relatedLogo, timeLogo;
	View transitionView;
	ImageLoader imageLoader;
	ServerManager dataProvider;
	/**
	 * Request for the picture currently wanted, kept so the next loadImage can cancel it before
	 * starting another.
	 */
	private ImageLoader.ImageContainer imageRequest;

	public CustomTransitionView(Context ctx, HomeFragment.HostCallbacks l, boolean isLarge, ServerManager data) {
		super(ctx);
		this.context = ctx;
		this.isLarge = isLarge;
		this.dataProvider = data;
		this.imageCache = data.getImageCache();
		this.imageLoader = data.getImageLoader();
		this.listener = l;
	}

	/**
	 * Must run before any other method here, because every child view field stays null until it
	 * does.
	 */
	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(isLarge) {
			// Inflated with no parent, so the layout root's own XML layout params are dropped and
			// addView below gives it this RelativeLayout's defaults.
			transitionView = inflater.inflate(R.layout.custom_transition_view, null);
		}
		else {
			transitionView = inflater.inflate(R.layout.small_custom_transition_view, null);
		}
		time = (TextView)transitionView.findViewById(R.id.time);
		relatedContentCount = (TextView)transitionView.findViewById(R.id.related_content_count);
		totalItemCount = (TextView)transitionView.findViewById(R.id.total_item_count);
		
		relatedLogo = (MyImageView)transitionView.findViewById(R.id.related_logo);
		divider = transitionView.findViewById(R.id.divider1);
		timeLogo = (MyImageView)transitionView.findViewById(R.id.time_logo);
		progressSpin = (ProgressBar)transitionView.findViewById(R.id.progress_spin);
		captionArea = transitionView.findViewById(R.id.caption_area_view);
		caption = (TextView)transitionView.findViewById(R.id.caption);
		description = (TextView)transitionView.findViewById(R.id.description);
		mImageView = (MyImageView)transitionView.findViewById(R.id.image_view);
		addView(transitionView);
	}

	/**
	 * Used when the entity has an image: a 60dp caption strip is pinned to the bottom over the
	 * visible image, the caption is held to one line and the description is hidden.
	 */
	public void showCaptionLayout(Entity e) {
		RelativeLayout.LayoutParams captionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60));
		int bottomPadding = captionArea.getPaddingBottom();
		LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int topPadding = captionArea.getPaddingTop();
		int rightPadding = captionArea.getPaddingRight();
		int leftPadding = captionArea.getPaddingLeft();
		String caption_bg = e.titleBackgroundColor;
		// The color is hex without the leading "#", for example "ffffff"; only white, in any
		// letter case, gets black caption text and any other color gets the white text color. A
		// value that is not valid hex makes Color.parseColor throw.
		if(caption_bg != null && caption_bg.length()>0) {
			captionArea.setBackgroundColor(Color.parseColor("#"+caption_bg));
			if(caption_bg.equalsIgnoreCase("ffffff"))
				caption.setTextColor(getResources().getColor(R.color.black));
			else
				caption.setTextColor(getResources().getColor(R.color.white_text_color));
		}
		else {
			captionArea.setBackgroundColor(Color.parseColor("#ffffff"));
			caption.setTextColor(getResources().getColor(R.color.black));
		}
		// Writes back the padding read before the background was changed, so the strip's padding
		// stays as it was.
		captionArea.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		captionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// These margins go on the caption's own LinearLayout params, not on the strip.
		captionParams.setMargins(DisplayUtils.dpToPx(1), 0, 0, DisplayUtils.dpToPx(5));
		caption.setMaxLines(1);
		mImageView.setVisibility(View.VISIBLE);
		description.setVisibility(View.GONE);
		captionArea.setLayoutParams(captionLayoutParams);
		caption.setLayoutParams(captionParams);

	}
	/**
	 * Used when there is no image: the image is hidden, the strip moves to the top with a 10dp
	 * left and 5dp top margin, its height is 55dp on a large card or 35dp on a small one, and the
	 * description is shown.
	 */
	public void showCompactLayout() {
		RelativeLayout.LayoutParams captionLayoutParams = null;
		if(isLarge)
			captionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(55));
		else
			captionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(35));
		LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		caption.setMaxLines(1);
		int bottomPadding = captionArea.getPaddingBottom();
		int topPadding = captionArea.getPaddingTop();
		int rightPadding = captionArea.getPaddingRight();
		int leftPadding = captionArea.getPaddingLeft();
		captionArea.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		caption.setTextColor(getResources().getColor(R.color.black));
		Log.e("CustomTransitionView", "show black caption  "+caption.getText());
		captionArea.setBackgroundColor(Color.parseColor("#ffffff"));
		captionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		captionLayoutParams.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(5), 0, 0);
		mImageView.setVisibility(View.GONE);
		captionParams.gravity = Gravity.CENTER_VERTICAL;
		description.setVisibility(View.VISIBLE);

		captionArea.setLayoutParams(captionLayoutParams);
		caption.setLayoutParams(captionParams);
	}

	public void bindEntity(int currentItem, List<Entity> entities, Entity.Image image, long time) {
		// An index past the end of the list leaves every view as it was.
		if (currentItem < entities.size()) {
			String title = entities.get(currentItem).title;
			String date = entities.get(currentItem).date;
			int relatedCount = entities.get(currentItem).relatedContentCount;

			// The counter is one-based: item 0 of a 5-entity list shows "1/5".
			totalItemCount.setText((currentItem + 1)+"/"+entities.size());

			if(relatedCount>0) {
				// The count and logo are changed only when the inflated layout has both views; the
				// divider is hidden in either case.
				if(relatedContentCount != null && relatedLogo!= null) {
					relatedContentCount.setText(""+relatedCount);
					relatedContentCount.setVisibility(View.VISIBLE);
					relatedLogo.setVisibility(View.VISIBLE);
					divider.setVisibility(View.GONE);
				}
			}
			else {
				if(relatedContentCount != null && relatedLogo!= null) {
					relatedContentCount.setVisibility(View.GONE);
					relatedLogo.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				}
			}
			String desc = entities.get(currentItem).shortDescription;
			// Needs a current user; the primary source decides between legacy and entity fonts.
			String sourceId = dataProvider.getUserManager().getPrefs().getPrimaryNewsSource();
			if (desc != null && desc.length() > 0) {

				description.setText(Html.fromHtml(desc));
				// Restricted devices get the legacy font, normal line spacing and a fixed 14dp
				// size; others take the font chosen for the entity with lines drawn at 95%
				// spacing.
				if(NewsSourceManager.isRestrictedDevice(sourceId)) {
					FontStyle.applyLegacyFont(description);
					description.setLineSpacing(0, 1);
					// The pixel value from dpToPx is passed to setTextSize as a pixel size.
					description.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(14));
				}
				else {
					FontStyle.applyFont(description, entities.get(currentItem));
					description.setLineSpacing(0, 0.95f);
				}
			} else {
				// Cleared so a description from an earlier binding does not remain.
				description.setText("");
			}

			if (title != null && title.length() > 0) {	
				// Restricted devices get the legacy font, no ellipsis, 20dp text on a large card
				// or 18dp on a small one and 1.5x line spacing; others are cut with an ellipsis at
				// the end and use the entity's font.
				if(NewsSourceManager.isRestrictedDevice(sourceId)) {
					FontStyle.applyLegacyFont(caption);
					caption.setEllipsize(null);
					if(isLarge)
						caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20));
					else
						caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(18));
					caption.setLineSpacing(0, 1.5f);
				}
				else {
					caption.setEllipsize(TextUtils.TruncateAt.END);
					FontStyle.applyFont(caption, entities.get(currentItem));
				}
				caption.setText(Html.fromHtml(title));
				captionArea.setVisibility(View.VISIBLE);			

			} else {
				// INVISIBLE rather than GONE keeps the strip's space in the card when there is no
				// title.
				captionArea.setVisibility(View.INVISIBLE);
			}
			
			// The layout is chosen last, after the texts: a non-empty image url picks the
			// captioned image layout, and a null image or empty url picks the compact one. The
			// image itself is not loaded here.
			if (image != null && image.url != null && image.url.length() != 0) {
				showCaptionLayout(entities.get(currentItem));

			} else
				showCompactLayout();
		}
	}


	/**
	 * Cancels the earlier request and clears the view first, so a late response for an old url is
	 * not delivered here and the view shows the background color while loading.
	 */
	public void loadImage(Entity.Image image) {
		if (imageRequest != null) {
			imageRequest.cancelRequest();
			imageRequest = null;
		}
		if (mImageView != null) { 
			mImageView.clearImage();
			mImageView.setBackgroundColor(getResources().getColor(R.color.piqto_background));
		}
		// With a null image the view stays cleared with only the background color.
		if (imageLoader != null && mImageView != null && image != null) {
			imageRequest = imageLoader.get(image.url, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures are only logged; the view keeps its background color.
					Log.e("CustomTransitionView","Image Load Error: " + error.getMessage());

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley can answer at once with a null bitmap when the image is not cached
					// yet, so only a real bitmap is shown.
					if (response.getBitmap() != null) {
						mImageView.setImageBitmap(response.getBitmap());
					}					
				}
			});
		}

	}

}
