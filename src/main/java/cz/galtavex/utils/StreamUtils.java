/*
 * Closes an input stream, ignoring a null argument and discarding any IOException the close
 * throws.
 */
package cz.galtavex.utils;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static void closeStreamQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
