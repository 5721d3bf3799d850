/* Stand-in for the AdMob SDK: an empty view that never gets an ad; every request ends in onFailedToReceiveAd. */
package com.admob.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	/** Used when the view is inflated from a layout. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad ever comes, so the view takes no room, as the SDK's empty view does. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * May be called from any thread; the listener hears of the failure later on the main thread.
	 */
	public void requestFreshAd() {
		mainHandler.post(new Runnable() {
			public void run() {
				AdListener current = listener;
				if (current != null) current.onFailedToReceiveAd(AdView.this);
			}
		});
	}
}
