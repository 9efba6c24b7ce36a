/*
 * Declares the daily clearance shop page, which carries only a title. It lists no categories, its
 * updateWidgets does nothing, and resetToEmpty only runs the base reset, so no product cards are
 * ever built here.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class ShopPageDailyClearance extends AbstractShopPage {

    private ShopCategory[] shopCategories;

    public ShopPageDailyClearance(ShopScreen shopScreen) {
        super(shopScreen);

        // Empty on purpose of the code as written: getCategories returns a zero-length array.
        shopCategories = new ShopCategory[]{
        };
    }

    @Override
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.SHOP_SCREEN_DAILY_CLEARANCE_TITLE);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    @Override
    public void resetToEmpty() {
        super.resetToEmpty();
    }

    /**
     * No-op; no widgets are added, removed or refreshed for this page.
     */
    @Override
    protected void updateWidgets(Array<String> productsToRemove, ObjectMap<String, ProductDescriptionData> productsToAdd, ObjectMap<String, ProductDescriptionData> activatedProducts, ShopCategory shopCategory) {

    }
}
