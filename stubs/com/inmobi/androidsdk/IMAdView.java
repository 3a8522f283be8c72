/*
 * Stand-in for the InMobi SDK's IMAdView; ad services are not rebuilt. loadNewAd answers at once:
 * a network error when the device has no connected network, else a blank ad, and loads again
 * after the refresh interval. A tap on a loaded ad opens it: show screen, leave application,
 * dismiss screen.
 */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class IMAdView extends View {

	public enum AnimationType {
		ANIMATION_OFF
	}

	private IMAdListener listener;
	private int refreshInterval;
	private boolean loaded;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadNewAd();
		}
	};

	public IMAdView(Activity activity, int adUnit, String appId) {
		super(activity);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loaded && listener != null) {
					listener.onShowAdScreen(IMAdView.this);
					listener.onLeaveApplication(IMAdView.this);
					listener.onDismissAdScreen(IMAdView.this);
				}
			}
		});
	}

	public void setAnimationType(AnimationType animationType) {
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	/** Seconds between loads; 0 loads once. */
	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void loadNewAd() {
		removeCallbacks(refresh);
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NETWORK_ERROR);
		} else {
			loaded = true;
			setBackgroundColor(Color.LTGRAY);
			listener.onAdRequestCompleted(this);
		}
		if (refreshInterval > 0) {
			postDelayed(refresh, refreshInterval * 1000L);
		}
	}
}
