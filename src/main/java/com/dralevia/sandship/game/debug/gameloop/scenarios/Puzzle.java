/*
 * Scripts an automated play-through of the puzzle building for the debug game loop. It unlocks and
 * researches the building through cheat commands and dialogs, buys it, places it on the ship and
 * enters it, then solves a run of puzzles and answers the reward dialog after each. start only
 * assembles the script: every private helper adds timed Runnable steps through addAction or
 * addDelay, so the order in which start calls the helpers is the order of the steps. Each step
 * looks up its widget from the game API when it runs, not when it is added, because that widget
 * only reaches the needed state after earlier steps have run.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.buildings.PuzzleBuildingThroughputWidget;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.PuzzleDialog;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;

public class Puzzle extends AbstractLoopScenario {
    /**
     * Identifier string for this scenario; it is public and not final, so any code can reassign
     * it.
     */
    public static String NAME = "puzzle";

    @Override
    public void start () {
        // Called before any step is added, so the script is built on a cleared action list.
        clearActions();

        // set puzzle building in ship
        unlockPuzzleBuilding();
        // Must come after unlockPuzzleBuilding, whose last steps buy the building that this helper
        // later looks for on the left panel's buildings page.
        setPuzzleToShip();

        // solve first puzzle
        solvePuzzle1();
        // Every solve is followed by the same pair: openRewardDialogue opens the puzzle dialog
        // through the selected building, and claim presses the reward dialog's claim button.
        openRewardDialogue();

        // claim
        claim();

        // start again
        solvePuzzle2();
        // solvePuzzle2 runs twice in a row. The first round answers the reward dialog with yes and
        // the second with no, and claim follows each answer, so both branches of that dialog are
        // exercised.
        openRewardDialogue();

        // press yes
        addAction(1f, new Runnable() {
            @Override
            public void run () {
               // Looked up inside the step because the reward dialog only exists in this state
               // after the steps added by openRewardDialogue have run.
               ButtonsLibrary.PuzzleLikeButton yesButton =  Sandship.API().UIController().Dialogs().getPuzzleRewardDialog().getYesButton();
               clickActor(yesButton);
            }
        });
        // claim again
        claim();

        // start again
        solvePuzzle2();
        openRewardDialogue();

        // press no
        addAction(1f, new Runnable() {
            @Override
            public void run () {
                ButtonsLibrary.PuzzleLikeButton noButton =  Sandship.API().UIController().Dialogs().getPuzzleRewardDialog().getNoButton();
                clickActor(noButton);
            }
        });
        // claim
        claim();

        // solve another puzzle
        solvePuzzle4();
        openRewardDialogue();

        // claim
        claim();


        // solve another puzzle
        solvePuzzle5();
        openRewardDialogue();


        // claim
        claim();

        // complete scenario
        addAction(3f, new Runnable() {
            @Override
            public void run () {
                // Added last, 3 seconds after the final claim step, so completion is signalled
                // only once every earlier step has been reached.
                completeScenario();
            }
        });
    }

    /**
     * Adds two steps. After 3 seconds it presses the puzzle properties button on the selected
     * building's throughput widget. One second later it clicks the puzzle dialog's buttons widget
     * as a single actor.
     */
    private void openRewardDialogue () {
        addAction(3f, new Runnable() {
            @Override
            public void run () {
                // The cast needs the selected building's UI manager to supply a
                // PuzzleBuildingThroughputWidget, so the puzzle building must be the selected one
                // when this step runs.
                PuzzleBuildingThroughputWidget throughputWidget = (PuzzleBuildingThroughputWidget) Sandship.API().UIController().UserInterface().getBuildingUIManager(Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent).getThroughputWidget();
                clickActor(throughputWidget.getPuzzlePropertiesButton());

            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                PuzzleDialog.ButtonsWidget buttonsWidget = Sandship.API().UIController().Dialogs().getPuzzleDialog().getButtonsWidget();
                // The click goes to the whole ButtonsWidget container, not to one named button
                // inside it.
                clickActor(buttonsWidget);

            }
        });
    }

    /**
     * One step, 1.5 seconds after the previous one, that resolves the claim button at run time
     * from the reward dialog.
     */
    private void claim () {
        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                ButtonsLibrary.TextButton claimButton = Sandship.API().UIController().Dialogs().getPuzzleRewardDialog().getClaimButton();
                clickActor(claimButton);

            }
        });
    }

    /**
     * Ends each solve with a single step 0.7 seconds after the last placement or tap. It presses
     * the execute button on the interaction toolbar of the currently selected building.
     */
    private void execute () {
        addAction(0.7f, new Runnable() {
            @Override
            public void run () {

                IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
                BaseButton executeButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(controller.getBuilding().modelComponent).getInteractionToolbar().getExecuteButton();
                clickActor(executeButton);

            }
        });
    }

    /**
     * Reaches the point where the puzzle building can be bought. It skips the tutorial, applies
     * cheat commands, leaves the camp through the end-chapter dialog, fires a panic event,
     * researches RESEARCHPUZZLE through its dialog, taps back to the HUD and buys the building
     * from the shop.
     */
    private void unlockPuzzleBuilding () {

        // run unlock scenario

        // skip tutorial
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {

                Sandship.API().GameScreen().skipTutorial();

            }
        });

        // level up
        addAction(0.5f, new Runnable() {
            @Override
            public void run () {

                cheatCommand("level upgrade");

            }
        });

        // leave camp
        addAction(3.0f, new Runnable() {
            @Override
            public void run () {

                cheatCommand("leavecamp");


            }
        });

        // show end chapter dialog
        addAction(2.0f, new Runnable() {
            @Override
            public void run () {

                // Shows the end-chapter dialog for the player's current camp, so the next step can
                // find its start-or-end button.
                Sandship.API().UIController().Dialogs().showEndCampChapterDialog(Sandship.API().Player().getCampProvider().getCurrentCamp());


            }
        });

        // click on start or end chapter button
        addAction(0.5f, new Runnable() {
            @Override
            public void run () {

                ButtonsLibrary.TextButton startOrEndChapterButton = Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton();
                clickActor(startOrEndChapterButton);

            }
        });

        // A 7 second pause with no action, leaving time after the chapter button before the panic
        // event is fired.
        addDelay(7f);

        // panic
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {

                // The event comes from the event system's pool through obtainFreeEvent and is
                // fired straight away, with no fields set.
                PlayerPanicEvent event = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);
                Sandship.API().Events().fireEvent(event);

            }
        });

        // level up
        addAction(1.0f, new Runnable() {
            @Override
            public void run () {

                cheatCommand("level upgrade");

            }
        });

        // research puzzle
        addAction(2.0f, new Runnable() {
            @Override
            public void run () {

                Sandship.API().UIController().Dialogs().showResearchDialog(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE);

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run () {

                // Placed between opening the research dialog and pressing its research button, so
                // the cheat command runs before the research starts.
                cheatCommand("allineed");

            }
        });

        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                // The research button, finish-now button and collect button all belong to the same
                // interaction widget. They are pressed in that order, one step each.
                clickActor(Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getResearchButton());

            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                clickActor(Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getFinishNowButton());

            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                clickActor(Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getCollectButton());

            }
        });

        // tap to get back
        for(int i = 0; i < 2; i++) {
            addAction(3f, new Runnable() {
                @Override
                public void run () {

                    tapAnywhere();

                }
            });
        }

        addAction(2f, new Runnable() {
            @Override
            public void run () {

                tapAnywhere();

            }
        });

        addAction(2f, new Runnable() {
            @Override
            public void run () {

                tapAnywhere();

            }
        });

        // open shop dialogue
        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                // Opens the shop from the HUD's left panel menu entry for the SHOP value.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
                clickActor(buttonFor);

            }
        });

        // select buildings
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                Sandship.API().UIController().Dialogs().getShopScreen().selectForBuildings();

            }
        });

        // select building from the buildings page
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                // Clicks the fourth child of the buildings page mode table, found by position
                // rather than by component ID, so the order of that table decides what is bought.
                clickActor(Sandship.API().UIController().Dialogs().getShopScreen().getShopPageBuildings().getBuildingPageModeManager().getPageModeTable().getChildren().get(3));

            }
        });

        // confirm purchase
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                // Confirms the purchase in the general confirm dialog opened by the click before.
                clickActor(Sandship.API().UIController().Dialogs().getConfirmDialog().getConfirmButton());

            }
        });
    }

    /**
     * Places four CONVEYOREC devices at fixed world positions, taps the device at (2.5, 0.5) three
     * times, then executes.
     */
    private void solvePuzzle1 () {

        addAction(2f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 1f, 1f); }
        });

        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 2f, 1f); }
        });

        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 3f, 3f); }
        });

        addAction(1.5f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 3f, 3.5f); }
        });

        // The same cell is tapped three times, 0.5 seconds apart, so the device's state changes
        // three times before execute.
        for(int i = 0; i < 3; i++) {
            addAction(0.5f, new Runnable() {
                @Override
                public void run () {

                    tapOnDevice(2.5f, 0.5f);
                }
            });
        }

        // execute
        execute();

    }

    private void solvePuzzle2 () {

        addAction(2f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 0f, 2.5f); }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.HEATEREC, 0f, 1.5f); }
        });

        // execute
        execute();
    }

    /**
     * Places a CUTTEREC between two CONVEYOREC devices along the row y = 0.5, at x = 1.5, 2.5 and
     * 3.5, then executes.
     */
    private void solvePuzzle4 () {

        addAction(2f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 1.5f, 0.5f); }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CUTTEREC, 2.5f, 0.5f); }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {

                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CONVEYOREC, 3.5f, 0.5f); }
        });

        // execute
        execute();
    }


    private void solvePuzzle5 () {

        // No device is placed here, so this plain 2 second delay gives the same lead-in that the
        // first placement step gives in the other solves.
        addDelay(2f);

        for(int i = 0; i < 2; i++) {
            addAction(0.5f, new Runnable() {
                @Override
                public void run () {

                    tapOnDevice(2.5f, 1.5f);
                }
            });
        }

        // The device at (2.5, 1.5) gets two taps and the one at (1.5, 1.5) gets four, all 0.5
        // seconds apart, before execute.
        for(int i = 0; i < 4; i++) {
            addAction(0.5f, new Runnable() {
                @Override
                public void run () {

                    tapOnDevice(1.5f, 1.5f);
                }
            });
        }

        // execute
        execute();
    }

    /**
     * Selects the first building on the ship, opens its info dialog, presses the stash button,
     * drags the puzzle building from the left panel onto the ship at (4.5, 6.5), enters it with
     * the inside button, then sends a SPACE key-down to global input.
     */
    private void setPuzzleToShip () {

        // select first building
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                // Selects the first entry of the ship's building list, cast to EngineComponent, so
                // the info and stash buttons act on that building.
                Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getBuildings().first());

            }
        });

        // tap info
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                ButtonsLibrary.HolographicButtonWithContainer infoButton = Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().getInfoButton();
                clickActor(infoButton);

            }
        });

        // click on stash button
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                Button stashButton =  Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingPropertiesPage().getStashButton();
                clickActor(stashButton);

            }
        });

        // drag puzzle building to game
        addAction(1f, new Runnable() {
            @Override
            public void run () {

                dragPuzzleToGame(4.5f, 6.5f);
            }
        });

        // click on inside
        addAction(0.7f, new Runnable() {
            @Override
            public void run () {

                ButtonsLibrary.HolographicButtonWithContainer insideButton = Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().getInsideButton();
                clickActor(insideButton);

            }
        });

        // press space
        addAction(2f, new Runnable() {
            @Override
            public void run () {

                Sandship.API().GlobalInput().keyDown(Input.Keys.SPACE);

            }
        });

    }

    /**
     * Drags the puzzle building's item from the left panel's buildings page to a world point. The
     * start is the item's centre in screen coordinates, and the end is the world point projected
     * through the building camera.
     */
    protected void dragPuzzleToGame (float x, float y) {
        ItemsLibrary.WarehouseBuildingItemWidget puzzle = null;
        Array<Actor> widgetItems = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getBuildingsPage().getWidgetItems();
        for (Actor widgetItem : widgetItems) {
            // find right item
            ItemsLibrary.WarehouseBuildingItemWidget item = (ItemsLibrary.WarehouseBuildingItemWidget) widgetItem;
            // Only the first item whose component ID equals PUZZLEBUILDINGEC is used, and the loop
            // stops there.
            if (item.getComponentID().equals(ComponentIDLibrary.EngineComponents.PUZZLEBUILDINGEC)) {
                puzzle = item;
                break;
            }
        }

        // convert to screen coords
        Vector2 widgetPos = new Vector2();
        // Centre in the widget's local space: a 200 by 100 item gives (100, 50).
        widgetPos.set(puzzle.getWidth() / 2.0f, puzzle.getHeight() / 2.0f);
        puzzle.localToScreenCoordinates(widgetPos);

        // convert to screen coords, the world point
        Vector3 worldPoint = new Vector3();
        worldPoint.set(x, y, 1);

        // Camera.project replaces the vector's x and y with window coordinates whose origin is at
        // the bottom left.
        Sandship.API().Cameras().BuildingCameraController().getCamera().project(worldPoint);

        // localToScreenCoordinates returns a y-down point, while project gives y-up, so only the
        // target's y is flipped: with a screen 1080 high and a projected y of 300, the finger ends
        // at y 780.
        slideFingerInScreen((int) widgetPos.x, (int) widgetPos.y, (int) worldPoint.x, Gdx.graphics.getHeight() - (int) worldPoint.y);

    }
}
