package cz.galtavex.android.tools.ad;

/**
 * Remote ad source that AdsCycler can load, show and hide.
 */
public interface AdsView {

	/**
	 * tries to prepare content and informs listener of success or failure
	 */
	void prepareAd();

	void show();

	void hide();

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	void setListener(AdsViewListener listener);
	
	AdsViewListener getListener();

}
