/*
 * Runs an automated check of the shop's crate page. It queues UI steps on the scenario base class
 * and logs a pass or fail for each numbered test case to a file named after the scenario. start
 * opens the log, clears queued actions, then has each helper queue its steps in turn. The order
 * matters because later steps rely on the shop page, pager tab and dialogs that earlier steps
 * leave behind. Most cases are a pair of actions: one writes the case label and clicks or taps,
 * the next reads widget or dialog state and records passed or failed.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.product.ChestUIProvider;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.systems.DialogSystem;

/**
 * Each instance writes all its results into one LogFileUtils, which start replaces on every run.
 */
public class CrateScenario extends AbstractLoopScenario {


    /**
     * Used both as the log file name and as the key for this scenario's id in the game loop
     * manager; it is a non-final static, so reassigning it changes both for every instance.
     */
    public static String NAME = "crates";

    /**
     * Assigned only in start, so it is null until start runs, and every queued action dereferences
     * it.
     */
    private LogFileUtils file;

    /**
     * Both UI references are shared by all queued actions, which read live widget and dialog state
     * through them when each action runs.
     */
    private UserInterface userInterface;
    private DialogSystem dialogSystem;


    /**
     * The references are fetched once, at construction, so Sandship.API() must already supply its
     * UI controller when the scenario is created.
     */
    public CrateScenario() {
        userInterface = Sandship.API().UIController().UserInterface();
        dialogSystem = Sandship.API().UIController().Dialogs();
    }

    @Override
    public void start() {
        // A new log object is made on each start, so a rerun writes through a fresh LogFileUtils
        // instead of the previous one.
        file = new LogFileUtils(NAME);
        file.write("STARTING " + NAME.toUpperCase() + " GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

        // Clears anything still queued, so leftover steps from an earlier run cannot interleave
        // with the steps queued below.
        clearActions();
        loadSnapshot();
        openCratesTab();
        confirmationFunctionality();
        infoButtonFunctionality();
        missingGemsFunctionality();
        tabsFunctionality();
        // Queued after every helper has queued its steps, so completion comes only after the final
        // DATA tab check.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });
    }

    /**
     * The two cheat commands go in separate actions, so the sync tool is switched off one step
     * before the snapshot named crate is loaded.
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
                cheatCommand("snapshot load crate");
            }
        });
    }

    private void openCratesTab() {
        // Navigate to Shop and select the Crates tab
        addAction(5, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1259] Verify the \"CRATES\" tab is clickable");
                file.write("\n[TC1260] Verify after clicking \"CRATES\", a user is navigating to the page");
                file.write("\n\tOpening CRATES tab from SHOP: ");
                // The shop is entered through the HUD's left panel button rather than by opening
                // the shop screen directly, so TC1259 also covers that navigation.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
                clickActor(buttonFor);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Selects the tab by the ShopScreen.CHESTS index, and the next action compares the
                // pager's selected index to the same constant. TC1259 and TC1260 therefore share
                // one passed or failed result.
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem item = dialogSystem.getShopScreen().getTabbedMenuWidget().getItem(ShopScreen.CHESTS);
                clickActor(item);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getShopScreen().getPager().getSelectedIndex() == ShopScreen.CHESTS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Covers the purchase confirmation popup. The card is clicked again before each close method
     * (X, CANCEL, tap outside) because each close dismisses the dialog, and the last reopen ends
     * with OK to buy the chest. Each reopen is an unlogged action, so a failed reopen shows up
     * only in the next case's result.
     */
    private void confirmationFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1263] Verify when trying to purchase the chests, the \"CONFIRMATION\" PopUp is appearing");
                file.write("\n\tClicking on second chest: ");
                // get(1) is the second card on the science page, matching the log text; with fewer
                // than two widgets in that list this throws when the action runs.
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The check is its own action, queued after the click, so the dialog state is read
                // only after the click step has run.
                if (dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1264] Verify the \"CONFIRMATION\" PopUp is closing after clicking on \"X\" button");
                file.write("\n\tClosing popup from X dialog: ");
                // The X is the dialog's close icon image, clicked as an actor like the buttons.
                Image closeIcon = dialogSystem.getConfirmDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Reopens the same card so the CANCEL case below has a shown dialog to close.
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1265] Verify the \"CONFIRMATION\" PopUp is closing after clicking on \"CANCEL\" button");
                file.write("\n\tClosing popup from CANCEL button: ");
                ButtonsLibrary.TextButton cancelButton = dialogSystem.getConfirmDialog().getCancelButton();
                clickActor(cancelButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1266] Verify the \"CONFIRMATION\" PopUp is closing after clicking outside of it");
                file.write("\n\tClosing popup from outside: ");
                // Taps outside the dialog, horizontally centred at y = 100, e.g. (640, 100) on a
                // 1280-wide screen; the dialog must not cover that point for this to test an
                // outside tap.
                tapOnScreen(Gdx.graphics.getWidth() / 2, 100);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Last reopen in this group; the OK click that follows buys this chest, which the
                // missing-gems cases run after.
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1268] Verify after clicking on \"OK\" button in \"CONFIRMATION\" PopUp, a user should see the collectables which he/she is getting");
                file.write("\n\tClicking on OK button: ");
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                clickActor(confirmButton);
            }
        });
        // Queued with 2 where most steps use 1, as is the other check that follows a screen
        // change.
        addAction(2, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getFullScreenChestContainer().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(5, new Runnable() {
            @Override
            public void run() {
                // Queued with 5, then taps to get past the chest container, so the info cases
                // start from the shop's chest page.
                tapAnywhere();
            }
        });
    }

    /**
     * Opens the info popup for the same second card, closes it by X, reopens it and closes it by
     * tapping outside.
     */
    private void infoButtonFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1272] Verify after clicking on \"i\" button, should appear the PopUp with the information of chest");
                file.write("\n\tClicking on info button: ");
                // The cast assumes the second card is a ChestUIProvider.MainCard; any other widget
                // type throws ClassCastException inside the action.
                ImageButton infoButton = ((ChestUIProvider.MainCard) dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1)).getInfoWidget();
                clickActor(infoButton); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getChestInfoShopDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1273] Verify the PopUp of the crate is closing, when click on \"X\" button");
                file.write("\n\tClosing popup from X button: ");
                // The info dialog is a separate object from the confirm dialog, so these checks
                // read getChestInfoShopDialog.
                Image closeIcon = dialogSystem.getChestInfoShopDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getChestInfoShopDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                ImageButton infoButton = ((ChestUIProvider.MainCard) dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1)).getInfoWidget();
                clickActor(infoButton); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1274] Verify the PopUp of crate is closing, when click outside of it");
                file.write("\n\tClosing popup from outside: ");
                // Taps 100 pixels in from the right edge at y = 100, e.g. (1180, 100) on a
                // 1280-wide screen, a different point from the confirm dialog's outside tap.
                tapOnScreen(Gdx.graphics.getWidth() - 100, 100);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getChestInfoShopDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Runs after the purchase queued by confirmationFunctionality and clicks the same second card
     * again. Every check here reads getConfirmDialog, so the MISSING GEMS popup is expected to be
     * that same dialog object, closed by X, CANCEL and an outside tap before OK.
     */
    private void missingGemsFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1275] Verify when gems are not enough for buying the chests, the \"MISSING GEMS\" PopUp is appearing");
                file.write("\n\tBuying second crate: ");
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Only visibility is read here, not the dialog's text.
                if (dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1276] Verify the \"MISSING GEMS\" PopUp is closing when you click on \"X\" button");
                file.write("\n\tClosing popup from X button: ");
                Image closeIcon = dialogSystem.getConfirmDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1277] Verify the \"MISSING GEMS\" PopUp is closing when you click on \"CANCEL\" button");
                file.write("\n\tClosing popup from CANCEL button: ");
                ButtonsLibrary.TextButton cancelButton = dialogSystem.getConfirmDialog().getCancelButton();
                clickActor(cancelButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1278] Verify the \"MISSING GEMS\" PopUp is closing when you click outside of it");
                file.write("\n\tClosing popup from outside: ");
                // Same centred tap at y = 100 as the confirm dialog's outside case.
                tapOnScreen(Gdx.graphics.getWidth() / 2, 100);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                Table widget = dialogSystem.getShopScreen().getShopPageChests().getScienceChestsModeManager().getPageModeWidgets().get(1).getWidget();
                clickActor(widget); // Data chest
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1279]  Verify after clicking on \"OK\" button in \"MISSING GEMS\" PopUp, a user is navigating to the \"CURRENCY\" page");
                file.write("\n\tClicking on OK button: ");
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                // OK on this dialog is expected to leave the chest page, unlike OK in the purchase
                // case.
                clickActor(confirmButton);
            }
        });
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // Both conditions must hold: the shop is still shown and its pager sits on
                // CURRENCY_PACKS; e.g. a pager left on CHESTS fails the case.
                if (dialogSystem.getShopScreen().isShown() && dialogSystem.getShopScreen().getPager().getSelectedIndex() == ShopScreen.CURRENCY_PACKS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Starts by reselecting the CHESTS tab because the previous case leaves the pager on
     * CURRENCY_PACKS. The mode buttons are then pressed artifact, other, data, so the page ends on
     * the science mode the earlier cases used.
     */
    private void tabsFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem item = dialogSystem.getShopScreen().getTabbedMenuWidget().getItem(ShopScreen.CHESTS);
                clickActor(item);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1283] Verify the \"Artifact\" button is clickable");
                file.write("\n\tSelecting ARTIFACT tab: ");
                ButtonsLibrary.ShopPageModeButton artefactButton = dialogSystem.getShopScreen().getShopPageChests().getArtefactButton();
                clickActor(artefactButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the artifact mode button is in its checked state after the click.
                if (dialogSystem.getShopScreen().getShopPageChests().getArtefactButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1562] Verify \"Other\" button is clickable");
                file.write("\n\tSelecting OTHER tab: ");
                ButtonsLibrary.ShopPageModeButton otherButton = dialogSystem.getShopScreen().getShopPageChests().getOtherButton();
                clickActor(otherButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The button is fetched again rather than kept from the click action, since each
                // action is a separate Runnable.
                if (dialogSystem.getShopScreen().getShopPageChests().getOtherButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1282] Verify \"Data\" button is clickable");
                file.write("\n\tSelecting DATA tab: ");
                // The DATA case clicks getScienceButton, so Data in the log refers to the science
                // mode button.
                ButtonsLibrary.ShopPageModeButton scienceButton = dialogSystem.getShopScreen().getShopPageChests().getScienceButton();
                clickActor(scienceButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getShopScreen().getShopPageChests().getScienceButton().isChecked()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }



}
