// Stand-in for Amazon's In-App Purchasing SDK: the listener's purchase-updates answer, which this stand-in never sends.
package com.amazon.device.iap.model;

public final class PurchaseUpdatesResponse {
}
