/*
 * Builds and maintains the consumable-pack shop page, held in a single mode manager that is
 * registered in the constructor. updateWidgets removes deactivated skus, adds new cards and
 * refreshes changed ones. New cards are sorted by order, then ad-rewarded first, then by crystal
 * cost. The free tutorial pack stays hidden until the player has been awarded it. Each card's
 * listener shows an ad or, after confirmation, starts a crystal purchase that may switch the HUD
 * to the consumables panel in the warehouse. The scroll methods bring a specific card into view:
 * the tutorial pack, or the contract consumable for a given slot.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.ConsumableUIProvider;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;

import java.util.Comparator;

public class ShopPageConsumables extends AbstractShopPage {

    private static final Logger logger = LoggerFactory.getLogger(ShopPageConsumables.class);

    /**
     * Sku of the free tutorial consumable pack. updateWidgets uses it to hide the pack, and
     * scrollToFreeContractConsumable uses it to find the pack.
     */
    private final String tutorialConsumableSku = "com.dralevia.sandship.consuamblepacktutorial";

    private ShopCategory[] shopCategories = {ShopCategory.CONSUMABLE_PACKS};

    /**
     * Scratch list reused by getSortedArray; each call replaces its contents.
     */
    private Array<GameCurrencyProductDescriptionData> productTemplList = new Array<GameCurrencyProductDescriptionData>();

    /**
     * Orders by order ascending; ties put ad-rewarded packs first, then go by crystal cost
     * ascending. E.g. two order-1 packs where one is ad-rewarded: Boolean.compare(true, false) is
     * 1, and negating it gives -1, so the ad pack comes first. Two order-1 paid packs costing 20
     * and 50 give Integer.compare = -1, so the 20-crystal pack comes first.
     */
    private Comparator<GameCurrencyProductDescriptionData> adsFirstComparator = new Comparator<GameCurrencyProductDescriptionData>() {
        @Override
        public int compare(GameCurrencyProductDescriptionData o1, GameCurrencyProductDescriptionData o2) {
            if (o1.getOrder() != o2.getOrder()) {
                return o1.getOrder() - o2.getOrder();
            } else {
                int firstCost = o1.getCost().amountOfCrystals;
                int secondCost = o2.getCost().amountOfCrystals;
                int adRemap = Boolean.compare(o1.isAdRewarded(), o2.isAdRewarded());

                if (adRemap == 0) {
                    return Integer.compare(firstCost, secondCost);
                } else {
                    return -adRemap;// -1 for negating, so When true sorts to the front
                }
            }
        }
    };

    private final ShopPageModeManager consumablesModeManager;

    private final InternationalString errorTitle;
    private final InternationalLabel errorDialogTextLabel;

    private InternationalString buyConsumableTitle;

    private InternationalString buyConsumableMessage;

    public ShopPageConsumables(ShopScreen shopScreen) {
        super(shopScreen);

        // No mode button is passed because this page has a single tab, and the manager is
        // registered here rather than in a build override.
        consumablesModeManager = new ShopPageModeManager(ShopPageMode.CONSUMABLES, null);
        pageModeManagers.add(consumablesModeManager);

        errorTitle = new InternationalString(I18NKeys.ERROR);
        errorDialogTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UNABLE_TO_COMPLETE_PURCHASE);
        buyConsumableTitle = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TITLE);
        buyConsumableMessage = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TEXT);
    }

    public ShopPageModeManager getConsumablesModeManager() {
        return consumablesModeManager;
    }

    /**
     * Every product in this category must be a GameCurrencyProductDescriptionData, or the cast
     * fails.
     */
    private Array<GameCurrencyProductDescriptionData> getSortedArray(ObjectMap<String, ProductDescriptionData> productsToActivate, Comparator<GameCurrencyProductDescriptionData> comparator) {
        productTemplList.clear();

        for (ObjectMap.Entry<String, ProductDescriptionData> productDescriptionData : productsToActivate) {
            GameCurrencyProductDescriptionData product = ((GameCurrencyProductDescriptionData) productDescriptionData.value);
            productTemplList.add(product);
        }

        productTemplList.sort(comparator);
        return productTemplList;
    }

    @Override
    protected void updateWidgets(Array<String> productsToDeactivate,
                                 ObjectMap<String, ProductDescriptionData> productsToActivate,
                                 ObjectMap<String, ProductDescriptionData> updatedProducts,
                                 final ShopCategory category) {

        // deactivate the ones with removed skus
        consumablesModeManager.removeSkus(productsToDeactivate);


        // install the new ones
        final Array<GameCurrencyProductDescriptionData> tempSortedArray = getSortedArray(productsToActivate, adsFirstComparator);

        for (final GameCurrencyProductDescriptionData product : tempSortedArray) {

            final IProductWidget consumableWidget = Sandship.API().ProductUI().buildMainCardFor(product);

            consumableWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                @Override
                public void purchaseInitiated() {
                    if (product.isAdRewarded()) {
                        disableAllItems();
                        Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                    } else {
                        // This check has no zero-cost rule like the chest page, so a zero-crystal
                        // pack reaches the confirm dialog; e.g. owning 30 crystals against a cost
                        // of 30 also passes.
                        if (Sandship.API().Player().getCrystals() >= product.getCost().getAmountOfCrystals()) {
                            Runnable buyEvent = new Runnable() {
                                @Override
                                public void run() {
                                    disableAllItems();
                                    setPurchasingPackLocalPosition(consumableWidget);
                                    Sandship.API().Platform().Billing().startPurchase(product);
                                    // The purchase sound is posted as soon as the purchase starts,
                                    // before any response arrives.
                                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.SHOP_PURCHASE_CONSUMABLE);

                                    // Open the consumables panel unless the consumable gets consumed right away
                                    Array<PayloadDataObjects.PayloadData<?>> productsToRedeem = product.getProductsToRedeem();
                                    // Each consumable payload is checked on its own, so a pack
                                    // that redeems several consumables can run the panel steps
                                    // more than once.
                                    for (PayloadDataObjects.PayloadData payloadData : productsToRedeem) {
                                        if (payloadData instanceof PayloadDataObjects.ConsumableData) {
                                            PayloadDataObjects.ConsumableData payloader = (PayloadDataObjects.ConsumableData) payloadData;
                                            ComponentID componentID = payloader.getConsumableID();
                                            ConsumableModel consumableModel = Sandship.API().Components().modelReference(componentID);

                                            boolean shouldOpenLeftPanel = true;
                                            // The panel stays closed only when the consumable is
                                            // consumed on redeem, is self-determined and
                                            // compatibility reports VALID. E.g. shouldConsume
                                            // true, self-determined true and VALID give false; any
                                            // other combination opens the panel.
                                            if (payloader.isShouldConsume()) {
                                                shouldOpenLeftPanel = !(consumableModel.isSelfDetermined() && Sandship.API().ConsumableCompatibility().canConsume(consumableModel) == ConsumableCompatibilityStatus.VALID);
                                            }

                                            if (shouldOpenLeftPanel) {
                                                // An inside game state is switched to outside before
                                                // the warehouse panel is shown.
                                                if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
                                                    Sandship.API().Game().setGameState(GameState.OUTSIDE);
                                                }
                                                // The current dialog and the HUD are hidden before
                                                // the warehouse and the consumables page are
                                                // selected and the left panel is shown.
                                                Sandship.API().UIController().Dialogs().hideCurrent();
                                                Sandship.API().UIController().UserInterface().getHud().hideAll();
                                                Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                                                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
                                                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                                            }
                                        }
                                    }
                                }
                            };
                            Sandship.API().UIController().Dialogs().showConfirmDialog(buyConsumableTitle, buyConsumableMessage, buyEvent);
                        } else {
                            openCurrencyPage(product.getCost());
                        }


                    }
                }

                @Override
                public void productActivated() {
                    Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(category, consumableWidget, product.getSku());
                }
            });


            final ShopScreen shopScreen = Sandship.API().UIController().Dialogs().getShopScreen();
            // Unseen packs that are already active are flagged at once; productActivated covers
            // packs that activate later.
            if (!shopScreen.isProductSeen(product.getSku()) && product.isActivated()) {
                Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(ShopCategory.CONSUMABLE_PACKS, consumableWidget, product.getSku());
            }

            consumablesModeManager.addWidget(consumableWidget, product);
        }

        // replace data that has been updated on the current screen
        for (ObjectMap.Entry<String, ProductDescriptionData> entry : updatedProducts) {
            // Changed products are refreshed on the card already registered under their sku.
            IProductWidget mainCard = consumablesModeManager.getForSku(entry.key);

            Sandship.API().ProductUI().getFor(entry.value).updateMainCard(entry.value, mainCard);
        }


        // Runs after adding and updating, so a tutorial card added in this same update is removed
        // as well.
        if (!Sandship.API().Player().isFreeConsumerAwarded()) {
            // Remove the free consumer tutorial consumable if not awarded
            IProductWidget freeConsumer = consumablesModeManager.getForSku(tutorialConsumableSku);
            if (freeConsumer != null) {
                consumablesModeManager.removeWidget(freeConsumer);
            }
        }

    }

    public void scrollToFreeContractConsumable() {
        IProductWidget freeConsumer = consumablesModeManager.getForSku(tutorialConsumableSku);
        // If no card is found, an error is logged and nothing scrolls.
        if (freeConsumer == null) {
            logger.error("No sku found for free contract consumable. Invalid state");
            return;
        }

        // Places the card at index 2 and rebuilds the table so the card is laid out in that
        // position before scrolling. The widget is cast to a consumable main card for the
        // animation.
        consumablesModeManager.addWidget(freeConsumer, 2);
        consumablesModeManager.buildTable();

        scrollAndAnimate((ConsumableUIProvider.MainCard) freeConsumer);
    }

    @Override
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.LEFT_PANEL_CONSUMABLES);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    @Override
    public void resetToEmpty() {
        super.resetToEmpty();
        // Besides the base reset, the single manager drops all of its cards.
        consumablesModeManager.removeAll();
    }

    /**
     * Scrolls to the first contract consumable whose contract slot matches. Cards that are not
     * contract consumables are skipped, and if nothing matches the view is left unchanged. Every
     * widget in the manager is cast to a consumable main card.
     */
    public void scrollToContractConsumableBySlot(int contractSlot) {

        for (IProductWidget productWidget : consumablesModeManager.getPageModeWidgets()) {
            ConsumableUIProvider.MainCard consumableWidget = (ConsumableUIProvider.MainCard) productWidget;

            ConsumableModel consumableModel = Sandship.API().Components().modelReference(consumableWidget.getConsumableID());

            if (consumableModel instanceof ContractConsumableModel) {
                ContractConsumableModel contractConsumableModel = (ContractConsumableModel) consumableModel;
                if (contractConsumableModel.getContractSlot() == contractSlot) {
                    scrollAndAnimate(consumableWidget);
                    break;
                }
            }
        }


    }
}
