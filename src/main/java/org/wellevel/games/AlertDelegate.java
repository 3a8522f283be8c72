package org.wellevel.games;

import android.app.Activity;

/**
 * Static bridge that shows native alerts; the button pressed comes back through dlg_dismiss.
 */
public class AlertDelegate {
	static Activity mainActivity = null;

	// Main Activity assign.
	public static void setMainActivity(Activity act) {
		mainActivity = act;
	}

	// buttons: comma-separated labels, at most 3 shown
	public static void showAlert(String title, String message, String buttons, String tag) {
		mainActivity.runOnUiThread(new AlertDelegate$1(buttons, title, message, tag));
	}

	// buttonIndex: the index of the button in the list, -1 when cancelled
	public static native void dlg_dismiss(String tag, int buttonIndex);
}
