/* Stand-in for the Leadbolt SDK: the listener an AdController reports to, with the callbacks the app implements. */
package com.Leadbolt;

public interface AdListener {

	public void onAdProgress();

	public void onAdLoaded();

	public void onAdFailed();

	public void onAdCompleted();

	public void onAdClosed();

	public void onAdClicked();
}
