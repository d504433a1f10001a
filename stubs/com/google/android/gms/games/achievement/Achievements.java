// Stand-in for Google Play games services (a game's server): keeps, in memory, the achievements that the
// test or run defines in `server`; increments and unlocks change them there.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Achievements {

	public interface LoadAchievementsResult {
		AchievementBuffer getAchievements();
	}

	public final Map<String, Achievement> server = new ConcurrentHashMap<>();

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final AchievementBuffer buffer = new AchievementBuffer(server.values());
		return new PendingResult<LoadAchievementsResult>(() -> buffer);
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		Achievement achievement = server.get(id);
		if (achievement != null)
			achievement.mCurrentSteps += numSteps;
	}

	public void unlock(GoogleApiClient client, String id) {
		Achievement achievement = server.get(id);
		if (achievement != null)
			achievement.mState = Achievement.STATE_UNLOCKED;
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}
}
