package cz.galtavex.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Works around BitmapFactory.decodeStream failing on slow streams: skip() may return 0 before the
 * end of the stream, so it is retried and, if needed, one byte is read instead.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			// in.skip may skip fewer bytes than asked; the loop goes on until n bytes are skipped
			// or the stream ends.
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				// skip() made no progress; reading one byte tells whether the stream has ended.
				int oneByte = read();
				if (oneByte < 0) {
					break; // end of stream
				} else {
					bytesSkipped = 1;
				}
			}
			totalBytesSkipped += bytesSkipped;
		}
		// Less than n only at end of stream; 0 when n <= 0, since the loop never runs.
		return totalBytesSkipped;
	}
}
