/* Stand-in for the Google AdMob Ads SDK: what the listener callbacks receive (the AdView that loaded). */
package com.google.ads;

public interface Ad {
}
