/*
 * Plays the Facebook and Twitter login flows. The plug-in starts a login screen for a result, the
 * test answers it through the activity's shadow, and the outcome is read as onFacebookLogin or
 * onTwitterLogin calls. The Twitter screen is run as an activity from the intent the plug-in
 * started, so its own result code is what the game receives.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Session;
import com.ppierson.t4jtwitterlogin.T4JTwitterLoginActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Facebook and Twitter login; the run plays their screens and hands the results to the activity. */
public class LoginTest extends GameTest {

	private IntentForResult screen() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * receiveResult delivers the result to the game's activity with the request code of the
	 * screen's intent; the idle then lets posted callbacks run.
	 */
	private void answer(IntentForResult screen, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		idle();
	}

	@Test
	public void facebookLoginAsksForPublishPermissionsThenSendsTheToken() throws Exception {
		start(true);
		plugin.loginInFacebook("app-id", "");
		IntentForResult login = screen();
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);
		// The first OK answer sends nothing and leads to a second screen; only the token from the
		// second answer, tok2, is reported.
		answer(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok1"));
		assertEquals(0, ShadowCalvanexWrapper.calls.size());
		answer(screen(), Activity.RESULT_OK, new Intent().putExtra("access_token", "tok2"));
		assertEquals(Collections.singletonList("onFacebookLogin(tok2, true)"), ShadowCalvanexWrapper.calls);
	}

	@Test
	public void cancelledFacebookLoginFailsAndClearsTheSession() throws Exception {
		start(true);
		plugin.loginInFacebook("app-id", "");
		answer(screen(), Activity.RESULT_CANCELED, null);
		// A cancelled screen reports an empty token with false and leaves no active session.
		assertEquals(Collections.singletonList("onFacebookLogin(, false)"), ShadowCalvanexWrapper.calls);
		assertNull(Session.getActiveSession());
	}

	/** Plays the Twitter login screen up to its callback and hands its result to the game's activity. */
	private void playTwitter(String callback) {
		plugin.loginInTwitter("key", "secret");
		IntentForResult login = screen();
		assertEquals(1, login.requestCode);
		assertEquals("key", login.intent.getStringExtra("twitter_consumer_key"));
		assertEquals("secret", login.intent.getStringExtra("twitter_consumer_secret"));
		ActivityController<T4JTwitterLoginActivity> twitter = Robolectric.buildActivity(T4JTwitterLoginActivity.class, login.intent).setup();
		// Delivering the callback URL as a new intent lets the Twitter screen finish with a result
		// code for the denied or granted case.
		twitter.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		answer(login, shadowOf(twitter.get()).getResultCode(), null);
	}

	@Test
	public void twitterLoginReportsTheScreensResultThenUsesTheStoredToken() throws Exception {
		start(true);
		playTwitter("oauth://t4j?denied=1");
		playTwitter("oauth://t4j?oauth_token=t&oauth_token_secret=s");
		// The third login opens no screen and reports the token and secret kept from the granted
		// run.
		plugin.loginInTwitter("key", "secret");
		idle();
		assertNull(screen());
		assertEquals(Arrays.asList("onTwitterLogin(, , false)", "onTwitterLogin(t, s, true)", "onTwitterLogin(t, s, true)"),
				ShadowCalvanexWrapper.calls);
	}
}
