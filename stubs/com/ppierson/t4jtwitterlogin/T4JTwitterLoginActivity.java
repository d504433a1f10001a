// Stand-in for the T4J Twitter login screen (a sign-in service). Sign-in ends with a callback to this
// screen; the run plays it as a new intent whose data carries oauth_token and oauth_token_secret: they
// are stored in the "twitter_oauth" preferences and the screen finishes with 1, or with 2 without them.
package com.ppierson.t4jtwitterlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class T4JTwitterLoginActivity extends Activity {

	public static final int TWITTER_LOGIN_RESULT_CODE_SUCCESS = 1;
	public static final int TWITTER_LOGIN_RESULT_CODE_FAILURE = 2;

	public static boolean isConnected(Context context) {
		return !context.getSharedPreferences("twitter_oauth", 0).getString("oauth_token", "").isEmpty();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri callback = intent.getData();
		String token = callback == null ? null : callback.getQueryParameter("oauth_token");
		String secret = callback == null ? null : callback.getQueryParameter("oauth_token_secret");
		if (token != null && secret != null) {
			getSharedPreferences("twitter_oauth", 0).edit().putString("oauth_token", token).putString("oauth_token_secret", secret).apply();
			setResult(TWITTER_LOGIN_RESULT_CODE_SUCCESS);
		} else {
			setResult(TWITTER_LOGIN_RESULT_CODE_FAILURE);
		}
		finish();
	}
}
