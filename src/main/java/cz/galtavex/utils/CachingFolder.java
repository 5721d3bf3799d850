/*
 * Stores cache entries as files named by key in one directory. It keeps the directory's total size
 * near a byte limit by deleting the least recently modified files. Construction calls clear() on
 * the directory.
 */
package cz.galtavex.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class CachingFolder {	
	
	private static final String TAG = "CachingFolder";
	
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public final static long DEFAULT_MAX_CACHE_DIR_CAPACITY_IN_BYTES = 10*1024*1024;
	
	/** Maximal capacity in bytes */
	private long maxCachDirCapacity = DEFAULT_MAX_CACHE_DIR_CAPACITY_IN_BYTES;
	
	private File cachDir;
	
	public CachingFolder(File dir) {
		if (dir == null) {
			throw new NullPointerException("dir can't be null");
		}
		
		cachDir = dir;
		clear();
	}
	
	public void clear() {
		CachUtilities.clear(cachDir);
	}
	
	public void put(String key, InputStream in) {
		CachUtilities.put(key, in, cachDir);
		clearSpaceIfExidedMax();
	}
	
	/**
	 * Returns stream for specified cache key if exist, otherwise null
	 */
	public InputStream get(String key) {
		return CachUtilities.get(key, cachDir);
	}

	private void clearSpaceIfExidedMax() {
		// Each pass relists the directory, sums its size and deletes one file, the oldest by
		// lastModified after the ascending sort. It stops when the total is within the limit or no
		// files remain.
		while (getCurrentCachDirSize() > maxCachDirCapacity && cachDir.listFiles().length > 0) {
			File[] files = cachDir.listFiles();
			
			Arrays.sort(files,new Comparator<File>() {
				@Override
				public int compare(File leftF, File rightF) {
					return Long.valueOf(leftF.lastModified()).compareTo(
							rightF.lastModified()
					);
				}
			});
			files[0].delete();
		}
	}
	
	private long getCurrentCachDirSize() {
		long currentSize = 0;
		for (File each: cachDir.listFiles()) {
			currentSize+=each.length();
		}
		return currentSize;
	}

	public OutputStream getOutputForKey(String key) throws IOException {
		// Eviction runs before the file is opened, so the bytes written through this stream are
		// counted only at the next eviction.
		clearSpaceIfExidedMax();
		return new BufferedOutputStream(new FileOutputStream(new File(cachDir, key)));
		
	}

	public boolean contains(String key) {
		return new File(cachDir, key).exists();
	}

	
}
