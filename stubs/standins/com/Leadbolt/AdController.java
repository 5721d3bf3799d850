/* Stand-in for the Leadbolt SDK: shows nothing; every loadAd ends in onAdFailed. */
package com.Leadbolt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdController {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AdListener listener;

	public AdController(Context context, String sid, AdListener listener) {
		// The context and sid are ignored; no ad is ever requested.
		this.listener = listener;
	}

	/** The layout stays empty: the stand-in has no ad to put in it. */
	public void setLayout(RelativeLayout layout) {
	}

	/**
	 * The listener hears on the main thread that the ad failed.
	 */
	public void loadAd() {
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdFailed();
			}
		});
	}

	/** No ad was ever shown, so there is nothing to remove. */
	public void destroyAd() {
	}
}
