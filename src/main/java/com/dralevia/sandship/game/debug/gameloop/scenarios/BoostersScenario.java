/*
 * Drives a scripted UI test of the booster (consumable) features by queueing timed Runnables
 * through addAction and recording a pass or fail verdict for each check in a LogFileUtils log.
 * start creates the log, then calls helper methods in a fixed order. Each helper only registers
 * actions: usually a step that writes test labels and does a click, tap or drag, then a step that
 * reads dialog, panel or game state and calls file.passed or file.failed. Later steps depend on
 * state left by earlier ones (open dialogs, placed collectables, crafted boosters, an entered
 * building), so the order of calls in start matters.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.consumables.CraftConsumablePopup;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.enums.GameState;

/**
 * Relies on inherited members: addAction, clickActor, tapOnScreen, cheatCommand, openLeftPanelTab,
 * dragBoosterToGame, startBuilding, completeScenario, and the userInterface and dialogSystem
 * references.
 */
public class BoostersScenario extends AbstractLoopScenario {

    /**
     * Public, static and not final; start passes it to LogFileUtils as the log's name.
     */
    public static String NAME = "boosters";
    /**
     * Assigned in start before any action is queued. Every Runnable reads this field when it runs
     * rather than capturing a copy, so all queued steps write to the log created by the latest
     * call to start.
     */
    private LogFileUtils file;

    @Override
    public void start() {
        // Clears actions already registered before the new sequence is queued.
        clearActions();

        // Preparations
        file = new LogFileUtils(NAME);
        file.write("STARTING BOOSTERS GAMELOOP. ID: 7");

        // Queued first, so every later check runs against the loaded state; the crafting check
        // later expects exactly 4 unconsumed consumables, a count that depends on this state.
        loadSnapshot();

        // Leaves the craft popup open; the slot and info-button steps that follow click inside it.
        verifyBoosterTabAndCraftButtonClickable();

        verifyBoosterSlotsValidity();

        verifyInfoButtonClickable();

        closeCraftBoosterDialog();

        verifyBoostersCraftingFlow();

        purchaseBuildingAndDragBoosterOutside();

        dragAndApplyBoosterInsideBuilding();

        boostersFunctionalityInLeftPanel();

        // add last task
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                completeScenario();
            }
        });
    }

    /**
     * Opens the consumables tab and then the craft popup; each of the two steps records its own
     * verdict.
     */
    private void verifyBoosterTabAndCraftButtonClickable () {
        clickBoostersTab();

        clickCraftButton();
    }


    /**
     * Checks slot behaviour both ways. With a collectable placed, clicking the first booster slot
     * must open the info dialog, which is closed once by X and once by tapping outside. After
     * removeCollectable empties the slot, the same click must not open it.
     */
    private void verifyBoosterSlotsValidity () {
        addCollectables();

        clickBoosterSlotValid();

        closeBoosterInfoDialogFromXButton();

        clickBoosterSlotValid();

        closeBoosterInfoDialogFromOutside();

        removeCollectable();

        clickBoosterSlotInvalid();

    }

    /**
     * Opens the crafting info message dialog three times and closes it in turn by X, by the got-it
     * button and by tapping outside. Each close check depends on the preceding clickOnInfoButton
     * having reopened the dialog.
     */
    private void verifyInfoButtonClickable () {
        clickOnInfoButton();

        closeBoosterCraftingDialogFromXButton();

        clickOnInfoButton();

        closeBoosterCraftingDialogFromGotItButton();

        clickOnInfoButton();

        closeBoosterCraftingDialogFromOutside();
    }

    /**
     * Closes the craft popup that is still open from the earlier steps by its X icon, reopens it
     * with the craft button, then closes it again by tapping outside.
     */
    private void closeCraftBoosterDialog () {
        closeCraftBoosterDialogFromXButton();

        clickCraftButton();

        closeCraftBoosterDialogFromOutside();
    }
    
    /**
     * Reopens the craft popup, places the first collectable in slot 0 and crafts, ending with the
     * count check in checkCraftedBoosterAmount.
     */
    private void verifyBoostersCraftingFlow () {
        clickCraftButton();

        addCollectables();

        checkCraftedBoosterAmount();
    }


    /**
     * Both cheat commands are queued actions, so the snapshot load runs only after the sync
     * command, with waits of 1 and then 2.
     */
    private void loadSnapshot () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                cheatCommand("sync_tool off");
            }
        });


        addAction(2.0f, new Runnable() {
            @Override
            public void run () {
                cheatCommand("snapshot load boosters");
            }
        });
    }

    private void clickBoostersTab () {
        // Waits 7 instead of the usual 1; this is the first UI step after the snapshot load.
        addAction(7f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1213] Verify the \"Boosters\" button in the left panel is clickable");
                file.write("\n[TC1214] Verify after clicking on the \"Boosters\" tab , a user is navigating to there");
                file.write("\n\tSelecting boosters tab: ");
                int boostersTab = LeftPanel.CONSUMABLES;
                openLeftPanelTab(boostersTab);
            }
        });

        // Reads the selected page index when the step runs; a pass needs it to equal
        // LeftPanel.CONSUMABLES, the index passed to openLeftPanelTab.
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                int selectedPageIndex = userInterface.getHud().getLeftPanel().getSelectedPageIndex();
                if(selectedPageIndex == LeftPanel.CONSUMABLES) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }
    
    private void clickCraftButton () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1225] Verify the \"CRAFT\" blue button should always be clickable");
                file.write("\n\tClicking CRAFT button: ");
                // Uses the craft button on the left panel's consumables page, not the popup's own
                // price button that checkCraftedBoosterAmount clicks.
                ButtonsLibrary.CraftingButton craftButton = userInterface.getHud().getLeftPanel().getConsumablesPage().getCraftButton();
                clickActor(craftButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Passes only when both hold: the craft popup is shown and the left panel's
                // selected page is now COLLECTABLES. If either is missing, the check fails.
                if (!dialogSystem.getCraftConsumablePopup().isShown() || userInterface.getHud().getLeftPanel().getSelectedPageIndex() != LeftPanel.COLLECTABLES) {
                    file.failed();
                } else {
                    file.passed();
                }
            }
        });
    }

    private void addCollectables () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1561] Verify it is possible to add collectables onto the slot");
                file.write("\n\tClicking on collectable: ");
                // Clicks the first widget on the collectables page, so the page must hold at least
                // one entry.
                Actor collectableWidget = userInterface.getHud().getLeftPanel().getCollectablesPage().getWidgetItems().get(0);
                clickActor(collectableWidget);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Slot 0 counts as filled when its collectable ID is non-null; null means nothing
                // was added, so the check fails.
                CraftConsumablePopup.CollectableDragAndDropSlot collectableSlot = dialogSystem.getCraftConsumablePopup().getCollectableSlots().get(0);
                if (collectableSlot.getCollectableID() == null) {
                    file.failed();
                } else {
                    file.passed();
                }
            }
        });
    }

    private void clickBoosterSlotValid () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1419] Verify When tapping on a booster in crafting dialog should be opened booster info dialog");
                file.write("\n\tClicking on booster slot: ");
                // Clicks the first booster slot of the craft popup. Whether the info dialog should
                // open depends on the slot's contents, so clickBoosterSlotInvalid repeats this
                // exact click and expects the opposite.
                CraftConsumablePopup.ConsumableSlot consumableSlot = dialogSystem.getCraftConsumablePopup().getConsumableSlots().get(0);
                clickActor(consumableSlot);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(dialogSystem.getConsumableInfoDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }

    private void closeBoosterInfoDialogFromXButton () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1234] Verify the \"BOOSTER INFO\" PopUp is closing, when clicking on \"X\" button");
                file.write("\n\tClosing dialog from X button: ");
                // Uses the close icon of the consumable info dialog, not of the craft popup
                // underneath it.
                Image closeIcon = dialogSystem.getConsumableInfoDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableInfoDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }

    private void closeBoosterInfoDialogFromOutside () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1235] Verify the \"BOOSTER INFO\" PopUp is closing, when clicking outside of it");
                file.write("\n\tClosing dialog from outside of the dialog: ");
                // Taps near a screen corner: x is the screen width minus 30 and y is 30, so on a
                // 1280-wide screen the tap lands at 1250,30. The check passes only if that point
                // lies outside the dialog.
                tapOnScreen(Gdx.graphics.getWidth() - 30,30);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableInfoDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }

    private void removeCollectable () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1220] Verify the collectables are removing, when clicking on it in the slot");
                file.write("\n\tClicking collectable slot: ");
                // Clicking the filled slot should clear it; the check step fetches slot 0 again
                // when it runs instead of keeping this reference.
                CraftConsumablePopup.CollectableDragAndDropSlot collectableSlot = dialogSystem.getCraftConsumablePopup().getCollectableSlots().get(0);
                clickActor(collectableSlot);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                CraftConsumablePopup.CollectableDragAndDropSlot collectableSlot = dialogSystem.getCraftConsumablePopup().getCollectableSlots().get(0);
                // The inverse of the check in addCollectables: here a null ID means the removal
                // worked.
                if (collectableSlot.getCollectableID() == null) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Runs right after removeCollectable, so slot 0 holds no collectable; a pass requires the
     * booster slot click to leave the info dialog hidden.
     */
    private void clickBoosterSlotInvalid () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1428] Verify Boosters Info dialog is not appearing, if there is no collectables in slot");
                file.write("\n\tClicking on booster slot: ");
                CraftConsumablePopup.ConsumableSlot consumableSlot = dialogSystem.getCraftConsumablePopup().getConsumableSlots().get(0);
                clickActor(consumableSlot);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableInfoDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Waits 2 before clicking and only 0.5 before checking, unlike the 1 and 1 used by most
     * helpers.
     */
    private void clickOnInfoButton () {
        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1224] Verify the \"i\" button should be clickable");
                file.write("\n[TC1459] Verify when click on \"i\" button, \"BOOSTERS CRAFTING\" dialog is appearing");
                file.write("\n\tClicking info button: ");
                ImageButton infoWidget = dialogSystem.getCraftConsumablePopup().getInfoWidget();
                clickActor(infoWidget);
            }
        });

        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                // Checks the craft booster info message dialog, which is a different dialog from
                // the consumable info dialog used by the slot checks.
                if (dialogSystem.getCraftBoosterInfoMessageDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    /**
     * The header written here covers all three ways of closing, so the got-it and outside helpers
     * write only their action label.
     */
    private void closeBoosterCraftingDialogFromXButton () {
        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1460] Verify \"BOOSTER CRAFTING \" dialog is disappearing, when click on \"GOT IT\", \"X\" button and outside the dialog");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getCraftBoosterInfoMessageDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getCraftBoosterInfoMessageDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    private void closeBoosterCraftingDialogFromGotItButton () {
        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClosing dialog from \"GOT IT\" button: ");
                ButtonsLibrary.TextButton textButton = dialogSystem.getCraftBoosterInfoMessageDialog().getGotItButton();
                clickActor(textButton);
            }
        });

        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getCraftBoosterInfoMessageDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    private void closeBoosterCraftingDialogFromOutside () {
        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClosing dialog from outside of the dialog: ");
                // Uses the same outside tap point as the other dialogs: the screen width minus 30,
                // and 30.
                tapOnScreen(Gdx.graphics.getWidth() - 30,30);
            }
        });

        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getCraftBoosterInfoMessageDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    /**
     * Closes the craft popup that has stayed open since clickCraftButton ran in
     * verifyBoosterTabAndCraftButtonClickable.
     */
    private void closeCraftBoosterDialogFromXButton () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1216] Verify the \"CRAFT BOOSTER\" PopUp is closing after clicking on \"X\" button");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getCraftConsumablePopup().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getCraftConsumablePopup().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    /**
     * Expects the popup that clickCraftButton reopened in closeCraftBoosterDialog.
     */
    private void closeCraftBoosterDialogFromOutside () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1231] Verify the \"CRAFT BOOSTER\" PopUp is closing, when tapped outside");
                file.write("\n\tClicking outside of the dialog: ");
                tapOnScreen(Gdx.graphics.getWidth() - 30,30);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getCraftConsumablePopup().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

    }

    /**
     * Crafts from whatever sits in the popup's collectable slots, claims the result, then checks
     * the outcome.
     */
    private void checkCraftedBoosterAmount () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1194] Verify it is possible to click on \"CRAFT\" button");
                file.write("\n[TC1192] Verify Boosters doesn't duplicated after clicking on \"CRAFT\" button");
                file.write("\n[TC1196] Verify when you crafting a booster don't get an unexpected error");
                file.write("\n[TC1232] Verify after crafting the boosters should appear in the left panel");
                file.write("\n\tCrafting: ");
                // This is the popup's price button, not the left panel's craft button.
                ButtonsLibrary.PriceButton craftButton = dialogSystem.getCraftConsumablePopup().getCraftButton();
                clickActor(craftButton);
            }
        });

        // Waits 8, the longest wait after any click in the file, before pressing claim on the
        // consumable claim animation.
        addAction(8.0f, new Runnable() {
            @Override
            public void run() {
                ButtonsLibrary.TextButton claimButton = dialogSystem.getConsumableClaimAnimation().getClaimButton();
                clickActor(claimButton);
            }
        });

        addAction(3.0f, new Runnable() {
            @Override
            public void run() {

                // Fails if any of three conditions holds: the player does not hold exactly 4
                // unconsumed consumables, an error dialog is showing, or the consumables page does
                // not list exactly 4 widgets. For example, 4 consumables but 5 widgets fails, and
                // so do 4 and 4 with the error dialog shown. Exactly 4 also lets dragBoosterTo
                // later fetch index 3.
                if (Sandship.API().Player().getAllUnconsumedConsumables().size != 4 ||
                        dialogSystem.getErrorDialog().isShown() ||
                        userInterface.getHud().getLeftPanel().getConsumablesPage().getWidgetItems().size != 4) {
                    file.failed();
                }
                else {
                    file.passed();
                }
            }
        });
    }

    /**
     * Drags the booster to the point (4.6, 4.56), dismisses the confirm dialog with its cancel
     * button, and passes only if the dialog is gone afterwards. No building is entered here.
     */
    private void purchaseBuildingAndDragBoosterOutside () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1457] Verify it is possible to apply booster on a new purchased building");
                file.write("\n[TC1200] Verify when you drag and drop booster on building , the confirm booster dialog is appearing");
                file.write("\n\tDragging booster on building: ");
            }
        });

        // dragBoosterTo records two verdicts of its own, for tab selection and for the confirm
        // dialog appearing, under the labels written above.
        dragBoosterTo(4.6f, 4.56f);

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClosing booster apply dialog from cancel button: ");
                ButtonsLibrary.TextButton cancelButton = dialogSystem.getConsumableConfirmDialog().getCancelButton();
                clickActor(cancelButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                if (dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.failed();
                } else {
                    file.passed();
                }
            }
        });
    }

    /**
     * Unlike the other helpers, this one is public. It enters the first building and starts it,
     * then drags a booster three times. The first confirm dialog is closed by X, the second by an
     * outside tap, and the third is confirmed with activate. After that it checks the game state,
     * whether the building is executing, and the list of active boosters.
     */
    public void dragAndApplyBoosterInsideBuilding () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Takes the first building of the ship, so the loaded state must contain at least
                // one.
                EngineComponent buildingComponent = Sandship.API().Ship().getBuildings().get(0);
                Sandship.API().Ship().selectBuilding(buildingComponent);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1201] Verify when you drag and drop booster inside the building , the confirm booster dialog is appearing");
                file.write("\n\tGoing inside the building: ");
                // The inside button belongs to the building options widget, which becomes
                // reachable once the building is selected.
                ButtonsLibrary.HolographicButtonWithContainer insideButton =
                        userInterface.getShipUI().getBuildingOptionsWidget().getInsideButton();
                clickActor(insideButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                GameState gameState = Sandship.API().Game().getGameState();
                // INSIDE confirms that the inside button took effect; the check after activation
                // expects OUTSIDE instead.
                if (gameState.equals(GameState.INSIDE)) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tTurning building on: ");
                startBuilding();
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Reads execution state from the selected building's controller; the later check
                // after activation reads it from the building's model instead.
                boolean isExecuting = Sandship.API().Ship().getSelectedBuildingController().isExecuting();
                if (isExecuting) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        // Each of the three drags in this method targets (3.0, 3.0), not the (4.6, 4.56) used in
        // purchaseBuildingAndDragBoosterOutside.
        dragBoosterTo(3.0f, 3.0f);

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1237] Verify the \"ACTIVATE BOOSTER\" PopUp is closing , when clicking on \"X\" button\n\t");
                Image closeIcon = dialogSystem.getConsumableConfirmDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        // A fresh drag is needed because the previous confirm dialog was just closed.
        dragBoosterTo(3.0f, 3.0f);

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1238] Verify the \"ACTIVATE BOOSTER\" PopUp is closing , when clicking outside of it\n\t");
                tapOnScreen(Gdx.graphics.getWidth() - 30,30);
            }
        });


        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        // Third drag; this time the dialog stays open for the visibility check and for activation.
        dragBoosterTo(3.0f, 3.0f);

        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1236] Verify after dropping the boosters on the building, the \"ACTIVATE BOOSTER\" PopUp is appearing");
                file.write("\n\tChecking consumable confirm dialog visibility: ");
                boolean shown = dialogSystem.getConsumableConfirmDialog().isShown();
                if (shown) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on activate button: ");
                ButtonsLibrary.TextButton activatePriceButton = dialogSystem.getConsumableConfirmDialog().getActivateButton();
                clickActor(activatePriceButton);
            }
        });

        // After activation, the game state must be OUTSIDE; this is checked after a wait of 4.
        addAction(4.0f, new Runnable() {
            @Override
            public void run() {
                GameState gameState = Sandship.API().Game().getGameState();
                if (gameState.equals(GameState.OUTSIDE)) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1438] Verify the building is not stopping when applying the booster");
                file.write("\n\tChecking building state: ");
                // Checks the first building again through its model component; a pass means
                // applying the booster left it executing.
                BuildingModel buildingModel = Sandship.API().Ship().getBuildings().get(0).modelComponent;
                boolean executing = buildingModel.isExecuting();
                if (executing) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1191] Verify When you apply a booster it shows up in active boosters section");
                file.write("\n\tOpening building properties dialog to check: ");
                // Reselects the building so its options widget, and with it the info button, is
                // available again.
                EngineComponent buildingComponent = Sandship.API().Ship().getBuildings().get(0);
                Sandship.API().Ship().selectBuilding(buildingComponent);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                ButtonsLibrary.HolographicButtonWithContainer infoButton =
                        userInterface.getShipUI().getBuildingOptionsWidget().getInfoButton();
                clickActor(infoButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                BuildingModel buildingModel = Sandship.API().Ship().getBuildings().get(0).modelComponent;
                boolean activeConsumablesEmpty = buildingModel.getActiveBuildingConsumables().isEmpty();

                // Fails if the model's active consumables list is empty or if the properties page
                // reports no boosters; both must show the booster for a pass.
                if (activeConsumablesEmpty || dialogSystem.getBuildingInfoDialog().getBuildingPropertiesPage().areBoostersEmpty()) {
                    file.failed();
                }
                else {
                    file.passed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                // Closes the building info dialog without recording a verdict.
                Image closeIcon = dialogSystem.getBuildingInfoDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
    }



    /**
     * Works on consumables page entries by position. Entry 0 must open the info dialog and entry 2
     * must open the confirm dialog. Entry 2 is clicked three times: its dialog is closed by X,
     * then closed by an outside tap, and finally activated.
     */
    private void boostersFunctionalityInLeftPanel () {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1233] Verify when clicking on boosters, the \"BOOSTER INFO\" PopUp is appearing");
                file.write("\n\tClicking on booster: ");
                openLeftPanelTab(LeftPanel.CONSUMABLES);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // get(0) needs at least one entry on the consumables page.
                Actor actor = userInterface.getHud().getLeftPanel().getConsumablesPage().getWidgetItems().get(0);
                clickActor(actor);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getConsumableInfoDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                Image closeIcon = dialogSystem.getConsumableInfoDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1684] Verify when clicking on \"Consumables\", is appearing the \"ATTENTION\" PopUp");
                // Index 2 needs at least three entries on the consumables page.
                Actor actor = userInterface.getHud().getLeftPanel().getConsumablesPage().getWidgetItems().get(2);
                clickActor(actor);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // A pass requires the confirm dialog, not the info dialog that entry 0 opened.
                if (!dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.failed();
                }
                else {
                    file.passed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1237] Verify the \"ACTIVATE BOOSTER\" PopUp is closing , when clicking on \"X\" button");
                file.write("\n\tClosing popup from X button: ");
                Image closeIcon = dialogSystem.getConsumableConfirmDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                Actor actor = userInterface.getHud().getLeftPanel().getConsumablesPage().getWidgetItems().get(2);
                clickActor(actor);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1238] Verify the \"ACTIVATE BOOSTER\" PopUp is closing , when clicking outside of it");
                file.write("\n\tClosing dialog from outside: ");
                // This outside tap uses 300 instead of 30: x is the width minus 300 and y is 300,
                // so on a 1280-wide screen the tap lands at 980,300.
                tapOnScreen(Gdx.graphics.getWidth() - 300 ,300);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if(!dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                Actor actor = userInterface.getHud().getLeftPanel().getConsumablesPage().getWidgetItems().get(2);
                clickActor(actor);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1239] Verify \"ACTIVATE\" button is clickable");
                file.write("\n\tClicking ACTIVATE button: ");
                ButtonsLibrary.TextButton activateButton = dialogSystem.getConsumableConfirmDialog().getActivateButton();
                clickActor(activateButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // A pass requires the contracts dialog to be shown after activate, unlike the
                // return to OUTSIDE checked in the building flow.
                if (dialogSystem.getContractsDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Each call queues four actions: open the consumables tab, verify it is selected, drag a
     * booster to (x, y), and verify the confirm dialog appeared. The anonymous Runnable captures x
     * and y, which Java allows because they are never reassigned.
     */
    private void dragBoosterTo (float x, float y) {

        addAction(1.0f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\tOpening boosters tab: ");
                // Reopens the tab on every call so the drag starts from the consumables page
                // whatever was shown before.
                openLeftPanelTab(LeftPanel.CONSUMABLES);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                int selectedPageIndex = userInterface.getHud().getLeftPanel().getSelectedPageIndex();
                if(selectedPageIndex == LeftPanel.CONSUMABLES) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
        addAction(4.0f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\tDragging booster to building: ");
                // Always drags the unconsumed consumable at index 3 of the player's list, so the
                // list must hold at least four entries. The list is read when the action runs, not
                // when it is queued.
                dragBoosterToGame(Sandship.API().Player().getAllUnconsumedConsumables().get(3), x, y);
            }
        });

        addAction(3.0f, new Runnable() {
            @Override
            public void run () {
                // Passes only if the drop opened the consumable confirm dialog; the callers then
                // close or activate it.
                if (dialogSystem.getConsumableConfirmDialog().isShown()) {
                    file.passed();
                }
                else {
                    file.failed();
                }
            }
        });
    }
}
