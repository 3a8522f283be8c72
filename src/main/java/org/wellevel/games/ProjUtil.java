/*
 * Static helpers that act through the Activity stored by setMainActivity: a short vibration,
 * opening a URL in a viewing app, and reading the device id and model. Every method except
 * getDeviceModel needs setMainActivity to have run first.
 */
package org.wellevel.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ProjUtil {
	private static Activity mainActivity = null;

	// Main Activity assign.
	public static void setMainActivity(Activity act) {
		mainActivity = act;
	}

	//////////////////////////////////////////////////////////////
	// Vibration
	public static void playVibration(){
		Log.d("ProjUtil","***** ProjUtil(J) playVibration()");
		Vibrator vibrator = (Vibrator)mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for 300 ms.
		vibrator.vibrate(300);
	}
	//////////////////////////////////////////////////////////////
	public static void openURL(String url) {
		// If no installed app handles ACTION_VIEW for the parsed URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mainActivity.startActivity(intent);

	}
	//////////////////////////////////////////////////////////////////////////////////
	// Unique IDs
	public static String getAndroidDeviceID(){
		TelephonyManager tManager = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the id needs the READ_PHONE_STATE permission, and the result can be null on
		// devices without telephony.
		return tManager.getDeviceId();
	}
	//////////////////////////////////////////////////////////////////////////////////
	//todo : push notification methods
	public static void registPushNotification(String userID){

		
	}
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
}
