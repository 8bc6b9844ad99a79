/*
 * Caches decoded bitmaps by string key. Lookups check memory first, then fall back to bytes loaded
 * from disk, and decode them; only a successful decode is kept in memory. Disk writes store the
 * bitmap as PNG before passing on to the parent writer. buildKey builds keys that use only
 * letters, digits, underscores and hyphens.
 */
package com.bravenor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

public class ImageCache extends TieredCache<byte[], Bitmap> {
	private static final String TAG = "ImageCache";
	public static Semaphore mDecodeByteArray = null;
	public ImageCache(Context context) {
		super(context, "images", 7*1024, 200);
	}
	// get from memory / disk
	public Bitmap getBitmap(String key) {
		return loadBitmap(key, false);
	}
	/**
	 * Returns null when neither memory nor disk yields a bitmap, or when the disk bytes do not
	 * decode.
	 */
	public Bitmap loadBitmap(String key, boolean synchronous) {
		Bitmap bitmap = get(key);
		if (bitmap != null) {
			Log.i(TAG, "Bitmap size = " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}else {
			byte[] bitmapData = loadFromDisk(key);
			if (bitmapData != null) {
				Log.i(TAG, "Got bitmap data from disk for key = " + key);
			}else {
				Log.i(TAG, "Got null bitmap from disk for key = " + key);
			}
			bitmap = null;
			
			if (bitmapData != null) {
				bitmap = decodeBitmap(bitmapData, null, synchronous);
				// undecodable data yields no bitmap
				if (bitmap != null) {
					putInMemory(key, bitmap);
					Log.i(TAG, "Bitmap size = " + bitmap.getWidth() + "x" + bitmap.getHeight());
				}
			}
		}
		return bitmap;
	}
	public static String buildKey(String baseKey, String...suffixes) {
		String key = baseKey;
		for (String s : suffixes) {
			key += ("_" + s);
		}
		// Example: buildKey("a/b", "x y") first builds "a/b_x y", and this line turns it into
		// "a_b_x_y"; different inputs can therefore collapse to the same key.
		key = key.replaceAll("[^A-Za-z0-9_-]", "_");
		
		// keep only the last 256 characters
		if (key.length() > 256) {
			key = key.substring(key.length() - 256);
		}
		
		return key;
	}
	
	@Override
	protected void writeTo(Bitmap bmp, DiskLruCache.Editor editor) throws IOException {
		// write bitmap to disk
		OutputStream out = editor.newOutputStream(0);
		try {
			// PNG is lossless, so Android ignores the quality value 9 for this format.
			bmp.compress(Bitmap.CompressFormat.PNG, 9, out);
		} finally {
			out.close();
		}
		
		super.writeTo(bmp, editor);
	}

	public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
		return decodeBitmap(data, options, false);
	}
	public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options, boolean synchronous) {
		Bitmap bitmap = null;
		// Any exception here returns null, including one from a null data array. BitmapFactory
		// also returns null for bytes it cannot decode.
		try {
			Log.d(TAG, "acquire");
			Log.d(TAG , "UI thread  = " +  (Looper.getMainLooper().getThread() == Thread.currentThread()));
			if(options != null)
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
			}
			else
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			Log.d(TAG, "release");
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

}
