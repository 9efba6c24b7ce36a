/*
 * Supplies shop cards for credit packs bought with crystals. Main cards reuse the shared currency
 * widget with a gem price icon and a pack icon chosen by the product's flavour, and small cards
 * show the total credits. updateMainCard checks the first redeem payload, fills the widget and,
 * when the player controller is available, colours the price by whether the player can afford it.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class CreditsUIProvider extends CurrencyUIProvider<GameCurrencyProductDescriptionData, PayloadDataObjects.CreditPayloadData> {
    /**
     * Maps flavour numbers 1 to 6 to pack icons; it is filled once in the constructor.
     */
    private ObjectMap<Integer, UIResourceDescriptor> flavourToIconMap = new ObjectMap<>();

    public CreditsUIProvider() {
        populateMaps();
    }

    private void populateMaps() {
        flavourToIconMap.put(1, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_1);
        flavourToIconMap.put(2, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_2);
        flavourToIconMap.put(3, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_3);
        flavourToIconMap.put(4, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_4);
        flavourToIconMap.put(5, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_5);
        flavourToIconMap.put(6, UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_6);
    }

    @Override
    public IProductWidget buildMainCard(GameCurrencyProductDescriptionData productDescriptionData) {
        // The card is built empty and filled at once by updateMainCard, which also sets the price
        // colour.
        CurrencyMainWidget mainWidget = CurrencyMainWidget.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, Palette.MainUIColour.DARK_ORANGE);
        updateMainCard(productDescriptionData, mainWidget);
        return mainWidget;
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.CreditPayloadData creditPayloadData) {
        BaseSmallCard baseSmallCard = BaseSmallCard.MAKE();
        baseSmallCard.updateForData("" + creditPayloadData.getTotalCredits(), UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS_REWARD);
        return baseSmallCard;
    }

    @Override
    public void updateMainCard(GameCurrencyProductDescriptionData productDescriptionData, CurrencyUIProvider.CurrencyMainWidget widget) {
        widget.setActivated(productDescriptionData.isActivated());
        PayloadDataObjects.PayloadData payloadData = productDescriptionData.getProductsToRedeem().first();
        // Only the first redeem payload is checked; a non-credit payload throws rather than
        // drawing a mismatched card.
        if(!(payloadData instanceof PayloadDataObjects.CreditPayloadData)) {
            throw new GdxRuntimeException("Was expecting different redeem data for this widget");
        }
        else {
            PayloadDataObjects.CreditPayloadData creditPayloadData = (PayloadDataObjects.CreditPayloadData) payloadData;

            UIResourceDescriptor icon = getForFlavour(productDescriptionData.getFlavour());
            if (icon == null) {
                icon = UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_6;
            }

            // The price is passed as text; for example, a cost of 250 crystals shows "250".
            widget.updateForData(productDescriptionData, productDescriptionData.getInjectedName(), creditPayloadData.getTotalCredits(), "" + productDescriptionData.getCost().amountOfCrystals, icon);

            // Affordability is checked only when the player controller can be accessed; otherwise
            // the price label keeps its current colour. Example: a cost of 500 with 300 crystals
            // turns the price red.
            if (Sandship.API().canAccessplayerController) {
                if (productDescriptionData.getCost().amountOfCrystals > Sandship.API().Player().getCrystals()) {
                    widget.disablePriceLabel();
                } else {
                    widget.enablePriceLabel();
                }
            }
        }
    }

    @Override
    public void updateSmallCard(PayloadDataObjects.CreditPayloadData creditPayloadData, CurrencyMainWidget widget) {
    }

    /**
     * Flavour 3 returns SHOP_CREDIT_PACK_3; an unknown flavour such as 9 falls back to the icon of
     * whichever key the map's key iteration yields first.
     */
    public UIResourceDescriptor getForFlavour(int flavour) { 
        if (flavourToIconMap.containsKey(flavour)) {
            return flavourToIconMap.get(flavour);
        }
        return flavourToIconMap.get(flavourToIconMap.keys().toArray().first());
    }
}
