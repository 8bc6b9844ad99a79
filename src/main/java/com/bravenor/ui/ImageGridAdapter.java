/*
 * Turns an array of ImageInfoBase items into grid cells inflated from a layout the caller chooses,
 * each holding a MyImageView and a CustomTextView. setImages supplies the array, and getCount
 * reports 0 while it is null. getView reuses a recycled cell when one is offered and calls the
 * bound listener every time. It starts an image load, attaches a click handler and calls
 * onItemBind only when the cell's text differs from the item's title, then writes that title.
 */
package com.bravenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravenor.R;
import com.bravenor.common.models.appmodels.ImageInfoBase;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;

// This class is used to bind images to an image view object
public class ImageGridAdapter extends BaseAdapter {

    /**
     * onItemClick fires when a cell's image is tapped; onItemBind fires only when a cell is
     * refilled with a different title.
     */
    public interface OnGridItemListener {
        public void onItemClick(int position);
        public void onItemBind(int position);
    }

    /**
     * Called on every getView call with the item and its cell, before the title check, so it runs
     * even when the cell is not refilled.
     */
    public interface OnGridItemBoundListener {
        public void onItemBound(ImageInfoBase imageInfo, FrameLayout view);
    }

    private static final String TAG = "ImageGridAdapter";
    Context context;
    /**
     * Indexed directly by the position in getView; null makes the grid empty.
     */
    ImageInfoBase[] images;
    GridView gridView;
    int itemLayoutId;
    OnGridItemBoundListener boundListener;
    ImageDownloader imageFetcher;
    OnGridItemListener itemListener;

    /**
     * The item listener is not set here; it comes from setItemListener and may stay null, which
     * every call site checks.
     */
    public ImageGridAdapter(Context context, ImageDownloader imageFetcher, GridView gridView, int itemLayoutId, OnGridItemBoundListener boundListener)
    {
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.gridView = gridView;
        this.itemLayoutId = itemLayoutId;
        this.boundListener = boundListener;
    }

    /**
     * Only swaps the array; notifyDataSetChanged is not called here.
     */
    public void setImages(ImageInfoBase[] images)
    {
        this.images = images;
        if(images != null)
        {
            Log.i(TAG, "Image array not null");
        }
        else
        {
            Log.i(TAG, "Image array null");
        }
    }

    public void setItemListener(OnGridItemListener listener)
    {
        itemListener = listener;
    }

    @Override
    public int getCount() {
        return images != null ? images.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     *  Called to bind data to views in a list
     * @param position postion in the array
     * @param convertView the view to use for recycling
     * @param parent the group to which the view belongs
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        FrameLayout gridItem;
        // With no recycled view, a new cell is inflated; the item layout's root must be a
        // FrameLayout or the cast throws.
        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridItem = (FrameLayout)vi.inflate(itemLayoutId, null, false);
        }
        else
        {
            gridItem = (FrameLayout) convertView;
        }

        // Both ids must exist in the item layout; they are looked up on every call, with no holder
        // cached.
        final MyImageView imageView = (MyImageView)gridItem.findViewById(R.id.ui_image_grid_image);
        final CustomTextView textView = (CustomTextView)gridItem.findViewById(R.id.ui_image_grid_text);

        if(boundListener != null)
        {
            boundListener.onItemBound(images[position], gridItem);
        }

        // The title already shown marks what the cell holds. For example, a recycled cell showing
        // "A" and asked for an item titled "B" is refilled, while a second call for the item
        // titled "A" skips the load and the listeners.
        if(!textView.getText().equals(images[position].title)) // TODO : only update this for changes in image details
        {
            // The callback ignores the bitmap and the cache flag and only switches scaling to
            // CENTER_CROP once a result arrives.
            imageFetcher.loadImage(images[position].poster, imageView, new ImageDownloader.ResultCallback() {
                @Override
                public void onResult(Bitmap bmp, boolean fromCache) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

            // The listener captures the position current at bind time; when the cell is refilled,
            // a new listener replaces it.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemListener != null) {
                        itemListener.onItemClick(position);
                    }

                }
            });

            if(itemListener != null) {
                itemListener.onItemBind(position);
            }

            // The title is set last so that it becomes the marker checked on the next getView for
            // this cell.
            textView.setText(images[position].title);
        }

        return gridItem;
    }
}
