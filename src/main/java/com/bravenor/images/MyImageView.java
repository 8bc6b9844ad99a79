package com.bravenor.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bravenor.library.R;

/**
 *
 * {@link ImageView} that supports {@link ScaleType#CENTER_CROP} for bitmaps that are
 * smaller than the container.
 *
 * <p>It's common to render a drawable or a large Bitmap that is not the same size as the
 * the  {@link ImageView}.</p>
 */
public class MyImageView extends ImageView {
    private static final String TAG = "MyImageView";
	protected int index;
	protected ScaleType originalScaleType;

    /**
     * Creates an empty image with necessary meta data {@link ScaleType}
     *
     * @param context application context
     */
    public MyImageView(Context context) {
        this(context, null);
    }

    /**
     * Only used by system
     *
     * @param context application context
     */
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalScaleType = getScaleType();
    }

    /**
     * only used by system
     * @param context application context
     */
    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalScaleType = getScaleType();
    }

    /**
     * Scales the image matrix with the given {@link ImageView} and {@link Drawable}
     * dimensions.
     *
     * <p>This is called when either the image or the view is changed.</p>
     *
     * @param width the width of the {@link ImageView} instance
     * @param height the height of the {@link ImageView} instance
     * @param dWidth width of {@link Drawable}
     * @param dHeight height of {@link Drawable}
     */
    protected void scaleImageMatrix(int width, int height, int dWidth, int dHeight) {

        // Does nothing unless the scale type is MATRIX, since other scale types ignore the image
        // matrix.
        if (getScaleType() != ScaleType.MATRIX) return;

        Matrix matrix = new Matrix();

        // scale to cover view width
        float scaleFactor = (dWidth != 0 && width != 0) ? width / (float) dWidth : 1f;

        // scale to cover view height
        float scaleFactor2 = (dHeight != 0 && height != 0) ? height / (float) dHeight : 1f;

        Log.d(TAG, "scaleFactor = " + scaleFactor + ", scaleFactor2 = " + scaleFactor2);
        Log.d(TAG, "image = (" + width + ", " + height + "), " + "drawable = (" + dWidth + ", " + dHeight + ")");
        
        // The smaller factor is the width fit, so scaling by the height factor overfills the
        // width. Example: view 200x100 and drawable 100x100 give factors 2 and 1.
        if ( scaleFactor < scaleFactor2) {
        	// Example: view 100x200 and drawable 100x50 give factors 1 and 4; scaling by 4 makes
        	// the bitmap 400 wide, so it is shifted left by (400-100)/2 = 150.
        	if (scaleFactor2 > 1) {
            	// scale by the larger factor so that the bitmap is cropped on width 
                // Use scaleFactor2 to compute where the lateral margins would come
            	matrix.postScale(scaleFactor2, scaleFactor2, 0, 0);
                matrix.postTranslate(-((scaleFactor2*dWidth - width) / 2f), 0);

			} else {
	            matrix.postScale(scaleFactor2, scaleFactor2, 0, 0);
	            // Here the scaled width is at least the view width, so the abs value equals the
	            // overflow and the image is shifted left by half of it.
	            matrix.postTranslate(-Math.abs(width - scaleFactor2*dWidth) / 2f, 0);
			}
        } else {
            // When the width factor is at least the height factor, it scales by the width factor
            // with no translation, so any height overflow is cut at the bottom.
            matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        }
        this.setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputes the matrix on every draw so it follows drawable and size changes; with no
        // drawable there is nothing to measure.
        if (getDrawable() != null) {
            scaleImageMatrix(getWidth(), getHeight(), getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }

        super.onDraw(canvas);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Uses the width and height from before the new frame is applied, because super.setFrame
        // runs afterwards.
        if (getDrawable() != null) {
            scaleImageMatrix(getWidth(), getHeight(), getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }
        return super.setFrame(l, t, r, b);
    }

    /**
     * Runs during field initialization, after the ImageView constructor but before the rest of the
     * constructor body.
     */
    public int loadingColor = getResources().getColor(R.color.piqto_image_background);
    protected boolean loading = false;
    protected boolean showLoadingIcon = true;
    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setBackgroundColorDuringLoading(int color) {
        loadingColor = color;
    }

    public void setLoadingStatus(boolean status) {
        loading = status;
        // Shows the loading icon only while loading and while the icon is enabled; otherwise the
        // background is cleared to transparent.
        if (loading && showLoadingIcon) {
            setBackgroundColor(loadingColor);
            setImageDrawable(getResources().getDrawable(R.drawable.piqto_loading_icon));
        }
        else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void enableLoadingIndicator() {
        showLoadingIcon = true;
    }

    public void clearImage() {
        setImageDrawable(null);
    }

    public boolean setBitmapIfUrlMatches(String url, Bitmap bitmap ) {
        boolean match = false;
        if (bitmap != null) {
            // A null stored URL accepts any bitmap. Otherwise only the URL last passed to setUrl
            // matches, which keeps a slow earlier load from overwriting a newer one in a recycled
            // view.
            if (mUrl == null || (mUrl != null && mUrl.equals(url))) {
                // Restores the scale type that setScaleType held back while loading was true;
                // it is applied directly because loading is still true here.
                super.setScaleType(originalScaleType);
                scaleImageMatrix(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
                setImageBitmap(bitmap);
                // Clears loading after the bitmap is set, so the loading background does not stay
                // behind it.
                setLoadingStatus(false);
                match = true;
            }
        }
        return match;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always records the type, but applies it only when not loading, so the loading icon keeps
        // its scale type until the real bitmap arrives.
        originalScaleType = scaleType;
        if (!loading) {
            super.setScaleType(scaleType);
        }
    }
}
