package org.cocos2dx.plugin;

import static org.junit.Assert.*;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.Arrays;

import org.junit.Test;

/** The Amazon store (the plug-in's store) and the Samsung payment handler. */
public class StoreTest extends GameTest {

	static final String CATALOG = "{\"gold\": {\"title\": \"Gold\", \"description\": \"A bag of gold\", \"price\": \"0.99\", \"currency\": \"USD\"},"
			+ " \"gems\": {\"title\": \"Gems\", \"description\": \"A box of gems\", \"price\": \"4.99\", \"currency\": \"EUR\"}}";

	@Test
	public void amazonLoadsTheKnownProductsAndNothingWhenTheStoreFails() throws Exception {
		start(true);
		plugin.getItemsFromStore(new String[] {"gold"});
		idle();
		assertEquals(0, ShadowCalvanexWrapper.calls.size());

		writeCatalog(CATALOG);
		// nope is not in CATALOG, so it lands among the unavailable skus and only gold and gems
		// are reported.
		plugin.getItemsFromStore(new String[] {"gold", "gems", "nope"});
		idle();
		String gold = "(gold, Gold, A bag of gold, 0.99 USD)", gems = "(gems, Gems, A box of gems, 4.99 EUR)";
		assertEquals(1, ShadowCalvanexWrapper.calls.size());
		String loaded = ShadowCalvanexWrapper.calls.get(0);
		assertTrue(loaded, loaded.equals("onProductsLoaded(" + gold + ", " + gems + ")") || loaded.equals("onProductsLoaded(" + gems + ", " + gold + ")"));
	}

	@Test
	public void amazonPurchasesAnswerUnpaidAndPaidAnswersCountAsBought() throws Exception {
		start(true);
		writeCatalog(CATALOG);
		plugin.buyProductWithId("gold");
		plugin.buyProductWithId("nope");
		idle();
		plugin.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt("gems")));
		plugin.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.ALREADY_PURCHASED, new Receipt("gold")));
		idle();
		assertEquals(Arrays.asList("onProductBuyed(gold, false)", "onProductBuyed(nope, false)", "onProductBuyed(gems, true)",
				"onProductBuyed(gold, true)"), ShadowCalvanexWrapper.calls);
	}

	@Test
	public void samsungPaymentIsBoughtOnSuccessOrAlreadyPurchased() throws Exception {
		start(true);
		// Codes 0 and -1003 are expected as bought and -1000 as not; every payment names the sku
		// item, so the calls differ only in that flag.
		for (int code : new int[] {0, -1003, -1000})
			plugin.onPayment(new ErrorVo(code, "code " + code), new PurchaseVo("item", "p" + code));
		idle();
		assertEquals(Arrays.asList("onProductBuyed(item, true)", "onProductBuyed(item, true)", "onProductBuyed(item, false)"),
				ShadowCalvanexWrapper.calls);
	}
}
