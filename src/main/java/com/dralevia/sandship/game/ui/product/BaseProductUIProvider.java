package com.dralevia.sandship.game.ui.product;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

/**
 *
 * Provides building of the product widgets
 * @param <T> Product data class
 * @param <C> Product Special offer data class
 * @param <E> Product widget
 */
public abstract class BaseProductUIProvider<T extends ProductDescriptionData, C extends PayloadDataObjects.PayloadData<?>, E extends IProductWidget> {

	/**
	 * Builds a item for monetaryOffers tab
	 */
	public abstract IProductWidget buildMainCard (T data);

	/**
	 * Updates a item for monetaryOffers tab
	 */
	public abstract void updateMainCard (T data, E widget);

	/**
	 * Builds a item for specialOffers tab
	 */
	public abstract IProductWidget buildSmallCard (C data);

	/**
	 * Updates a item for specialOffers tab
	 */
	public abstract void updateSmallCard (C data, E widget);

	/**
	 * Localized full and short descriptions for the product in data.
	 */
	public abstract InternationalString fetchDescription (T data);
	public abstract InternationalString fetchShortDescription (T data);

	/**
	 * Localized product title. Like the description getters, it takes the main-card data type T,
	 * not the special-offer type C.
	 */
	public abstract InternationalString fetchTitle (T data);

}
