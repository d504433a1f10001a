/*
 * Keeps the Calvanex network-connected flag in step with the system's connectivity broadcasts.
 */
package org.cocos2dx.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Calvanex calvanex = Calvanex.getInstance();
		// Broadcasts that arrive before Calvanex exists, or without extras, are ignored.
		if (calvanex == null || intent.getExtras() == null) 
			return;

		// A connected or connecting active network sets the flag true. Otherwise the flag goes
		// false only when the broadcast reports no connectivity, and in any other case it is left
		// as it is.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting())
		{
			// The setter runs only when the value actually changes.
			if (calvanex.isNetworkConnected() == false) {
				calvanex.setIsNetworkConnected(true);
			}
		} 
		else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) 
		{
			if (calvanex.isNetworkConnected() == true) {
				calvanex.setIsNetworkConnected(false);
			}
		}	    
	}
}
