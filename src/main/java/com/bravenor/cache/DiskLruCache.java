/*
 * Stores each entry's values as files under a "v" plus appVersion subdirectory, so caches of
 * different app versions don't mix. get returns a Snapshot of the files and refreshes their
 * modification times. edit returns an Editor that writes to ".tmp" files, which commit renames
 * into place. flush, also run by close, deletes files oldest-modified first, so eviction works per
 * file rather than per whole entry.
 */
package com.bravenor.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A disk cache of one file per entry value, named by a hash of the key so that any key fits a file
 * name. Reading an entry marks it as recently used; once the files pass maxSize, the least recently
 * used ones are deleted. Nothing is held open, so the cache stays usable after close().
 */
public final class DiskLruCache {
	private final File directory;
	/**
	 * Number of files per entry; get needs all of them, while commit writes only the ones that
	 * were opened.
	 */
	private final int valueCount;
	private final long maxSize;

	private DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * Creates the parent directory only; the version subdirectory is made by edit() before the
	 * first write.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Can't create " + directory);
		}
		return new DiskLruCache(new File(directory, "v" + appVersion), valueCount, maxSize);
	}

	private File file(String key, int index) {
		try {
			// A SHA-1 digest is 20 bytes, giving a 40-character hex name followed by "." and the
			// value index.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b));
			}
			return new File(directory, name + "." + index);
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Snapshot get(String key) throws IOException {
		File[] files = new File[valueCount];
		for (int i = 0; i < valueCount; i++) {
			files[i] = file(key, i);
			// Any missing value file makes the whole entry a miss; files checked before it have
			// already had their times refreshed.
			if (!files[i].isFile()) {
				return null;
			}
			// The modification time is the only record of use that flush() sorts on.
			files[i].setLastModified(System.currentTimeMillis());
		}
		return new Snapshot(files);
	}

	public synchronized Editor edit(String key) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Can't create " + directory);
		}
		return new Editor(key);
	}

	public synchronized boolean remove(String key) throws IOException {
		boolean removed = false;
		for (int i = 0; i < valueCount; i++) {
			// True when at least one file was deleted.
			removed |= file(key, i).delete();
		}
		return removed;
	}

	/** Deletes the least recently used files until the cache fits maxSize. */
	public synchronized void flush() throws IOException {
		File[] files = directory.listFiles();
		// listFiles gives null when the directory is absent, for example before the first edit.
		if (files == null) {
			return;
		}
		long size = 0;
		// Counts every file in the directory, including the ".tmp" files of unfinished edits.
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: maxSize 100 with files of 60, 50 and 40 bytes, oldest first; a total of 150
		// drops the 60-byte file and stops at 90.
		for (int i = 0; size > maxSize && i < files.length; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	public synchronized void delete() throws IOException {
		File[] files = directory.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public synchronized void close() throws IOException {
		flush();
	}

	public final class Snapshot {
		private final File[] files;
		private final List<InputStream> streams = new ArrayList<InputStream>();

		private Snapshot(File[] files) {
			this.files = files;
		}

		/**
		 * Opens a new stream on each call; if flush() deleted the file after get(), this throws
		 * FileNotFoundException.
		 */
		public InputStream getInputStream(int index) throws FileNotFoundException {
			InputStream in = new FileInputStream(files[index]);
			streams.add(in);
			return in;
		}

		/** Closes the streams this snapshot handed out. */
		public void close() {
			for (InputStream in : streams) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Writes an entry's values to temporary files; commit() puts them in place. */
	public final class Editor {
		private final String key;
		/**
		 * One stream per value index, opened on first request and reused after that.
		 */
		private final OutputStream[] streams = new OutputStream[valueCount];

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			if (streams[index] == null) {
				streams[index] = new FileOutputStream(temp(index));
			}
			return streams[index];
		}

		private File temp(int index) {
			return new File(file(key, index).getPath() + ".tmp");
		}

		public void commit() throws IOException {
			// Locks the cache so flush() or remove() can't run between closing a stream and
			// renaming its file.
			synchronized (DiskLruCache.this) {
				for (int i = 0; i < valueCount; i++) {
					if (streams[i] != null) {
						streams[i].close();
						// Values that were never opened are left as they were on disk.
						if (!temp(i).renameTo(file(key, i))) {
							throw new IOException("Can't store " + key);
						}
					}
				}
			}
		}
	}
}
