/*
 * Builds a banner ad view sized to the largest of three widths that fits the screen, starts it
 * hidden below the screen inside a full-screen RelativeLayout over the Cocos2d-x activity, and
 * covers it with a transparent DetectView. Two events reach native code through MMediaCallback: an
 * ad returned (0) and a touch on the overlay (4); request failures are only logged. The ad view
 * and the overlay share one LayoutParams object, so showAD and hideAD move both by changing its
 * top margin. setMainActivity must run before initAD, and initAD before the show and hide calls.
 */
package org.wellevel.games;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MMediaAdapter {
	//////////////////////////////////////////////////////////////////////////////////
    // JNI methods.
	public static native void MMediaCallback(final int adEvent);
	
	/**
	 * The only event codes sent to MMediaCallback.
	 */
	private static final int MMAdReturned = 0;
	private static final int MMAdClickedToOverlay = 4;
	
	/**
	 * Used only when initAD creates the ad view.
	 */
	static String MMEDIA_APPID = "YOUR_MMEDIA_APID";
	//////////////////////////////////////////////////////////////////////////////////

    // Ad dimensions  320x50, 480x60, or 728x90
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
	
	//////////////////////////////////////////////////////////////////////////////////
	static Cocos2dxActivity mainActivity = null;

	// Main Activity assign.
	public static void setMainActivity (Cocos2dxActivity act){
		// Read by every method, canFit and DetectView; it must be set before any of them runs.
		mainActivity = act;
	}
	//////////////////////////////////////////////////////////////////////////////////
	// Ad Action
	
	static RelativeLayout adRelativeLayout = null;
	static MMAdView adView = null;
	/**
	 * Placed over adView with the same LayoutParams object, so it always covers the same
	 * rectangle.
	 */
	static DetectView detectView = null;

	// Transparent view over the ad that reports touches as clicks
	static class DetectView extends View{
		public DetectView(Cocos2dxActivity context) {
			super(context);
		}
		
		/**
		 * Returning false leaves the touch unconsumed, so the RelativeLayout then offers it to the
		 * ad view underneath. Because the ACTION_DOWN is declined, this view gets no further
		 * events of that gesture, so each touch sequence posts one MMAdClickedToOverlay.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent  event){
			Runnable pRunnable = new Runnable(){
				@Override
				public void run(){
					MMediaCallback(MMAdClickedToOverlay);
					Log.d("AdMgr","MMedia Click");
				}
			};
			mainActivity.runOnGLThread(pRunnable);
			return false;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////

	// For determining what banner sizes can theoretically fit on screen
	public static boolean canFit(int adWidth) {
	    // Converts the dp width to pixels with the current density and truncates. At density 2.0,
	    // 728 dp is 1456 px, so it fits only if the current screen width is at least 1456 px.
	    int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, mainActivity.getResources().getDisplayMetrics());
	    DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
	    return metrics.widthPixels >= adWidthPx;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
    // API
	public static void initAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	// add relative layout
				adRelativeLayout = new RelativeLayout(mainActivity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT);
				mainActivity.addContentView(adRelativeLayout, layoutParams);
				//add ad view
	        	
	            final int adViewWidth;
	            final int adViewHeight;

	            // Tries the widest size first. On a 1080 px screen at density 3.0, 728 dp (2184
	            // px) and 480 dp (1440 px) do not fit, so it falls back to 320 dp (960 px).
	            if (canFit(IAB_LEADERBOARD_WIDTH)) {
	                adViewWidth = IAB_LEADERBOARD_WIDTH;
	                adViewHeight = IAB_LEADERBOARD_HEIGHT;
	            } else if (canFit(MED_BANNER_WIDTH)) {
	                adViewWidth = MED_BANNER_WIDTH;
	                adViewHeight = MED_BANNER_HEIGHT;
	            } else {
	                adViewWidth = BANNER_AD_WIDTH;
	                adViewHeight = BANNER_AD_HEIGHT;
	            }

    	        // The layout params take pixels, while setWidth and setHeight below receive the dp
    	        // values.
    	        int wPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adViewWidth, mainActivity.getResources().getDisplayMetrics());
    	        int hPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adViewHeight, mainActivity.getResources().getDisplayMetrics());
    	        final RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(wPixels, hPixels);
    	        // Centred horizontally at the top; the top margin set later shifts it down from
    	        // there.
    	        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	        adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                MMRequest request = new MMRequest();                   

	            adView 	= new MMAdView(mainActivity);
	            // 0: no transition
	            adView.setTransitionType(0);
	            adView.setApid(MMEDIA_APPID);
	            adView.setMMRequest(request);
	            adView.setId(MMSDK.getDefaultAdId());
	            adView.setWidth(adViewWidth);
	            adView.setHeight(adViewHeight);
	            adView.setLayoutParams(adLayoutParams);

	            // Only requestCompleted reaches native code; the overlay and caching hooks do
	            // nothing, and failures are only logged.
	            adView.setListener(new RequestListener() {
	                public void MMAdOverlayLaunched(MMAd arg0) {
	                }

	                public void MMAdRequestIsCaching(MMAd arg0) {
	                }

	                public void requestCompleted(MMAd arg0) {
						Runnable pRunnable = new Runnable(){
							@Override
							public void run(){
								MMediaCallback(MMAdReturned);
								Log.d("AdMgr","MMedia Have AD");
							}
						};
						mainActivity.runOnGLThread(pRunnable);
					}

	                public void requestFailed(MMAd arg0, MMException arg1) {
						Log.d("AdMgr","MMedia Error:"+arg1);
					}
				});
	            // The request starts before the view is moved off screen and added, so the ad can
	            // load while hidden.
	            adView.getAd();
	            
				// Start hidden below the screen
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				// getLayoutParams returns the same object built above, so this changes
				// adLayoutParams itself.
				adlLayoutParams.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
				
				adRelativeLayout.addView(adView);	        	
				
				detectView = new DetectView(mainActivity);	        	
	        	adRelativeLayout.addView(detectView);
				// The overlay gets the very same params object, so a later topMargin change
				// applies to both views.
				detectView.setLayoutParams(adlLayoutParams);
				
	        	Log.d("AdMgr","MMedia initAd");
	        }
	    };
	    // Queued on the UI thread; show and hide calls made afterwards from the same thread run
	    // after it.
	    mainActivity.runOnUiThread(action);
	};
	
	public static void showAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				adLayoutParams.topMargin = 0;
				adView.setLayoutParams(adLayoutParams);
				// Both views get setLayoutParams so each one lays out again at the new margin.
				detectView.setLayoutParams(adLayoutParams);
				
				Log.d("AdMgr","MMedia showAD");
	        }
	    };
	    mainActivity.runOnUiThread(action);
	};
	
	public static void hideAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				adLayoutParams.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adLayoutParams);
				// Hides the overlay together with the ad, so touches no longer reach it at the
				// hidden position.
				detectView.setLayoutParams(adLayoutParams);
	        }
	    };
	    mainActivity.runOnUiThread(action);
	};
	
	public static void showFakeAD(){
		Runnable action = new Runnable() {
	        public void run() {
	        	// Only adView gets setLayoutParams here. The margin lives in the object shared
	        	// with detectView, so the overlay's params change too.
	        	RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				adLayoutParams.topMargin = 0;
				adView.setLayoutParams(adLayoutParams);
				
				// Passes the activity and the ad container to FakeIntro.showFakeAD.
				FakeIntro.showFakeAD(mainActivity, adRelativeLayout);
				Log.d("AdMgr","MMedia showFakeAD");
	        }
	    };
	    mainActivity.runOnUiThread(action);
	}
}
