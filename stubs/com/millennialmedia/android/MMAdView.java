/* Stand-in for the Millennial Media SDK's MMAdView; ad services are not rebuilt. getAd answers at once, with a blank ad or the error MMSDK gives. */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class MMAdView extends View implements MMAd {
	private RequestListener listener;

	public MMAdView(Activity activity) {
		super(activity);
	}

	public void setTransitionType(int transitionType) {
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	/** The width in dp the ad is asked for; the layout params size the view. */
	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		MMException error = MMSDK.networkError(getContext());
		if (error != null) {
			listener.requestFailed(this, error);
			return;
		}
		setBackgroundColor(Color.LTGRAY);
		listener.requestCompleted(this);
	}
}
