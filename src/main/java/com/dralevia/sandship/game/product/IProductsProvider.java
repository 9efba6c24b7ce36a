/*
 * Contract for storing product descriptions in batches and looking them up later by SKU.
 */
package com.dralevia.sandship.game.product;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public interface IProductsProvider<T extends ProductDescriptionData> {
	T getProductBySku(String googleSku);

	void addProducts(Array<T> items);
}
