/*
 * Builds the currency shop page as two tabs, gem packs and credit packs, each held by its own
 * ShopPageModeManager paired with a mode button. For each category, updateWidgets runs in a fixed
 * order: it removes gone skus, builds sorted cards for new products with purchase listeners and
 * notifications, then refreshes changed cards in place. Gem packs start platform billing directly
 * or show an ad. Credit packs are paid with gems after a confirm dialog, or send the player to the
 * gem tab when gems fall short. Crystal change events re-render every credit card.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.CreditsUIProvider;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.CrystalChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;

import java.util.Comparator;

public class ShopPageCurrencyPacks extends AbstractShopPage implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(ShopPageCurrencyPacks.class);

    /**
     * Returned by getCategories; the switch in updateWidgets handles only these two, and any other
     * category passed in does nothing.
     */
    private ShopCategory[] shopCategories;
    /**
     * Scratch array that getSortedArray clears and refills on every call, so a loop over it must
     * finish before the next call replaces its contents.
     */
    private Array<ProductDescriptionData> productTemplList;

    /**
     * Sorts ascending by getOrder: orders 1 and 3 give 1 - 3 = -2, so order 1 is placed first.
     */
    private final Comparator<ProductDescriptionData> orderComparator;

    private final ButtonsLibrary.ShopPageModeButton gemsButton;
    private final ButtonsLibrary.ShopPageModeButton creditsButton;

    /**
     * Owns the gem tab's table and its sku-to-widget mapping; removeSkus, getForSku and removeAll
     * all work through it.
     */
    private final ShopPageModeManager gemsPageModeManager;
    private final ShopPageModeManager creditsPageModeManager;

    // Dialogs
    private InternationalString gemPurchaseDialogTitleString;
    /**
     * Body label for the success dialog that showGemPurchasedDialog opens with
     * gemPurchaseDialogTitleString.
     */
    private InternationalLabel gemPurchaseDialogTextLabel;

    public ShopPageCurrencyPacks(ShopScreen shopScreen) {
        super(shopScreen);

        shopCategories = new ShopCategory[]{
                ShopCategory.GEM_PACKS,
                ShopCategory.CREDIT_PACKS,
        };
        productTemplList = new Array<>();
        orderComparator = new Comparator<ProductDescriptionData>() {
            @Override
            public int compare(ProductDescriptionData o1, ProductDescriptionData o2) {
                return o1.getOrder() -  o2.getOrder();
            }
        };

        gemsButton = ButtonsLibrary.SHOP_GEMS();
        // Only the gems button starts checked, so the gem tab is the one shown as selected at
        // first.
        gemsButton.setChecked(true);
        creditsButton = ButtonsLibrary.SHOP_CREDITS();

        gemsPageModeManager = new ShopPageModeManager(ShopPageMode.GEMS, gemsButton);
        // pad takes top, left, bottom, right: 30 on three sides and 0 on the right, mirrored by
        // the credits table with 0 on the left.
        gemsPageModeManager.getPageModeTable().pad(30f, 30f, 30f, 0f);
        pageModeManagers.add(gemsPageModeManager);

        creditsPageModeManager = new ShopPageModeManager(ShopPageMode.CREDITS, creditsButton);
        creditsPageModeManager.getPageModeTable().pad(30f, 0f, 30f, 30f);
        pageModeManagers.add(creditsPageModeManager);

        gemPurchaseDialogTitleString = new InternationalString(I18NKeys.SUCCESS);

        gemPurchaseDialogTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE,
            I18NKeys.YOU_ARE_ALL_SET);

        // Registration lets the @EventHandler method onGemCountChange receive CrystalChangeEvent;
        // it happens once per constructed page.
        Sandship.API().Events().registerEventListener(this);
    }

    public ShopPageModeManager getGemsPageModeManager() {
        return gemsPageModeManager;
    }

    public ShopPageModeManager getCreditsPageModeManager() {
        return creditsPageModeManager;
    }

    public ButtonsLibrary.ShopPageModeButton getGemsButton() {
        return gemsButton;
    }

    public ButtonsLibrary.ShopPageModeButton getCreditsButton() {
        return creditsButton;
    }

    /**
     * Called with one category at a time; removal comes before adding so a sku that is dropped and
     * re-added ends up with a fresh card, and the changed-product pass runs last against widgets
     * already in the manager.
     */
    @Override
    protected void updateWidgets(Array<String> productsToRemove, ObjectMap<String, ProductDescriptionData> productsToAdd, ObjectMap<String, ProductDescriptionData> activatedProducts, ShopCategory shopCategory) {
        // Update widgets if necessary
        switch (shopCategory) {
            case GEM_PACKS: {
                // Remove widgets for skus that are not available anymore
                gemsPageModeManager.removeSkus(productsToRemove);

                // Add new widgets to the scene
                productTemplList = getSortedArray(productsToAdd, orderComparator);
                // Each new gem product gets a card from the product UI provider, a purchase
                // listener, a place in the gem manager, and a notification if it is unseen and
                // activated.
                for (ProductDescriptionData product : productTemplList) {
                    IProductWidget gemWidget = Sandship.API().ProductUI().buildMainCardFor(product);

                    // The cast requires the first redeemable entry of every gem product to be a
                    // CrystalPayloadData, otherwise a ClassCastException stops the loop.
                    PayloadDataObjects.CrystalPayloadData payload = (PayloadDataObjects.CrystalPayloadData) product.getProductsToRedeem().get(0);

                    gemWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                        @Override
                        public void purchaseInitiated() {
                            // Ad-rewarded packs show the ad stored for this product in adTicketMap
                            // instead of going through billing; items are disabled in both
                            // branches before anything starts.
                            if (product.isAdRewarded()) {
                                disableAllItems();
                                Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                            } else {
                                disableAllItems();
                                // The billing call is posted to run on the application thread in a
                                // later frame, while the items are already disabled now.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Sandship.API().Platform().Billing().startPurchase(product);
                                        // Records which card started the purchase, after billing
                                        // has been asked to start.
                                        setPurchasingPackLocalPosition(gemWidget);
                                    }
                                });
                            }
                        }

                        @Override
                        public void productActivated() {
                            // Fired when the product becomes active later; it adds the
                            // notification for the category this update was called with.
                            Sandship.API().UIController().Dialogs().getShopScreen()
                                .addShopNotification(shopCategory, gemWidget, product.getSku());
                        }
                    });

                    gemsPageModeManager.addWidget(gemWidget, product);

                    // A notification badge is added only when both hold: the shop screen has not
                    // marked the sku as seen and the product is activated.
                    if (!Sandship.API().UIController().Dialogs().getShopScreen().isProductSeen(product.getSku())
                        && product.isActivated()) {
                        Sandship.API().UIController().Dialogs().getShopScreen()
                            .addShopNotification(ShopCategory.GEM_PACKS, gemWidget, product.getSku());
                    }
                }

                // Update changed widgets
                for (ObjectMap.Entry<String, ProductDescriptionData> entry : activatedProducts) {
                    // Changed products keep their existing card; the provider updates it in place
                    // with the new data instead of rebuilding it.
                    IProductWidget oldWidget = gemsPageModeManager.getForSku(entry.key);
                    Sandship.API().ProductUI().getFor(entry.value).updateMainCard(entry.value, oldWidget);
                }
                break;
            }
            case CREDIT_PACKS: {

                // Remove widgets for skus that are not available anymore
                creditsPageModeManager.removeSkus(productsToRemove);

                // Add new widgets to the scene
                productTemplList = getSortedArray(productsToAdd, orderComparator);
                for (ProductDescriptionData p : productTemplList) {
                    // The downcast gives access to getCost, getInjectedName and getFlavour, which
                    // credit cards need, and fails for any product in this category of another
                    // type.
                    GameCurrencyProductDescriptionData product = (GameCurrencyProductDescriptionData) p;

                    IProductWidget shopCreditPackWidget = Sandship.API().ProductUI().buildMainCardFor(product);

                    // Supplies the total credit amount shown in the confirm dialog.
                    PayloadDataObjects.CreditPayloadData payload = (PayloadDataObjects.CreditPayloadData) product.getProductsToRedeem().first();

                    shopCreditPackWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                        @Override
                        public void purchaseInitiated() {
                            if (product.isAdRewarded()) {
                                disableAllItems();
                                Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                            } else {
                                // Affordability check against the player's crystals: with 50
                                // crystals a pack costing 40 opens the confirm dialog, while one
                                // costing 60 switches to the gem tab.
                                if (Sandship.API().Player().getCrystals() >= product.getCost().getAmountOfCrystals()) {
                                    // Gem redeem
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            disableAllItems();
                                            setPurchasingPackLocalPosition(shopCreditPackWidget);
                                            Sandship.API().Platform().Billing().startPurchase(product);
                                            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.SHOP_PURCHASE_CREDIT);
                                        }
                                    };

                                    // The provider for credit products is cast to
                                    // CreditsUIProvider so the dialog can show the visual matching
                                    // this product's flavour.
                                    CreditsUIProvider productWidget = (CreditsUIProvider) Sandship.API().ProductUI().getFor(product);

                                    Sandship.API().UIController().Dialogs().showCreditPurchaseConfirmDialog(
                                        product.getInjectedName(),
                                        payload.getTotalCredits(),
                                        product.getCost().getAmountOfCrystals(),
                                        productWidget.getForFlavour(product.getFlavour()),
                                        runnable);

                                } else {
                                    // Not enough gems
                                    selectGemPage();

                                }

                            }
                        }

                        @Override
                        public void productActivated() {
                            Sandship.API().UIController().Dialogs().getShopScreen()
                                .addShopNotification(shopCategory, shopCreditPackWidget, product.getSku());
                        }
                    });

                    creditsPageModeManager.addWidget(shopCreditPackWidget, product);

                    if (!Sandship.API().UIController().Dialogs().getShopScreen().isProductSeen(product.getSku())
                        && product.isActivated()) {
                        Sandship.API().UIController().Dialogs().getShopScreen()
                            .addShopNotification(ShopCategory.CREDIT_PACKS, shopCreditPackWidget, product.getSku());
                    }
                }

                // Update changed widgets
                for (ObjectMap.Entry<String, ProductDescriptionData> entry : activatedProducts) {
                    IProductWidget oldWidget = creditsPageModeManager.getForSku(entry.key);
                    Sandship.API().ProductUI().getFor(entry.value).updateMainCard(entry.value, oldWidget);
                }
                break;
            }
        }
    }

    /**
     * Copies the map's values into the shared productTemplList, sorts them with the comparator and
     * returns that same instance; an empty map yields an empty array.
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
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    /**
     * Re-renders every credit card whenever the crystal count changes; a widget with no product in
     * the manager is logged and skipped rather than aborting the loop.
     */
    @EventHandler
    public void onGemCountChange(CrystalChangeEvent event) {
        for (int index = 0; index < creditsPageModeManager.getPageModeWidgets().size; ++index) {
            IProductWidget widget = creditsPageModeManager.getPageModeWidgets().get(index);
            GameCurrencyProductDescriptionData descriptionData = (GameCurrencyProductDescriptionData) creditsPageModeManager.getProductForWidget(widget);
            if (descriptionData == null) {
                logger.warn("Product not found for widget: " + widget);
            } else {
                Sandship.API().ProductUI().getFor(descriptionData)
                    .updateMainCard(descriptionData, widget);
            }
        }
    }

    /**
     * Reuses the base class's scratch array to list the manager to uncheck, then selects the gem
     * manager for GEM_PACKS.
     */
    public void selectGemPage() {
        managersToUncheckTempArray.clear();
        managersToUncheckTempArray.add(creditsPageModeManager);
        selectDataPage(managersToUncheckTempArray, gemsPageModeManager, ShopCategory.GEM_PACKS);
    }

    /**
     * Mirror of selectGemPage: unchecks the gem manager and selects credits for CREDIT_PACKS.
     */
    public void selectCreditsPage() {
        managersToUncheckTempArray.clear();
        managersToUncheckTempArray.add(gemsPageModeManager);
        selectDataPage(managersToUncheckTempArray, creditsPageModeManager, ShopCategory.CREDIT_PACKS);
    }

    private void showGemPurchasedDialog() {
        Sandship.API().UIController().Dialogs().showMessageDialog(gemPurchaseDialogTitleString, gemPurchaseDialogTextLabel);
    }

    @Override
    public InternationalString getPageTitle() {
        // A new InternationalString is created on every call.
        return new InternationalString(I18NKeys.SHOP_SCREEN_CURRENCY_TITLE);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        // This page has no icon and returns null.
        return null;
    }

    /**
     * The base reset runs first, then both tabs drop every widget they hold.
     */
    @Override
    public void resetToEmpty() {
        super.resetToEmpty();
        gemsPageModeManager.removeAll();
        creditsPageModeManager.removeAll();
    }

}
