// Stand-in for the Google Mobile Ads SDK (not rebuilt): no ad network, so nothing ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
