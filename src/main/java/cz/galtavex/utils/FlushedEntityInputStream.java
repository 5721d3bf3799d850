/*
 * Reads an HTTP entity's content and ends the stream early once the reading thread is interrupted.
 */
package cz.galtavex.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class FlushedEntityInputStream extends FlushedInputStream {
	
	public static final String TAG = "FlushedInputStream";
	
	private HttpEntity mEntity;

	public FlushedEntityInputStream(HttpEntity entity) throws IOException {
		super(entity.getContent());
		
		mEntity = entity;
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		
		int result = -1;
		if (Thread.interrupted()) {
			// Thread.interrupted() cleared the flag, so it is set again for callers. The entity is
			// consumed and -1 is returned as end of stream.
			Thread.currentThread().interrupt();
            mEntity.consumeContent();
		} else {
			result = super.read(buffer, byteOffset, byteCount);
		}
		
        return result;
	}
	
	
	
	

}
