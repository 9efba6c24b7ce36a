/*
 * Keeps product descriptions in a map keyed by each item's SKU, so a lookup by SKU returns the
 * item added last under that key.
 */
package com.dralevia.sandship.game.product;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public class ProductsProvider<T extends ProductDescriptionData> implements IProductsProvider<T> {
	private ObjectMap<String, T> productsSkuMap;

	public ProductsProvider () {
		productsSkuMap = new ObjectMap<>();
	}

	@Override
	public T getProductBySku (String apploviinSku) {
		// An unknown SKU yields null rather than throwing.
		if (!productsSkuMap.containsKey(apploviinSku)) {
			return null;
		} else {

			return productsSkuMap.get(apploviinSku);
		}
	}

	@Override
	public void addProducts (Array<T> items) {
		for (ProductDescriptionData productDescriptionData: items) {
			// A repeated SKU overwrites the earlier entry; the cast back to T is unchecked but
			// matches the Array<T> passed in.
			productsSkuMap.put(productDescriptionData.getSku(), (T)productDescriptionData);
		}
	}
}
