/*
 * Stand-in for the Millennial Media SDK's MMSDK; ad services are not rebuilt. It also tells the
 * ad requests of this stand-in whether they fail: they do when the device has no connected
 * network, else they bring a blank ad.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 1897808289;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}

	/** The error a request meets now: no connected network; null when an ad can come. */
	static MMException networkError(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network == null || !network.isConnected() ? new MMException("No network connection") : null;
	}
}
