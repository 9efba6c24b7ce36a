/*
 * Shop sections, each flagged as sold for real money or not.
 */
package com.dralevia.sandship.runtime.billing.refactor;

public enum ShopCategory {
	/**
	 * Only GEM_PACKS and SPECIAL_OFFERS return true from isRealCurrency.
	 */
	GEM_PACKS(true),
	CREDIT_PACKS(false),
	CHEST_PACKS(false),
	CONSUMABLE_PACKS(false),
	SPECIAL_OFFERS(true),
	TROPHY_PACKS(false),
	BUILDINGS(false);
	private final boolean realCurrency;

	public boolean isRealCurrency() {
		return realCurrency;
	}

	ShopCategory (boolean realCurrency) {
		this.realCurrency = realCurrency;
	}
}
