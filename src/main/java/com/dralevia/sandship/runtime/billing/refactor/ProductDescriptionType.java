/*
 * Links each product description type to its concrete class.
 */
package com.dralevia.sandship.runtime.billing.refactor;

public enum ProductDescriptionType {
	GAME_CURRENCY(GameCurrencyProductDescriptionData.class),
	REAL_CURRENCY(RealCurrencyProductDescriptionData.class);

	private final Class<? extends ProductDescriptionData> clazz;


	ProductDescriptionType (Class<? extends ProductDescriptionData> clazz) {
		this.clazz = clazz;
	}

	/**
	 * Lets callers find the subclass to build for a given type tag.
	 */
	public Class<? extends ProductDescriptionData> getClazz () {
		return clazz;
	}
}
