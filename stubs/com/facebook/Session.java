/*
 * Stand-in for the Facebook SDK 3.x Session; Facebook is a sign-in service and is not rebuilt.
 * A session's token, its granted permissions, is saved per app id in SharedPreferences. Opening
 * without a saved token, and asking for new permissions, start LoginActivity for a result; the
 * activity hands that result back through onActivityResult.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final SharedPreferences tokenCache;
	private final String applicationId;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	/** The code the open screen answers under; null while no screen is open. */
	private Integer screenRequestCode;
	/** The permissions the open screen asks for; null for the login screen. */
	private List<String> requestedPermissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId);
		}
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;
		int requestCode;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;
		int requestCode;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	Session(Context context, String applicationId) {
		this.tokenCache = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		this.applicationId = applicationId;
		String saved = tokenCache.getString(applicationId, null);
		if (saved != null) {
			permissions.addAll(Arrays.asList(TextUtils.split(saved, ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		} else {
			state = SessionState.CREATED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Unlike the Facebook SDK, whose open throws UnsupportedOperationException unless the session
	 * is CREATED or CREATED_TOKEN_LOADED, this stub opens again from any state.
	 */
	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.OPENING, null);
			startScreen(request.activity, request.requestCode, null);
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startScreen(request.activity, request.requestCode, request.permissions);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		startScreen(request.activity, request.requestCode, request.permissions);
	}

	private void startScreen(Activity activity, int requestCode, List<String> asked) {
		screenRequestCode = requestCode;
		requestedPermissions = asked;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.APPLICATION_ID, applicationId);
		if (asked != null) {
			intent.putExtra(LoginActivity.PERMISSIONS, TextUtils.join(",", asked));
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (screenRequestCode == null || screenRequestCode != requestCode) {
			return false;
		}
		screenRequestCode = null;
		boolean accepted = resultCode == Activity.RESULT_OK;
		if (requestedPermissions == null) {
			if (accepted) {
				permissions.add("public_profile");
				saveToken();
				setState(SessionState.OPENED, null);
			} else {
				setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Login was refused"));
			}
		} else {
			if (accepted) {
				permissions.removeAll(requestedPermissions);
				permissions.addAll(requestedPermissions);
				saveToken();
			}
			setState(SessionState.OPENED_TOKEN_UPDATED, null);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		tokenCache.edit().remove(applicationId).commit();
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	private void saveToken() {
		tokenCache.edit().putString(applicationId, TextUtils.join(",", permissions)).commit();
	}

	/**
	 * Callbacks run at once on the caller's thread here, whereas the SDK posts state changes to a
	 * handler, so they arrive later there.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
