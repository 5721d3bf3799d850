/*
 * Formats a byte count in 1024-based units with up to two decimals, for example 1536 gives "1.5
 * KB" and 2048 gives "2 KB".
 */
package cz.galtavex.utils;

import java.text.DecimalFormat;

public final class Convert {
	
	private static final double GB = 1024*1024*1024.;
	private static final double MB = 1024*1024.;
	private static final double KB = 1024.;
	private static final double BASE = 1024.;
	
	private static final DecimalFormat df = new DecimalFormat("#.##");
	
	public static String formatSize(double sizeBytes) {
		if (sizeBytes >= GB) {
			return new StringBuilder(df.format(sizeBytes/(GB))).append(" GB").toString();
		} else if (sizeBytes >=MB) {
			return new StringBuilder(df.format(sizeBytes/(MB))).append(" MB").toString();
		} else if (sizeBytes >= KB) {
			return new StringBuilder(df.format(sizeBytes/(KB))).append(" KB").toString();
		} else {
			// Below 1024 the value is truncated to an int, so 512.7 prints as "512 bytes".
			return ((int)sizeBytes) + " bytes";
		}
		
	}
	
	
	
}
