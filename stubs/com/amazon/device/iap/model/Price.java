// Stand-in for Amazon's In-App Purchasing SDK: a product's price.
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

public final class Price {

	private final BigDecimal mValue;
	private final Currency mCurrency;

	public Price(BigDecimal value, Currency currency) {
		mValue = value;
		mCurrency = currency;
	}

	public BigDecimal getValue() { return mValue; }
	public Currency getCurrency() { return mCurrency; }
}
