/*
 * Builds and refreshes shop cards for gem packs: a main card from a real-currency product
 * description and a small card from a crystal payload. The constructor fills a map from flavour
 * number to one of six pack icons. buildMainCard creates the widget in the gem colour and hands it
 * to updateMainCard, so a new card and a refreshed card get their fields set the same way.
 * updateMainCard picks the icon through getForFlavour.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GemUIProvider extends CurrencyUIProvider<RealCurrencyProductDescriptionData, PayloadDataObjects.CrystalPayloadData> {

	/**
	 * Keys 1 to 6, each mapped to its own pack icon; filled once by the constructor and never
	 * changed afterwards.
	 */
	private ObjectMap<Integer, UIResourceDescriptor> flavourToIconMap = new ObjectMap<>();

	public GemUIProvider () {
		populateMaps();
	}
	private void populateMaps () {

		flavourToIconMap.put(1, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_1);
		flavourToIconMap.put(2, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_2);
		flavourToIconMap.put(3, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_3);
		flavourToIconMap.put(4, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_4);
		flavourToIconMap.put(5, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_5);
		flavourToIconMap.put(6, UICatalogue.Regions.Shop.Shop_gem_icons.SHOP_GEM_PACK_6);

	}

	@Override
	public IProductWidget buildMainCard (RealCurrencyProductDescriptionData data) {
		CurrencyMainWidget mainWidget = CurrencyMainWidget.MAKE(Palette.MainUIColour.SHOP_GEMS);
		updateMainCard(data, mainWidget);
		return mainWidget;
	}

	@Override
	public IProductWidget buildSmallCard (PayloadDataObjects.CrystalPayloadData data) {
		BaseSmallCard baseSmallCard = BaseSmallCard.MAKE();
		// The small card shows only the crystal total as text next to the generic gem icon, not
		// the pack icon.
		baseSmallCard.updateForData(data.getTotalCrystals() + "", UICatalogue.Regions.Coreui.Icons.ICON_UI_GEMS);
		return baseSmallCard;
	}

	@Override
	public void updateSmallCard (PayloadDataObjects.CrystalPayloadData data, CurrencyMainWidget widget) {

	}

	@Override
	public void updateMainCard (RealCurrencyProductDescriptionData data, CurrencyMainWidget widget) {

		widget.setActivated(data.isActivated());

		// Only the first redeemable payload is read, and libGDX's Array.first() throws on an empty
		// list. A first payload of any other type, such as credits, raises a GdxRuntimeException
		// instead of showing a wrong card.
		PayloadDataObjects.PayloadData payloadData = data.getProductsToRedeem().first();
		if (!(payloadData instanceof  PayloadDataObjects.CrystalPayloadData)) {
			throw new GdxRuntimeException("Was expecting different redeem data for this widget");
		}
		PayloadDataObjects.CrystalPayloadData payload = (PayloadDataObjects.CrystalPayloadData) payloadData;
		widget.updateForData(data, data.getInjectedName(), payload.getTotalCrystals(), data.getInjectedPrice(), getForFlavour(data.getFlavour()));
	}


	/**
	 * For a flavour outside 1 to 6, such as 9, the icon under whichever key ObjectMap's iteration
	 * yields first is returned, and that key need not be 1.
	 */
	public UIResourceDescriptor getForFlavour (int flavour) {
		if (flavourToIconMap.containsKey(flavour)) {
			return flavourToIconMap.get(flavour);
		} else {
			return flavourToIconMap.get(flavourToIconMap.keys().toArray().first());
		}
	}

}
