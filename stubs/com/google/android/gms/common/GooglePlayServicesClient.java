// Stand-in for Google Play services: a client that connects when asked and reports it to its callbacks
// on the main looper; asking again while connecting or connected changes nothing.
package com.google.android.gms.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	protected final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnecting, mConnected;

	public GooglePlayServicesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect() {
		if (mConnecting || mConnected)
			return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mConnecting)
				return;
			mConnecting = false;
			int error = connectionError();
			mConnected = error == ConnectionResult.SUCCESS;
			if (mConnected)
				mCallbacks.onConnected(null);
			else
				mFailedListener.onConnectionFailed(new ConnectionResult(error));
		});
	}

	/** What keeps this client from connecting now; SUCCESS when nothing does. */
	protected int connectionError() {
		return ConnectionResult.SUCCESS;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}
}
