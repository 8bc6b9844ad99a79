/*
 * Caches API response strings as CacheEntry objects keyed by the request URL string. Each put
 * stamps the entry with the current epoch seconds. On disk, entries are stored in CacheEntry's
 * ";;"-separated text form. Reads check memory first, then parse the disk bytes and copy the
 * result into memory.
 */
package com.bravenor.cache;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class MetaCache extends TieredCache<String, CacheEntry> {
	private static final String TAG = "MetaCache";

	public MetaCache(Context context) {
		super(context, "meta", 1024, 1000);
	}
	public CacheEntry getEntry(String apiUrl) {
		// check in memory
		Log.i(TAG, "Get key = " + apiUrl);
		CacheEntry entry = get(apiUrl);
		if(apiUrl.startsWith("getXcurrent")) {
			Log.i(TAG, "Entry from memory = " + entry + ", for key = " + apiUrl);
		}
		// check on disk
		if (entry == null) {
			byte[] stringData = loadFromDisk(apiUrl);
			if (stringData != null) {
				// Uses the platform default charset, the same one getBytes uses in writeTo, so the
				// bytes round-trip to the same text.
				String serialized = new String(stringData);
				entry = new CacheEntry(serialized);
				putInMemory(apiUrl, entry);
			} else {
				entry = null;
			}
		}
		
		return entry;
	}
	/**
	 * Skips the memory lookup, rereads the disk copy, and puts the parsed entry into memory.
	 */
	public CacheEntry readFromDisk(String apiUrl) {
		Log.i(TAG, "Get key = " + apiUrl);
		CacheEntry entry;
		// check on disk
		byte[] stringData = loadFromDisk(apiUrl);
		if (stringData != null) {
			String serialized = new String(stringData);
			entry = new CacheEntry(serialized);
			putInMemory(apiUrl, entry);
		} else {
			entry = null;
		}
		return entry;
	}
	public void put(String apiUrl, String responseJson) {
		Long dt = System.currentTimeMillis() / 1000;
		Log.v(TAG, apiUrl + " : " + dt);
		put(apiUrl, new CacheEntry(responseJson, dt));
	}

	@Override
	protected void writeTo(CacheEntry value, DiskLruCache.Editor editor) throws IOException {
		String s = value.toString();
		OutputStream out = editor.newOutputStream(0);
		try {
			out.write(s.getBytes());
		} finally {
			out.close();
		}
		super.writeTo(value, editor);
	}
	
}
