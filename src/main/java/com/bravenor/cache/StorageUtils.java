/*
 * Reports the bytes usable on the volume holding a path. It uses File.getUsableSpace on API level
 * 9 and above, and StatFs block size times available blocks below that.
 */
package com.bravenor.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	
	public static boolean isGingerbreadOrLater() {
	     boolean gingerbreadOrLater = (Build.VERSION.SDK_INT >= 9);
	     return gingerbreadOrLater;
	}
	
	@TargetApi(9)
	public static long getUsableSpace(File path) {
	    if (isGingerbreadOrLater()) {
	        return path.getUsableSpace();
	    }
	    StatFs stats = new StatFs(path.getPath());
	    return (long)stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}
}
