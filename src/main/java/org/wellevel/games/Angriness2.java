package org.wellevel.games;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: loads the native game and hands itself to every bridge the native code
 * calls.
 */
public class Angriness2 extends Cocos2dxActivity {

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdMobAdapter.setMainActivity(this);
		InMobiAdapter.setMainActivity(this);
		MMediaAdapter.setMainActivity(this);
		FBDelegate.setMainActivity(this);
		ProjUtil.setMainActivity(this);
		AlertDelegate.setMainActivity(this);
		FAdMMediaAdapter.activity = this;
	}

	// The Facebook login and permission screens answer here, under FBDelegate.FB_REQUEST_CODE.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
