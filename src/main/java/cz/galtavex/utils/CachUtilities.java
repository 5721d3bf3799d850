package cz.galtavex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.util.Log;

/**
 * File operations behind {@link CachingFolder}: every key is stored as the file
 * new File(dir, key). Failures are logged, never thrown.
 */
class CachUtilities {

	/**
	 * Log tag for the warnings written here.
	 */
	private static final String TAG = "CachUtilities";

	private static final int BUFFER_SIZE = 8 * 1024;

	private CachUtilities() {
	}

	/**
	 * Deletes every file in dir and (re)creates dir if it is missing.
	 */
	static void clear(File dir) {
		// listFiles returns null when dir is missing or is not a directory; then only the mkdirs
		// below runs.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File each : files) {
				// The delete results are ignored; a subdirectory that still holds files is not
				// removed.
				each.delete();
			}
		}
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "Can't create cache dir " + dir);
		}
	}

	/**
	 * Copies the stream into the file for key. The stream is not closed; on failure the partial
	 * file is deleted.
	 */
	static void put(String key, InputStream in, File dir) {
		File file = new File(dir, key);
		try {
			// FileOutputStream truncates an existing file, so a second put for the same key
			// replaces the old content.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Can't cache " + key, e);
			// Removes the partial file so a later get does not find a truncated entry.
			file.delete();
		}
	}

	/**
	 * Returns stream for the key's file if it exists, otherwise null; the caller closes it.
	 */
	static InputStream get(String key, File dir) {
		File file = new File(dir, key);
		// isFile is false for a directory too, so a key naming a directory reads as a miss.
		if (!file.isFile()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// deleted in between
			return null;
		}
	}
}
