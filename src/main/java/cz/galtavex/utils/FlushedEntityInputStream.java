package cz.galtavex.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class FlushedEntityInputStream extends FlushedInputStream {
	
	public static final String TAG = "FlushedInputStream";
	
	private HttpEntity mEntity;

	public FlushedEntityInputStream(HttpEntity e) throws IOException {
		super(e.getContent());
		
		mEntity = e;
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		
		// On interruption keep the interrupt flag, release the entity and report end of stream
		int result = -1;
		// Thread.interrupted() clears the flag, so it is set again for the caller; the entity is
		// released and -1 is returned, which the reader treats as end of stream.
		if (Thread.interrupted()) {
			Thread.currentThread().interrupt();
            mEntity.consumeContent();
		} else {
			result = super.read(buffer, byteOffset, byteCount);
		}
		
        return result;
	}
	
	
	
	

}
