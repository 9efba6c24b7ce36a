/*
 * The base shop product description sent over the network: the type tag, category, SKU, platform,
 * ad and display settings, what the product grants and localised text.
 */
package com.dralevia.sandship.runtime.billing.refactor;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.I18NProvider;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode (callSuper = false)
@ToString
@Data
public abstract class ProductDescriptionData extends DataPacketObject {

	public ProductDescriptionData (ProductDescriptionType type) {
		this.type = type;
	}

	// Final and set only by the constructor, so each subclass fixes its own type.
	private final ProductDescriptionType type;
	private ShopCategory shopCategory;
	private String sku;
	private PurchasePlatform platform;
	private boolean adRewarded;
	private String adIdentifier;
	@Deprecated
	private String stagingAdIdentifier;
	private boolean notShowInShop;
	private int flavour;
	private int valueMultiplier;

	private long expireTime;


	private ItemWithCoolDownExpiry itemWithCoolDownExpiry;

	private int order;
	private int feature;
	private int unlockLevel;
	private boolean activated = true;

	// Transient, so serializers that honour the modifier skip it; it starts false on every loaded
	// instance.
	private transient boolean adReady = false;



	private Array<String> predictionKeys = new Array<>();

	private boolean daily = false;

	private BackendSafeInternationalString nameKey;

	// Holds CustomCompatible.specialCase until injectInternationalization replaces it with the
	// cached string for nameKey.
	private transient InternationalString injectedName = CustomCompatible.specialCase;

	private BackendSafeInternationalString descriptionKey;

	private transient InternationalString injectedDescription = CustomCompatible.specialCase;

	/**
	 * Hold the products this rewards
	 */
	private Array<PayloadDataObjects.PayloadData<?>> productsToRedeem = new Array<>();



	// Call after the keys are loaded and before the injected text is read; a null nameKey or
	// descriptionKey throws NullPointerException.
	public void injectInternationalization(I18NProvider i18NProvider) {
		injectedName = i18NProvider.getCachedStringForTag(nameKey.getTagString());
		injectedDescription = i18NProvider.getCachedStringForTag(descriptionKey.getTagString());
	}
}
