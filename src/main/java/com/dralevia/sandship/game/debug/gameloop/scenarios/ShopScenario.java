/*
 * Drives a scripted pass through the in-game shop. Steps are queued with addAction; each one
 * clicks shop controls or checks the resulting UI or player state, and writes passed or failed to
 * a log file. start builds the whole queue at once: it loads a shop snapshot, then queues the
 * offers, currency, buildings, boosters and crates sections in that order, and finally
 * completeScenario. Every step reads the single shopScreen field and writes through the file
 * field, so all steps share the shop's live state. Later checks depend on purchases and page
 * changes made by earlier steps, so reordering the section methods changes what the checks see.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.product.BuildingUIProvider;
import com.dralevia.sandship.game.ui.product.ConsumableUIProvider;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.product.SpecialOfferUIProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.transport.WarehouseType;

/**
 * Most sections pair an action step, which writes a heading and performs a click, with a check
 * step that follows it. The log therefore reads as a heading line followed by one passed or failed
 * result per check.
 */
public class ShopScenario extends AbstractLoopScenario {

    /**
     * Used both as the name passed to LogFileUtils and as the key for fetching this scenario's id
     * from the game loop manager.
     */
    public static String NAME = "shop";

    /**
     * Assigned at the top of start, before any step is queued. Every queued step writes through
     * it, so a step that ran before start would find it unset.
     */
    private LogFileUtils file;

    /**
     * Field initializers run after the superclass constructor, so this reads dialogSystem as that
     * constructor left it. The same ShopScreen reference is then used by every step, so all checks
     * see one shop instance.
     */
    private final ShopScreen shopScreen = dialogSystem.getShopScreen();

    @Override
    public void start() {
        this.file = new LogFileUtils(NAME);
        // The header line records the id the game loop manager holds for NAME, written before any
        // step is queued.
        this.file.write("STARTING " + NAME.toUpperCase() + " GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));
        // clearActions is called before any addAction here, so whatever it removes cannot include
        // this run's steps.
        clearActions();
        loadSnapshot();

        // Steps run in the order these calls queue them. The building purchase checks count bought
        // buildings cumulatively, and the boosters and crates sections each start by reopening a
        // shop that the previous section's last check expected to be closed or covered.
        offersPageFunctionality();

        currencyPageFunctionality();

        buildingsPageFunctionality();

        boostersPageFunctionality();

        cratesPageFunctionality();


        // Queued last, so completeScenario runs only after the final crates check has written its
        // result.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });
    }

    /**
     * Queues two steps: cheatCommand first receives "sync_tool off", then "snapshot load shop", so
     * the snapshot load always follows that command. The loaded snapshot is the state the later
     * balance and building count checks start from.
     */
    private void loadSnapshot() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                cheatCommand("sync_tool off");
            }
        });


        addAction(2, new Runnable() {
            @Override
            public void run() {
                cheatCommand("snapshot load shop");
            }
        });
    }

    private void offersPageFunctionality() {
        // The 7 passed here is the largest addAction argument in this file. It separates the
        // snapshot load from the first shop interaction.
        addAction(7, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC195] Verify Shop can be opened");
                file.write("Opening shop screen: ");
                openShopScreen();
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes only if openShopScreen left the shop visible when this step runs.
                if(shopScreen.isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC197]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC197] Verify \"OFFERS\" category is working");
                file.write("\n\tOpening OFFERS tab: ");
                openShopTab(ShopScreen.SPECIAL_OFFERS);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Compares the selected page index with the same constant just passed to
                // openShopTab. Every category tab check below follows this pattern.
                if(shopScreen.getSelectedPageIndex() == ShopScreen.SPECIAL_OFFERS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC256]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC256] Verify Offers \"INFO\" button is working");
                file.write("\n\tClicking on info button: ");

                // Takes the first widget of the special offers page and casts it to
                // SpecialOfferUIProvider.MainCard. The cast throws ClassCastException if that
                // widget is another type, and get(0) fails if the page has no widgets.
                ImageButton infoWidget = ((SpecialOfferUIProvider.MainCard) shopScreen.getShopPageSpecialOffers().getSpecialOffersPageManager().getPageModeWidgets().get(0)).getInfoWidget();
                clickActor(infoWidget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Looks up the same first card again and passes when it is no longer facing front
                // after the info click.
                if (!((SpecialOfferUIProvider.MainCard) shopScreen.getShopPageSpecialOffers().getSpecialOffersPageManager().getPageModeWidgets().get(0)).isFacingFront()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void currencyPageFunctionality() {
        // [TC198]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC198] Verify \"CURRENCY\" category is working");
                file.write("\n\tOpening CURRENCY tab: ");
                openShopTab(ShopScreen.CURRENCY_PACKS);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if(shopScreen.getSelectedPageIndex() == ShopScreen.CURRENCY_PACKS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC199]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC199] Verify \"GEMS\" and \"CREDITS\" categories are working");
                file.write("\n\tClicking on CREDITS sub-tab: ");

                // Clicks the credits sub-tab first, so the following check can see the gems
                // sub-tab switch off.
                ButtonsLibrary.ShopPageModeButton creditsButton = shopScreen.getShopPageCurrencyPacks().getCreditsButton();
                clickActor(creditsButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The sub-tab checks need both conditions: the clicked button checked and the
                // other one unchecked. A button that toggles without releasing its sibling fails.
                if(shopScreen.getShopPageCurrencyPacks().getCreditsButton().isChecked() && !shopScreen.getShopPageCurrencyPacks().getGemsButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on GEMS sub-tab: ");

                ButtonsLibrary.ShopPageModeButton gemsButton = shopScreen.getShopPageCurrencyPacks().getGemsButton();
                clickActor(gemsButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Mirror of the credits check, confirming the selection moved back to gems and
                // credits was released.
                if(shopScreen.getShopPageCurrencyPacks().getGemsButton().isChecked() && !shopScreen.getShopPageCurrencyPacks().getCreditsButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC243]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC243] Verify gems purchasing is correct");
                file.write("\n\tPurchasing second gem pack: ");

                // Index 1 picks the second gem pack, matching the log text. The click goes to the
                // card's table widget rather than the card object.
                Table widget = shopScreen.getShopPageCurrencyPacks().getGemsPageModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });

        // Passes 3 rather than 1, a larger argument than any other check step in this file, before
        // reading the crystal balance.
        addAction(3, new Runnable() {
            @Override
            public void run() {
                // Passes on any nonzero crystal count: a balance of 0 fails, and any other value,
                // for example 5, passes.
                if (Sandship.API().Player().getCrystals() != 0) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Switches back to the credits sub-tab. The pack clicked next comes from the
                // credits page mode manager, not the gems one.
                ButtonsLibrary.ShopPageModeButton creditsButton = shopScreen.getShopPageCurrencyPacks().getCreditsButton();
                clickActor(creditsButton);
            }
        });

        // [TC244]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC244] Verify credits purchasing is correct");
                file.write("\n\tPurchasing first credit pack: ");

                // Index 0 is the first credit pack. Unlike gems, this purchase continues through a
                // confirmation dialog in the next step.
                Table widget = shopScreen.getShopPageCurrencyPacks().getCreditsPageModeManager().getPageModeWidgets().get(0).getWidget();
                clickActor(widget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The credit pack confirmation dialog is fetched from dialogSystem in its own
                // step, after the pack click, and its purchase button is clicked.
                ButtonsLibrary.SimpleCenterAlignedPriceButton purchaseBtn = dialogSystem.getCreditPackPurchaseConfirmDialog().getPurchaseBtn();
                clickActor(purchaseBtn);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Reads only the PERMANENT warehouse coin count, passing when it is nonzero.
                if (Sandship.API().Player().getCoins(WarehouseType.PERMANENT) != 0) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void buildingsPageFunctionality() {
        // [TC200]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC200] Verify \"BUILDINGS\" category is working");
                file.write("\n\tOpening BUILDINGS tab: ");
                openShopTab(ShopScreen.BUILDINGS);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if(shopScreen.getSelectedPageIndex() == ShopScreen.BUILDINGS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC201]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC201] Verify \"BUILDINGS\" and \"TROPHIES\" categories are working");
                file.write("\n\tOpening TROPHIES sub-tab: ");

                // Clicks the trophies sub-tab first, so the next check can see the buildings
                // sub-tab become unchecked.
                ButtonsLibrary.ShopPageModeButton trophiesButton = shopScreen.getShopPageBuildings().getTrophiesButton();
                clickActor(trophiesButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Same pairing rule as the currency sub-tabs: trophies checked and buildings
                // unchecked.
                if(shopScreen.getShopPageBuildings().getTrophiesButton().isChecked() && !shopScreen.getShopPageBuildings().getBuildingsButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tOpening BUILDINGS sub-tab: ");

                ButtonsLibrary.ShopPageModeButton buildingsButton = shopScreen.getShopPageBuildings().getBuildingsButton();
                clickActor(buildingsButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if(shopScreen.getShopPageBuildings().getBuildingsButton().isChecked() && !shopScreen.getShopPageBuildings().getTrophiesButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC257]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC257] Verify Buildings \"INFO\" button is working");
                file.write("\n\tClicking on info button: ");

                // Uses card index 1, the same card the purchase below buys. The purchase therefore
                // starts from a card that this info click left not facing front.
                ImageButton infoWidget = ((BuildingUIProvider.MainCard) shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(1)).getInfoWidget();
                clickActor(infoWidget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Repeats the cast to BuildingUIProvider.MainCard and passes when the card no
                // longer faces front.
                if (!((BuildingUIProvider.MainCard) shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(1)).isFacingFront()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC245]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC245] Verify it is possible to purchase buildings for credits");
                file.write("\n\tPurchasing second building in the list: ");

                // The card at index 1 is clicked here and again in the next step, two separate
                // steps, before the confirm dialog's button is clicked.
                BuildingUIProvider.MainCard card = (BuildingUIProvider.MainCard) shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(1);
                clickActor(card);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                BuildingUIProvider.MainCard card = (BuildingUIProvider.MainCard) shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(1);
                clickActor(card);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The buildings purchase uses the shared confirm dialog from dialogSystem, not the
                // credit pack dialog.
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                clickActor(confirmButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes only when all three hold: the purchase closed the shop, the left panel
                // switched to its buildings page, and that page holds exactly 1 widget item. The
                // gem purchase check below expects 2, so these two purchases must stay in this
                // order.
                if(shopScreen.isShown() == false && userInterface.getHud().getLeftPanel().getSelectedPageIndex() == LeftPanel.BUILDINGS && userInterface.getHud().getLeftPanel().getBuildingsPage().getWidgetItems().size == 1) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Reopens the shop, which the check just above required to be closed.
                openShopScreen();
            }
        });

        // [TC246]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC246] Verify it is possible to purchase buildings for gems");
                file.write("\n\tPurchasing eleventh building in the list: ");

                // Passes card index 10, the eleventh, to navigateToWidget with the BUILDINGS
                // category in its own step. The next step then clicks that card, and get(10) fails
                // if the page holds fewer than 11 widgets.
                shopScreen.navigateToWidget(ShopCategory.BUILDINGS, shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(10));
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                BuildingUIProvider.MainCard card = (BuildingUIProvider.MainCard) shopScreen.getShopPageBuildings().getBuildingPageModeManager().getPageModeWidgets().get(10);
                clickActor(card);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                clickActor(confirmButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Same three conditions as the credits purchase check, but the buildings page must
                // now hold 2 widget items, one from each purchase.
                if(shopScreen.isShown() == false && userInterface.getHud().getLeftPanel().getSelectedPageIndex() == LeftPanel.BUILDINGS && userInterface.getHud().getLeftPanel().getBuildingsPage().getWidgetItems().size == 2) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void boostersPageFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Reopens the shop, which the gem building purchase check expected to be closed.
                openShopScreen();
            }
        });

        // [TC202]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC202] Verify \"BOOSTERS\" category is working");
                file.write("\n\tSelecting BOOSTERS sub-tab: ");
                // Opens the top-level CONSUMABLES page through openShopTab, the page the log
                // labels BOOSTERS.
                openShopTab(ShopScreen.CONSUMABLES);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if(shopScreen.getSelectedPageIndex() == ShopScreen.CONSUMABLES) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC258]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC258] Verify Consumables \"INFO\" button is working");
                file.write("\n\tClicking on info button: ");

                // Card index 1 is the second consumable, the same one the purchase step below
                // buys.
                ImageButton infoWidget = ((ConsumableUIProvider.MainCard) shopScreen.getShopPageConsumables().getConsumablesModeManager().getPageModeWidgets().get(1)).getInfoWidget();
                clickActor(infoWidget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!((ConsumableUIProvider.MainCard) shopScreen.getShopPageConsumables().getConsumablesModeManager().getPageModeWidgets().get(1)).isFacingFront()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Clicks the second consumable's table after the info check. The purchase step
                // below clicks the same table again before confirming.
                Table widget = shopScreen.getShopPageConsumables().getConsumablesModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });

        // [TC247]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC247] Verify it is possible to purchase Consumables");
                file.write("\n\tPurchasing second consumable in the list: ");

                Table widget = shopScreen.getShopPageConsumables().getConsumablesModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                clickActor(confirmButton);
            }
        });

        // Passes 2 before judging the purchase through the contracts dialog rather than the shop
        // or a balance.
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // Both conditions must hold: the contracts dialog is showing, and the top widget
                // of contract panel 1 reports that it is boosted.
                if(dialogSystem.getContractsDialog().isShown() && dialogSystem.getContractsDialog().getContractPanel(1).getTopWidget().isBoosted()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void cratesPageFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Reopens the shop, since the last consumables check expected the contracts dialog
                // to be showing.
                openShopScreen();
            }
        });

        // [TC242]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC242] Verify \"CRATES\" category is working");
                file.write("\n\tSelecting CRATES sub-tab: ");
                // CHESTS is the page constant used for the category the log calls CRATES.
                openShopTab(ShopScreen.CHESTS);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if(shopScreen.getSelectedPageIndex() == ShopScreen.CHESTS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // [TC196]
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC196] Verify Shop can be closed");
                file.write("\n\tClicking on shop button from left panel: ");
                // Calls openShopScreen while the crates page is showing. The check below passes
                // only if the shop is hidden after this call, matching the log text about the left
                // panel shop button.
                openShopScreen();
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Inverse of the opening check: passes only when the shop is no longer shown.
                if(!shopScreen.isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }
}
