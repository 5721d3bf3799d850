/*
 * Activity base that shows banner ads in a ViewFlipper, with an AdMob view at child 0 and a MobFox
 * view at child 1. initAds binds both children and their listeners, then starts a background
 * looper thread whose handler requests a fresh AdMob ad for each REFRESH_AD message. An AdMob
 * success shows child 0 and schedules the next refresh. An AdMob failure asks MobFox for an ad,
 * and the MobFox result schedules the next refresh. Pausing stops scheduling, while onDestroy and
 * disableAds quit the looper.
 */
package cz.galtavex.android.tools.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import cz.galtavex.android.tools.R;

public class AdsActivity extends Activity {

	public static final String TAG = "AdsActivity";
	
	/** milli-seconds */
	private static final int MIN_INTERVAL_BETWEEN_REFRESH = 5000;
	/** milli-seconds */
	private static final long REFRESH_INTERVAL = 25000;
	/** position of AdMob view in ads flipper */
	private static final int AD_MOB_POSITION_IN_FLIPPER = 0;
	/** position of MobFox view in ads flipper */
	private static final int MOB_FOX_POSITION_IN_FLIPPER = 1;
	/**
	 * Stays null until initAds binds it, and initAds treats a non-null value as meaning the views
	 * are already bound.
	 */
	private ViewFlipper mAdsFlipper;
	private AdListener mAdMobAdListener;
	private BannerListener mMobFoxAdListener;
	private Looper refreshLooper;
	/**
	 * Both fields are set on the refresh thread and read from other threads. Both are null when no
	 * loop is running.
	 */
	private Handler refreshHandler;
	private static final int REFRESH_AD = 101;
	private long mRefreshIntervalInMillis = REFRESH_INTERVAL;
	/**
	 * While true, queryNextAdRequest posts nothing. onResume clears the flag and schedules again.
	 */
	private boolean mIsInPause;

	private MobFoxView mMobFoxView = null;
	private AdView mAdMobView = null;
	
	private boolean adsDisabled = false;

	private void queryNextAdRequest() {
		// Each call posts one delayed message, so the refresh chain continues only if every ad
		// result calls this again.
		if (refreshHandler != null && !mIsInPause)
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, mRefreshIntervalInMillis);
	}

	/**
	 * Prepares ads listener and runs refreshing loop.
	 * At least ViewFlipper with AdMob is needed with ID = "ads_flipper" in parent layout.
	 */
	protected void initAds() {
		// When ads are disabled the whole method does nothing, because the following if-else is
		// the body of this if.
		if (!adsDisabled)
		if (mAdsFlipper != null) {
			mAdsFlipper.setVisibility(View.VISIBLE);
			mAdsFlipper.setDisplayedChild(AD_MOB_POSITION_IN_FLIPPER);
		} else {

			try {
				if (mMobFoxAdListener == null)
					mMobFoxAdListener = new MobFoxBannerListener();
				if (mAdMobAdListener == null)
					mAdMobAdListener = new AdMobAdListener();

				// The layout needs a ViewFlipper with id ads_flipper. If either child has the
				// wrong type, a cast below throws ClassCastException.
				mAdsFlipper = (ViewFlipper) findViewById(R.id.ads_flipper);
				mAdsFlipper.setVisibility(View.VISIBLE);
				addAnimationToFlipper();
				mAdsFlipper.setDisplayedChild(AD_MOB_POSITION_IN_FLIPPER);
				mMobFoxView = (MobFoxView) mAdsFlipper.getChildAt(MOB_FOX_POSITION_IN_FLIPPER);
				mMobFoxView.setBannerListener(mMobFoxAdListener);
				mAdMobView = (AdView) mAdsFlipper.getChildAt(AD_MOB_POSITION_IN_FLIPPER);
				mAdMobView.setAdListener(mAdMobAdListener);
			} catch (ClassCastException e) {
				// Clearing the partly bound fields means a later call binds again instead of
				// taking the already-bound branch.
				mAdsFlipper = null;
				mMobFoxView = null;
				mAdMobView = null;
				throw new BadAdsLayout("check activity description to build proper ads-layout", e);
			}

			initAdRequestLoop();
		}
	}

	private void initAdRequestLoop() {
		Thread refreshThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				refreshLooper = Looper.myLooper();
				// The handler is bound to this thread's own Looper, so handleMessage runs here and
				// not on the UI thread.
				refreshHandler = new Handler(refreshLooper) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case REFRESH_AD:
							// A request closer than 5 s to the previous one is dropped. With
							// lastRefresh at 20000 ms, a message at 23000 ms is ignored and one at
							// 25000 ms triggers a request.
							if (System.currentTimeMillis() - lastRefresh >= MIN_INTERVAL_BETWEEN_REFRESH ) {
								lastRefresh  = System.currentTimeMillis();
								mAdMobView.requestFreshAd();
							}
							break;
						}
					}
					// This belongs to each handler, so a restarted loop begins at 0 and its first
					// request always passes the check.
					private long lastRefresh = 0L;
				};
				// Blocks here handling messages until stopAdRequestLoop quits the looper.
				Looper.loop();
			}
		};
		refreshThread.start();
		// This runs on the calling thread right after start, and it posts only if the new thread
		// has already set refreshHandler.
		queryNextAdRequest();
	}
	
	private void addAnimationToFlipper() {
		if (mAdsFlipper != null) {
			// The incoming child slides up from one parent height below into place. The outgoing
			// child slides from its place up by one parent height. Both animations take 1000 ms.
			Animation fadeInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			fadeInAnimation.setDuration(1000);
			Animation fadeOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f);
			fadeOutAnimation.setDuration(1000);
			mAdsFlipper.setInAnimation(fadeInAnimation);
			mAdsFlipper.setOutAnimation(fadeOutAnimation);
			mAdsFlipper.setAnimateFirstView(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsInPause = false;
		// This restarts scheduling that onPause stopped. A message posted before the pause is not
		// removed, so one refresh can still run while paused.
		queryNextAdRequest();
		if (mMobFoxView != null) {
			mMobFoxView.resume();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsInPause = true;
		if (mMobFoxView != null) {
			mMobFoxView.pause();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdMobView!=null) mAdMobView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the AdMob view is hidden while stopped, and onRestart makes it visible
				// again. The flipper keeps its own visibility.
				if (mAdMobView!=null) mAdMobView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * @return milli-seconds between ad-requests
	 */
	public long getRefreshIntervalInMillis() {
		return mRefreshIntervalInMillis;
	}

	/**
	 * @param refreshIntervalInMillis milli-seconds between ad-requests
	 * @throws IllegalArgumentException if value < 0
	 */
	public void setRefreshIntervalInMillis(long refreshIntervalInMillis) {
		// Zero is allowed and makes each message due at once. The handler's 5 s minimum still
		// drops requests that come closer together than that.
		if (refreshIntervalInMillis<0) throw new IllegalArgumentException();
		this.mRefreshIntervalInMillis = refreshIntervalInMillis;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAdRequestLoop();
	}

	/**
	 * Terminates ad-refreshing loop.
	 */
	private void stopAdRequestLoop() {
		if (refreshLooper != null) {
			// Quitting ends Looper.loop on the refresh thread. Nulling both fields stops
			// queryNextAdRequest from posting and lets initAdRequestLoop set new ones.
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		}
	}

	/**
	 * Both success callbacks switch to child 0 on the UI thread and schedule the next refresh.
	 * Both failure callbacks hand over to MobFox without scheduling.
	 */
	private class AdMobAdListener implements AdListener {
		@Override
		public void onReceiveRefreshedAd(AdView arg0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check avoids running the flip animation again when AdMob is already
					// displayed.
					if (mAdsFlipper.getCurrentView()!=mAdMobView) mAdsFlipper.setDisplayedChild(AD_MOB_POSITION_IN_FLIPPER);
				}
			});
			queryNextAdRequest();
		}

		@Override
		public void onReceiveAd(AdView arg0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdsFlipper.getCurrentView()!=mAdMobView) mAdsFlipper.setDisplayedChild(AD_MOB_POSITION_IN_FLIPPER);
				}
			});
			queryNextAdRequest();
		}

		@Override
		public void onFailedToReceiveRefreshedAd(AdView arg0) {
			mMobFoxView.loadNextAd();
		}

		@Override
		public void onFailedToReceiveAd(AdView arg0) {
			mMobFoxView.loadNextAd();
		}
	}

	/**
	 * Every MobFox outcome schedules the next AdMob refresh, so each cycle starts with AdMob. Only
	 * a success switches the flipper to child 1.
	 */
	private class MobFoxBannerListener implements BannerListener {

		@Override
		public void noAdFound() {
			queryNextAdRequest();
		}

		@Override
		public void bannerLoadFailed(RequestException arg0) {
			queryNextAdRequest();
		}

		@Override
		public void bannerLoadSucceeded() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdsFlipper.getCurrentView()!=mMobFoxView) mAdsFlipper.setDisplayedChild(MOB_FOX_POSITION_IN_FLIPPER);
				}
			});

			queryNextAdRequest();

		}

	}

	/**
	 * initAds throws this when a flipper child has the wrong type, with the ClassCastException as
	 * its cause.
	 */
	public static class BadAdsLayout extends RuntimeException {
		private static final long serialVersionUID = -1819227429032400473L;
		public BadAdsLayout() {}
		public BadAdsLayout(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		public BadAdsLayout(String detailMessage) {
			super(detailMessage);
		}
		public BadAdsLayout(Throwable throwable) {
			super(throwable);
		}
	}

	/**
	 * Clears the flag, shows the flipper on the UI thread and replaces the refresh thread. Binding
	 * the views is left to initAds.
	 */
	protected void enableAds() {
		adsDisabled  = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdsFlipper != null) mAdsFlipper.setVisibility(View.VISIBLE);
			}
		});
		// A running refresh thread is stopped before a new one starts.
		stopAdRequestLoop();
		initAdRequestLoop();
	}

	protected void disableAds() {
		adsDisabled = true;
		// The loop stops first, so no further refreshes are posted. initAds then does nothing
		// until enableAds clears the flag.
		stopAdRequestLoop();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdsFlipper != null) mAdsFlipper.setVisibility(View.GONE);
			}
		});
		
	}
}
