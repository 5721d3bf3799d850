/*
 * Puts an ad controller's ad into a RelativeLayout and toggles that layout's visibility. preload
 * resets two flags, hides the layout and requests an ad on the UI thread. The listener sets those
 * flags and destroys the ad when the ad fails or closes, or when it loads after a click. show
 * reads the failure flag and either reveals the layout or shows a toast, so preload must run
 * first.
 */
package cz.galtavex.android.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Leadbolt.AdController;
import com.Leadbolt.AdListener;

public class LeadboltUnlocker implements Unlocker {
	private static final String TAG = LeadboltUnlocker.class.getSimpleName();
	private RelativeLayout layout;
	private AdController adController;
	private final Activity activity;
	/**
	 * Set by a click so that the next load destroys the ad instead of leaving it shown.
	 */
	private boolean adWasClicked = false;
	/**
	 * Read in show to choose between the toast and revealing the layout.
	 */
	private boolean adFailed = false;

	public LeadboltUnlocker(Activity activity, String sid) {
		this.activity = activity;
		// On VerifyError adController stays null, and preload() then records the ad as failed.
		try {
			layout = new RelativeLayout(activity);
			adController = new AdController(activity, sid, createHideOnSuccessClickListener());
			adController.setLayout(layout);
		} catch (VerifyError e) {
			Log.d(TAG, "couldn't init unlocker", e);
		}
	}

	/**
	 * Protected so subclasses can capture the listener; it is called from this constructor, before
	 * any subclass constructor body runs.
	 */
	protected AdListener createHideOnSuccessClickListener() {
		return new AdListener(){
			public void onAdProgress() { Log.d(TAG,"onAdProgress"); }
			public void onAdLoaded() {
				Log.d(TAG,"onAdLoaded");
				if (adWasClicked) dismiss();
			}
			public void onAdFailed() {
				Log.d(TAG,"onAdFailed");
				adFailed = true;
				dismiss();
			}
			public void onAdCompleted() { Log.d(TAG,"onAdCompleted");}
			public void onAdClosed() { 
				Log.d(TAG,"onAdClosed");
				dismiss();
			}
			public void onAdClicked() {
				adWasClicked = true;
				Log.d(TAG,"onAdClicked");
			}

		};
	}

	/**
	 * The toast is posted to the UI thread, as the listener callbacks that lead here are not tied
	 * to it.
	 */
	private void notifyAdFailed() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, R.string.toast_message_sponsors_are_unavailable, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void hide() { layout.setVisibility(View.GONE); }

	public void preload() {
		// Cleared on each preload so an earlier failure or click does not block this attempt; with
		// no controller the ad always fails.
		adFailed = adController == null;
		adWasClicked = false;
		hide();
		if (adController == null) return;
		activity.runOnUiThread(new Runnable(){
			public void run(){
				adController.loadAd();
			}
		});
	}

	public void show() {
		if (adFailed) {
			notifyAdFailed();
		} else {
			// preload hides the layout, so after a successful preload this is what makes the ad
			// appear.
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Destroys the ad and makes the activity window active again; both steps are posted to the UI
	 * thread.
	 */
	private void dismiss() {
		activity.runOnUiThread(new Runnable(){
			public void run(){
				adController.destroyAd();
				activity.getWindow().makeActive(); 
			}
		});
	}
}
