/* Stand-in for the Android Licensing Verification Library: contacts no server and always answers dontAllow. */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The context, policy and key are ignored: nothing can make the check pass. */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/**
	 * The callback is told on the main thread that the licence does not allow use.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				// The library asks the Play licensing service and may call allow; this stub never
				// does.
				callback.dontAllow();
			}
		});
	}
}
