/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (its GL view, renderer and
 * native game loop) is not part of this project and is not rebuilt: this is a plain Activity,
 * and runOnGLThread runs the runnable at once in place of queueing it for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
