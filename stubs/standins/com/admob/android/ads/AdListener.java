/* Stand-in for the AdMob SDK: the listener an AdView reports to. Only the callbacks the app overrides. */
package com.admob.android.ads;

public interface AdListener {

	public void onReceiveAd(AdView adView);

	public void onReceiveRefreshedAd(AdView adView);

	public void onFailedToReceiveAd(AdView adView);

	public void onFailedToReceiveRefreshedAd(AdView adView);
}
