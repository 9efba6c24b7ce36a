/*
 * Routes product data to the UI provider that builds its card. Product descriptions are looked up
 * by shop category and payloads by their exact runtime class. Anything unmapped goes to a single
 * DummyUIProvider, so lookups never return null. Each map holds its own provider instances, and
 * buildMainCardFor adds the rule for when a freshly built card starts disabled.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class ProductUIDistributor {

	private ObjectMap<ShopCategory, BaseProductUIProvider> productMap = new ObjectMap<>();
	/**
	 * Keys are concrete payload classes. SPECIAL_OFFERS has a provider only in productMap, so
	 * special-offer payloads resolve to the dummy here.
	 */
	private ObjectMap<Class<? extends PayloadDataObjects.PayloadData<?>>, BaseProductUIProvider> payloadMap = new ObjectMap<>();
	private BaseProductUIProvider dummyUIProvider;

	public ProductUIDistributor () {
		productMap.put(ShopCategory.CONSUMABLE_PACKS, new ConsumableUIProvider());
		productMap.put(ShopCategory.GEM_PACKS, new GemUIProvider());
		productMap.put(ShopCategory.CREDIT_PACKS, new CreditsUIProvider());
		productMap.put(ShopCategory.SPECIAL_OFFERS, new SpecialOfferUIProvider());
		productMap.put(ShopCategory.CONSUMABLE_PACKS, new ConsumableUIProvider());
		productMap.put(ShopCategory.TROPHY_PACKS, new TrophyUIProvider());
		productMap.put(ShopCategory.BUILDINGS, new BuildingUIProvider());
		productMap.put(ShopCategory.CHEST_PACKS, new ChestUIProvider());

		payloadMap.put(PayloadDataObjects.CrystalPayloadData.class, new GemUIProvider());
		payloadMap.put(PayloadDataObjects.CreditPayloadData.class, new CreditsUIProvider());
		payloadMap.put(PayloadDataObjects.ConsumableData.class, new ConsumableUIProvider());
		payloadMap.put(PayloadDataObjects.TrophyPayloadData.class, new TrophyUIProvider());
		payloadMap.put(PayloadDataObjects.BuildingPayloadData.class, new BuildingUIProvider());
		payloadMap.put(PayloadDataObjects.ChestPayloadData.class, new ChestUIProvider());


		dummyUIProvider = new DummyUIProvider();

	}

	/**
	 * The cast to T is unchecked, so the caller's chosen provider type is not verified. A mismatch
	 * surfaces as a ClassCastException where the result is assigned.
	 */
	public <T extends BaseProductUIProvider>T getFor (ProductDescriptionData data) {

		BaseProductUIProvider baseProductUIProvider = productMap.get(data.getShopCategory());
		if (baseProductUIProvider == null) {
			return (T) dummyUIProvider;
		}
		return (T) baseProductUIProvider;
	}

	public <T extends BaseProductUIProvider>T getFor (PayloadDataObjects.PayloadData data) {
		// The lookup matches the exact runtime class, so a subclass of a mapped payload class gets
		// the dummy provider.
		BaseProductUIProvider baseProductUIProvider = payloadMap.get((Class) data.getClass());
		if (baseProductUIProvider == null) {
			return (T) dummyUIProvider;
		}
		return (T) baseProductUIProvider;
	}

	public IProductWidget buildMainCardFor (ProductDescriptionData data) {
		BaseProductUIProvider baseProductUIProvider = getFor(data);
		IProductWidget card = baseProductUIProvider.buildMainCard(data);

		// Disabled when not activated, or when ad-rewarded with no ad ready. For example, an
		// activated ad product whose ad is not ready is disabled, while an activated product
		// without ads stays enabled.
		if (!data.isActivated() || (data.isAdRewarded() && !data.isAdReady())) {
			card.disable();
		}

		return card;
	}

	public IProductWidget buildSmallCardFor (PayloadDataObjects.PayloadData data) {
		BaseProductUIProvider baseProductUIProvider = getFor(data);
		return baseProductUIProvider.buildSmallCard(data);
	}

}
