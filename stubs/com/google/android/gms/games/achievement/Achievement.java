// Stand-in for Google Play games services (a game's server): an achievement as the server keeps it.
package com.google.android.gms.games.achievement;

public class Achievement {

	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String mId;
	private final int mType;
	int mCurrentSteps;
	int mState = STATE_REVEALED;

	public Achievement(String id, int type, int currentSteps) {
		mId = id;
		mType = type;
		mCurrentSteps = currentSteps;
	}

	public String getAchievementId() { return mId; }
	public int getType() { return mType; }
	public int getCurrentSteps() { return mCurrentSteps; }
	public int getState() { return mState; }
}
