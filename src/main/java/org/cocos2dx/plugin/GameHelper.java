/*
 * Wraps a GoogleApiClient that signs the player in to Google Play games services and reports the
 * outcome to a GameHelperListener. The owner must call setup before onStart, onStop or
 * beginUserInitiatedSignIn, because those call methods on the client that setup creates. onStart
 * connects only while connect-on-start keeps its default of true, and onStop disconnects. The
 * client then calls back onConnected or onConnectionFailed, which become onSignInSucceeded or
 * onSignInFailed.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Google Play games services and tells the listener how it went.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInSucceeded();
		void onSignInFailed();
	}

	private static final String TAG = "GameHelper";

	/**
	 * Replaced on each onStart, so the helper keeps the latest activity; the client stays tied to
	 * the activity passed when setup ran.
	 */
	private Activity mActivity;
	private final int mRequestedClients;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mDebugLog = false;
	private boolean mConnectOnStart = true;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		// Passing this twice registers it for both connection and failure callbacks, which is how
		// results reach mListener.
		mGoogleApiClient = new GoogleApiClient(mActivity, this, this);
		debugLog("setup, clients " + mRequestedClients);
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		// False before setup, while the client is still null, and false whenever it is not
		// connected.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		if (mConnectOnStart)
			mGoogleApiClient.connect();
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("user initiated sign-in");
		mGoogleApiClient.connect();
	}

	/**
	 * Sign-in here starts no screen of its own, so no activity result belongs to it.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("activity result " + requestCode + ", " + responseCode);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("signed in");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
		debugLog("disconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("sign-in failed, error " + result.getErrorCode());
		mListener.onSignInFailed();
	}

	private void debugLog(String message) {
		if (mDebugLog)
			Log.d(TAG, message);
	}
}
