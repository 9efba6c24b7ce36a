package com.dralevia.sandship.runtime.billing.refactor;

import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

/**
 * Wraps a {@link ProductDescriptionData} so that its first product
 * to redeem can be read with specific payload types
 * @param <U> The result data
 * @param <T> The payload data
 */
public class SingleProductDescription<U extends PayloadDataObjects.PayloadResultData, T extends PayloadDataObjects.PayloadData<U>> {

	private final ProductDescriptionData productDescription;

	public SingleProductDescription (ProductDescriptionData productDescription) {
		this.productDescription = productDescription;
	}

	public T getProduct() {
		// Throws if productsToRedeem is empty. The unchecked cast only fails with
		// ClassCastException where the caller uses the result as T.
		return (T) productDescription.getProductsToRedeem().get(0);
	}
}
