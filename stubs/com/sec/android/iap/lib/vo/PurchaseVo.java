// Stand-in for Samsung's IAP library: a purchase.
package com.sec.android.iap.lib.vo;

public class PurchaseVo {

	private final String mItemId;
	private final String mPurchaseId;

	public PurchaseVo(String itemId, String purchaseId) {
		mItemId = itemId;
		mPurchaseId = purchaseId;
	}

	public String getItemId() { return mItemId; }

	public String dump() {
		return "ItemId : " + mItemId + "\nPurchaseId : " + mPurchaseId;
	}
}
