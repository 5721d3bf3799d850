/*
 * Keeps the listener built by the parent in a public field, so callers can fire its callbacks,
 * such as onAdFailed, directly. The field has no initializer, so the value assigned during the
 * parent constructor is kept.
 */
package cz.galtavex.android.ads;

import android.app.Activity;

import com.Leadbolt.AdListener;

public class LeadboltUnlockerFailStub extends LeadboltUnlocker {

	public LeadboltUnlockerFailStub(Activity activity, String sid) {
		super(activity, sid);
	}

	public AdListener adListener;

	@Override
	protected AdListener createHideOnSuccessClickListener() {
		adListener = super.createHideOnSuccessClickListener();
		return adListener;
	}

}
