/*
 * Downloads URLs over one shared Apache HTTP client and decodes image responses into bitmaps, with
 * an optional static bitmap cache. retrieve returns a body as text, and retrieveRequestEntity
 * returns the raw entity of a 200 response. retrieveBitmap checks the cache, fetches an entity
 * through retrieveRequestEntity, decodes it and stores the result in the cache. The fetch methods
 * are static synchronized, so requests wait on the class lock, while retrieveBitmap is not and
 * decodes outside that lock.
 */
package cz.galtavex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRetriever {
	public final static String TAG = "HttpRetriever";
	
	private static BitmapUrlCacher mCacher = null;
	
	private static DefaultHttpClient client;
	
	private static final int HTTP_PORT = 80;
	
	static {
		HttpParams params =  new BasicHttpParams();
		
		SchemeRegistry schReg = new SchemeRegistry();
		// Only the http scheme is registered, on port 80. The thread-safe connection manager lets
		// the single static client serve several threads.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
		
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		
		client = new DefaultHttpClient(conMgr, params);
	}
	
	public synchronized static String retrieve(String url) {
		HttpGet getRequest = new HttpGet(url);

        String result = null;
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// Any status other than 200 gives null, and aborting drops the unread response.
			if (statusCode != HttpStatus.SC_OK) { 
				Log.w(TAG, "Error " + statusCode + " for URL " + url); 
				getRequest.abort();
				return null;
			}

			HttpEntity getResponseEntity = getResponse.getEntity();
			if (getResponseEntity != null) {
				result = EntityUtils.toString(getResponseEntity);
			}
		} catch (IOException e) {
			// On an I/O failure the request is aborted and null is returned, since result is still
			// unset.
			getRequest.abort();
			Log.w(TAG, "Error for URL " + url, e);
		}

		return result;
	}
	
	public synchronized static HttpEntity retrieveRequestEntity(String url) throws InterruptedException {
		return retrieveRequestEntity(url, null);
	}
	
	/**
	 * Retrieves an HTTP Response and returns the HttpEntity representing the requested 
	 * HTTP response
	 * @param url URL string
	 * @param additionalHeader - Additional Header which will be set to HttpGet request
	 * before execution. It could be null
	 * @throws InterruptedException 
	 */
	public synchronized static HttpEntity retrieveRequestEntity(
			String url, Header additionalHeader) throws InterruptedException {
		HttpGet getRequest = new HttpGet(url);
		
		if (additionalHeader != null) {
			getRequest.setHeader(additionalHeader);
		}

        HttpEntity result = null;
		try {
			// The interrupt check comes before the network call, and Thread.interrupted() also
			// clears the flag.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			HttpResponse getResponse = client.execute(getRequest); 
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			
			if (statusCode != HttpStatus.SC_OK) { 
				Log.w(TAG, "Error " + statusCode + " for URL " + url); 
				// The entity is not read, so aborting releases the connection for later requests.
				getRequest.abort();
				return null;
			}
			// The entity is returned unread, so the caller owns its content stream and must
			// consume or close it.
			result = getResponse.getEntity();
		} catch (IOException e) {
			Log.d(TAG, "retrieveStream IOException", e);
			getRequest.abort();
		}

		return result;
	}

	
	/**
	 * Additional header will be null
	 * @throws InterruptedException
	 * @throws OutOfMemoryError
	 */
	public static Bitmap retrieveBitmap(String url) throws InterruptedException, OutOfMemoryError {
		return retrieveBitmap(url, null);
	}
	
	/**
	 * If during execution thread was interrupted InterruptedException will be thrown
	 *  
	 * @param additionalHeader - Additional Header which will be set to HttpGet request
	 * before execution. It could be null
	 * @throws InterruptedException 
	 * @throws OutOfMemoryError 
	 */
	public static Bitmap retrieveBitmap(String url, Header additionalHeader) 
			throws InterruptedException, OutOfMemoryError {
		
		Bitmap result = null;
		// A cache hit skips the network entirely. mCacher is null when caching is off.
		if (mCacher != null && ((result = mCacher.getBitmap(url)) != null)) {
			return result;
		}
		
		FlushedEntityInputStream bitmapStream = null;
		HttpEntity responceEntity = null;
		try {
			responceEntity = retrieveRequestEntity(url, additionalHeader);
			if (responceEntity == null) {
				return null;
			}
			bitmapStream = new FlushedEntityInputStream(responceEntity);
			
			result = BitmapFactory.decodeStream(bitmapStream);
			
			// The bitmap is cached before the interrupt check, so a decode that finishes after an
			// interrupt is still stored.
			if (mCacher != null && result != null) {
				mCacher.putBitmap(url, result);
			}
			
			// A failed decode, where result is null, is also reported as InterruptedException
			// rather than returned as null.
			if (Thread.interrupted() || result == null) {
				throw new InterruptedException();
			}
			
			return result;
			
		} catch (IOException iOE) {
			return null;
		} catch (OutOfMemoryError error) {
			//Try to free some space
			StreamUtils.closeStreamQuietly(bitmapStream);
			// After an OutOfMemoryError the partly read stream is closed, a collection is
			// requested and the whole download is repeated once. A second OutOfMemoryError is
			// rethrown with a new message, and a null entity or an I/O failure on the retry gives
			// null.
			System.gc();
			//Retry once more
			
			try {
			responceEntity = retrieveRequestEntity(url, additionalHeader);
			if (responceEntity == null) {
				return null;
			}
			bitmapStream = new FlushedEntityInputStream(responceEntity);
			
			result = BitmapFactory.decodeStream(bitmapStream);
			
			if (mCacher != null && result != null) {
				mCacher.putBitmap(url, result);
			}
			
			if (Thread.interrupted() || result == null) {
				throw new InterruptedException();
			}
			
			return result;
			
			} catch (IOException iOE) {
				return null;
			} catch (OutOfMemoryError oomError) {
				throw new OutOfMemoryError("bitmap input stream was too large");
			} finally {
				StreamUtils.closeStreamQuietly(bitmapStream);
			}
		} finally {
			// Closes the stream on every exit path, including the early returns and thrown
			// exceptions.
			StreamUtils.closeStreamQuietly(bitmapStream);
		}
	}

	public static Bitmap fromCache(String url) {
		Preconditions.checkNotNull(url);
		// Reads the cache only and never touches the network.
		return mCacher == null ? null : mCacher.getBitmap(url);
	}
	
	public static BitmapUrlCacher getCacher() {
		return mCacher;
	}

	public static boolean cacheContainsBitmap(String bitmapUrl) {
		// Returns false when no cacher is set.
		return mCacher == null ? false : mCacher.contains(bitmapUrl);
	}
	
	/**
	 * Set cacher to null if you don't want to use cacher
	 */
	public static void setCacher(BitmapUrlCacher cacher) {
		// The field is static, so the new cacher applies to every caller's later lookups and
		// stores.
		mCacher = cacher;
	}
	
	
}
