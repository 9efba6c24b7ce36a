/*
 * Labels a product card can carry, each tied to a translation key.
 */
package com.dralevia.sandship.game.ui.product;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;

public enum ProductFeature {
	NEW(I18NKeys.PRODUCT_FEATURE_NEW), WE_LOVE(I18NKeys.PRODUCT_FEATURE_WE_LOVE), BEST_DEAL(I18NKeys.PRODUCT_FEATURE_BEST_DEAL),
	FEATURED(I18NKeys.PRODUCT_FEATURE_FEATURED), SALE(I18NKeys.PRODUCT_FEATURE_SALE);

	private static ProductFeature[] values;
	private final I18NKeys key;

	public I18NKeys getKey () {
		return key;
	}

	ProductFeature (I18NKeys key) {
		this.key = key;
	}

	/**
	 * The values array is cached on first call. The index wraps, so 7 % 5 = 2 gives BEST_DEAL. A
	 * negative index leaves a negative remainder and throws ArrayIndexOutOfBoundsException.
	 */
	public static ProductFeature getFor (int index) {
		if (values == null) {
			values = ProductFeature.values();
		}
		return values[index % values.length];
	}
}
