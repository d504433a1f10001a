/*
 * Hosts the game's Cocos2d-x activity: on creation it sets up the dialog and billing singletons
 * and starts the billing bind, it supplies a GL surface with a fixed pixel format, and it forwards
 * activity results and start/stop events to helpers held as static fields of the plugin-package
 * Calvanex class. Results pass through game services, a billing helper, a session, purchase
 * handling and a Twitter check in that order.
 */
package com.calvanex.mutile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.CalvanexDialog;
import org.cocos2dx.plugin.InAppBillingSystem;

public class Calvanex extends Cocos2dxActivity 
{
	/**
	 * Request code that the Twitter branch of onActivityResult matches; InAppBillingSystem
	 * launches its purchase screen with 1001 instead.
	 */
	private static final int TWITTER_LOGIN_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Create a throwaway WebView on the UI thread before the activity is set up
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				@SuppressWarnings("unused")
				WebView test = new WebView(Calvanex.this);
			}
		});
		// onCreate already runs on the UI thread, so runOnUiThread above runs its body at once and
		// the WebView exists before super.onCreate.
		super.onCreate(savedInstanceState);
		CalvanexDialog.createInstance(this);
		// Billing is given this activity because InAppBillingSystem casts its context to
		// Cocos2dxActivity; the bind completes later, asynchronously.
		InAppBillingSystem.createInstance(this).bindBilling();

	}
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests a 5-6-5 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (org.cocos2dx.plugin.Calvanex.mGameServicesHelper != null) {
			// gamehelper onActivtyResult
			org.cocos2dx.plugin.Calvanex.mGameServicesHelper.onActivityResult(requestCode, resultCode, data);
		}
		if (org.cocos2dx.plugin.Calvanex.mHelper != null) {
			// A true return means the helper consumed the result, so later handlers and the hiding
			// of the loading indicator are skipped.
			if (org.cocos2dx.plugin.Calvanex.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				return;
			}

		} 
		
		if(org.cocos2dx.plugin.Calvanex.session != null)
		{
			if (org.cocos2dx.plugin.Calvanex.session.onActivityResult(this, requestCode, resultCode, data)) {
				return;
			}
		}
		
		// onPurchaseResult gets any result with non-null data, whatever its requestCode.
		if (org.cocos2dx.plugin.Calvanex.getInstance().getBilling() != null && data != null) {
			if (data != null) {
				InAppBillingSystem.sharedInstance().onPurchaseResult(requestCode, resultCode, data);
			}
		}

        //CALLBACK FROM TWITTER
        if(requestCode == TWITTER_LOGIN_REQUEST_CODE)
        {
            Log.d("TAG","TWITTER LOGIN REQUEST CODE");
            // Only result codes 1 and 2 are forwarded; any other value is just logged.
            if(resultCode == 1)
            {
                Log.d("TAG","TWITTER LOGIN SUCCESS");
                org.cocos2dx.plugin.Calvanex.onTwitterLogin(true);
            }
            else
            if(resultCode == 2)
            {
                Log.d("TAG","TWITTER LOGIN FAIL");
                org.cocos2dx.plugin.Calvanex.onTwitterLogin(false);
            }
        }

		org.cocos2dx.plugin.Calvanex.getInstance().showLoading(false);
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The game services helper is optional, so start and stop reach it only once it exists.
		if (org.cocos2dx.plugin.Calvanex.mGameServicesHelper != null) {
			org.cocos2dx.plugin.Calvanex.mGameServicesHelper.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (org.cocos2dx.plugin.Calvanex.mGameServicesHelper != null) {
			org.cocos2dx.plugin.Calvanex.mGameServicesHelper.onStop();
		}
	}

}
