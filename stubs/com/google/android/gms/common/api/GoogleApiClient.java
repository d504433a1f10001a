// Stand-in for Google Play services' games client (a game's server and sign-in): signing in needs a
// connected network; without one the connection fails with NETWORK_ERROR.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class GoogleApiClient extends GooglePlayServicesClient {

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	@Override
	protected int connectionError() {
		NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.NETWORK_ERROR;
	}
}
