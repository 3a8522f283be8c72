/*
 * Puts a banner ad view inside a full-screen RelativeLayout layered over the Cocos2d-x activity
 * and forwards the ad listener's events to native code through InMobiCallback. setMainActivity
 * must run first because every method and listener reads mainActivity, and initAD must run before
 * showAD, hideAD or showFakeAD, which all read adView's layout params. View work is posted to the
 * UI thread, while listener events are posted to the GL thread before the native call. The banner
 * is shown or hidden only by its top margin: the screen height puts it below the visible area, and
 * zero puts it at the top.
 */
package org.wellevel.games;

import android.util.Log;
import android.widget.RelativeLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InMobiAdapter {
	//////////////////////////////////////////////////////////////////////////////////
    // JNI methods.
	public static native void InMobiCallback(final int adEvent);
	
	/**
	 * These integers are all InMobiCallback receives, so each one identifies which listener method
	 * fired.
	 */
	private static final int onShowAdScreen = 0;
	private static final int onLeaveApplication = 1;
	private static final int onDismissAdScreen = 2;
	private static final int onAdRequestFailed = 3;
	private static final int onAdRequestCompleted = 4;
	
	/**
	 * Passed to IMAdRequest.setTestMode when initAD builds the request.
	 */
	static private boolean INMOBI_TEST = false;
	/**
	 * Used only when initAD constructs the IMAdView, so changing it after initAD has run does not
	 * affect the existing view.
	 */
	static private String INMOBI_APPID = "YOUR_INMOBI_APP_ID";
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	static Cocos2dxActivity mainActivity = null;

	// Main Activity assign.
	public static void setMainActivity (Cocos2dxActivity act){
		// Stored statically and read by every API method and listener callback; if it is still
		// null when they run, they throw NullPointerException.
		mainActivity = act;
	}
	//////////////////////////////////////////////////////////////////////////////////
    // AD Action
	static private RelativeLayout adRelativeLayout = null;
	/**
	 * Stays null until the initAD runnable has run on the UI thread.
	 */
	static private IMAdView adView = null;
	
	/**
	 * One shared listener for the single ad view. Each method wraps its native call in a Runnable
	 * passed to runOnGLThread, so native code runs on the GL thread rather than on the thread the
	 * SDK calls back on.
	 */
	private static final IMAdListener iMAdListener = new IMAdListener() {

		@Override
		public void onShowAdScreen(IMAdView arg0) {
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					InMobiCallback(onShowAdScreen);
					Log.d("AdMgr","InMobi Click");
				}
			};
			mainActivity.runOnGLThread(pRunnable);
		}

		@Override
		public void onLeaveApplication(IMAdView arg0) {
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					InMobiCallback(onLeaveApplication);
					Log.d("AdMgr","InMobi Click");
				}
			};
			mainActivity.runOnGLThread(pRunnable);
		}

		// Action has been performed when user dismiss ad
	    @Override
	    public void onDismissAdScreen(IMAdView arg0) {
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					InMobiCallback(onDismissAdScreen);
				}
			};
			mainActivity.runOnGLThread(pRunnable);
	    }

	    // Indicates that banner has failed to receive ad.
		@Override
		public void onAdRequestFailed(IMAdView arg0, IMAdRequest.ErrorCode arg1) {
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					InMobiCallback(onAdRequestFailed);
				}
			};
			mainActivity.runOnGLThread(pRunnable);
			// The error code is only logged here, on the calling thread; native code just receives
			// onAdRequestFailed (3).
			Log.d("AdMgr","InMobi Error:"+arg1);
		}

		// Indicated that banner has successfully received ad
		@Override
	    public void onAdRequestCompleted(IMAdView arg0) {
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					InMobiCallback(onAdRequestCompleted);
					Log.d("AdMgr","InMobi Have AD");					
				}
			};
			mainActivity.runOnGLThread(pRunnable);
		}
	};
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
    // API
	public static void initAD(float refreshInterval){
		// The cast drops the fraction, so 30.7 becomes 30.
		final int _refreshInterval = (int)refreshInterval;
		Runnable action = new Runnable() {
	        public void run() {
	        	// add relative layout
				adRelativeLayout = new RelativeLayout(mainActivity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT);
				// addContentView layers the full-screen container over the content already shown
				// instead of replacing it.
				mainActivity.addContentView(adRelativeLayout, layoutParams);
				//add ad view
    	        final float scale = mainActivity.getResources().getDisplayMetrics().density;
				final int BANNER_AD_WIDTH = 320;
				final int BANNER_AD_HEIGHT = 50;
				// Converts dp to pixels with rounding; at density 1.5 the width is 320 * 1.5 + 0.5
				// = 480.5, so 480, and the height is 50 * 1.5 + 0.5 = 75.5, so 75.
				final int width = (int) (BANNER_AD_WIDTH * scale + 0.5f);
				final int height = (int) (BANNER_AD_HEIGHT * scale + 0.5f);
    	        IMAdRequest iMAdRequest = new IMAdRequest();
				iMAdRequest.setTestMode(INMOBI_TEST);
	        	
	        	// 15: 320x50 ad unit
				adView = new IMAdView(mainActivity, 15, INMOBI_APPID);
				adView.setAnimationType(IMAdView.AnimationType.ANIMATION_OFF);
				adView.setIMAdListener(iMAdListener);
				adView.setIMAdRequest(iMAdRequest);
				adView.setRefreshInterval(_refreshInterval);
				// Must be RelativeLayout.LayoutParams because showAD, hideAD and showFakeAD cast
				// getLayoutParams to that type. With no alignment rules, the banner sits at the
				// container's top-left.
				adView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
				adRelativeLayout.addView(adView);
				// The ad starts loading before the view is moved off screen, so it can load while
				// hidden.
				adView.loadNewAd();

				// Start hidden below the screen
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// A top margin equal to the screen height in pixels places the whole banner below
				// the visible area.
				adlLayoutParams.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
	        	Log.d("AdMgr","InMobi initAD");
	    		Log.d("AdMgr","InMobi INMOBI_APPID:"+INMOBI_APPID);
	        }
	    };
	    // initAD returns before the view exists. runOnUiThread queues the work in order, so a
	    // showAD or hideAD called afterwards from the same thread runs after it.
	    mainActivity.runOnUiThread(action);
	};
	
	public static void showAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// Zero margin brings the banner back to the top of the container.
				adLayoutParams.topMargin = 0;
				adView.setLayoutParams(adLayoutParams);
				
				Log.d("AdMgr","InMobi showAD");
	        }
	    };
	    mainActivity.runOnUiThread(action);
	};
	
	public static void hideAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// Same hiding offset as initAD uses.
				adLayoutParams.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adLayoutParams);
	        }
	    };
	    mainActivity.runOnUiThread(action);
	};

	/**
	 * Shows the banner as showAD does, then passes the activity and the ad container to
	 * FakeIntro.showFakeAD.
	 */
	public static void showFakeAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				adLayoutParams.topMargin = 0;
				adView.setLayoutParams(adLayoutParams);
				
				FakeIntro.showFakeAD(mainActivity, adRelativeLayout);
				Log.d("AdMgr","InMobi showFakeAD");
	        }
	    };
	    mainActivity.runOnUiThread(action);
	}
}
