// Stand-in for Google Play services' location client: updates hand on to Android's LocationManager
// (GPS provider, the request's interval), whose fixes reach the listener on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient extends GooglePlayServicesClient {

	private final Map<LocationListener, android.location.LocationListener> mForwards = new HashMap<>();

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(context, callbacks, failedListener);
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener forward = listener::onLocationChanged;
		mForwards.put(listener, forward);
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, forward, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = mForwards.remove(listener);
		if (forward != null)
			locationManager().removeUpdates(forward);
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
