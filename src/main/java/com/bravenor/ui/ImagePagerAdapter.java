/*
 * Builds one page per ImageInfoBase for a CustomViewPager. Each page is freshly inflated and given
 * an HTML caption, a Buy button when a commerce link is present, and a Volley ImageLoader request.
 * Each request's container is stored by position so that cancelLoads can cancel the requests still
 * outstanding. setImages has to run before pages are built, because it allocates that container
 * array. Taps, double taps, Buy clicks, binding and loaded bitmaps are reported through
 * PagerListener.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;
import com.bravenor.R;
import com.bravenor.common.analytics.EventTracker;
import com.bravenor.common.model.ContentSource;
import com.bravenor.common.style.FontStyle;
import com.bravenor.common.models.appmodels.ImageInfoBase;
import com.bravenor.images.MyImageView;

// Binds caption, poster and ui for user interactions with posters in this class
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Tap and double tap report pager.getCurrentItem(), while bound and loaded report the position
     * the page was built for.
     */
    public interface  PagerListener{
        public void onPageClicked(MyImageView view, int position);
        public void onPageLoaded(MyImageView view, Bitmap bmp, int position);
        public void onPageBound(MyImageView view, int position);
        public void onPageDoubleTapped(MyImageView view, int position);
        public void onBuyClicked(String url);
    }
    /**
     * Handed to EventTracker on Buy clicks; stays null when the four-argument placeholder
     * constructor is used directly.
     */
    private Tracker mTracker = null;

    /**
     * -1 until setHighlightIndex is called; instantiateItem reads it only when highlighted is
     * true.
     */
    int highlightIndex = -1;
    boolean highlighted = false;
    ImageInfoBase[] images;
    Context context;
    ImageLoader imageLoader;
    CustomViewPager pager;
    ContentSource fontSetting;
    /**
     * A hex color without the leading '#', which is added at use; it must parse with
     * Color.parseColor, and null leaves the Buy button's background unchanged.
     */
    String captionColor = "EAEAEA";
    /**
     * Chains to the placeholder constructor with placeholders off, then stores the tracker.
     */
    public ImagePagerAdapter(Context context, ImageLoader imageLoader, CustomViewPager pager, Tracker tracker){
        this(context,imageLoader, pager, false);
        mTracker = tracker;
    }

    /**
     * Affects only pages built after this call.
     */
    public void setHighlightIndex(int idx)
    {
        highlighted = true;
        highlightIndex = idx;
    }

    /**
     * When placeholderEnabled is true, each new page turns on its loading indicator and clears its
     * drawable before its image arrives.
     */
    public ImagePagerAdapter(Context context, ImageLoader imageLoader,
                             CustomViewPager pager, boolean placeholderEnabled) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.pager = pager;
        this.showPlaceholder = placeholderEnabled;
    }

    /**
     * Goes through the tracker constructor, so placeholders are off; captionColor may be null
     * here.
     */
    public ImagePagerAdapter(Context context, ImageLoader imageLoader,
                             CustomViewPager pager, ContentSource fontSetting, String captionColor,Tracker tracker) {
        this(context,imageLoader, pager, tracker);
        this.fontSetting = fontSetting;
        this.captionColor = captionColor;
    }
    /**
     * A non-null array gets a fresh container slot per image; requests held in the previous
     * container array are not cancelled, and a null array keeps the old container array.
     */
    public void setImages(ImageInfoBase[] images_)
    {
        images = images_;
        if(images != null)
        {
            imageContainers = new ImageLoader.ImageContainer[images.length];
            Log.e("ImagePagerAdapter","length" + images.length);
        }
    }

    PagerListener pagerListener;
    public void setPagerListener(PagerListener pl)
    {
        pagerListener = pl;
    }

    /**
     * No method turns captions back on once this is called.
     */
    public void disableCaptions()
    {
        captionsDisabled = true;
    }

    @Override
    public int getCount() {
        return images != null ? images.length : 0;
    }

    boolean showPlaceholder = false;
    boolean captionsDisabled = false;
    // Set captions and visibility of buttons in this fn
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // No page is recycled: each call inflates a new view, adds it to the container and returns
        // it as the page key.
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridItem = vi.inflate(R.layout.ui_image_pager_item, null, false);
        final MyImageView imageView = (MyImageView)gridItem.findViewById(R.id.poster);
        imageView.setIndex(position);
        if(highlighted)
        {
            // The highlight index is passed through only after setHighlightIndex has been called.
            imageView.setBackgroundColorDuringLoading(highlightIndex);
        }
        if(showPlaceholder)
        {
            imageView.enableLoadingIndicator();
            imageView.setImageDrawable(null);
        }

        // The caption appears only when the title is non-null and captions are enabled; the title
        // is parsed as HTML, with HtmlTagHandler given the tags that Html does not handle itself.
        if(images[position].title != null && !captionsDisabled)
        {
            TextView tv = (TextView)gridItem.findViewById(R.id.caption);
            tv.setText(Html.fromHtml(images[position].title,null,new HtmlTagHandler()));
            if(fontSetting != null)
                FontStyle.applyFont(tv, fontSetting);
            gridItem.findViewById(R.id.caption).setVisibility(View.VISIBLE);
        }
        else
        {
            gridItem.findViewById(R.id.caption).setVisibility(View.GONE);
        }

        //Show Buy Button if commerce link is present
        if(images[position].commerceLink != null && !images[position].commerceLink.equalsIgnoreCase("")){
            final String commerceLink = images[position].commerceLink;
            View buyButton = gridItem.findViewById(R.id.ad_inner_buy_button);

            if(captionColor != null) {
                // For example, the default "EAEAEA" becomes "#EAEAEA".
                buyButton.setBackgroundColor(Color.parseColor("#" + captionColor));
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logs the click with the item's vid through the tracker and then hands the
                    // link to the listener.
                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad","Native Ad Gallery Buy clicked ",images[position].vid);
                    pagerListener.onBuyClicked(commerceLink);
               }
            });
            buyButton.setVisibility(View.VISIBLE);
        }
        else{
            View buyButton = gridItem.findViewById(R.id.ad_inner_buy_button);
            buyButton.setVisibility(View.GONE);
        }


        // onPageBound runs before the image request starts, so the listener sees the view before
        // any bitmap is delivered.
        if(pagerListener != null) {
            pagerListener.onPageBound(imageView, position);
        }

        // Volley's ImageLoader.get can call onResponse at once with a cached bitmap or null. The
        // container is stored in this position's slot, and a page built again for the same
        // position overwrites that slot.
        imageContainers[position] = imageLoader.get(images[position].poster, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // TODO : update display to reflect error?
                Log.e("ImagePagerAdapter", "Image Load Error: " + volleyError.getMessage());
            }
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // A null bitmap is the pending callback before the load completes. The bitmap is
                // shown with or without a listener.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    if(pagerListener != null) {
                        pagerListener.onPageLoaded(imageView, response.getBitmap(), position);
                    }
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pagerListener != null)
                {
                    // Reports the pager's current item, which is normally the visible page the
                    // user tapped.
                    pagerListener.onPageClicked(imageView, pager.getCurrentItem());
                }
            }
        });

        // A double tap is reported and consumed; other gestures keep the default
        // SimpleOnGestureListener behavior.
        final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                                                                 @Override
                                                                 public boolean onDoubleTap(MotionEvent e) {
                                                                     if (pagerListener != null) {
                                                                         pagerListener.onPageDoubleTapped(imageView, pager.getCurrentItem());
                                                                     }
                                                                     return true;
                                                                 }
                                                             }
        );

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the detector's result lets events it leaves unhandled reach the view's
                // own touch handling, which drives the click listener.
                return detector.onTouchEvent(motionEvent);

            }
        });

        container.addView(gridItem);

        return gridItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The page's image request is not cancelled here, and its container slot keeps its entry.
        container.removeView((View)object);
    }

    /**
     * Stays null until setImages receives a non-null array; slots stay null until their page is
     * built.
     */
    protected ImageLoader.ImageContainer[] imageContainers = null;

    /**
     * Does nothing before setImages, and skips positions whose page was never built.
     */
    public void cancelLoads() {
        if (imageContainers != null) {
            for (ImageLoader.ImageContainer container : imageContainers) {
                if(container != null)
                    container.cancelRequest();
            }
        }
    }
}
