/*
 * Keeps the shop page that lists building cards and trophy-pack cards up to date, and handles
 * purchases started from those cards. The base page calls updateWidgets per category with removed
 * SKUs, added products and changed products. Added products are sorted with that category's
 * comparator in a reused scratch array, turned into cards by the product UI and attached to the
 * matching mode manager. Building purchases go through an affordability check and a confirm
 * dialog, then a warehouse purchase and a switch of the HUD to the warehouse. Trophy purchases
 * check yik points before starting a billing purchase. The select methods keep exactly one of the
 * three mode buttons checked.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;

import java.util.Comparator;
import java.util.Iterator;

public class ShopPageBuildings extends AbstractShopPage {
    /**
     * Categories this page reports through getCategories; updateWidgets only acts on these two.
     */
    private ShopCategory[] shopCategories = new ShopCategory[]{ShopCategory.BUILDINGS, ShopCategory.TROPHY_PACKS};

    private final int sortCoinsCrystalsFirst = -1;

    /**
     * Scratch array refilled by each getSortedArray call, so the list it returns is overwritten by
     * the next call.
     */
    private Array<GameCurrencyProductDescriptionData> productTemplList = new Array<>();
    /**
     * Reused output buffer of getShopBuildingsOnly, cleared on every call.
     */
    private Array<ComponentID> tempArray = new Array<>();

    private ButtonsLibrary.ShopPageModeButton buildingsButton;
    private ButtonsLibrary.ShopPageModeButton trophiesButton;

    public ShopPageModeManager getBuildingPageModeManager() {
        return buildingPageModeManager;
    }

    /**
     * One manager per tab, each pairing a ShopPageMode with its toggle button and holding that
     * tab's cards keyed by SKU.
     */
    private final ShopPageModeManager buildingPageModeManager;
    private final ShopPageModeManager decorationPageModeManager;
    private final ShopPageModeManager trophiesPageModeManager;

    /**
     * Title and text shared by the building and trophy confirm dialogs.
     */
    private InternationalString buyItemTitle;
    private InternationalString buyItemMessage;

    /**
     * Shown instead of a confirm dialog when the player's yik points are below a trophy pack's
     * price.
     */
    private InternationalString buyTrophyNotEnoughYiksMessageTitle;
    private InternationalLabel buyTrophyNotEnoughYiksMessageLabel;

    public ShopPageBuildings(ShopScreen shopScreen) {
        super(shopScreen);
        // The buildings tab starts checked, so it is the selected tab when the page first opens.
        buildingsButton = ButtonsLibrary.SHOP_BUILDINGS();
        buildingsButton.setChecked(true);
        ButtonsLibrary.ShopPageModeButton decorationsButton = ButtonsLibrary.SHOP_DECORATIONS();
        trophiesButton = ButtonsLibrary.SHOP_TROPHIES();

        buildingPageModeManager = new ShopPageModeManager(ShopPageMode.BUILDINGS, buildingsButton);
        decorationPageModeManager = new ShopPageModeManager(ShopPageMode.DECORATIONS, decorationsButton);
        trophiesPageModeManager = new ShopPageModeManager(ShopPageMode.TROPHIES, trophiesButton);
        // The trophies tab stays disabled until the first TROPHY_PACKS update enables it.
        trophiesPageModeManager.getPageModeButton().disable();
        buyItemTitle = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TITLE);
        buyItemMessage = new InternationalString(I18NKeys.SHOP_ITEM_CONFIRM_TEXT);


        buyTrophyNotEnoughYiksMessageTitle = new InternationalString(I18NKeys.ATTENTION);
        buyTrophyNotEnoughYiksMessageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SHOP_ITEM_NOT_ENOUGH_YIKS);
    }

    public ButtonsLibrary.ShopPageModeButton getBuildingsButton() {
        return buildingsButton;
    }

    public ButtonsLibrary.ShopPageModeButton getTrophiesButton() {
        return trophiesButton;
    }

    /**
     * Sort for building cards: ascending getOrder first, then a product with null cost before one
     * with a cost. When both are activated, crystal prices go before coin prices, and each
     * currency sorts cheapest first. When only one is activated, that one goes first. When both
     * are locked, the lower unlock level goes first. Example: two activated products with the same
     * order costing 5 and 3 crystals give 5 - 3 = 2, so the 3-crystal card comes first.
     */
    private final Comparator<GameCurrencyProductDescriptionData> unlockedorderCreditAndCrystalComparator = new Comparator<GameCurrencyProductDescriptionData>() {

        @Override
        public int compare(GameCurrencyProductDescriptionData c1, GameCurrencyProductDescriptionData c2) {
            if (c1 == c2) {
                return 0;
            }

            if (c1.getOrder() != c2.getOrder()) {
                return c1.getOrder() - c2.getOrder();
            }

            if (c1.getCost() == null) {
                return -1;
            }
            if (c2.getCost() == null) {
                return 1;
            }

            // Example: an activated 200-coin product against an activated 1-crystal product
            // reaches the last return with c1 having zero crystals, giving 1, so the crystal
            // product is placed first.
            if (c1.isActivated() && c2.isActivated()) {
                //Go by price;  Crystal > Coins

                if (c1.getCost().amountOfCrystals > 0 && c2.getCost().amountOfCrystals > 0) {
                    return c1.getCost().amountOfCrystals - c2.getCost().amountOfCrystals;
                }
                if (c1.getCost().amountOfCrystals == 0 && c2.getCost().amountOfCrystals == 0) {
                    return c1.getCost().amountOfCoins - c2.getCost().amountOfCoins;
                }

                // Crystal first
                return c1.getCost().amountOfCrystals > 0 ? -1 : 1;
            } else if (c1.isActivated() || c2.isActivated()) {
                //active first
                return c1.isActivated() ? -1 : 1;
            }

            //Both locked, sort by levels
            return c1.getUnlockLevel() - c2.getUnlockLevel();
        }
    };

    /**
     * Same order and null-cost rules as the comparator above, but products are grouped by currency
     * first. Activation only decides the order inside the crystal group or inside the coin group.
     * When products from both groups are compared, the crystal one goes first whether or not it is
     * activated.
     */
    private final Comparator<GameCurrencyProductDescriptionData> orderCreditAndCrystalComparator = new Comparator<GameCurrencyProductDescriptionData>() {

        @Override
        public int compare(GameCurrencyProductDescriptionData c1, GameCurrencyProductDescriptionData c2) {
            if (c1 == c2) {
                return 0;
            }

            if (c1.getOrder() != c2.getOrder()) {
                return c1.getOrder() - c2.getOrder();
            }

            if (c1.getCost() == null) {
                return -1;
            }
            if (c2.getCost() == null) {
                return 1;
            }

            if (c1.getCost().amountOfCrystals > 0 && c2.getCost().amountOfCrystals > 0) {
                if (c1.isActivated() && c2.isActivated()) {
                    return c1.getCost().amountOfCrystals - c2.getCost().amountOfCrystals;
                } else {
                    //active first
                    return c1.isActivated() ? -1 : 1;
                }
            }
            if (c1.getCost().amountOfCrystals == 0 && c2.getCost().amountOfCrystals == 0) {
                if (c1.isActivated() && c2.isActivated()) {
                    return c1.getCost().amountOfCoins - c2.getCost().amountOfCoins;
                } else {
                    //active first
                    return c1.isActivated() ? -1 : 1;
                }
            }
            // Crystal first
            return c1.getCost().amountOfCrystals > 0 ? -1 : 1;
        }
    };

    /**
     * Sort for trophy packs: an element or cost that is null goes first, then ascending yik-point
     * price. Example: 50 and 120 points give -70, so the 50-point pack is listed first.
     */
    private final Comparator<GameCurrencyProductDescriptionData> yikComparator = new Comparator<GameCurrencyProductDescriptionData>() {

        @Override
        public int compare(GameCurrencyProductDescriptionData c1, GameCurrencyProductDescriptionData c2) {
            if (c1 == c2) {
                return 0;
            }
            if (c1 == null || c1.getCost() == null) {
                return -1;
            }
            if (c2 == null || c2.getCost() == null) {
                return 1;
            }

            return c1.getCost().getAmountOfYikPoints() - c2.getCost().getAmountOfYikPoints();
        }
    };

    @Override
    protected void updateWidgets(Array<String> productsToRemove, ObjectMap<String, ProductDescriptionData> addedProducts, ObjectMap<String, ProductDescriptionData> updatedProducts, ShopCategory category) {
        // Any category other than the two listed in shopCategories falls through the switch and is
        // ignored.
        switch (category) {
            case BUILDINGS:
                // Removed SKUs are dropped before the added cards are built, so a SKU that is
                // removed and re-added in one update ends up with a single new card.
                buildingPageModeManager.removeSkus(productsToRemove);

                // Every added value is cast to GameCurrencyProductDescriptionData; a value of any
                // other type throws ClassCastException here.
                Array<GameCurrencyProductDescriptionData> orderedArray = getSortedArray(addedProducts, unlockedorderCreditAndCrystalComparator);
                productTemplList = orderedArray;
                for (GameCurrencyProductDescriptionData product : orderedArray) {
                    IProductWidget buildingWidget = Sandship.API().ProductUI().buildMainCardFor(product);
                    buildingWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                        @Override
                        public void purchaseInitiated() {
                            // Ad-rewarded products skip the price check. All cards are disabled
                            // while the ad plays, and the ad is looked up by this product in the
                            // inherited ticket map.
                            if (product.isAdRewarded()) {
                                disableAllItems();
                                Sandship.API().Platform().Ads().showAd(adTicketMap.get(product));
                            } else {
                                Cost cost = product.getCost();
                                // If the player cannot afford the product, no dialog is shown and
                                // the currency page for the missing currency opens instead.
                                if (canAffordForBuildings(cost)) {
                                    Runnable onConfirm = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The building warehouse makes the bought building and
                                            // tells the server of it, which takes the building's
                                            // first level's coins as the warehouse does here.
                                            ComponentID buildingID = ((PayloadDataObjects.BuildingPayloadData) product.getProductsToRedeem().first()).getBuildingID();
                                            // The building ID comes from the first redeemable
                                            // payload, which must be a BuildingPayloadData or the
                                            // cast throws.
                                            EngineComponent<BuildingModel, BuildingView> building = (EngineComponent<BuildingModel, BuildingView>) Sandship.API().Player().getBuildingWarehouseProvider().buyBuildingFromShop(buildingID);
                                            Sandship.API().Player().getWarehouse().purchaseBuilding(building, WarehouseType.PERMANENT);

                                            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.SHOP_PURCHASE_BUILDING);

                                            // The game state is moved from INSIDE to OUTSIDE
                                            // before the dialog is closed and the HUD is changed;
                                            // other states are left as they are.
                                            if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
                                                Sandship.API().Game().setGameState(GameState.OUTSIDE);
                                            }

                                            Sandship.API().UIController().Dialogs().hideCurrent();

                                            // After hiding the whole HUD, the left panel is
                                            // reopened on the warehouse's buildings page so the
                                            // newly bought building is in view.
                                            Sandship.API().UIController().UserInterface().getHud().hideAll();
                                            Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                                            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.BUILDINGS);
                                            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                                        }
                                    };

                                    Sandship.API().UIController().Dialogs().showConfirmDialog(buyItemTitle, buyItemMessage, onConfirm);
                                } else {
                                    openCurrencyPage(product.getCost());
                                }
                            }
                        }

                        @Override
                        public void productActivated() {
                            // Raises a shop notification for this card under the category the
                            // update arrived in.
                            Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(category, buildingWidget, product.getSku());
                        }
                    });
                    buildingPageModeManager.addWidget(buildingWidget, product);

                    // Only activated products the shop screen has not yet marked as seen get a
                    // notification when their card is first added.
                    if (!Sandship.API().UIController().Dialogs().getShopScreen().isProductSeen(product.getSku()) && product.isActivated()) {
                        Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(ShopCategory.BUILDINGS, buildingWidget, product.getSku());
                    }
                }

                // Changed products keep their existing card. The card is found by SKU and the
                // product UI for that description redraws it in place.
                for (ObjectMap.Entry<String, ProductDescriptionData> updatedEntry : updatedProducts) {
                    IProductWidget productWidget = buildingPageModeManager.getForSku(updatedEntry.key);
                    ProductDescriptionData desc = updatedEntry.value;
                    Sandship.API().ProductUI().getFor(desc).updateMainCard(desc, productWidget);
                }
                break;
            case TROPHY_PACKS:
                // Any TROPHY_PACKS update enables the trophies tab, even one that adds nothing.
                if(trophiesPageModeManager.getPageModeButton().isDisabled()) {
                    trophiesPageModeManager.getPageModeButton().enable();
                }
                trophiesPageModeManager.removeSkus(productsToRemove);

                Array<GameCurrencyProductDescriptionData> ordered = getSortedArray(addedProducts, yikComparator);

                productTemplList = ordered;
                for (GameCurrencyProductDescriptionData product : ordered) {
                    IProductWidget trophyWidget = Sandship.API().ProductUI().buildMainCardFor(product);

                    trophyWidget.addProductListener(new IProductWidget.IProductWidgetListener() {
                        @Override
                        public void purchaseInitiated() {
                            // Compares the player's yik points with the pack's yik-point price; an
                            // equal amount is enough.
                            if (Sandship.API().Player().getYikPoints() >= product.getCost().getAmountOfYikPoints()) {
                                Runnable onConfirm = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cards are disabled and this card's position is recorded
                                        // before billing starts.
                                        disableAllItems();
                                        setPurchasingPackLocalPosition(trophyWidget);
                                        Sandship.API().Platform().Billing().startPurchase(product);
                                    }
                                };

                                Sandship.API().UIController().Dialogs().showConfirmDialog(buyItemTitle, buyItemMessage, onConfirm);
                            } else {
                                Sandship.API().UIController().Dialogs().showMessageDialog(buyTrophyNotEnoughYiksMessageTitle, buyTrophyNotEnoughYiksMessageLabel);
                            }
                        }

                        @Override
                        public void productActivated() {
                            Sandship.API().UIController().Dialogs().getShopScreen().addShopNotification(category, trophyWidget, product.getSku());
                        }
                    });
                    trophiesPageModeManager.addWidget(trophyWidget, product);
                }

                for (ObjectMap.Entry<String, ProductDescriptionData> updatedEntry : updatedProducts) {
                    IProductWidget productWidget = trophiesPageModeManager.getForSku(updatedEntry.key);
                    ProductDescriptionData desc = updatedEntry.value;
                    Sandship.API().ProductUI().getFor(desc).updateMainCard(desc, productWidget);
                }
                break;
        }
    }

    /**
     * Coins take precedence. If the cost has any coins, only the permanent warehouse decides, even
     * when crystals are also set. Otherwise, a crystal price is compared with the player's crystal
     * balance. A cost with zero coins and zero crystals returns false, so the caller opens the
     * currency page.
     */
    private boolean canAffordForBuildings(Cost cost) {
        if (cost.amountOfCoins > 0) {
            return Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT);
        } else if (cost.amountOfCrystals > 0) {
            return Sandship.API().Player().getCrystals() >= cost.getAmountOfCrystals();
        }
        return false;
    }

    /**
     * Clears the shared scratch array, fills it with every added value cast to the game-currency
     * type, and sorts it in place. The result is the field itself, not a copy.
     */
    private Array<GameCurrencyProductDescriptionData> getSortedArray(final ObjectMap<String, ProductDescriptionData> addedProducts, Comparator<GameCurrencyProductDescriptionData> comparator) {
        productTemplList.clear();
        for (ObjectMap.Entry<String, ProductDescriptionData> entry : addedProducts) {
            GameCurrencyProductDescriptionData product = (GameCurrencyProductDescriptionData)entry.value;
            productTemplList.add(product);
        }
        productTemplList.sort(comparator);
        return productTemplList;
    }

    @Override
    public void build() {
        // Clearing first means repeated build calls do not register a manager twice. Only the
        // building and trophy managers are added, and super.build works from this list.
        pageModeManagers.clear();
        pageModeManagers.add(buildingPageModeManager);
        pageModeManagers.add(trophiesPageModeManager);
        super.build();
    }

    /**
     * Removes the bought building's card from the buildings tab by its SKU.
     */
    public void hidePurchasedBuilding(ProductDescriptionData purchasedSkuDescription) {
        buildingPageModeManager.removeSku(purchasedSkuDescription.getSku());
    }

    /**
     * Keeps only component IDs whose building model carries the SHOP_BUILDING tag and that the
     * permanent warehouse reports as unlocked. Each referenced model must be a BuildingModel or
     * the cast throws.
     */
    private Array<ComponentID> getShopBuildingsOnly(Array<ComponentID> productList) {
        tempArray.clear();
        for (int i = 0; i < productList.size; i++) {
            BuildingModel model = (BuildingModel) Sandship.API().Components().engineReference(productList.get(i)).modelComponent;
            // non-short-circuit: the unlock check always runs
            if (model.getTags().hasTag(TagsLibrary.SHOP_BUILDING)
                    & Sandship.API().Player().getWarehouse().isBuildingUnlocked(productList.get(i))) {
                tempArray.add(productList.get(i));
            }
        }
        return tempArray;
    }

    @Override
    public ShopCategory[] getCategories() {
        return shopCategories;
    }

    @Override
    public InternationalString getPageTitle() {
        // A new localized title is built on each call.
        return new InternationalString(I18NKeys.BUILDINGS);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    /**
     * Unchecks the decoration and trophies buttons, checks the buildings button, then lays out the
     * container again so the change is shown.
     */
    public void selectBuildingPage() {
        if (decorationPageModeManager.getPageModeButton().isChecked()) {
            decorationPageModeManager.getPageModeButton().setChecked(false);
        }
        if (trophiesPageModeManager.getPageModeButton().isChecked()) {
            trophiesPageModeManager.getPageModeButton().setChecked(false);
        }

        buildingPageModeManager.getPageModeButton().setChecked(true);

        container.layout();
    }

    /**
     * Same pattern as selectBuildingPage, with the decoration button as the one left checked.
     */
    public void selectDecorationPage() {
        if (buildingPageModeManager.getPageModeButton().isChecked()) {
            buildingPageModeManager.getPageModeButton().setChecked(false);
        }
        if (trophiesPageModeManager.getPageModeButton().isChecked()) {
            trophiesPageModeManager.getPageModeButton().setChecked(false);
        }

        decorationPageModeManager.getPageModeButton().setChecked(true);

        container.layout();
    }

    /**
     * Same pattern, with the trophies button as the one left checked.
     */
    public void selectTrophiesPage() {
        if (buildingPageModeManager.getPageModeButton().isChecked()) {
            buildingPageModeManager.getPageModeButton().setChecked(false);
        }
        if (decorationPageModeManager.getPageModeButton().isChecked()) {
            decorationPageModeManager.getPageModeButton().setChecked(false);
        }

        trophiesPageModeManager.getPageModeButton().setChecked(true);

        container.layout();
    }

    @Override
    public void resetToEmpty() {
        // After the base reset, every manager registered in build drops all of its cards.
        super.resetToEmpty();
        for (ShopPageModeManager shopPageModeManager : pageModeManagers) {
            shopPageModeManager.removeAll();
        }
    }
}
