/*
 * Shared base for the bridge tests. Before each test it clears the recorded calls and launches
 * Angriness2 through its full start-up, so every bridge already holds the activity. The
 * @Implements shadows replace the native callback methods with ones that append "name args"
 * strings to nativeCalls, letting tests compare exact ordered lists.
 */
package org.wellevel.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts Angriness2 as Android does; the native callbacks the bridges make are recorded, in order,
 * in nativeCalls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeTest.ShadowAdMobAdapter.class, BridgeTest.ShadowInMobiAdapter.class,
		BridgeTest.ShadowMMediaAdapter.class, BridgeTest.ShadowAlertDelegate.class, BridgeTest.ShadowFBDelegate.class})
public abstract class BridgeTest {
	// The list is static because the shadow methods that fill it are static. It is cleared before
	// each launch so that calls from one test don't leak into the next.
	static final List<String> nativeCalls = new ArrayList<String>();
	Angriness2 activity;

	@Before
	public void launch() {
		nativeCalls.clear();
		// setup() runs create, start, postCreate, resume and visible, so Angriness2.onCreate has
		// passed the activity to each bridge before any test body runs.
		activity = Robolectric.buildActivity(Angriness2.class).setup().get();
	}

	void setNetworkConnected(boolean connected) {
		// Only disconnection is modelled: passing true leaves Robolectric's default connected
		// network, while false clears it so ConnectChecker sees no network info.
		if (!connected) {
			shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
	}

	/** The view below root that shows text, or null. */
	static View findByText(View root, String text) {
		// Depth-first search that checks the root before its children and returns the first match
		// in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Implements(AdMobAdapter.class)
	public static class ShadowAdMobAdapter {
		@Implementation
		protected static void AdMobCallback(int nid) {
			nativeCalls.add("AdMobCallback " + nid);
		}
	}

	@Implements(InMobiAdapter.class)
	public static class ShadowInMobiAdapter {
		@Implementation
		protected static void InMobiCallback(int adEvent) {
			nativeCalls.add("InMobiCallback " + adEvent);
		}
	}

	@Implements(MMediaAdapter.class)
	public static class ShadowMMediaAdapter {
		@Implementation
		protected static void MMediaCallback(int adEvent) {
			nativeCalls.add("MMediaCallback " + adEvent);
		}
	}

	@Implements(AlertDelegate.class)
	public static class ShadowAlertDelegate {
		@Implementation
		protected static void dlg_dismiss(String tag, int buttonIndex) {
			nativeCalls.add("dlg_dismiss " + tag + " " + buttonIndex);
		}
	}

	@Implements(FBDelegate.class)
	public static class ShadowFBDelegate extends ShadowApplication {
		@Implementation
		protected static void callBackFBFlow(int result, String dataString) {
			nativeCalls.add("callBackFBFlow " + result + " " + dataString);
		}
	}
}
