// Stand-in for Google Play games services (a game's server): keeps, in memory, the best score sent to
// each leaderboard; its screen's intent names the leaderboard it shows.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {

	public final Map<String, Long> scores = new ConcurrentHashMap<>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		scores.merge(leaderboardId, score, Math::max);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
	}
}
