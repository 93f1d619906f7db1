// Stand-in for the Google Mobile Ads SDK (not rebuilt): no ad network, so nothing ever loads.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
