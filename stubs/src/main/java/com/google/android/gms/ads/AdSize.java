// Stand-in for the Google Mobile Ads SDK (not rebuilt): no ad network, so nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	// altura de un banner de telefono: 50 dp
	public int getHeightInPixels(Context context) {
		// Fixed 50 dp here; the SDK's smart banner height varies.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
	}
}
