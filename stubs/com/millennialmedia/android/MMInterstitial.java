/*
 * Stand-in for the Millennial Media SDK's MMInterstitial; ad services are not rebuilt. fetch answers
 * at once, with a blank ad or the error MMSDK gives; display shows a fetched blank ad full screen, once.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class MMInterstitial implements MMAd {
	private final Activity activity;
	private RequestListener listener;
	private boolean fetched;

	public MMInterstitial(Activity activity) {
		this.activity = activity;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void fetch() {
		MMException error = MMSDK.networkError(activity);
		fetched = error == null;
		if (fetched) {
			listener.requestCompleted(this);
		} else {
			listener.requestFailed(this, error);
		}
	}

	public boolean display() {
		if (!fetched) {
			return false;
		}
		fetched = false;
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View ad = new View(activity);
		ad.setBackgroundColor(Color.LTGRAY);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(ad);
		dialog.show();
		listener.MMAdOverlayLaunched(this);
		return true;
	}
}
