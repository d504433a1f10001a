/*
 * Checks what starting the game sets up. Online, it expects the GL view, the plug-in instance, the
 * games helper, the OAuth object, the Amazon purchasing listener, the dialog, billing and one
 * bound service. Offline, only billing is expected among these services.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.amazon.device.iap.PurchasingService;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

/** The start: the activity launched through its lifecycle, then the plug-in loaded as plugin-x does. */
public class StartTest extends GameTest {

	@Test
	public void startsOnlineAndConnectsTheServices() throws Exception {
		start(true);
		Object content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The Amazon listener is read from PurchasingService's static sListener field by
		// reflection.
		Field listener = PurchasingService.class.getDeclaredField("sListener");
		listener.setAccessible(true);
		// Prints a one-line summary of the same state before the assertions, so a failing run
		// still shows every value.
		System.out.println("Start: content " + content.getClass().getSimpleName() + ", plug-in " + (Calvanex.getInstance() == plugin)
				+ ", network " + plugin.isNetworkConnected() + ", games helper " + (Calvanex.mGameServicesHelper != null)
				+ ", Amazon listener " + (listener.get(null) == plugin) + ", dialog " + (CalvanexDialog.sharedInstance() != null)
				+ ", billing " + (plugin.getBilling() != null) + ", bound " + shadowOf(app).getBoundServiceConnections().size());
		assertTrue(content instanceof Cocos2dxGLSurfaceView);
		assertSame(plugin, Calvanex.getInstance());
		assertTrue(plugin.isNetworkConnected());
		assertNotNull(Calvanex.mGameServicesHelper.getApiClient());
		assertNotNull(plugin.m_oauth);
		assertSame(plugin, listener.get(null));
		assertNotNull(CalvanexDialog.sharedInstance());
		assertNotNull(plugin.getBilling());
		// Exactly one service connection is expected to be bound once the activity has started.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void startsOfflineWithNothingConnected() throws Exception {
		start(false);
		assertFalse(plugin.isNetworkConnected());
		assertNull(Calvanex.mGameServicesHelper);
		// Offline, neither the games helper nor the OAuth object is created, yet billing still
		// exists.
		assertNull(plugin.m_oauth);
		assertNotNull(plugin.getBilling());
	}
}
