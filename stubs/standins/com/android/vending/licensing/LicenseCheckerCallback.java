/* Stand-in for the Android Licensing Verification Library: the callback a LicenseChecker answers to. */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	/** No codes: the stand-in checker never reports an application error. */
	public enum ApplicationErrorCode {
	}
}
