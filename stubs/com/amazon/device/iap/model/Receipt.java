// Stand-in for Amazon's In-App Purchasing SDK: the receipt of a purchase request.
package com.amazon.device.iap.model;

public final class Receipt {

	private final String mSku;

	public Receipt(String sku) {
		mSku = sku;
	}

	public String getSku() { return mSku; }
}
