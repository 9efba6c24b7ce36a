/*
 * Placeholder currency provider for any product data: its main card is an unfilled gem-priced
 * currency widget that keeps its placeholder labels, its small card shows "0" with the
 * credits-reward icon, and both update methods leave widgets unchanged.
 */
package com.dralevia.sandship.game.ui.product;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DummyUIProvider extends CurrencyUIProvider<ProductDescriptionData, PayloadDataObjects.PayloadData<?>> {
    @Override
    public IProductWidget buildMainCard(ProductDescriptionData productDescriptionData) {
        return CurrencyMainWidget.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, Palette.MainUIColour.DARK_ORANGE);
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.PayloadData payloadData) {
        BaseSmallCard smallWidget = BaseSmallCard.MAKE();
        smallWidget.updateForData("0", UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS_REWARD);
        return smallWidget;
    }

    /**
     * Leaving this empty keeps the main card's placeholder name and price text.
     */
    @Override
    public void updateMainCard(ProductDescriptionData productDescriptionData, CurrencyMainWidget widget) {

    }

    @Override
    public void updateSmallCard(PayloadDataObjects.PayloadData payloadData, CurrencyMainWidget widget) {

    }
}
