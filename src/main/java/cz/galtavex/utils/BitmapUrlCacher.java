/*
 * Caches decoded bitmaps by URL as files, with an in-memory map covering the time a write is
 * pending. putBitmap puts the bitmap in the shared pending map and queues a JPEG write on a
 * background thread, which removes the entry when done. getBitmap and contains check that map
 * before the caching folder, so a bitmap that was just stored is found before its file exists.
 */
package cz.galtavex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUrlCacher {
	
	private static final String TAG = "BitmapUrlCacher";
	
	private CachingFolder mCachingFolder;
	
	/**
	 * Static and single-threaded, so the writes of every instance run one at a time in submission
	 * order.
	 */
	private final static ExecutorService backgroundSaver = Executors.newSingleThreadExecutor();
	
	/**
	 * This map keeps all not yet (aren't in caching folder) placed bitmaps
	 */
	private final static Map<String, Bitmap> inSavingProcess =
			Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	private File cachFolder;
	
	public BitmapUrlCacher(File cachDir) {
		mCachingFolder = new CachingFolder(cachDir);
		cachFolder = cachDir;
	}
	
	public Bitmap getBitmap(String bitmapUrl) {
		InputStream cachedBitmap = null;
		try {
			
			String keyFromUrl = getKeyFromUrl(bitmapUrl);
			// The pending map is checked first because the background write for this key may not
			// have produced a file yet.
			Bitmap cachedBitmapInstance = inSavingProcess.get(keyFromUrl);
			if (cachedBitmapInstance != null) {
				return cachedBitmapInstance;
			}
			
			cachedBitmap = mCachingFolder.get(keyFromUrl);
			if (cachedBitmap != null) {
				InputStream bitmapStream = new BufferedInputStream(cachedBitmap);
				return BitmapFactory.decodeStream(bitmapStream);
			}
			
			return null;
		} finally {
			if (cachedBitmap != null) {
				try {
					cachedBitmap.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void putBitmap(String urlOfBitmap, final Bitmap bitmap) {
		if (bitmap != null && urlOfBitmap != null) {
			final String key = getKeyFromUrl(urlOfBitmap);
			inSavingProcess.put(key, bitmap);
			
			backgroundSaver.execute(new Runnable() {
				@Override
				public void run() {
					try {
						
						OutputStream fOut = mCachingFolder.getOutputForKey(key);
						// Writes JPEG at quality 85, so a bitmap read back later is a re-encoded
						// copy, not the downloaded bytes.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();
					} catch (IOException e) {} 
					catch (NullPointerException e) {
						// On a null pointer failure the folder object is rebuilt, and the
						// CachingFolder constructor calls clear() on the directory.
						mCachingFolder = new CachingFolder(cachFolder);
					}
					finally {
						// Removed even when the write fails, after which lookups depend only on
						// the folder.
						inSavingProcess.remove(key);
					}
				}
			});
		}
	}

	private String getKeyFromUrl(String urlOfBitmap) {
		// Keys are the URL's String hash code in decimal, so a null URL throws here and two URLs
		// with equal hash codes share one entry.
		return Integer.toString(urlOfBitmap.hashCode());
	}
	
	public boolean contains(String bitmapUrl) {
		return inSavingProcess.containsKey(getKeyFromUrl(bitmapUrl)) ||
				mCachingFolder.contains(getKeyFromUrl(bitmapUrl));
	}

	public void clear() {
		mCachingFolder.clear();
	}

}
