// Stand-in for Google Play games services: the achievements of a load, to be closed after use.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {

	private final List<Achievement> mAchievements;

	AchievementBuffer(Collection<Achievement> achievements) {
		mAchievements = new ArrayList<>(achievements);
	}

	@Override
	public Iterator<Achievement> iterator() {
		return mAchievements.iterator();
	}

	public void close() {
		mAchievements.clear();
	}
}
