/* Stand-in for the Google AdMob Ads SDK: an ad request that carries nothing, and the error code of a failed load. */
package com.google.ads;

public class AdRequest {

	/**
	 * The SDK's enum also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		/** The only outcome of the stand-in: no ad was available. */
		NO_FILL
	}
}
