/*
 * Exercises Google Play Games through the plug-in's helper. A login call returns whether the
 * player is already signed in, while the result of a new sign-in arrives later as
 * onGamecenterLogin. Scores and achievements land in maps on Games.Leaderboards and
 * Games.Achievements, which the tests fill and read.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Google Play Games through GameHelper: sign-in, screens, scores and achievements. */
public class GamesTest extends GameTest {

	private void signIn() throws Exception {
		start(true);
		// The first call returns false because sign-in has only begun; the idle then delivers
		// onGamecenterLogin(true).
		assertFalse(plugin.loginInGamecenter(true));
		idle();
	}

	@Test
	public void loginSignsInOnceThenReportsSignedIn() throws Exception {
		signIn();
		assertEquals(Collections.singletonList("onGamecenterLogin(true)"), ShadowCalvanexWrapper.calls);
		assertTrue(plugin.loginInGamecenter(false));
	}

	@Test
	public void offlineLoginSendsNothingAndFailedSignInSendsFalse() throws Exception {
		// An offline start leaves no games helper, so login returns false and sends nothing.
		start(false);
		assertFalse(plugin.loginInGamecenter(true));
		idle();
		assertEquals(0, ShadowCalvanexWrapper.calls.size());

		start(true);
		// After an online start, a disconnected network object, not a missing one, is installed;
		// with it, sign-in is expected to fail and a score submitted before sign-in to be dropped.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		plugin.submitScore(5, "lb1");
		assertFalse(plugin.loginInGamecenter(true));
		idle();
		assertEquals(Collections.singletonList("onGamecenterLogin(false)"), ShadowCalvanexWrapper.calls);
		assertTrue(Games.Leaderboards.scores.isEmpty());
	}

	@Test
	public void signedInShowsScreensAndSendsScoresAndAchievements() throws Exception {
		signIn();
		plugin.showLeaderboard("lb1");
		IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0x293c, board.requestCode);
		// The leaderboard screen intent is expected to name the board in its leaderboard_id extra.
		assertEquals("lb1", board.intent.getStringExtra("leaderboard_id"));
		plugin.showAchievements();
		assertEquals(0x293d, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		plugin.submitScore(1200, "lb1");
		assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("lb1"));

		Achievement incremental = new Achievement("inc", Achievement.TYPE_INCREMENTAL, 20);
		Achievement standard = new Achievement("std", Achievement.TYPE_STANDARD, 0);
		Games.Achievements.server.put("inc", incremental);
		Games.Achievements.server.put("std", standard);
		// Submitting 60 and then 40 to the incremental achievement should leave it at 60 steps,
		// 100 to the standard one should unlock it, and an unknown id should add no entry, leaving
		// two.
		plugin.submitAchievement(60, "inc");
		idle();
		plugin.submitAchievement(40, "inc");
		plugin.submitAchievement(100, "std");
		plugin.submitAchievement(100, "none");
		idle();
		assertEquals(60, incremental.getCurrentSteps());
		assertEquals(Achievement.STATE_UNLOCKED, standard.getState());
		assertEquals(2, Games.Achievements.server.size());
	}

	@Test
	public void stoppingTheActivityDisconnectsGames() throws Exception {
		signIn();
		// Pausing and stopping the activity is expected to disconnect, after which login without a
		// new sign-in reports false.
		controller.pause().stop();
		assertFalse(Calvanex.mGameServicesHelper.isSignedIn());
		assertFalse(plugin.loginInGamecenter(false));
	}
}
