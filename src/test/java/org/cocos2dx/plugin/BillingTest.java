/*
 * Drives Google Play billing from end to end. A Robolectric service subclassing
 * PlayStoreBillingService answers the billing bind, and the plug-in loads products, buys, consumes
 * and restores through it. Every outcome is read from the calls that ShadowCalvanexWrapper
 * records. Purchase screens are answered by feeding activity results that carry the billing
 * request code.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Google Play billing (InAppBillingSystem) as the activity binds it and the plug-in reaches it. */
public class BillingTest extends GameTest {

	/** The Play Store owning purchases, as after a paid purchase: it lives with the tests alone. */
	public static class PaidStore extends PlayStoreBillingService {
		/**
		 * Marks a purchase token as owning a product, as the store does after payment.
		 */
		void own(String token, String sku) {
			mOwned.put(token, sku);
		}

		boolean owns(String token) {
			return mOwned.containsKey(token);
		}
	}

	private PaidStore store;

	/**
	 * Binding and catalog are set up before start so they exist when the activity binds to billing
	 * while starting; the intent's action and package must equal the ones the app binds with for
	 * this binder to be returned.
	 */
	private void startWithStore() throws Exception {
		store = Robolectric.setupService(PaidStore.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), store.onBind(null));
		writeCatalog(StoreTest.CATALOG);
		start(true);
	}

	/** Waits for work that the billing code hands to a thread of its own. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void result(int resultCode, String purchaseData) {
		// The extra holds the purchase JSON; null stands for a result that carries none.
		activity.onActivityResult(InAppBillingSystem.BILLING_REQUEST_CODE, resultCode, new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData));
		idle();
	}

	@Test
	public void itemsLoadOnceTheStoreIsConnected() throws Exception {
		start(true);
		// Without the store bound, the request is expected to produce no products callback at all.
		plugin.getBilling().getItemsFromStore(new String[] {"gold"});
		idle();
		assertEquals(0, ShadowCalvanexWrapper.calls.size());

		startWithStore();
		plugin.getBilling().getItemsFromStore(new String[] {"gold", "gems"});
		idle();
		assertEquals(Collections.singletonList("onProductsLoaded((gold, Gold, A bag of gold, 0.99 USD), (gems, Gems, A box of gems, 4.99 EUR))"),
				ShadowCalvanexWrapper.calls);
	}

	@Test
	public void purchaseScreenResultsReachTheGameAndPaidOnesAreConsumed() throws Exception {
		startWithStore();
		plugin.getBilling().buyProductWithId("gold");
		assertEquals(InAppBillingSystem.BILLING_REQUEST_CODE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		result(Activity.RESULT_CANCELED, null);
		// A cancelled screen, an unknown product and unparsable purchase data are each expected to
		// report failure, the first and last with an empty product name.
		plugin.getBilling().buyProductWithId("nope");
		idle();
		result(Activity.RESULT_OK, "not json");
		assertEquals(Arrays.asList("onProductBuyed(, false)", "onProductBuyed(nope, false)", "onProductBuyed(, false)"), ShadowCalvanexWrapper.calls);

		ShadowCalvanexWrapper.calls.clear();
		store.own("t1", "gold");
		result(Activity.RESULT_OK, "{\"productId\":\"gold\",\"purchaseToken\":\"t1\"}");
		// Success shows as the token being consumed on the store plus two successful reports for
		// gold.
		await(() -> !store.owns("t1") && ShadowCalvanexWrapper.calls.size() == 2);
		assertEquals(Arrays.asList("onProductBuyed(gold, true)", "onProductBuyed(gold, true)"), ShadowCalvanexWrapper.calls);
	}

	@Test
	public void ownedItemsCountAsBoughtOrAreConsumedAndBoughtAgain() throws Exception {
		startWithStore();
		store.own("t2", "gold");
		plugin.getBilling().buyProductWithId("gold");
		// An owned consumable is consumed first and the purchase screen then opens, with nothing
		// reported yet; an owned full-version product is reported bought at once and stays owned.
		await(() -> !store.owns("t2") && shadowOf(activity).getLastIntentSenderRequest() != null);
		assertEquals(0, ShadowCalvanexWrapper.calls.size());

		store.own("f1", "x.fullversion");
		plugin.getBilling().buyProductWithId("x.fullversion");
		idle();
		assertEquals(Collections.singletonList("onProductBuyed(x.fullversion, true)"), ShadowCalvanexWrapper.calls);
		assertTrue(store.owns("f1"));
	}

	@Test
	public void restoreReportsWhetherTheProductIsOwned() throws Exception {
		startWithStore();
		store.own("f1", "x.fullversion");
		plugin.restoreProductWithId("gold");
		plugin.restoreProductWithId("x.fullversion");
		idle();
		assertEquals(Arrays.asList("onProductBuyed(gold, false)", "onProductBuyed(x.fullversion, true)"), ShadowCalvanexWrapper.calls);
		// Restoring opens no purchase screen here.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}
}
