package cz.galtavex.android.tools.ad;

/**
 * Receives the outcome of AdsView.prepareAd.
 */
public interface AdsViewListener {
	/**
	 * Called when AdsView is ready
	 */
	void onSuccess(AdsView adsView);
	
	/**
	 * Called when AdsView fails.
	 */
	void onFailure(AdsView adsView);
}
