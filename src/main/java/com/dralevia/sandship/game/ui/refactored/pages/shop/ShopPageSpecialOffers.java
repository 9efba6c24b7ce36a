/*
 * Builds the special offers page from one ShopPageModeManager that has no tab button.
 * updateWidgets removes gone skus, then walks the new products in order, drops starter packs that
 * do not match a remote config filter, applies per-sku flavour overrides from remote config,
 * builds cards with purchase listeners and adds notifications. The same flavour override is
 * applied before changed cards are refreshed. The page also serves as a Navigation.IPage that
 * returns itself as its actor, and update passes each frame's delta to every card.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;

import java.util.Comparator;

public class ShopPageSpecialOffers extends AbstractShopPage implements Navigation.IPage {

    private static final Logger logger = LoggerFactory.getLogger(ShopPageSpecialOffers.class);

    private ShopCategory[] shopCategories;
    private Array<ProductDescriptionData> productTemplList;
    /**
     * Sorts ascending by getOrder, so an offer with order 2 comes before one with order 5.
     */
    private final Comparator<ProductDescriptionData> orderComparator;

    private final InternationalString errorTitle;

    //Error Dialog
    private InternationalLabel errorDialogTextLabel;

    private final ShopPageModeManager specialOffersPageManager;

    public ShopPageSpecialOffers(ShopScreen shopScreen) {
        super(shopScreen);

        shopCategories = new ShopCategory[]{
                ShopCategory.SPECIAL_OFFERS,
        };

        productTemplList = new Array<>();
        orderComparator = new Comparator<ProductDescriptionData>() {
            @Override
            public int compare(ProductDescriptionData o1, ProductDescriptionData o2) {
                return o1.getOrder() - o2.getOrder();
            }
        };

        errorTitle = new InternationalString(I18NKeys.ERROR);

        errorDialogTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE,
            I18NKeys.UNABLE_TO_COMPLETE_PURCHASE);

        // Single-mode page: the manager is given no button, so there is no tab to check.
        specialOffersPageManager = new ShopPageModeManager(ShopPageMode.OFFERS, null);
        // Sets a 50 top padding default for every cell added to the offers table.
        specialOffersPageManager.getPageModeTable().defaults().padTop(50f);
        pageModeManagers.add(specialOffersPageManager);
    }

    public ShopPageModeManager getSpecialOffersPageManager() {
        return specialOffersPageManager;
    }

    @Override
    protected void updateWidgets(Array<String> productsToRemove, ObjectMap<String, ProductDescriptionData> productsToAdd, ObjectMap<String, ProductDescriptionData> activatedProducts, ShopCategory shopCategory) {
        // Removal runs before the new products are added, so re-added skus get a fresh card.
        specialOffersPageManager.removeSkus(productsToRemove);

        // filter starter packs
        String starterPackFilter = Sandship.API().Platform().RemoteConfig()
            .getString(AbstractRemoteConfig.Keys.STARTER_PACK_FILTER.getString());

        // Add new widgets to the scene
        productTemplList = getSortedArray(productsToAdd, orderComparator);
        for (ProductDescriptionData product : productTemplList) {
            // Filtering applies only when both the config value and the sku contain "starterpack":
            // with a filter of "starterpack_b", sku "starterpack_a" is removed and skipped while
            // "starterpack_b" is kept; a filter without that substring keeps every offer.
            if (starterPackFilter.contains("starterpack") && product.getSku().contains("starterpack")) {
                if (!product.getSku().equals(starterPackFilter)) {
                    specialOffersPageManager.removeSku(product.getSku());
                    continue;
                }
            }
            // The override map is read from remote config for each product, and any matching
            // flavour is written into the product before buildMainCardFor, so the card is built
            // with the overridden flavour.
            ObjectMap<String, Integer> offerFlavourOverride = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig()
                .getObject(AbstractRemoteConfig.Keys.OFFER_FLAVOUR_OVERRIDE.getString());
            if (offerFlavourOverride.containsKey(product.getSku())) {
                product.setFlavour(offerFlavourOverride.get(product.getSku()));
            }

            IProductWidget specialOfferWidget = Sandship.API().ProductUI().buildMainCardFor(product);

            specialOfferWidget.addProductListener(new IProductWidget.IProductWidgetListener() {

                @Override
                public void purchaseInitiated() {
                    // The purchasing card is recorded before branching, so it is set for both ad
                    // and billing purchases.
                    setPurchasingPackLocalPosition(specialOfferWidget);
                    if (product.isAdRewarded()) {
                        disableAllItems();
                        Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                    } else {
                        // Here both disabling items and starting billing are deferred to the
                        // posted runnable on the application thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                disableAllItems();
                                Sandship.API().Platform().Billing().startPurchase(product);
                            }
                        });
                    }
                }

                @Override
                public void productActivated() {
                    // Fired on later activation; it notifies under the category this update was
                    // called with.
                    Sandship.API().UIController().Dialogs().getShopScreen()
                        .addShopNotification(shopCategory, specialOfferWidget, product.getSku());
                }
            });

            specialOffersPageManager.addWidget(specialOfferWidget, product);

            // A badge is added only for products the shop screen has not marked seen and that are
            // activated.
            if (!Sandship.API().UIController().Dialogs().getShopScreen().isProductSeen(product.getSku()) && product.isActivated()) {
                Sandship.API().UIController().Dialogs().getShopScreen()
                    .addShopNotification(ShopCategory.SPECIAL_OFFERS, specialOfferWidget, product.getSku());
            }
        }

        // Update changed widgets
        for (ObjectMap.Entry<String, ProductDescriptionData> entry : activatedProducts) {
            // The flavour override is applied again to changed products so a refreshed card keeps
            // the configured flavour.
            IProductWidget oldWidget = specialOffersPageManager.getForSku(entry.key);
            // Update flavour
            ObjectMap<String, Integer> offerFlavourOverride = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig()
                .getObject(AbstractRemoteConfig.Keys.OFFER_FLAVOUR_OVERRIDE.getString());
            if (offerFlavourOverride.containsKey(entry.value.getSku())) {
                entry.value.setFlavour(offerFlavourOverride.get(entry.value.getSku()));
            }
            Sandship.API().ProductUI().getFor(entry.value).updateMainCard(entry.value, oldWidget);
        }
    }

    /**
     * Copies the map values into the shared productTemplList, sorts them and returns that same
     * instance, emptying whatever it held before.
     */
    private Array<ProductDescriptionData> getSortedArray(ObjectMap<String, ProductDescriptionData> productMap, Comparator<ProductDescriptionData> comparator) {
        productTemplList.clear();
        for (ObjectMap.Entry<String, ProductDescriptionData> pair : productMap) {
            ProductDescriptionData product = pair.value;
            productTemplList.add(product);
        }
        productTemplList.sort(comparator);
        return productTemplList;
    }

    @Override
    public boolean hasItems() {
        // True when the offers manager holds at least one card.
        return specialOffersPageManager.getPageModeWidgets().size > 0;
    }

    @Override
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.SHOP_SCREEN_OFFERS_TITLE);
    }

    /**
     * Removes the card for the product's sku from the offers manager.
     */
    public void hidePurchasedItem(ProductDescriptionData product) {
        specialOffersPageManager.removeSku(product.getSku());
    }

    @Override
    public void build() {
        super.build();
        // Centering runs after the base build, once the page's tables exist.
        centralizePage(specialOffersPageManager);
    }

    @Override
    public void resetToEmpty() {
        super.resetToEmpty();
        specialOffersPageManager.removeAll();
    }

    @Override
    public Actor getActor() {
        // The page is its own scene actor for navigation.
        return this;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        // Always returns 0 whatever width is passed in.
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    /**
     * Forwards the frame delta to every offer card in the manager.
     */
    public void update(float delta) {
        for (IProductWidget productWidget : specialOffersPageManager.getPageModeWidgets()) {
            productWidget.update(delta);
        }

    }

    @Override
    public void onSelect() {
    }
}
