/*
 * Checks that launching Angriness2 hands the activity to every bridge. It also checks that a login
 * screen's result, passed through the activity's onActivityResult, opens the active Facebook
 * session.
 */
package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class Angriness2Test extends BridgeTest {

	@Test
	public void launchHandsTheActivityToEveryBridgeAndResultsToTheSession() {
		// The application object is expected to be an FBDelegate; this is why BridgeTest's
		// FBDelegate shadow extends ShadowApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof FBDelegate);
		assertSame(activity, AdMobAdapter.mainActivity);
		assertSame(activity, InMobiAdapter.mainActivity);
		assertSame(activity, MMediaAdapter.mainActivity);
		assertSame(activity, FBDelegate.mainActivity);
		assertSame(activity, AlertDelegate.mainActivity);
		assertSame(activity, FAdMMediaAdapter.activity);

		FBDelegate.initFB("app1", "app1");
		FBDelegate.login();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FBDelegate.FB_REQUEST_CODE, screen.requestCode);
		// Answering OK reaches Session.onActivityResult only through Angriness2's forwarding of
		// activity results to the active session.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
		assertTrue(Session.getActiveSession().isOpened());
	}
}
