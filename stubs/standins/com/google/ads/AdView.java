/* Stand-in for the Google AdMob Ads SDK: an empty view that never gets an ad; every loadAd ends in onFailedToReceiveAd. */
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	/** Used when the view is inflated from a layout. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Whatever the request, the listener is told on the main thread that no ad came.
	 */
	public void loadAd(AdRequest adRequest) {
		mainHandler.post(new Runnable() {
			public void run() {
				AdListener current = listener;
				if (current != null) current.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
