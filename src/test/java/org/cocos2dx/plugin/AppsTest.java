/*
 * Checks the plug-in's package queries, app launching, store pages, mail composing and file
 * reading against Robolectric's shadow package manager. Each test starts the game online and
 * adjusts the installed packages or registered activities. It then calls the plug-in and reads
 * back the intent that was started or the bytes that were returned.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** Apps, mail and file data, through the plug-in. */
public class AppsTest extends GameTest {

	private ShadowPackageManager packages() {
		return shadowOf(app.getPackageManager());
	}

	/**
	 * Registers a bare PackageInfo so the package counts as installed; no activity comes with it.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		packages().installPackage(info);
	}

	/**
	 * Takes the oldest started intent not yet read, so successive calls inspect the started
	 * activities in order.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void installedAppsAreFoundAndOpenedOthersGoToTheStore() throws Exception {
		start(true);
		install("com.example.game");
		assertTrue(plugin.isInstalledApp("com.example.game"));
		assertFalse(plugin.isInstalledApp("com.example.none"));

		// Gives the installed package a MAIN activity in the LAUNCHER category, which openApp is
		// expected to start by component.
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		packages().addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages().addIntentFilterForActivity(main, launcher);
		plugin.openApp("com.example.game");
		assertEquals(main, started().getComponent());
		// A package that is not installed sends the player to its market details page instead.
		plugin.openApp("com.example.none");
		assertEquals("market://details?id=com.example.none", started().getDataString());
	}

	@Test
	public void storePageFollowsTheInstalledStore() throws Exception {
		start(true);
		plugin.showMarketForGameID("com.example.game");
		assertEquals("market://details?id=com.example.game", started().getDataString());
		// With the Samsung store installed the page uses its scheme; once the Amazon store is
		// installed as well, the Amazon link is expected even though the Samsung store remains.
		install("com.sec.android.app.samsungapps");
		plugin.showMarketForGameID("com.example.game");
		assertEquals("samsungapps://ProductDetail/com.example.game", started().getDataString());
		install("com.amazon.venezia");
		plugin.showMarketForGameID("com.example.game");
		assertEquals("amzn://apps/android?p=com.example.game", started().getDataString());
	}

	@Test
	public void mailIsSentWithGmailWhenInstalled() throws Exception {
		start(true);
		plugin.postToMail("a@example.com", "Subject", "Body", "");
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {"a@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, mail.getFlags());
		// With nothing resolving ACTION_SEND, the intent names no component.
		assertNull(mail.getComponent());

		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		// Registering a Gmail compose activity for plain-text sends makes the plug-in target it
		// directly.
		packages().addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		plugin.postToMail("a@example.com", "Subject", "Body", "");
		assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"), started().getComponent());
	}

	/**
	 * Checks that the data starts with the PNG signature, the byte 0x89 followed by PNG, then
	 * decodes it to confirm the dimensions.
	 */
	private static void assertPng(int width, int height, byte[] data) {
		assertEquals(0x89, data[0] & 0xff);
		assertEquals("PNG", new String(data, 1, 3));
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	@Test
	public void fileDataGivesPngBytesFromFilesAndAssetsAndNullForNothing() throws Exception {
		start(true);
		// Runs for widths 3 and 5, writing 3x2 and 5x4 images to app storage and reading them back
		// by their full path.
		for (int width = 3; width <= 5; width += 2) {
			File file = new File(app.getFilesDir(), "image" + width + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(width, width - 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			assertPng(width, width - 1, plugin.getFileData(file.getPath()));
		}
		// A path starting with assets/ is expected to read from the app's assets, here a 4x3 icon;
		// a path that matches nothing gives null.
		assertPng(4, 3, plugin.getFileData("assets/icon.png"));
		assertNull(plugin.getFileData("nowhere.png"));
	}
}
