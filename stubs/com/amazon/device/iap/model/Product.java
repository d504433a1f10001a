// Stand-in for Amazon's In-App Purchasing SDK: a catalog product.
package com.amazon.device.iap.model;

public final class Product {

	private final String mSku, mProductType, mTitle, mDescription;
	private final Price mPrice;

	public Product(String sku, String productType, String title, String description, Price price) {
		mSku = sku;
		mProductType = productType;
		mTitle = title;
		mDescription = description;
		mPrice = price;
	}

	public String getSku() { return mSku; }
	/**
	 * This is a String here, where Amazon's SDK gives a ProductType enum.
	 */
	public String getProductType() { return mProductType; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
	public Price getPrice() { return mPrice; }
}
