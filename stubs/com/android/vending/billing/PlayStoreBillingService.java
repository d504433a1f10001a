// Stand-in for the Play Store's billing service (a billing service, so plain and unpaid). It knows the
// products of the catalog that the test or run writes to the app's files dir as catalog.json
// ({"sku": {"title", "description", "price", "currency"}}) and owns nothing: mOwned (purchase token to
// sku) stays empty unless a test fills it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends Service {

	private static final int OK = 0, ITEM_UNAVAILABLE = 4, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	protected final Map<String, String> mOwned = new ConcurrentHashMap<>();

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			JSONObject catalog = catalog();
			ArrayList<String> details = new ArrayList<>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					JSONObject item = catalog.optJSONObject(sku);
					// The price here is the amount and currency code joined, as "0.99 USD",
					// without the price_amount_micros and price_currency_code fields the Play
					// Store adds.
					if (item != null)
						details.add(new JSONObject().put("productId", sku).put("title", item.getString("title"))
								.put("description", item.getString("description"))
								.put("price", item.getString("price") + " " + item.getString("currency")).toString());
				}
			} catch (JSONException e) {
				return response(ERROR);
			}
			Bundle bundle = response(OK);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (mOwned.containsValue(sku))
				return response(ITEM_ALREADY_OWNED);
			if (!catalog().has(sku))
				return response(ITEM_UNAVAILABLE);
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			Bundle bundle = response(OK);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreBillingService.this, 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>();
			for (Map.Entry<String, String> purchase : mOwned.entrySet()) {
				skus.add(purchase.getValue());
				data.add("{\"productId\":" + JSONObject.quote(purchase.getValue()) + ",\"purchaseToken\":" + JSONObject.quote(purchase.getKey()) + "}");
			}
			// No INAPP_DATA_SIGNATURE_LIST is returned, the type and continuation token are
			// ignored, and each purchase's data holds only productId and purchaseToken.
			Bundle bundle = response(OK);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return mOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private JSONObject catalog() {
		try {
			return new JSONObject(new String(Files.readAllBytes(new File(getFilesDir(), "catalog.json").toPath()), "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
