/*
 * Shows a full-screen Millennial Media interstitial for the game activity. preloadAd builds the
 * interstitial on the UI thread with a request, an ad placement id and a listener. showAd then
 * fetches it, and the listener calls display once the request finishes. activity must be set and
 * preloadAd run before showAd, because fAdView is created there.
 */
package org.wellevel.games;

import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class FAdMMediaAdapter {

	// FAdMMedia Reflect this activity
	public static Angriness2 activity = null;

	// FAdMMedia interstitial
	public static MMInterstitial fAdView = null;

	public static void preloadAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("FAdMgr", "===== FAdMMediaAdapter preloadAd(J)");

				MMRequest request = new MMRequest();
				String apid = "YOUR_MM_APID";
				fAdView = new MMInterstitial(activity);
				fAdView.setMMRequest(request);
				fAdView.setApid(apid);
				fAdView.setListener(new RequestListener() {
					public void requestCompleted(MMAd mmAd) {
						Log.d("FAdMgr",
								"===== FAdMMediaAdapter requestCompleted(J)");
						fAdView.display();
					}

					public void MMAdOverlayLaunched(MMAd mmAd) {
						Log.d("FAdMgr",
								"===== FAdMMediaAdapter MMAdOverlayLaunched(J)");
					}

					public void requestFailed(MMAd mmAd, MMException exception) {
						Log.d("FAdMgr",
								"===== FAdMMediaAdapter requestFailed(J)");
						// display is also called when the request fails, just as on completion.
						fAdView.display();
					}

					public void MMAdRequestIsCaching(MMAd mmAd) {
						Log.d("FAdMgr",
								"===== FAdMMediaAdapter MMAdRequestIsCaching(J)");
					}
				});
			}
		});
	}

	public static boolean showAd() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fAdView.fetch();
			}
		});

		// Returns true at once, before the posted fetch runs, so the result does not tell whether
		// an ad appeared.
		return true;
	}
}
