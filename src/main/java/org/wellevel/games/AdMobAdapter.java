/*
 * Shows a banner ad over a Cocos2d-x game and reports ad events back to native code. initAD builds
 * a full-screen RelativeLayout holding a smart-banner AdView, requests an ad and parks the banner
 * just below the visible screen. showAD and hideAD move it in and out by changing its top margin,
 * all on the UI thread. The listener forwards events to the native AdMobCallback on the GL thread.
 * setMainActivity must run before any other call, and initAD before showAD or hideAD, since they
 * dereference mainActivity and adView.
 */
package org.wellevel.games;

import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobAdapter {

    // ADMOB define
    private static String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
    private static boolean ADMOB_TEST        = false    ;

    // Reflect this activity
    static Cocos2dxActivity mainActivity = null;

    public static void setMainActivity(Cocos2dxActivity act) {
        mainActivity = act;
    }
       
    // AdMob call fun id
    static final int SET_HAD_AD_TRUE       = 0;
    static final int ON_PRESENT_SCREEN     = 1;
    static final int ON_LEAVE_APPLICATION  = 2;

    /**
     * Implemented in native code; here it is only called from runnables posted to the GL thread.
     */
    public static native void AdMobCallback(int nid);

    private static RelativeLayout adRelativeLayout = null;
    public static AdView adView = null;

    // Creates the ad view on the UI thread and places it below the visible screen.
    public static void initAD() {    	  	
    	mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            	// Get the relative layout
                adRelativeLayout = new RelativeLayout(mainActivity);
            	// The layout fills the parent and is added on top of the existing content view, so
            	// the banner overlays the game.
            	mainActivity.addContentView(adRelativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));

                // Create the adView and build the Ad Request
                adView = new AdView(mainActivity, AdSize.SMART_BANNER, ADMOB_PUBLISHER_ID);
                adView.setAdListener(adListener);
                adRelativeLayout.addView(adView);
                AdRequest adRequest = new AdRequest();

 				// Initiate a generic request to load it with an ad
                adView.loadAd(adRequest);
                
                // 初始画面廣告(下方)
                RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                // A top margin equal to the display height starts the banner at the bottom edge,
                // out of view: on a 1280-pixel-tall screen the margin is 1280, so it stays hidden
                // until showAD.
                parameters.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
                adView.setLayoutParams(parameters);

                
                Log.d( "AdMgr", "AdMob initAD");
                Log.d( "AdMgr", "AdMob ADMOB_PUBLISHER_ID");
            }
        });
    }

    // Create an ad listener to get notified when the ad is loaded.
    private final static AdListener adListener = new AdListener() {
        
        @Override
        public void onReceiveAd(Ad ad) {
        	// Hands the event to the GL thread so the native callback runs on the game's renderer
        	// thread.
        	mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	AdMobAdapter.AdMobCallback(SET_HAD_AD_TRUE);
                    Log.d( "AdMgr", "AdMob have AD" );
                }
            });
        }
        
        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        		// Failure is only logged; native code gets no callback, so it never receives
        		// SET_HAD_AD_TRUE for this request.
        		Log.d( "AdMgr", "AdMob Error:" + errorCode );
        };
        
        @Override
		public void onPresentScreen(Ad arg0) {
        	mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	AdMobAdapter.AdMobCallback(ON_PRESENT_SCREEN);
                    Log.d( "AdMgr", "AdMob Click" );
                }
            });
		}
        
        @Override
		public void onDismissScreen(Ad arg0) {		
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		 	mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	AdMobAdapter.AdMobCallback(ON_LEAVE_APPLICATION);
                    Log.d( "AdMgr", "AdMob Click" );
                }
            });			
		}
    };
    
    // 顯示畫面廣告
    public static void showAD()
    {
    	mainActivity.runOnUiThread(new Runnable() {
            @Override
        public void run() {
                RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                // A margin of zero puts the banner at the top of the full-screen layout.
                parameters.topMargin = 0;
                adView.setLayoutParams(parameters);
                
                Log.d( "AdMgr", "AdMob showAD" );               
            }
        });
    } 

    // 隱藏畫面廣告
    public static void hideAD()
    {
    	mainActivity.runOnUiThread(new Runnable() {
    		@Override
    	public void run() {
            	RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                // Same margin as initAD, pushing the banner back below the visible screen.
                parameters.topMargin = mainActivity.getResources().getDisplayMetrics().heightPixels;
                adView.setLayoutParams(parameters);
            }
        });
    } 
}
