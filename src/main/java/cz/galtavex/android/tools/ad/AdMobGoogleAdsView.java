/*
 * Adapts a Google AdMob AdView to the AdsView contract. prepareAd loads the stored request, and
 * show and hide pass the view to Views along with the parent activity. setListener bridges the
 * SDK's receive and failure callbacks to onSuccess and onFailure.
 */
package cz.galtavex.android.tools.ad;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import cz.galtavex.utils.view.Views;

public class AdMobGoogleAdsView implements AdsView{

	private final AdView googleAdView;
	private final Activity parent;
	private final AdRequest adRequest;
	private AdsViewListener listener;

	public AdMobGoogleAdsView(Activity parent, AdView googleAdView, AdRequest adRequest) {
		// Each argument is checked before any field is set, and the message names the argument
		// that was null.
		if (googleAdView==null) throw new NullPointerException("googleAdView can't be null");
		if (parent==null) throw new NullPointerException("parent can't be null");
		if (adRequest==null) throw new NullPointerException("adRequest can't be null");
		
		this.parent = parent;
		this.googleAdView = googleAdView;
		this.adRequest = adRequest;
	}
	
	@Override
	public void prepareAd() {
		googleAdView.loadAd(adRequest);
	}

	@Override
	public void show() {
		Views.show(parent, googleAdView);
	}

	@Override
	public void hide() {
		Views.hide(parent, googleAdView);
	}

	@Override
	public void setListener(final AdsViewListener theListener) {
		listener = theListener;
		
		if (listener!=null){
			// A new SDK adapter is installed on every non-null call. With null, the old adapter
			// stays attached, finds the field null and reports nothing.
			googleAdView.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					// The field is read here rather than theListener, so each callback goes to the
					// listener set most recently.
					if (listener!=null)
					listener.onSuccess(AdMobGoogleAdsView.this);
				}
				
				@Override
				public void onPresentScreen(Ad ad) {
				}
				
				@Override
				public void onLeaveApplication(Ad ad) {
				}
				
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					// Every error code is treated as a failure, and the code itself is not passed
					// on.
					if (listener!=null)
					listener.onFailure(AdMobGoogleAdsView.this);
				}
				
				@Override
				public void onDismissScreen(Ad ad) {
				}
			});
		}
	}

	@Override
	public AdsViewListener getListener() {
		return listener;
	}
	
}
