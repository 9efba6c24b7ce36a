/*
 * Builds and maintains the chest-pack shop page. Incoming product updates are split into science,
 * artefact and other tabs. Each card gets a purchase listener that either shows an ad or asks for
 * confirmation before starting a crystal purchase. Purchase responses that carry chest rewards
 * open the chest-opening dialog. The three mode managers are created in the constructor but only
 * registered with the base page in build. updateWidgets removes, adds and refreshes cards in that
 * order, and getModeManagerFromProduct picks each product's tab from the chest it redeems.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestType;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

import java.util.Comparator;

public class ShopPageChests extends AbstractShopPage {

    private static final Logger logger = LoggerFactory.getLogger(ShopPageChests.class);

    /**
     * Only the CHEST_PACKS category feeds this page, and getCategories returns this array as it
     * is.
     */
    private ShopCategory[] shopCategories = {ShopCategory.CHEST_PACKS};

    /**
     * Scratch list reused by getSortedArray. Each call replaces its contents, so a returned array
     * is only valid until the next call.
     */
    private Array<GameCurrencyProductDescriptionData> productTemplList = new Array<>();
    /**
     * Scratch list of chest rewards reused by processPayloads and cleared at the start of each
     * response.
     */
    private Array<OpenChestData> tempChests = new Array<OpenChestData>();

    /**
     * Sorts ascending by order; e.g. orders 3 and 5 give 3 - 5 = -2, so the order-3 card comes
     * first.
     */
    private final Comparator<GameCurrencyProductDescriptionData> orderComparator = new Comparator<GameCurrencyProductDescriptionData>() {
        @Override
        public int compare(GameCurrencyProductDescriptionData o1, GameCurrencyProductDescriptionData o2) {
            return o1.getOrder() - o2.getOrder();
        }
    };

    private final ShopPageModeManager scienceChestsModeManager;
    private final ShopPageModeManager artefactsChestsModeManager;
    private final ShopPageModeManager otherChestsModeManager;

    private ButtonsLibrary.ShopPageModeButton scienceButton = ButtonsLibrary.SHOP_SCIENCE();
    private ButtonsLibrary.ShopPageModeButton artefactButton;
    private ButtonsLibrary.ShopPageModeButton otherButton;

    private InternationalString buyItemTitle;
    private InternationalString buyItemMessage;

    public ShopPageChests(ShopScreen shopScreen) {
        super(shopScreen);
        // The science tab starts checked, matching selectMainChestsPage, which makes the science
        // manager the default tab.
        scienceButton.setChecked(true);
        artefactButton = ButtonsLibrary.SHOP_ARTEFACT();
        otherButton = ButtonsLibrary.SHOP_OTHER();

        scienceChestsModeManager = new ShopPageModeManager(ShopPageMode.SCIENCE, scienceButton);
        artefactsChestsModeManager = new ShopPageModeManager(ShopPageMode.ARTEFACT, artefactButton);
        otherChestsModeManager = new ShopPageModeManager(ShopPageMode.OTHER, otherButton);

        buyItemTitle = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TITLE);
        buyItemMessage = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TEXT);

    }

    public ShopPageModeManager getScienceChestsModeManager() {
        return scienceChestsModeManager;
    }

    public ButtonsLibrary.ShopPageModeButton getScienceButton() {
        return scienceButton;
    }

    public ButtonsLibrary.ShopPageModeButton getArtefactButton() {
        return artefactButton;
    }

    public ButtonsLibrary.ShopPageModeButton getOtherButton() {
        return otherButton;
    }

    /**
     * Selects the science tab for CHEST_PACKS and passes the other two managers to be unchecked.
     * It reuses the inherited scratch list, which is cleared first so entries from earlier calls
     * do not linger.
     */
    public void selectMainChestsPage() {
        managersToUncheckTempArray.clear();
        managersToUncheckTempArray.add(otherChestsModeManager);
        managersToUncheckTempArray.add(artefactsChestsModeManager);

        selectDataPage(managersToUncheckTempArray, scienceChestsModeManager, ShopCategory.CHEST_PACKS);
    }

    @Override
    protected void updateWidgets(Array<String> productsToDeactivate, ObjectMap<String, ProductDescriptionData> productsToActivate,
                                 ObjectMap<String, ProductDescriptionData> updatedProducts, final ShopCategory category) {
        // Removed skus go to all three managers because a sku alone does not say which tab holds
        // its card.
        scienceChestsModeManager.removeSkus(productsToDeactivate);
        artefactsChestsModeManager.removeSkus(productsToDeactivate);
        otherChestsModeManager.removeSkus(productsToDeactivate);

        // New cards are built in order-sorted sequence, so each tab receives its cards sorted by
        // order.
        Array<GameCurrencyProductDescriptionData> tempSortedArray = getSortedArray(productsToActivate, orderComparator);
        for (final GameCurrencyProductDescriptionData product : tempSortedArray) {
            final IProductWidget chestWidget = Sandship.API().ProductUI().buildMainCardFor(product);

            chestWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                @Override
                public void purchaseInitiated() {

                    // Ad-rewarded packs skip the crystal check. Items are disabled while the ad
                    // plays, and the ad uses the ticket stored for this product.
                    if (product.isAdRewarded()) {
                        disableAllItems();
                        Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                    } else {

                        Cost cost = product.getCost();
                        // Affordable packs first show a confirm dialog. Only confirming disables
                        // items, records the card position and starts the billing purchase.
                        if (canAffordCrystals(cost)) {
                            Runnable buyEvent = new Runnable() {
                                @Override
                                public void run() {
                                    disableAllItems();
                                    setPurchasingPackLocalPosition(chestWidget);
                                    Sandship.API().Platform().Billing().startPurchase(product);
                                }
                            };
                            Sandship.API().UIController().Dialogs().showConfirmDialog(buyItemTitle, buyItemMessage, buyEvent);
                        } else {
                            // Otherwise the page for buying more currency is opened with the
                            // pack's cost.
                            openCurrencyPage(product.getCost());
                        }

                    }

                }

                @Override
                public void productActivated() {
                    // A pack that activates later raises a notification under the category this
                    // update was for.
                    Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(category, chestWidget, product.getSku());
                }
            });

            getModeManagerFromProduct(product).addWidget(chestWidget, product);

            final ShopScreen shopScreen = Sandship.API().UIController().Dialogs().getShopScreen();
            // Cards that are already active and not yet seen get a notification at once, without
            // waiting for productActivated.
            if (!shopScreen.isProductSeen(product.getSku()) && product.isActivated()) {

                Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(ShopCategory.CHEST_PACKS, chestWidget, product.getSku());
            }

        }

        // Existing cards are refreshed in place. The tab is found again from the chest id, and the
        // sku lookup expects the card to have been added in an earlier update.
        for (ObjectMap.Entry<String, ProductDescriptionData> entry : updatedProducts) {
            IProductWidget mainCard = getModeManagerFromProduct(entry.value).getForSku(entry.key);

            Sandship.API().ProductUI().getFor(entry.value).updateMainCard(entry.value, mainCard);
        }


    }

    private Array<GameCurrencyProductDescriptionData> getSortedArray(ObjectMap<String, ProductDescriptionData> products, Comparator<GameCurrencyProductDescriptionData> comparator) {
        productTemplList.clear();
        for (ObjectMap.Entry<String, ProductDescriptionData> productEntry : products) {
            productTemplList.add((GameCurrencyProductDescriptionData) productEntry.value);
        }
        productTemplList.sort(comparator);
        return productTemplList;
    }

    private boolean canAffordCrystals(Cost cost) {
        // A cost of zero crystals counts as unaffordable, so such a pack leads to the currency
        // page rather than the confirm dialog; e.g. a cost of 50 crystals with 40 owned also
        // fails.
        return cost.amountOfCrystals > 0 && Sandship.API().Player().getCrystals() >= cost.getAmountOfCrystals();
    }

    private ComponentID getChestID(ProductDescriptionData product) {
        // Requires the first redeemable payload of a chest pack to be a chest payload; any other
        // type fails the cast.
        return ((PayloadDataObjects.ChestPayloadData) product.getProductsToRedeem().first()).getChestID();
    }

    private ShopPageModeManager getModeManagerFromProduct(ProductDescriptionData product) {
        ComponentID chestID = getChestID(product);
        ChestModel chestModel = Sandship.API().Components().modelReference(chestID);
        ChestType chestType = chestModel.getType();

        // The ink crate is checked before the type switch, so it always lands in the other tab
        // whatever its chest type.
        if (chestID.equals(ComponentIDLibrary.ModelComponents.INKCRATE)) {
            return otherChestsModeManager;
        }

        switch (chestType) {
            case SCIENCE:
                return scienceChestsModeManager;
            case ARTIFACT:
                return artefactsChestsModeManager;
            // Any chest type other than science or artifact also goes to the other tab.
            default:
                return otherChestsModeManager;
        }
    }

    @Override
    public void build() {
        // Clearing first keeps repeated builds from registering the managers twice, and they must
        // be in place before super.build runs.
        pageModeManagers.clear();
        pageModeManagers.add(scienceChestsModeManager);
        pageModeManagers.add(artefactsChestsModeManager);
        pageModeManagers.add(otherChestsModeManager);

        super.build();
    }

    @Override
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.SHOP_SCREEN_CHESTS_TITLE);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    @Override
    public void resetToEmpty() {
        super.resetToEmpty();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInGameResponse(GameProductPurchaseRequestResponseEvent event) {
        // In-game and real-currency purchase responses both go through processPayloads, using
        // their already-consumed simple products.
        PayloadDataObjects.PayloadResultArrayContainer result = event.getResponse().getSimpleProductsAlreadyConsumed();
        processPayloads(result);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onRealCurrencyResponse(RealProductPurchaseRequestResponseEvent event) {
        processPayloads(event.getResponse().getSimpleProductsAlreadyConsumed());
    }

    private void processPayloads(PayloadDataObjects.PayloadResultArrayContainer payloadResult) {
        tempChests.clear();

        // Chest rewards are gathered from every chest-reward entry, so one response can open
        // several chests at once. Other payload types are ignored.
        for (PayloadDataObjects.PayloadResultData payloadResultData : payloadResult.getPayloadResultData()) {
            if (payloadResultData instanceof PayloadDataObjects.ChestRewardPayloadData) {
                PayloadDataObjects.ChestRewardPayloadData chestPayload = (PayloadDataObjects.ChestRewardPayloadData) payloadResultData;
                tempChests.addAll(chestPayload.getChestRewards());
            }
        }

        for (OpenChestData chestData : tempChests) {
            logger.info("Get response for open chest data - " + chestData);
        }

        // Nothing is shown when the response holds no chest rewards. Otherwise popups are hidden
        // first, and the chests open on the dialog group with the chest source.
        if (tempChests.size > 0) {
            Sandship.API().UIController().Dialogs().hideAllPopups();
            Sandship.API().UIController().Dialogs().openChests(tempChests, Sandship.API().UIController().Dialogs().getDialogGroup(), PayloadSource.CHEST);
        }
    }


}
