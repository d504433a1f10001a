// Stand-in for Amazon's In-App Purchasing SDK (a billing service). It answers from the product
// catalog that the test or run writes to the app's files dir as catalog.json
// ({"sku": {"title", "description", "price", "currency"}}), and answers every purchase unpaid.
// Answers reach the registered listener on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public final class PurchasingService {

	private static Context sContext;
	private static PurchasingListener sListener;

	public static void registerListener(Context context, PurchasingListener listener) {
		sContext = context.getApplicationContext();
		sListener = listener;
	}

	/**
	 * Both request methods return a random UUID string here, where Amazon's SDK returns a
	 * RequestId object.
	 */
	public static String getProductData(Set<String> skus) {
		ProductDataResponse response;
		try {
			JSONObject catalog = catalog();
			Map<String, Product> products = new HashMap<>();
			Set<String> unavailable = new HashSet<>();
			for (String sku : skus) {
				JSONObject item = catalog.optJSONObject(sku);
				if (item == null) {
					unavailable.add(sku);
					continue;
				}
				Price price = new Price(new BigDecimal(item.getString("price")), Currency.getInstance(item.getString("currency")));
				products.put(sku, new Product(sku, item.optString("type"), item.getString("title"), item.getString("description"), price));
			}
			response = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable);
		} catch (Exception e) {
			response = new ProductDataResponse(ProductDataResponse.RequestStatus.FAILED, null, null);
		}
		final ProductDataResponse answer = response;
		return post(() -> sListener.onProductDataResponse(answer));
	}

	public static String purchase(String sku) {
		PurchaseResponse.RequestStatus status;
		try {
			status = catalog().has(sku) ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.INVALID_SKU;
		} catch (Exception e) {
			status = PurchaseResponse.RequestStatus.FAILED;
		}
		final PurchaseResponse answer = new PurchaseResponse(status, new Receipt(sku));
		return post(() -> sListener.onPurchaseResponse(answer));
	}

	private static JSONObject catalog() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(sContext.getFilesDir(), "catalog.json").toPath()), "UTF-8"));
	}

	private static String post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
		return UUID.randomUUID().toString();
	}
}
