/*
 * Product description bought with real money; the store price is pushed in at runtime and is never
 * serialized.
 */
package com.dralevia.sandship.runtime.billing.refactor;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode (callSuper = false)
@ToString
@Data
public class RealCurrencyProductDescriptionData extends ProductDescriptionData {

	// Shows "0.00" until inject is called.
	private transient String injectedPrice = "0.00";

	private transient String injectedOriginalPrice = "0.00";

	// Defaults to "£" until inject supplies the store's currency.
	private transient String injectedCurrency = "£";

	private transient float priceNumber = 0;

	public RealCurrencyProductDescriptionData () {
		super(ProductDescriptionType.REAL_CURRENCY);
	}

	// Sets all four price fields together, so the display strings and the numeric price always
	// come from one call.
	public void inject (String price, String originalPrice, String currency, float priceNumber) {
		injectedPrice = price;
		injectedOriginalPrice = originalPrice;
		injectedCurrency = currency;
		this.priceNumber = priceNumber;
	}


}
