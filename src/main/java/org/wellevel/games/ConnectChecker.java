package org.wellevel.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectChecker {

	// True when the device has a connected active network; needs FBDelegate.mainActivity.
	public static boolean isInternetWorking() {
		ConnectivityManager manager = (ConnectivityManager) FBDelegate.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
