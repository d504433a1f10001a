// Stand-in for the Play billing sample's IabHelper. Nothing in the project creates one, so it has
// started no purchase and handles no activity result.
package org.cocos2dx.plugin.util;

import android.content.Intent;

public class IabHelper {

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
