/*
 * Stand-in for the AdMob SDK's AdView; ad services are not rebuilt. loadAd answers at once: a
 * network error when the device has no connected network, else a blank ad. A tap on a loaded ad
 * opens it: present screen, then leave application.
 */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize adSize;
	private AdListener listener;
	private boolean loaded;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loaded && listener != null) {
					listener.onPresentScreen(AdView.this);
					listener.onLeaveApplication(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
			return;
		}
		loaded = true;
		setBackgroundColor(Color.LTGRAY);
		listener.onReceiveAd(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density + 0.5f);
		setMeasuredDimension(width, (int) (adSize.height * density + 0.5f));
	}
}
