/*
 * A three-tier cache keeps recently used values in a bounded hard map, moves values evicted from
 * it into a map of soft references, and keeps a DiskLruCache under the app's cache directory. The
 * constructor sets the sizes and calls init, which opens the disk tier and then builds both memory
 * maps. put writes to disk through the overridable writeTo hook and then to the hard map. get
 * reads only the memory tiers, while loadFromDisk returns the raw bytes of the disk entry. Disk
 * reads and removals wait on mDiskCacheLock until initDiskLruCache clears the starting flag.
 */
package com.bravenor.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

import com.bravenor.cache.DiskLruCache.Editor;
import com.bravenor.cache.DiskLruCache.Snapshot;
import com.bravenor.timing.TimingRecorder;

public class TieredCache<DiskCacheType, MemoryCacheType> {

  private Object mDiskCacheLock = new Object();
  private DiskLruCache mDiskLruCache;
  /**
   * Stays true until initDiskLruCache has finished, whether or not the open succeeded;
   * loadFromDisk and remove block while it is true.
   */
  private boolean mDiskCacheStarting = true;
  private int mDiskCacheSize = 1024 * 1024 * 2; // 2MB default
  private String mDiskCacheSubdir = "meta";
  private static final String TAG = "Cache<?>";
  private int mMemoryHardCacheCapacity = 30;

  /**
   * The lazy prefix gives way to the final run of non-slash characters, so "a/b/c.png" captures
   * "c.png" and "dir/" captures an empty name; a path containing a line break fails to match.
   */
  private final static Pattern BASENAME = Pattern.compile(".*?([^/]*)$");

  /**
   * Hard cache, with a fixed maximum capacity
   */
  private HashMap<String, MemoryCacheType> sHardBitmapCache;

  /**
   * In-memory cache that stores the values that were recently removed from
   * the hard cache
   */
  private ConcurrentHashMap<String, SoftReference<MemoryCacheType>> sSoftBitmapCache;

  public TieredCache(Context context, String diskCacheSubDir,
      int diskCacheSizeKb, int memoryCacheCapacity) {

    this.mDiskCacheSubdir = diskCacheSubDir;
    // Converts kilobytes to bytes, so 2048 gives 2097152.
    this.mDiskCacheSize = diskCacheSizeKb * 1024;
    this.mMemoryHardCacheCapacity = memoryCacheCapacity;

    init(context);
  }

  public void init(final Context context) {
    createDiskCache(context);

    // Set up the hard cache
    sHardBitmapCache =
        new LinkedHashMap<String, MemoryCacheType>(mMemoryHardCacheCapacity / 2,
            0.75f, true) {
          private static final long serialVersionUID = -7190622541619388252L;

          // Runs after every insert; with access order on, the eldest entry is the least recently
          // used. With a capacity of 30, adding a 31st key moves that entry into the soft map.
          @Override
          protected boolean removeEldestEntry(
              Map.Entry<String, MemoryCacheType> eldest) {
            // Entries push-out of hard reference cache are transferred to soft
            // reference cache
            if (size() > mMemoryHardCacheCapacity) {
              sSoftBitmapCache.put(eldest.getKey(),
                  new SoftReference<MemoryCacheType>(eldest.getValue()));
              return true;
            } else
              return false;
          }
        };

    // Set up the soft cache
    sSoftBitmapCache =
        new ConcurrentHashMap<String, SoftReference<MemoryCacheType>>(
            mMemoryHardCacheCapacity / 2);
  }

  public void openDiskCache(final Context context) {
    createDiskCache(context);
  }

  /**
   * Returns the bytes of value stream 0, or null when the disk tier failed to open, the key is
   * absent, the stream is null, or reading throws.
   */
  public byte[] loadFromDisk(String key) {
    synchronized (mDiskCacheLock) {
      Log.d(TAG, "get from disk for key = " + key);
      // Wait while disk cache is being started
      while (mDiskCacheStarting) {
        try {
          mDiskCacheLock.wait();
        } catch (InterruptedException e) {
        }
      }

      if (mDiskLruCache != null) {
        try {
          Snapshot snap = mDiskLruCache.get(key);
          if (snap != null) {
            try {
              InputStream isp = snap.getInputStream(DISK_CACHE_INDEX);
              if (isp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bbuf = new byte[1024 * 16];
                int pos = 0;
                // Copies the stream in 16 KB chunks until read returns -1.
                while ((pos = isp.read(bbuf, 0, bbuf.length)) != -1) {
                  baos.write(bbuf, 0, pos);
                }
                baos.flush();
                return baos.toByteArray();
              }
            } finally {
              // Closing in finally releases the snapshot even after the early return of the bytes.
              snap.close();
            }
          }
          // Reached both when the key has no snapshot and when the snapshot gave no stream.
          Log.i(TAG, "Disk cache snapshot missing.");
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        Log.i(TAG, "Disk cache system not ready.");
      }
    }
    return null;
  }

  /**
   * Checks only the memory tiers and returns null on a miss. A soft hit is returned without being
   * promoted back into the hard map.
   */
  public MemoryCacheType get(String key) {
    MemoryCacheType bitmap = null;

    // First try the hard reference cache
    synchronized (sHardBitmapCache) {
      bitmap = sHardBitmapCache.get(key);
      sHardBitmapCache.containsKey(key);
      if (bitmap != null) {
        // Value found in hard cache
        // Move element to the most recent position, so that it is removed last
        sHardBitmapCache.remove(key);
        sHardBitmapCache.put(key, bitmap);
        Log.v(TAG, "From main memory for key = " + key);
        // Timing for the key is stopped only on a hard-cache hit.
        TimingRecorder.stop(key);
        return bitmap;
      }
    }

    // Then try the soft reference cache
    synchronized (sSoftBitmapCache) {
      SoftReference<MemoryCacheType> bitmapReference = sSoftBitmapCache.get(key);
      if (bitmapReference != null) {
        bitmap = bitmapReference.get();
        if (bitmap != null) {
          // Value found in soft cache
          Log.v(TAG, "From (soft reference) main memory for key = " + key);
          return bitmap;
        } else {
          // Soft reference has been Garbage Collected
          sSoftBitmapCache.remove(key);
        }
      }
    }
    return bitmap;
  }

  /**
   * Clears the key from all three tiers; the result reflects only the disk removal and is false if
   * the disk tier is absent or throws.
   */
  protected boolean remove(final String key) {
    synchronized (sHardBitmapCache) {
      sHardBitmapCache.remove(key);
    }

    // Then try the soft reference cache
    synchronized (sSoftBitmapCache) {
      sSoftBitmapCache.remove(key);
    }

    synchronized (mDiskCacheLock) {
      boolean result = false;
      Log.d(TAG, "remove from disk for key = " + key);
      // Wait while disk cache is being started
      while (mDiskCacheStarting) {
        try {
          mDiskCacheLock.wait();
        } catch (InterruptedException e) {
        }
      }

      if (mDiskLruCache != null) {
        try {
          result = mDiskLruCache.remove(key);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      return result;
    }
  }

  /**
   * Null values are ignored. An IOException from the disk write is logged, and the value is still
   * stored in memory.
   */
  protected void put(String key, MemoryCacheType v) {
    if (v == null) {
      return;
    }

    synchronized (mDiskCacheLock) {
      try {
        // Add to disk cache
        if (mDiskLruCache != null) {
          Log.d(TAG, "put to disk " + key);
          Editor e = mDiskLruCache.edit(key);
          writeTo(v, e);
          // Flushing after each edit writes the change to the disk cache before the lock is
          // released.
          mDiskLruCache.flush();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Add to memory cache
      putInMemory(key, v);
    }
  }

  /**
   * A value reaches disk only if this hook is overridden to write stream DISK_CACHE_INDEX; the
   * default commits an edit with no data written.
   */
  protected void writeTo(MemoryCacheType v, Editor e) throws IOException {
    // By default we do not write
    e.commit();
  }

  /**
   * Adds the value to the hard memory cache only
   */
  protected void putInMemory(String key, MemoryCacheType v) {
    // Inserts only into the hard map, which may push its eldest entry into the soft tier.
    synchronized (sHardBitmapCache) {
      sHardBitmapCache.put(key, v);
    }
  }

  private static File getCacheDirectory(Context context, String subDir) {

    Log.i(TAG, "context = " + context);
    Log.i(TAG, "external storage = " + context.getExternalCacheDir());
    Log.i(TAG, "internal storage = " + context.getCacheDir());

    String cachePath;
    // External cache storage is used only when media is mounted and the directory is available;
    // otherwise the internal cache directory is used.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        && context.getExternalCacheDir() != null) {
      cachePath = context.getExternalCacheDir().getPath();
    } else {
      cachePath = context.getCacheDir().getPath();
    }
    return new File(cachePath + File.separator + subDir);
  }

  private void initDiskLruCache(File dir) {
    if (!dir.exists()) {
      dir.mkdirs();
    }
    synchronized (mDiskCacheLock) {
      // The disk tier opens only when usable space exceeds the configured size, with version 1 and
      // one value per entry; otherwise mDiskLruCache keeps its earlier value.
      if (StorageUtils.getUsableSpace(dir) > mDiskCacheSize) {
        try {
          mDiskLruCache = DiskLruCache.open(dir, 1, 1, mDiskCacheSize);
        } catch (final IOException e) {
          mDiskLruCache = null;
        }
      }
      // The flag is cleared and waiters are notified on every path, so loadFromDisk and remove
      // stop waiting even when no disk cache was opened.
      mDiskCacheStarting = false;
      mDiskCacheLock.notifyAll();
    }
  }

  public void store(String key, MemoryCacheType value) {
    put(key, value);
  }

  public boolean delete(String key) {
    return remove(key);
  }

  public static String getBasename(String path) {
    Matcher m = BASENAME.matcher(path);
    if (!m.matches())
      throw new IllegalArgumentException("Can't parse " + path);
    return m.group(1);
  }

  /**
   * Appends each pair's value to the basename and replaces every character outside letters, digits
   * and underscore with X. For example, "api/items" with values 2 and "a b" gives "items_2_a b"
   * and then "items_2_aXb".
   */
  public static String generateKey(String basename, List<NameValuePair> data) {
    String key = getBasename(basename);
    if (data != null) {
      for (NameValuePair p : data) {
        key += "_" + p.getValue();
      }
    }
    return key.replaceAll("[^A-Za-z0-9_]", "X");
  }

  /**
   * Zero is the only valid stream index, because the cache is opened with one value per entry.
   */
  private static final int DISK_CACHE_INDEX = 0;

  /**
   * Drops every entry: both memory tiers and the disk files.
   */
  public void flush() {
    synchronized (sHardBitmapCache) {
      sHardBitmapCache.clear();
    }
    // The soft map is concurrent, so it is cleared without taking its lock.
    sSoftBitmapCache.clear();
    if (mDiskLruCache == null) {
      return;
    }
    try {
      mDiskLruCache.delete();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void createDiskCache(Context context) {
    // The subdirectory set in the constructor decides where the disk files are placed.
    File diskCacheDir = getCacheDirectory(context, mDiskCacheSubdir);
    initDiskLruCache(diskCacheDir);
  }
}
