package cz.galtavex.utils.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Factory methods for commonly used intents.
 */
public class IntentTools {

	private static final String MARKET_DETAILS_URI = "market://details?id=";

	/**
	 * Intent opening the market page of the package; needs a market app to resolve.
	 */
	public static Intent marketDetails(String packageName) {
		// Starting this intent throws ActivityNotFoundException when no app handles market links.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_URI + packageName));
	}
}
