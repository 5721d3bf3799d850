/* Stand-in for the MobFox SDK: the listener a MobFoxView reports to. Only the callbacks the app overrides. */
package com.mobfox.sdk;

public interface BannerListener {

	public void bannerLoadSucceeded();

	public void noAdFound();

	public void bannerLoadFailed(RequestException exception);
}
