package cz.galtavex.utils.files;

import java.io.File;
import java.io.IOException;

import android.os.Environment;

/**
 * Helpers for files on the external storage.
 */
public class FilesUtils {

	/**
	 * Returns the file dirName/fileName in the external storage root, creating the directory if
	 * needed; the file itself is not created.
	 * 
	 * @throws IOException if the external storage is not mounted or the directory can't be created
	 */
	public static File createFileOnExternalStorage(String dirName, String fileName) throws IOException {
		// Only MEDIA_MOUNTED allows writing; a read-only mount fails here as well.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("External storage is not mounted");
		}

		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// isDirectory is checked first because mkdirs returns false for an existing directory; a
		// plain file with that name ends in the IOException.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can't create directory " + dir);
		}

		return new File(dir, fileName);
	}
}
