// Stand-in for the Facebook SDK 3 (a sign-in service). Opening and asking for permissions start a login
// screen for result; the run plays that screen, and its result, handed back through onActivityResult,
// moves the session on: OK with an "access_token" extra opens it (or updates its token after a
// permissions request), anything else fails the login. Each change of state calls the callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private String mApplicationId;

		/**
		 * The context is ignored; Facebook's builder uses it to read the app id from the manifest
		 * when none is set.
		 */
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			mApplicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(mApplicationId);
		}
	}

	public static class AuthorizationRequest {
		final Activity mActivity;
		final List<String> mPermissions;
		SessionLoginBehavior mLoginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

		AuthorizationRequest(Activity activity, String... permissions) {
			mActivity = activity;
			mPermissions = Arrays.asList(permissions);
		}
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) {
			super(activity);
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			mLoginBehavior = loginBehavior;
			return this;
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
			super(activity, permissions);
		}
	}

	private static Session sActiveSession;

	private final String mApplicationId;
	private final List<StatusCallback> mCallbacks = new ArrayList<>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;

	Session(String applicationId) {
		mApplicationId = applicationId;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public void addCallback(StatusCallback callback) {
		mCallbacks.add(callback);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void openForRead(OpenRequest request) {
		setState(SessionState.OPENING, null);
		startLogin(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		startLogin(request);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE)
			return false;
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && token != null) {
			mAccessToken = token;
			setState(mState == SessionState.OPENING ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED, null);
		} else {
			// Every failure, a cancel included, is reported as a plain Exception, whereas
			// Facebook's SDK reports a cancel as FacebookOperationCanceledException.
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt failed"));
		}
		return true;
	}

	public void close() {
		if (mState != SessionState.CLOSED && mState != SessionState.CLOSED_LOGIN_FAILED)
			setState(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		close();
	}

	private void startLogin(AuthorizationRequest request) {
		Intent screen = new Intent().setClassName(request.mActivity, "com.facebook.LoginActivity")
				.putExtra("application_id", mApplicationId)
				.putExtra("permissions", request.mPermissions.toArray(new String[0]))
				.putExtra("login_behavior", request.mLoginBehavior.name());
		request.mActivity.startActivityForResult(screen, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<>(mCallbacks))
			callback.call(this, state, exception);
	}
}
