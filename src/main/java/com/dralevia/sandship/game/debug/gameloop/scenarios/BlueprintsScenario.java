/*
 * Scripts a debug game-loop run that exercises the blueprint feature end to end. It finishes the
 * Sandbox research, enters the ship's first building and opens the save-blueprint dialog with and
 * without a device placed. It then uses the icon chooser, saves a blueprint named BLUEPRINT_NAME,
 * drags it back into the building, opens its info dialog and deletes it. start() does no UI work
 * itself: every helper only hands Runnables to addAction, usually one that performs an input and
 * one that logs passed or failed. All Runnables share the log file created in start() and the
 * DialogSystem captured at construction, and the call order in start() is the run order.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

/**
 * Each private helper queues steps rather than acting, so calling a helper outside start() only
 * adds to the queue and does not touch the game at once.
 */
public class BlueprintsScenario extends AbstractLoopScenario {

    /**
     * Assigned only in start(). Every queued Runnable writes through it, so the Runnables depend
     * on start() having run first; otherwise they would dereference null.
     */
    private LogFileUtils file;

    /**
     * Serves as the log file name given to LogFileUtils and as the key passed to getScenarioId. It
     * is also upper-cased for the header line.
     */
    public static String NAME = "blueprints";
    /**
     * The one name used to type, look up, compare, drag and click the saved blueprint.
     * addBlueprintName, checkBlueprintsMatch, dragBlueprintToBuilding and clickOnBlueprintWidget
     * all read it, so changing it here keeps them consistent.
     */
    private final String BLUEPRINT_NAME = "test";

    /**
     * Fetched once and reused by every check. The individual dialogs, such as
     * getBlueprintDialog(), are still looked up through it on each call rather than being stored.
     */
    private DialogSystem dialogSystem;


    public BlueprintsScenario() {
        // Reads Sandship.API() in the constructor. The UI controller must therefore already exist
        // when this object is created, not just when start() is later called.
        dialogSystem = Sandship.API().UIController().Dialogs();
    }


    @Override
    public void start() {
        //  initialise file writing
        file = new LogFileUtils(NAME);
        // The header line joins the upper-cased NAME with the id the game loop manager holds for
        // this scenario name.
        file.write("STARTING " + NAME.toUpperCase() + " GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

        // Called before anything is queued in this method, so whatever it resets happens ahead of
        // this run's actions.
        clearActions();


        // load level 6 ship snapshot + delay actions
        loadSnapshot();
        // The verify groups run in exactly this order, and each one relies on the UI state the
        // previous group leaves behind. For example, the Sandbox research must be collected here
        // before the building's blueprint button is expected to open the save dialog.
        verifyBlueprintAvailability();
        // Leaves the save dialog closed, with the synthesizer standing in the first building.
        verifyBlueprintSaveButtonValidity();
        // Leaves the save dialog open with the name field focused, which the next group needs in
        // order to press save.
        verifyShouldBeAbleToType();
        // Runs while the save dialog from the previous group is still open.
        verifySaveButtonInvalidClick();
        // Opens the icon chooser from that same still-open save dialog.
        verifySelectBlueprintIconDialogValidity();
        // Ends with both the chooser and the save dialog closed, so the next group starts from the
        // building view.
        verifySelectBlueprintIconDialogScrollAndIconDuplicates();
        // Produces the saved blueprint that every later group looks up by BLUEPRINT_NAME.
        verifyBlueprintAppearanceInLeftPanel();
        // Must come after the blueprint exists. Its device-count check assumes the two devices
        // placed earlier are still in the building.
        dragBlueprintToBuilding();
        // Opens and closes the info dialog only; the blueprint is still present afterwards for the
        // delete group.
        verifyBlueprintInfoDialogValidity();
        // Last group: it removes the blueprint, and its final check expects the created list to be
        // empty.
        verifyBlueprintDeleteButtonValidity();

        // Queued after every check, so completeScenario runs only once all steps have logged their
        // results.
        addAction(3, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });
    }

    /**
     * Only the collect step checks research state itself. The other steps check that the expected
     * dialog or button is visible.
     */
    private void verifyBlueprintAvailability() {
        openResearchDialog();
        scrollToLvl6Panel();
        clickResearchButton();
        clickFinishNowButton();
        clickCollectButton();
        closeResearchRewardDialog();
        closeResearchScreen();
    }

    /**
     * First click happens with no device on the floor, so passing requires the dialog to stay
     * hidden. After the synthesizer is placed the dialog must open. It is then closed with X,
     * reopened, and closed by an outside tap, so it ends closed.
     */
    private void verifyBlueprintSaveButtonValidity() {
        goInsideTheBuilding();
        clickBlueprintSaveButton();
        dontAllowBlueprintButtonClick();
        placeSynthesizer();
        clickBlueprintSaveButton();
        allowBlueprintButtonClick();
        closeBlueprintPopupFromXButton();
        clickBlueprintSaveButton();
        allowBlueprintButtonClick();
        closeBlueprintPopupFromOutsideOfPopup();
    }

    /**
     * Reopens the save dialog and focuses the name field, deliberately leaving the dialog open for
     * the following group.
     */
    private void verifyShouldBeAbleToType() {
        clickBlueprintSaveButton();
        allowBlueprintButtonClick();
        clickTextField();
    }

    /**
     * No name has been typed at this point, because addBlueprintName only runs later. A pass here
     * therefore means the save dialog is still shown after pressing save.
     */
    private void verifySaveButtonInvalidClick() {
        clickSaveButton();
        invalidSaveButtonClick();
    }

    /**
     * The chooser is opened three times and dismissed a different way each time: by OK, by X and
     * by an outside tap.
     */
    private void verifySelectBlueprintIconDialogValidity() {
        openSelectBlueprintIconDialog();
        clickOkButton();
        openSelectBlueprintIconDialog();
        closeSelectBlueprintIconDialogFromXButton();
        openSelectBlueprintIconDialog();
        closeSelectBlueprintIconDialogFromOutsidePopup();
    }

    /**
     * Both closing calls tap the same screen point. The first tap closes the chooser and the
     * second closes the save dialog beneath it.
     */
    private void verifySelectBlueprintIconDialogScrollAndIconDuplicates() {
        openSelectBlueprintIconDialog();
        scrollInSelectBlueprintIconDialog();
        checkIconsValidity();
        closeSelectBlueprintIconDialogFromOutsidePopup();
        closeBlueprintPopupFromOutsideOfPopup();
    }

    /**
     * Afterwards the building holds a synthesizer and an exporter, and the player has a created
     * blueprint named BLUEPRINT_NAME. The left panel is left open inside the blueprint folder.
     */
    private void verifyBlueprintAppearanceInLeftPanel() {
        placeExporter();
        clickBlueprintSaveButton();
        allowBlueprintButtonClick();
        clickTextField();
        addBlueprintName(BLUEPRINT_NAME);
        clickSaveButton();
        validSaveButtonClick();
        checkIfBlueprintWasAdded();
        clickOnBlueprintsFolder();
        checkBlueprintsMatch();
    }

    /**
     * Opens the info dialog twice: it is closed once by an outside tap and once by its OK button.
     */
    private void verifyBlueprintInfoDialogValidity() {
        clickOnBlueprintWidget();
        clickOutsideOfBlueprintInfoDialog();
        clickOnBlueprintWidget();
        clickBlueprintInfoDialogOkButton();
    }

    /**
     * Presses delete four times. The first three dismissals (X, cancel, outside tap) are only
     * checked for the dialog closing. Only the final confirm step also requires the created
     * blueprint list to be empty.
     */
    private void verifyBlueprintDeleteButtonValidity() {
        clickOnBlueprintWidget();
        clickOnBlueprintDeleteButton();
        clickOnConfirmDialogXButton();
        clickOnBlueprintDeleteButton();
        clickOnConfirmDialogCancelButton();
        clickOnBlueprintDeleteButton();
        clickOutsideOfConfirmDialog();
        clickOnBlueprintDeleteButton();
        clickOnConfirmDialogConfirmButton();
    }


    /**
     * Queues two cheat commands with delays 1 and 2.0f. Sync is switched off before the snapshot
     * is loaded because the commands run in queue order.
     */
    private void loadSnapshot() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                cheatCommand("sync_tool off");
            }
        });
        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("snapshot load level6");
            }
        });
    }
    /**
     * First action after the snapshot load. Its delay of 7 is the longest in the research block.
     */
    private void openResearchDialog() {
        // Common pattern: an action Runnable writes a step label and performs the input, then a
        // check Runnable appends passed or failed to that same label after its own delay.
        addAction(7, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1347] Verify blueprints should be available after completing the \"SANDBOX\" research.");
                file.write("\n\tOpening research dialog: ");
                // Finds the RESEARCH entry of the HUD's left panel menu and clicks it like a
                // player would.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.RESEARCH);
                clickActor(buttonFor);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes only if the research dialog reports itself shown one step after the
                // click.
                if (dialogSystem.getResearchDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void scrollToLvl6Panel() {
        addAction(2, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tScrolling to Sandbox research: ");
                // Jumps straight to the Sandbox entry by component id instead of scrolling by
                // touch. The check below only confirms that the info widget appeared.
                dialogSystem.getResearchDialog().showInfoDialog(ComponentIDLibrary.ModelComponents.RESEARCHSANDBOX);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getResearchDialog().getInfoWidget().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickResearchButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on Research button: ");
                // The research button belongs to the interaction widget of the info widget just
                // opened by scrollToLvl6Panel.
                ButtonsLibrary.PriceButton researchButton = dialogSystem.getResearchDialog().getInfoWidget().getInteractionWidget().getResearchButton();
                clickActor(researchButton);
            }
        });
        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                // A visible Finish now button is taken as proof that the research started.
                if (dialogSystem.getResearchDialog().getInfoWidget().getInteractionWidget().getFinishNowButton().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickFinishNowButton() {
        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on Finish now button: ");
                // Reached through the same interaction widget. It is clicked only after the
                // previous check has had its half-second delay.
                ButtonsLibrary.PriceButton finishNowButton = dialogSystem.getResearchDialog().getInfoWidget().getInteractionWidget().getFinishNowButton();
                clickActor(finishNowButton);
            }
        });
        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                // A visible Collect button is taken as proof that the research finished.
                if (dialogSystem.getResearchDialog().getInfoWidget().getInteractionWidget().getCollectButton().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickCollectButton() {
        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on Collect button: ");
                ButtonsLibrary.TextButton collectButton = dialogSystem.getResearchDialog().getInfoWidget().getInteractionWidget().getCollectButton();
                // Collecting the reward is what the following check relies on to close the
                // research.
                clickActor(collectButton);
            }
        });
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // The check waits 2 and then asks the player's research provider, not the UI,
                // whether RESEARCHSANDBOX is closed.
                if (Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHSANDBOX)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeResearchRewardDialog() {
        addAction(3, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClosing research reward dialog: ");
                // Taps at half the screen width with y 100. Integer division applies: a 1920-wide
                // screen gives (960, 100), and 1081 gives (540, 100).
                tapOnScreen(Gdx.graphics.getWidth() / 2, 100);
            }
        });
        addAction(3, new Runnable() {
            @Override
            public void run() {
                // libGDX Array.contains with false compares with equals rather than identity. The
                // step passes when the reward container is no longer among the stage's root
                // actors.
                if (!Sandship.API().UIController().UserInterface().getStage().getActors().contains(dialogSystem.getResearchRewardContainer(), false)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeResearchScreen() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClosing research screen: ");
                // Uses the BACK entry of the same left panel menu that opened the research screen.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
                clickActor(buttonFor);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes only when the research dialog is no longer shown.
                if (!dialogSystem.getResearchDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void goInsideTheBuilding() {
        addAction(2, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1351] Verify the \"SAVE\" button is not clickable, if there is no device on the ground");
                file.write("\n\tGoing inside building: ");
                // Always selects the ship's first building, so the loaded snapshot must contain at
                // least one building. libGDX Array.get throws on an empty list.
                Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getShip().modelComponent.getBuildings().get(0));
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The inside button is taken from the building options widget one step after the
                // selection above.
                ButtonsLibrary.HolographicButtonWithContainer insideButton = Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().getInsideButton();
                clickActor(insideButton);
            }
        });
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // Passes only when the game state has switched to INSIDE.
                if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Performs the click only. Each caller follows it with allowBlueprintButtonClick or
     * dontAllowBlueprintButtonClick to state the expected outcome.
     */
    private void clickBlueprintSaveButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking blueprint button: ");
                // Resolves the toolbar through building index 0, the same building
                // goInsideTheBuilding entered. Both must keep pointing at the same building.
                BuildingInteractionToolbar.ModeButton blueprintModeButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(
                        (BuildingModel) ((EngineComponent) Sandship.API().Ship().getShip().modelComponent.getBuildings().get(0)).modelComponent)
                        .getInteractionToolbar().getBlueprintModeButton();
                clickActor(blueprintModeButton);
            }
        });
    }

    /**
     * Expected outcome when the building has a device: the save dialog is shown.
     */
    private void allowBlueprintButtonClick() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Expected outcome when the floor is empty: the save dialog stays hidden.
     */
    private void dontAllowBlueprintButtonClick() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void placeSynthesizer() {
        addAction(3, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1352] - Verify \"SAVE BLUEPRINT\" dialog is appearing");
                file.write("\n\tPlacing synthesizer in (4, 4): ");
                // Drops the synthesizer onto cell (4, 4) of the building currently selected.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, 4, 4);
            }
        });
        addAction(5, new Runnable() {
            @Override
            public void run() {
                // Waits 5, then expects the synthesizer at index 0 of the selected building's
                // engine components. An empty list makes get throw instead of logging failed.
                if (((EngineComponent) Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents().get(0)).getComponentID().
                        equals(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeBlueprintPopupFromXButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1353] Verify \"SAVE BLUEPRINT\" dialog is disappearing, when clicking on \"X\" button");
                file.write("\n\tClosing dialog from X button: ");
                // The X is the save dialog's close icon; clicking it must hide the dialog.
                Image closeIcon = dialogSystem.getBlueprintDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeBlueprintPopupFromOutsideOfPopup() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1354] Verify \"SAVE BLUEPRINT\" dialog is disappearing, when clicking outside of it");
                file.write("\n\tClosing dialog from X button: ");
                // Taps 30 pixels in from the right edge at y 30; a 1920-wide screen gives (1890,
                // 30). Every outside tap in this class uses this point.
                tapOnScreen(Gdx.graphics.getWidth() - 30, 30);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickTextField() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1358] Verify when clicking on \"BLUEPRINT NAME\" should be able to type");
                file.write("\n\tClicking on the text field: ");
                KeyboardHandledTextField nameTextField = dialogSystem.getBlueprintDialog().getNameTextField();
                // Clicks the name field itself; focus is checked below, not typing.
                clickActor(nameTextField);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the dialog reports the name field focused.
                if (dialogSystem.getBlueprintDialog().isNameTextFieldFocused()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }


    private void clickSaveButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1355] Verify the validation of \"SAVE BLUEPRINT\" dialog");
                file.write("\n\tClicking save button: ");
                // Performs the click only. validSaveButtonClick or invalidSaveButtonClick decide
                // what counts as a pass.
                ButtonsLibrary.TextButton saveButton = dialogSystem.getBlueprintDialog().getSaveButton();
                clickActor(saveButton);
            }
        });
    }

    private void validSaveButtonClick() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the save dialog has closed.
                if (!dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void invalidSaveButtonClick() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the save dialog is still open.
                if (dialogSystem.getBlueprintDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void openSelectBlueprintIconDialog() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1364] Verify \"SELECT BLUEPRINT ICON\" dialog is appearing");
                file.write("\n\tClicking image icon: ");
                // The chooser is opened by clicking the icon table inside the open save dialog.
                TableWithPrefSize iconTable = dialogSystem.getBlueprintDialog().getIconTable();
                clickActor(iconTable);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes once the icon chooser dialog is shown.
                if (dialogSystem.getBlueprintIconChooserDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickOkButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1365] Verify after appearing \"SELECT BLUEPRINT ICON\" , a user should be able to select any icon");
                file.write("\n[TC1367] Verify \"SELECT BLUEPRINT ICON\" dialog is disappearing, when clicking on \"OK\" button");
                file.write("\n\tClicking OK button: ");
                ButtonsLibrary.TextButton okButton = dialogSystem.getBlueprintIconChooserDialog().getOkButton();
                clickActor(okButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Needs both conditions: the chooser must be hidden and a selected widget must be
                // non-null. A closed chooser with nothing selected still fails.
                if (!dialogSystem.getBlueprintIconChooserDialog().isShown() && dialogSystem.getBlueprintIconChooserDialog().getSelectedWidget() != null) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeSelectBlueprintIconDialogFromXButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1366] Verify \"SELECT BLUEPRINT ICON\" dialog is disappearing, when clicking on \"X\" button");
                file.write("\n\tClicking on X button: ");
                // Uses the chooser's own close icon, not the save dialog's.
                Image closeIcon = dialogSystem.getBlueprintIconChooserDialog().getCloseIcon();
                clickActor(closeIcon);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintIconChooserDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void closeSelectBlueprintIconDialogFromOutsidePopup() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1368]Verify \"SELECT BLUEPRINT ICON\" dialog is disappearing, when clicking outside of the dialog");
                file.write("\n\tClicking outside of the popup: ");
                tapOnScreen(Gdx.graphics.getWidth() - 30, 30);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the chooser is hidden; the save dialog beneath is not checked here.
                if (!dialogSystem.getBlueprintIconChooserDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void scrollInSelectBlueprintIconDialog() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1369]Verify \"SELECT BLUEPRINT ICON\" dialog is scrollable");
                file.write("\n\tScrolling...: ");
                // Swipes from the screen centre up to a quarter of the height. On 1920x1080 this
                // is (960, 540) to (960, 270), with the float results truncated to int.
                slideFingerInScreen(
                        (int) (Gdx.graphics.getWidth() / 2.0f),
                        (int) (Gdx.graphics.getHeight() / 2.0f),
                        (int) (Gdx.graphics.getWidth() / 2.0f),
                        (int) (Gdx.graphics.getHeight() / 4.0f)
                );
                // Logs ok whatever happened, since no state is read to judge the swipe.
                file.ok();
            }
        });
    }

    private void checkIconsValidity() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1370] Verify icons in \"SELECT BLUEPRINT ICON\" dialog are not duplicated");
                file.write("\n\tChecking duplicates: ");
                // Passes when containsDuplicates finds no repeated icon material.
                if (!containsDuplicates()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void placeExporter() {
        // Waits 5 before dragging and 7 before checking, longer than most steps in this class.
        addAction(5, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1371] Verify after saving blueprint, it appears in the left panel");
                file.write("\n\tPlacing exporter in (5, 5): ");
                // Drops the exporter onto cell (5, 4), next to the synthesizer at (4, 4).
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC, 5, 4);
            }
        });
        addAction(7, new Runnable() {
            @Override
            public void run() {
                // Expects the exporter at index 1, right after the synthesizer at index 0.
                if (((EngineComponent) Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents().get(1)).getComponentID().
                        equals(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * The parameter is final so the anonymous Runnables can capture it.
     */
    private void addBlueprintName(final String name) {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tWriting blueprint name: ");
                // Sets the text directly on the field rather than sending key input.
                dialogSystem.getBlueprintDialog().getNameTextField().setText(name);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes on any non-empty text; the value is not compared with name here.
                if (!dialogSystem.getBlueprintDialog().getNameTextField().getText().equals("")) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void checkIfBlueprintWasAdded() {
        // Waits 10, the longest delay in the class. Passes only if the player has a created
        // blueprint and the left panel's blueprint folder widget is visible.
        addAction(10, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tChecking if blueprint was created and added to left panel: ");
                if (!Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().isEmpty() &&
                        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getBlueprintFolder().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });
    }

    private void clickOnBlueprintsFolder() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1375] Verify the name of the blueprint in left panel and \"SAVE BLUEPRINT\" dialog is the same");
                file.write("\n\tClicking blueprints folder button: ");
                ItemsLibrary.WarehouseDeviceItemWidget blueprintFolder = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getBlueprintFolder();
                // Opens the folder by clicking the same widget whose visibility was just checked.
                clickActor(blueprintFolder);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the devices page reports that it is inside the blueprint folder.
                if (Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().isInBlueprintFolder()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void checkBlueprintsMatch() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tChecking if folder blueprint matches the one created: ");
                // The short-circuit && keeps get(0) from running on an empty list. Only the first
                // created blueprint is compared with BLUEPRINT_NAME.
                if (!Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().isEmpty() &&
                        Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().get(0).getName().equals(BLUEPRINT_NAME)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void dragBlueprintToBuilding() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1377] Verify user is able to drag and drop saved blueprints");
                file.write("\n\tDragging the blueprint: ");
                // Looks up the blueprint by name when the step runs and drags it onto cell (3, 2)
                // of the building.
                dragBlueprintToGame(Sandship.API().Player().getBlueprintProvider().getBlueprintWithName(BLUEPRINT_NAME), 3, 2);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Expects exactly 4 engine components. That is the synthesizer and exporter placed
                // earlier, plus the two devices the blueprint was saved with.
                if (Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents().size == 4) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickOnBlueprintWidget() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1378] Verify when clicking on saved blueprint, the \"BLUEPRINT INFO\" dialog is appearing");
                file.write("\n\tClicking on blueprint widget: ");
                // Gets the left panel widget for the blueprint named BLUEPRINT_NAME and clicks it,
                // which should open the info dialog.
                ItemsLibrary.WarehouseDeviceItemWidget orCreateAndCacheBlueprintWidget = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getOrCreateAndCacheBlueprintWidget(Sandship.API().Player().getBlueprintProvider().getBlueprintWithName(BLUEPRINT_NAME));
                clickActor(orCreateAndCacheBlueprintWidget);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getBlueprintInfoDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickOutsideOfBlueprintInfoDialog() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1379] Verify \"BLUEPRINT INFO\" dialog is disappearing, when clicking outside of it");
                file.write("\n\tClicking outside of the popup: ");
                // Same outside-tap point as the other dialogs.
                tapOnScreen(Gdx.graphics.getWidth() - 30, 30);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintInfoDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickBlueprintInfoDialogOkButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1380] Verify \"BLUEPRINT INFO\" dialog is disappearing, when clicking on \"OK\" button");
                file.write("\n\tClicking OK button: ");
                // The OK button of the info dialog; passing requires the dialog to hide.
                ButtonsLibrary.TextButton okButton = dialogSystem.getBlueprintInfoDialog().getOkButton();
                clickActor(okButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getBlueprintInfoDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickOnBlueprintDeleteButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1381] Verify when clicking on basket, confirmation dialog is appearing");
                file.write("\n\tClicking on delete button: ");
                // The delete button lives on the info dialog, so the info dialog opened in the
                // preceding step must still be there when this runs.
                ButtonsLibrary.MarketDeleteButton deleteButton = dialogSystem.getBlueprintInfoDialog().getDeleteButton();
                clickActor(deleteButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes when the confirm dialog has appeared.
                if (dialogSystem.getConfirmDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    private void clickOnConfirmDialogXButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1382] Verify \"DELETE BLUEPRINT\" dialog is disappearing, when clicking on \"X\" button");
                file.write("\n\tClicking on X button: ");
                Image closeIcon = dialogSystem.getConfirmDialog().getCloseIcon();
                // The confirm dialog's close icon; after clicking it the blueprint should still
                // exist for the next delete press.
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
    }

    private void clickOnConfirmDialogCancelButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1383] Verify \"DELETE BLUEPRINT\" dialog is disappearing, when clicking on \"CANCEL\" button");
                file.write("\n\tClicking on cancel button: ");
                // Cancel must close the confirm dialog. The blueprint list is not checked until
                // the final confirm.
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
    }

    private void clickOutsideOfConfirmDialog() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1384] Verify \"DELETE BLUEPRINT\" dialog is disappearing, when clicking outside of it");
                file.write("\n\tClicking outside of the popup: ");
                tapOnScreen(Gdx.graphics.getWidth() - 30, 30);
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
    }

    private void clickOnConfirmDialogConfirmButton() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC1385] Verify after clicking on \"OK\" button, the dialog should disappear, and the blueprint is removing");
                file.write("\n\tClicking on confirm button: ");
                // The only confirm click in the run; the following check waits 2.
                ButtonsLibrary.TextButton confirmButton = dialogSystem.getConfirmDialog().getConfirmButton();
                clickActor(confirmButton);
            }
        });
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // Passes only if the confirm dialog is hidden and the player's created blueprint
                // list is empty.
                if (!dialogSystem.getConfirmDialog().isShown() && Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().isEmpty()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Compares every pair of materials in the icon chooser once, taking each later index j against
     * the earlier index i, using equals. For [A, B, A] the pair i=0, j=2 matches and it returns
     * true. An empty or one-element list returns false.
     */
    public boolean containsDuplicates() {
        Array<ComponentID> availableMaterials = dialogSystem.getBlueprintIconChooserDialog().getAvailableMaterials();
        // The size is read once before looping, so the list is assumed not to change during the
        // scan.
        for (int i = 0, size = availableMaterials.size; i < size; i++) {
            for (int j = i + 1, size1 = availableMaterials.size; j < size1; j++) {
                // A null at index i is skipped. A null at j is passed to equals on the non-null
                // element at i.
                if (availableMaterials.get(i) != null && availableMaterials.get(i).equals(availableMaterials.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }
}
