/*
 * Robolectric tests of the ad bridges. Each test starts from the activity that BridgeTest has just
 * launched and calls the static adapter methods as the native game would. It then checks the
 * banner's layout parameters and the native callbacks recorded, in order, in nativeCalls. A hidden
 * banner is expected to have a top margin equal to the screen height, which places it just below
 * the visible area, and a shown banner a margin of 0. setNetworkConnected(false) drives the
 * no-network paths.
 */
package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends BridgeTest {

	/** The full-screen layout the last initAD added over the game. */
	RelativeLayout adLayout() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Each initAD adds its layout as the last child of the content frame, so this returns the
		// newest layout. After a second initAD it returns the second layout, which is why
		// fakeAdShowsTheBannerOverTheIntroUntilTapped captures the InMobi layout first.
		return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
	}

	static RelativeLayout.LayoutParams params(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	int screenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	@Test
	public void adMobBannerLoadsHiddenMovesAndReportsTaps() {
		AdMobAdapter.initAD();
		assertEquals(screenHeight(), params(AdMobAdapter.adView).topMargin);
		assertEquals(Arrays.asList("AdMobCallback 0"), nativeCalls);
		AdMobAdapter.showAD();
		assertEquals(0, params(AdMobAdapter.adView).topMargin);
		AdMobAdapter.hideAD();
		assertEquals(screenHeight(), params(AdMobAdapter.adView).topMargin);

		nativeCalls.clear();
		// A single tap is expected to report two events, 1 and then 2.
		AdMobAdapter.adView.performClick();
		assertEquals(Arrays.asList("AdMobCallback 1", "AdMobCallback 2"), nativeCalls);
	}

	@Test
	public void adMobWithoutNetworkOnlyLogs() {
		setNetworkConnected(false);
		// With no active network, AdMob only logs and no callback at all is recorded.
		AdMobAdapter.initAD();
		assertEquals(Collections.emptyList(), nativeCalls);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void inMobiBannerIs320x50dpAndRefreshesEveryWholeSecondOfTheInterval() {
		// Only whole seconds of the interval count: 30.9 refreshes every 30 s, so idling exactly
		// 30 s later adds one more load event 4. If the interval were rounded up to 31 s, that
		// second event would not have arrived yet.
		InMobiAdapter.initAD(30.9f);
		View banner = adLayout().getChildAt(0);
		// hdpi has a density of 1.5, so the 320x50 dp banner measures 480x75 pixels.
		assertEquals(480, params(banner).width);
		assertEquals(75, params(banner).height);
		assertEquals(screenHeight(), params(banner).topMargin);
		assertEquals(Arrays.asList("InMobiCallback 4"), nativeCalls);
		InMobiAdapter.showAD();
		assertEquals(0, params(banner).topMargin);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Arrays.asList("InMobiCallback 4", "InMobiCallback 4"), nativeCalls);

		nativeCalls.clear();
		banner.performClick();
		assertEquals(Arrays.asList("InMobiCallback 0", "InMobiCallback 1", "InMobiCallback 2"), nativeCalls);
	}

	@Test
	public void inMobiWithoutNetworkReportsFailure() {
		setNetworkConnected(false);
		// Unlike AdMob, InMobi still reports without a network, here event 3.
		InMobiAdapter.initAD(0);
		assertEquals(Arrays.asList("InMobiCallback 3"), nativeCalls);
	}

	@Test
	public void fakeAdShowsTheBannerOverTheIntroUntilTapped() {
		InMobiAdapter.initAD(0);
		InMobiAdapter.showFakeAD();
		RelativeLayout inMobiLayout = adLayout();
		MMediaAdapter.initAD();
		MMediaAdapter.showFakeAD();
		// Both fake intros behave alike. Child 0 is the intro image, child 1 is the banner shown
		// at margin 0 above it, and FakeIntro's click listener removes the image from its parent.
		for (RelativeLayout layout : Arrays.asList(inMobiLayout, adLayout())) {
			View intro = layout.getChildAt(0);
			assertTrue(intro instanceof ImageView);
			assertEquals(0, params(layout.getChildAt(1)).topMargin);
			intro.performClick();
			assertFalse(layout.getChildAt(0) instanceof ImageView);
		}
	}

	@Test
	@Config(qualifiers = "w600dp-h900dp-xhdpi")
	public void mMediaPicksTheWidestBannerThatFitsTopCentred() {
		// Here the argument is taken as dp. At w600dp and xhdpi (density 2.0) the screen is 1200
		// px wide, so 728 dp (1456 px) does not fit and 480 dp (960 px) does. The banner is
		// therefore 960x120 px, centred at the top.
		assertFalse(MMediaAdapter.canFit(728));
		assertTrue(MMediaAdapter.canFit(480));
		MMediaAdapter.initAD();
		RelativeLayout.LayoutParams banner = params(MMediaAdapter.adView);
		assertEquals(960, banner.width);
		assertEquals(120, banner.height);
		assertEquals(RelativeLayout.TRUE, banner.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(RelativeLayout.TRUE, banner.getRule(RelativeLayout.CENTER_HORIZONTAL));
		assertEquals(Arrays.asList("MMediaCallback 0"), nativeCalls);
	}

	@Test
	public void mMediaTouchViewFollowsTheBannerAndReportsTouches() {
		MMediaAdapter.initAD();
		MMediaAdapter.showAD();
		assertEquals(0, params(MMediaAdapter.adView).topMargin);
		// The touch-detecting view shares the banner's own LayoutParams object, so moving the
		// banner moves it too; hideAD is checked through detectView for that reason.
		assertSame(MMediaAdapter.adView.getLayoutParams(), MMediaAdapter.detectView.getLayoutParams());
		MMediaAdapter.hideAD();
		assertEquals(screenHeight(), params(MMediaAdapter.detectView).topMargin);

		nativeCalls.clear();
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5,5) on the detector is expected to report event 4.
		MMediaAdapter.detectView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(Arrays.asList("MMediaCallback 4"), nativeCalls);
	}

	@Test
	public void interstitialIsDisplayedOnceFetched() {
		FAdMMediaAdapter.preloadAd();
		FAdMMediaAdapter.showAd();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void interstitialWithoutNetworkShowsNothing() {
		setNetworkConnected(false);
		FAdMMediaAdapter.preloadAd();
		FAdMMediaAdapter.showAd();
		// Without a network nothing is fetched, so showAd creates no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
