/* Stand-in for the MobFox SDK: an empty view that never gets a banner; every loadNextAd ends in noAdFound. */
package com.mobfox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MobFoxView extends View {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BannerListener listener;

	/** Used when the view is inflated from a layout. */
	public MobFoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad ever comes, so the view takes no room, as the SDK's empty view does. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * May be called from any thread; the listener hears on the main thread that no ad was found.
	 */
	public void loadNextAd() {
		mainHandler.post(new Runnable() {
			public void run() {
				BannerListener current = listener;
				if (current != null) current.noAdFound();
			}
		});
	}

	/** Nothing is refreshing, so there is nothing to pause. */
	public void pause() {
	}

	/** Nothing is refreshing, so there is nothing to resume. */
	public void resume() {
	}
}
