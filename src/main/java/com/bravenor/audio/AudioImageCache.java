package com.bravenor.audio;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The in-memory image cache behind the Volley image loader, sized by the bytes of its bitmaps.
 */
public class AudioImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Capacity is an eighth of the maximum heap, in bytes; a 256 MB heap gives a 32 MB cache.
     */
    public AudioImageCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    /**
     * Counted in bytes to match the capacity above, so the number of bitmaps kept depends on their
     * size.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
