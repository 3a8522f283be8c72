/*
 * Tests for AlertDelegate and ProjUtil's device helpers. Alerts are found through Robolectric's
 * latest AlertDialog, and button presses come back as recorded dlg_dismiss calls. Vibration, URL
 * opening, device id and model are read back from shadows of the system services.
 */
package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

public class AlertAndDeviceTest extends BridgeTest {

	@Test
	public void alertButtonReportsItsIndex() {
		AlertDelegate.showAlert("Quit?", "Leave the game", "Yes,No", "quit");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With "Yes,No", index 1 gets id BUTTON_POSITIVE - 1, which is BUTTON_NEGATIVE (-2), and
		// the unused neutral slot stays hidden.
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// AlertDialog delivers button clicks and cancels as messages on the main looper, so the
		// looper is idled before nativeCalls is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("dlg_dismiss quit 1"), nativeCalls);
	}

	@Test
	public void alertShowsThreeButtonsAtMostAndCancelReportsMinusOne() {
		AlertDelegate.showAlert("Pick", "One of four", "A,B,C,D", "pick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Index 2 ("C") lands on BUTTON_NEUTRAL (-3), and the fourth label "D" is dropped.
		assertEquals("C", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("dlg_dismiss pick -1"), nativeCalls);
	}

	@Test
	public void vibrationLasts300ms() {
		ProjUtil.playVibration();
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void openURLStartsAViewIntent() {
		ProjUtil.openURL("http://example.com/game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/game", intent.getDataString());
	}

	@Test
	public void deviceIdAndModel() {
		// getDeviceId needs READ_PHONE_STATE, so that permission is granted before the id is read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ShadowBuild.setModel("Tab 7");
		assertEquals("356938035643809", ProjUtil.getAndroidDeviceID());
		assertEquals("Tab 7", ProjUtil.getDeviceModel());
	}
}
