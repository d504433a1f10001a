/*
 * Base class for the Robolectric tests. start resets shared static state, sets the network and
 * drives the game's activity through create, start and resume. It then builds the plug-in on that
 * activity and runs pending main-looper work. Subclasses call plug-in methods and read results
 * from the activity's shadow, the package manager or ShadowCalvanexWrapper.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.facebook.Session;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the game as the engine does: the activity through its lifecycle, then the plug-in.
 * The project's singletons outlive a test, so each start clears them first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<com.calvanex.mutile.Calvanex> controller;
	protected com.calvanex.mutile.Calvanex activity;
	protected Calvanex plugin;

	protected void start(boolean online) throws Exception {
		for (Class<?> singleton : new Class<?>[] {CalvanexDialog.class, InAppBillingSystem.class}) {
			// Clears every static field whose type is the class itself, which is where these
			// singletons hold their instance.
			for (Field field : singleton.getDeclaredFields()) {
				if (field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Calvanex.mGameServicesHelper = null;
		Calvanex.session = null;
		Session.setActiveSession(null);
		Games.Achievements.server.clear();
		Games.Leaderboards.scores.clear();
		ShadowCalvanexWrapper.calls.clear();
		ShadowCalvanexWrapper.adapters.clear();
		// The network state is set before the activity is built so that startup already sees it;
		// the offline start depends on this.
		setNetwork(online);
		controller = Robolectric.buildActivity(com.calvanex.mutile.Calvanex.class).setup();
		activity = controller.get();
		// Built after setup so it wraps a fully resumed activity.
		plugin = new Calvanex(activity);
		idle();
	}

	protected void setNetwork(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means a connected Wi-Fi network; offline means no active network at all, which is
		// not the same as the disconnected network GamesTest installs.
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The product catalog that the store stand-ins read. */
	protected void writeCatalog(String json) throws Exception {
		Files.write(new File(app.getFilesDir(), "catalog.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including ones posted by callbacks, before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
