/*
 * Wraps a MobFoxView as an AdsView. prepareAd asks the view for its next ad, and show and hide
 * pass it to Views along with the parent activity. setListener maps banner outcomes to the
 * listener, with both noAdFound and bannerLoadFailed counted as failure.
 */
package cz.galtavex.android.tools.ad;

import android.app.Activity;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import cz.galtavex.utils.view.Views;

public class MobFoxAdsView implements AdsView {
	
	private final Activity parent;
	private final MobFoxView mobFoxView;
	private AdsViewListener listener;

	public MobFoxAdsView(Activity parent, MobFoxView mobFoxView) {
		if (parent==null) throw new NullPointerException("parent can't be null");
		if (mobFoxView==null) throw new NullPointerException("mobFoxView can't be null");
		
		this.parent =parent;
		this.mobFoxView = mobFoxView;
	}

	@Override
	public void prepareAd() {
		// The result arrives later through the banner listener installed by setListener.
		mobFoxView.loadNextAd();		
	}

	@Override
	public void show() {
		Views.show(parent, mobFoxView);
	}

	@Override
	public void hide() {
		Views.hide(parent, mobFoxView);
	}

	@Override
	public void setListener(final AdsViewListener theListener) {
		this.listener = theListener;
		
		// A null listener leaves the last banner listener installed, and that listener then reads
		// the null field and reports nothing.
		if (listener!=null)
		mobFoxView.setBannerListener(new BannerListener() {
			
			@Override
			public void noAdFound() {
				// A missing ad and a request error both lead to onFailure, so callers cannot tell
				// them apart.
				if (listener!=null) listener.onFailure(MobFoxAdsView.this);
			}
			
			@Override
			public void bannerLoadSucceeded() {
				if (listener!=null) listener.onSuccess(MobFoxAdsView.this);
			}
			
			@Override
			public void bannerLoadFailed(RequestException exception) {
				if (listener!=null) listener.onFailure(MobFoxAdsView.this);
			}
		});
		
	}

	@Override
	public AdsViewListener getListener() {
		return listener;
	}

}
