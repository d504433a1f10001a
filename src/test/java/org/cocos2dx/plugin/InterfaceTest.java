/*
 * Tests the plug-in's on-screen parts and its network tracking. These are the custom dialog, whose
 * buttons report an index and the field text as onClickDialog, the loading indicator, the
 * no-internet alert, opening URLs outside or inside the game, and connectivity broadcasts. Most
 * dialogs appear through posted work, so checks idle the main looper before reading the latest
 * one.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Dialog, loading indicator, alerts, URLs and network state, through the plug-in. */
public class InterfaceTest extends GameTest {

	private static AlertDialog shown() {
		// Idles first so that a dialog the plug-in shows from posted work is already up when the
		// latest one is read.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void dialogShowsItsPartsAndEachButtonSendsItsIndexWithTheField() throws Exception {
		start(true);
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
		// Each pass opens a new dialog and presses a different button, positive, neutral and then
		// negative, expecting indexes 0, 1 and 2; calls accumulate, so pass index checks entry
		// index.
		for (int index = 0; index < 3; index++) {
			plugin.showDialog("Title", "Desc", "hint", "", "OK", "Later", "Share", "small");
			AlertDialog dialog = shown();
			assertEquals("Title", text(shadowOf(dialog).getCustomTitleView()));
			LinearLayout body = (LinearLayout) shadowOf(dialog).getView();
			assertEquals(3, body.getChildCount());
			assertEquals("Desc", text(body.getChildAt(0)));
			EditText field = (EditText) body.getChildAt(1);
			assertEquals("hint", field.getHint().toString());
			assertEquals("small", text(body.getChildAt(2)));
			assertEquals(Arrays.asList("OK", "Later", "Share"), Arrays.asList(text(dialog.getButton(buttons[0])),
					text(dialog.getButton(buttons[1])), text(dialog.getButton(buttons[2]))));
			field.setText("abc");
			dialog.getButton(buttons[index]).performClick();
			idle();
			assertEquals("onClickDialog(" + index + ", abc)", ShadowCalvanexWrapper.calls.get(index));
		}
		// The adapter name passed with each call is the plug-in class in slash form.
		assertEquals("org/cocos2dx/plugin/Calvanex", ShadowCalvanexWrapper.adapters.get(0));
	}

	@Test
	public void dialogLeavesOutEmptyPartsAndClosesWithoutAButton() throws Exception {
		start(true);
		// An empty description, third button and small text are left out, and a null or empty
		// label hides its button, leaving a single body view that shows 42.
		plugin.showDialog("T", "", "hint", "42", "OK", null, "", "");
		AlertDialog first = shown();
		LinearLayout body = (LinearLayout) shadowOf(first).getView();
		assertEquals(1, body.getChildCount());
		assertEquals("42", text(body.getChildAt(0)));
		assertEquals(View.GONE, first.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.GONE, first.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		plugin.showDialog("T", "", "", "", "OK", "", "", "");
		AlertDialog second = shown();
		// Showing a second dialog dismisses the first.
		assertFalse(first.isShowing());
		assertEquals(0, ((LinearLayout) shadowOf(second).getView()).getChildCount());
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		plugin.showDialog("T", "D", "", "", "OK", "", "", "");
		shown().cancel();
		plugin.showDialog("T", "D", "", "", "OK", "", "", "");
		AlertDialog hidden = shown();
		plugin.hideDialog();
		idle();
		assertFalse(hidden.isShowing());
		// The positive click reports index 0 and cancelling reports -1, both with empty text,
		// while hideDialog closes the third dialog without any call.
		assertEquals(Arrays.asList("onClickDialog(0, )", "onClickDialog(-1, )"), ShadowCalvanexWrapper.calls);
	}

	@Test
	public void loadingIndicatorShowsHidesAndHidesOnAnyActivityResult() throws Exception {
		start(true);
		plugin.showLoading(true);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressIndicator);
		assertTrue(loading.isShowing());
		plugin.showLoading(false);
		assertFalse(loading.isShowing());
		plugin.showLoading(true);
		assertTrue(loading.isShowing());
		// An activity result with an unrelated request code still hides the indicator.
		activity.onActivityResult(5, Activity.RESULT_CANCELED, null);
		assertFalse(loading.isShowing());
	}

	@Test
	public void alertAndUrlsOnlineAndOffline() throws Exception {
		start(true);
		plugin.showInternetErrorAlert();
		AlertDialog alert = shown();
		assertEquals("Sorry", shadowOf(alert).getTitle().toString());
		assertEquals("No internet connection", shadowOf(alert).getMessage().toString());
		assertEquals("OK", text(alert.getButton(AlertDialog.BUTTON_POSITIVE)));

		plugin.openUrl("http://example.com/a#b", false);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The # is encoded as %23 both in the external VIEW intent and in the page the modal
		// WebView loads.
		assertEquals("http://example.com/a%23b", view.getDataString());
		plugin.openUrl("http://example.com/a#b", true);
		idle();
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/a%23b", shadowOf(web).getLastLoadedUrl());

		start(false);
		// Offline, both modes show the no-internet alert and start nothing.
		for (boolean modal : new boolean[] {false, true}) {
			plugin.openUrl("http://example.com/", modal);
			assertEquals("No internet connection", shadowOf(shown()).getMessage().toString());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void networkChangesDropAndReconnectTheServices() throws Exception {
		start(true);
		// Marks a purchase intent as being sent, so that the disconnect below can be checked for
		// raising the buy-failed flag.
		plugin.m_isBuyingIntentSending = true;
		setNetwork(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The broadcast lacks EXTRA_NO_CONNECTIVITY, so the plug-in is expected to stay connected
		// even though the manager now reports no network.
		assertTrue(plugin.isNetworkConnected());

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		assertFalse(plugin.isNetworkConnected());
		// Losing connectivity is expected to drop the OAuth object and, with a purchase in flight,
		// raise the buy-failed flag; reconnecting recreates the OAuth object.
		assertNull(plugin.m_oauth);
		assertTrue(plugin.m_isShowBuyFailedDialog);

		setNetwork(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		idle();
		assertTrue(plugin.isNetworkConnected());
		assertNotNull(plugin.m_oauth);
	}
}
