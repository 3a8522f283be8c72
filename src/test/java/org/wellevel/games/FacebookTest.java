/*
 * Tests FBDelegate's Facebook flows against the stub SDK. Logins and permission requests open
 * LoginActivity for a result, which answerScreen completes as a player would, and Graph calls are
 * answered from the stub's in-memory graph. Every outcome reaches the game as a recorded
 * callBackFBFlow code plus data string, so tests compare the ordered list. Saved tokens persist
 * per app id in SharedPreferences across initFB calls within one test, and several tests rely on
 * that.
 */
package org.wellevel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class FacebookTest extends BridgeTest {
	/**
	 * The data a successful login reports after the app id: the player's own id and name, then the
	 * friends' ids and their names. Ids and names are each comma separated, and the four fields
	 * are joined by ';'.
	 */
	static final String ME_AND_FRIENDS = "100001;Ann Lee;100002,100003,100004;Bo Chen,Cy Diaz,Di Evans";

	/** Answers the login or permission screen the session started, as the player would. */
	void answerScreen(int resultCode) {
		// Takes the next screen started for a result and feeds the answer back through the
		// activity, which forwards it to the active session.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
	}

	void logIn(String appId) {
		FBDelegate.initFB(appId, appId);
		FBDelegate.login();
		// A login takes two screens: the login screen itself, then a permission request made once
		// the session has opened.
		answerScreen(Activity.RESULT_OK);
		answerScreen(Activity.RESULT_OK);
		// Drops the login's own report so a test sees only the calls it causes.
		nativeCalls.clear();
	}

	static void clickOn(Dialog dialog, String label) {
		findByText(dialog.getWindow().getDecorView(), label).performClick();
		// Work triggered by the click may be posted to the main looper; idling runs it before
		// results are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginAcceptedOnBothScreensReportsMeAndFriends() {
		FBDelegate.initFB("app1", "app1");
		assertFalse(FBDelegate.isLogin());
		FBDelegate.login();
		answerScreen(Activity.RESULT_OK);
		answerScreen(Activity.RESULT_OK);
		// Success is code 1, with the app id followed by the me-and-friends data.
		assertEquals(Arrays.asList("callBackFBFlow 1 app1;" + ME_AND_FRIENDS), nativeCalls);
		assertTrue(FBDelegate.isLogin());
	}

	@Test
	public void loginRefusedOnEitherScreenOrWithoutNetworkReportsZero() {
		FBDelegate.initFB("app1", "app1");
		FBDelegate.login();
		answerScreen(Activity.RESULT_CANCELED);
		FBDelegate.initFB("app2", "app2");
		FBDelegate.login();
		answerScreen(Activity.RESULT_OK);
		answerScreen(Activity.RESULT_CANCELED);
		setNetworkConnected(false);
		FBDelegate.login();
		// Three failures, each code 0 with null data. The first is refusing the login screen, the
		// second is accepting login but refusing the permission screen under app2, and the third
		// is a login without a network, which starts no screen.
		assertEquals(Collections.nCopies(3, "callBackFBFlow 0 null"), nativeCalls);
	}

	@Test
	public void savedTokenReopensWithoutAScreenUntilLogout() {
		logIn("app1");
		FBDelegate.initFB("app1", "app2");
		assertTrue(FBDelegate.isLogin());
		FBDelegate.initFB("app3", "app3");
		FBDelegate.login();
		answerScreen(Activity.RESULT_OK);
		answerScreen(Activity.RESULT_CANCELED);
		// Accepting the login screen saved a token for app3 even though the permission was then
		// refused, so this initFB reopens the session without starting any screen.
		FBDelegate.initFB("app3", "app3");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		FBDelegate.logout(0);
		// logout cleared the saved token, so initFB for app3 no longer logs in.
		FBDelegate.initFB("app3", "app3");
		assertFalse(FBDelegate.isLogin());
		assertEquals(Arrays.asList("callBackFBFlow 10 null", "callBackFBFlow 0 null", "callBackFBFlow 0 null",
				"callBackFBFlow 11 null"), nativeCalls);
	}

	@Test
	public void changedAppIdAsksForLogoutThenUsesTheRemoteId() {
		logIn("app1");
		FBDelegate.loginAndCheckFBAppId("app2");
		FBDelegate.logout(1);
		assertFalse(FBDelegate.isLogin());
		// After logout(1), the next login uses the id passed to loginAndCheckFBAppId, so success
		// reports app2 instead of app1.
		FBDelegate.login();
		answerScreen(Activity.RESULT_OK);
		answerScreen(Activity.RESULT_OK);
		assertEquals(Arrays.asList("callBackFBFlow 10 null", "callBackFBFlow 0 null", "callBackFBFlow 11 null",
				"callBackFBFlow 1 app2;" + ME_AND_FRIENDS), nativeCalls);
	}

	@Test
	public void invitePicksListedFriendsAndSendsThemARequest() {
		logIn("app1");
		// Of these ids, 100009 is not a friend, so the picker lists only 100002 and 100004.
		// Position 1 therefore shows "Di Evans".
		FBDelegate.inviteFriends("100002,100004,100009", "Play with me");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		PickFriendsActivity picker = Robolectric.buildActivity(PickFriendsActivity.class, pick).setup().get();
		ListView friends = picker.findViewById(android.R.id.list);
		assertEquals(2, friends.getCount());
		assertEquals("Di Evans", friends.getItemAtPosition(1));
		friends.performItemClick(null, 0, 0);
		friends.performItemClick(null, 1, 1);
		// Done finishes the picker and opens a request dialog; Send then reports code 4 with the
		// chosen ids.
		findByText(picker.friendPickerFragment.getView(), "Done").performClick();
		assertTrue(picker.isFinishing());
		clickOn(ShadowDialog.getLatestDialog(), "Send");

		PickFriendsActivity second = Robolectric.buildActivity(PickFriendsActivity.class, pick).setup().get();
		// A second picker left with Back reports code 3 with no data.
		second.onBackPressed();
		assertEquals(Arrays.asList("callBackFBFlow 4 100002,100004", "callBackFBFlow 3 null"), nativeCalls);
	}

	@Test
	public void inviteWithNobodyValidReportsThreeAndWithoutNetworkTwo() {
		logIn("app1");
		FBDelegate.inviteMaxNumFriends("", "Play");
		FBDelegate.inviteMaxNumFriends("999,998", "Play");
		clickOn(ShadowDialog.getLatestDialog(), "Send");
		FBDelegate.inviteMaxNumFriends("100002", "Play");
		clickOn(ShadowDialog.getLatestDialog(), "Cancel");
		setNetworkConnected(false);
		FBDelegate.inviteFriends("100002", "Play");
		// Neither an empty list nor ids that match no friend leave anyone to invite, and both are
		// expected to report 3. The final 2 comes from inviting without a network.
		assertEquals(Arrays.asList("callBackFBFlow 3 null", "callBackFBFlow 3 null", "callBackFBFlow 2 null",
				"callBackFBFlow 2 null"), nativeCalls);
	}

	@Test
	public void publishScorePostsItToTheGraph() throws Exception {
		logIn("app1");
		FBDelegate.publishScore("me/scores", "1200");
		assertEquals(Arrays.asList("callBackFBFlow 5 null"), nativeCalls);
		final AtomicReference<Response> scores = new AtomicReference<Response>();
		// The stub graph keeps the posted score, and a GET of me/scores under the same session
		// returns it as a string. The stub answers executeAsync on the calling thread, so scores
		// is already set when the assertion reads it.
		new Request(Session.getActiveSession(), "me/scores", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				scores.set(response);
			}
		}).executeAsync();
		assertEquals("1200", scores.get().getGraphObject().getInnerJSONObject().getJSONArray("data").getJSONObject(0).getString("score"));
	}

	@Test
	public void detectLikeAsksForReadPermissionFirst() {
		logIn("app1");
		FBDelegate.detectLike("200001");
		// The first request for the read permission is refused, then granted on the second try;
		// after that, page 200002 is checked without another screen.
		answerScreen(Activity.RESULT_CANCELED);
		FBDelegate.detectLike("200001");
		answerScreen(Activity.RESULT_OK);
		FBDelegate.detectLike("200002");
		assertEquals(Arrays.asList("callBackFBFlow 9 null", "callBackFBFlow 6 null", "callBackFBFlow 7 null"), nativeCalls);
	}

	@Test
	public void fanPageOpensInFacebookElseOnTheWeb() {
		FBDelegate.openFanPage("fb://page/200001", "http://example.com/fans");
		assertEquals("fb://page/200001", shadowOf(activity).getNextStartedActivity().getDataString());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/fans"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		FBDelegate.openFanPage("fb://page/200001", "http://example.com/fans");
		assertEquals("http://example.com/fans", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
