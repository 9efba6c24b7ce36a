/*
 * Drives an automated playthrough of the game's tutorial by queuing timed UI actions through the
 * scenario base class. start() runs passTutorial, which queues taps, building starts, finger
 * slides and device drops, and whose last queued action appends the second part. Two event
 * handlers then take over the queue: a chest-open response calls clearActions and drives the
 * research dialog, and completion of one specific research job calls clearActions again and queues
 * the final move, rotate, placement and menu steps, ending in completeScenario. Each step's
 * position in the queue, not its own logic, decides when it fires.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.job.ResearchJobTask;

public class TutorialMonkey extends AbstractLoopScenario {

    /**
     * Scenario key "tutorial". It is static but not final, so any code can reassign it.
     */
    public static String NAME = "tutorial";


    @Override
    public void start() {
        passTutorial();
    }

    protected void passTutorial() {
        //when game start
        this.clearActions();

        //wait till prescription
        addDelay(6);

        //tap to complete prescription part 1
        int maxTaps = 20;
        // Twenty taps, each queued with 0.4, so the burst spans 20 × 0.4 = 8 of addAction's units
        // before the next step.
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.4f, () -> {
                tapAnywhere();
            });
        }


        //start building part 2
        addAction(0.2f, () -> {
            startBuilding();
        });

        //tap to complete prescription part 2
        maxTaps = 4;
        // Four taps queued at 0.2 each, 0.8 in total.
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.2f, () -> {
                tapAnywhere();
            });
        }

        //build press part 3
        addAction(0.3f, () -> {
            // Slides along row 7.5 from column 1.5 to 5.5. The press is later dropped at 5.5, 7.5,
            // the slide's end point.
            slideFingerInBuilding(1.5f, 7.5f, 5.5f, 7.5f);
        });
        addAction(0.8f, () -> {
            startBuilding();
        });
        //tap to complete prescription part 3
        addAction(8, () -> {
            // Queued with 8, the longest gap in this chain, before the next run of taps.
            tapAnywhere();
        });
        maxTaps = 8;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.3f, () -> {
                tapAnywhere();
            });
        }
        addAction(0.7f, () -> {
            // Drops the press device at the cell where the earlier slide ended.
            dragDeviceToGame(ComponentIDLibrary.EngineComponents.PRESSEC, 5.5f, 7.5f);
        });

        //build heater
        addAction(1, () -> {
            startBuilding();
        });
        addAction(3, () -> {
            tapAnywhere();
        });
        maxTaps = 3;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.7f, () -> {
                tapAnywhere();
            });
        }
        addAction(0.5f, () -> {
            // Drops the heater on the same row 7.5 as the press, at column 2.5.
            dragDeviceToGame(ComponentIDLibrary.EngineComponents.HEATEREC, 2.5f, 7.5f);
        });

        addAction(2, () -> {
            startBuilding();
        });
        addAction(7, () -> {
            tapAnywhere();
        });
        // Three tap bursts back to back: 8 × 0.3 = 2.4, then 10 × 0.1 = 1.0, then 8 × 0.2 = 1.6,
        // so 5.0 in all.
        maxTaps = 8;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.3f, () -> {
                tapAnywhere();
            });
        }
        maxTaps = 10;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.1f, () -> {
                tapAnywhere();
            });
        }
        maxTaps = 8;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.2f, () -> {
                tapAnywhere();
            });
        }
        addAction(2, () -> {
            // Part two is only queued when this action runs, so its addDelay(40) and later steps
            // come after everything above.
            startTutorialPartTwo();
        });


    }

    @EventHandler
    public void onChestOpenResponse(ChestOpenResponseEvent event) {
        // Every chest-open response restarts the after-chest chain, so a second response would
        // queue it again from the start.
        tutorialAfterChest();
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJobCompleteEvent(JobCompleteEvent event) {
        // Only a ResearchJobTask whose model component ID equals RESEARCHBASICCUTTING triggers the
        // last chain. Any other completed job is ignored.
        if (event.getJobTask() instanceof ResearchJobTask) {
            if (((ResearchJobTask) event.getJobTask()).getJobTaskModel().getComponentID().equals(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING)) {
                tutorialAfterResearch();
            }
        }
    }

    private void startTutorialPartTwo() {

        int maxTaps;
        // Waits 40, then taps 4 × 0.5 = 2.0, waits 15, then taps 4 × 2 = 8.
        addDelay(40);

        maxTaps = 4;
        for (int i = 0; i < maxTaps; i++) {
            addAction(0.5f, () -> {
                tapAnywhere();
            });
        }

        addDelay(15);

        maxTaps = 4;
        for (int i = 0; i < maxTaps; i++) {
            addAction(2, () -> {
                tapAnywhere();
            });
        }
        addAction(0.5f, () -> {
            claimResources();
        });

        addDelay(3);
        addAction(2, ()->{
            // Hides the left panel before the contracts dialog is shown.
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
            Sandship.API().UIController().Dialogs().showContractsDialog();
        });

        addAction(0.4f, ()->{
            // Send, finish-now and collect all act on the first contract widget, in that order.
            // Each button is looked up inside its own action, so the lookup happens when that step
            // runs, not when it is queued.
            ButtonsLibrary.TextButton sendButton = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getSendButton();
            clickActor(sendButton);
        });

        addAction(0.4f, ()->{
            ButtonsLibrary.PriceButton finishNowButton = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getFinishNowButton();
            clickActor(finishNowButton);
        });

        addAction(0.4f, ()->{
            ButtonsLibrary.TextButton collectButton = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getCollectButton();
            clickActor(collectButton);
        });


    }

    private void tutorialAfterChest() {
        this.clearActions();

        int maxTaps = 2;
        for (int i = 0; i < maxTaps; i++) {
            addAction(1, () -> {
                // Taps at half the screen width with integer division (540 on a 1080-pixel-wide
                // screen) and 10 along the other axis.
                tapOnScreen(Gdx.graphics.getWidth()/2,10);
            });
        }

        addAction(1, ()->{
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
            Sandship.API().UIController().Dialogs().showResearchDialog();
        });

        addAction(0.4f, ()->{
            // Starts the research, then uses finish-now on the same interaction widget so the job
            // completes. That completion is what onJobCompleteEvent waits for.
            ButtonsLibrary.PriceButton research = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getResearchButton();
            clickActor(research);
        });

        addAction(0.4f, ()->{
            ButtonsLibrary.PriceButton rushButton = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getFinishNowButton();
            clickActor(rushButton);
        });

    }

    private void tutorialAfterResearch() {
        this.clearActions();

        addAction(1, ()->{
            // Reads the collect button from the research dialog opened by the after-chest chain.
            ButtonsLibrary.TextButton collectButton = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getCollectButton();
            clickActor(collectButton);
        });

        int maxTaps = 4;
        for (int i = 0;  i < maxTaps; i++) {
            addAction(1, ()->{
                tapOnScreen(Gdx.graphics.getWidth()/2, 10);
            });
        }

        addAction(2, ()->{
            // Presses the inside button of the ship's building-options widget before the quests
            // and back menu buttons.
            ButtonsLibrary.HolographicButtonWithContainer button = Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().getInsideButton();
            clickActor(button);
        });

        addAction(1.5f, ()->{
            MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);
            clickActor(buttonFor);
        });

        addAction(1.5f, ()->{
            MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
            clickActor(buttonFor);
        });

        addAction(1, ()->{
            startBuilding();
        });

        addAction(0.7f, ()->{
            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
            // Takes the building that the preceding startBuilding left selected and presses its
            // move-mode button.
            BuildingInteractionToolbar.ModeButton moveModeButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(selectedBuildingController.getBuilding().modelComponent).getInteractionToolbar().getMoveModeButton();
            clickActor(moveModeButton);
        });

        addAction(1, ()->{
            // In move mode, slides from 7.5, 7.5 to 0.5, 6.5.
            slideFingerInBuilding(7.5f, 7.5f ,0.5f, 6.5f);
        });

        addAction(1, ()->{
            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
            // Despite the variable name, this fetches and clicks the rotate-mode button.
            BuildingInteractionToolbar.ModeButton moveModeButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(selectedBuildingController.getBuilding().modelComponent).getInteractionToolbar().getRotateModeButton();
            clickActor(moveModeButton);
        });

        addDelay(0.6f);
        maxTaps = 2;
        for (int i = 0;  i < maxTaps; i++) {
            addAction(0.5f, ()->{
                // Two taps at 0.5, 6.5, the cell the earlier slide ended on, while rotate mode is
                // active.
                tapOnDevice(0.5f, 6.5f);
            });
        }

        addAction(1, ()->{
            // Three slides trace a path: right along row 7.5 to column 7.5, down to row 6.5, then
            // left to column 1.5.
            slideFingerInBuilding(6.5f, 7.5f ,7.5f, 7.5f);
        });
        addAction(0.8f, ()->{
            slideFingerInBuilding(7.5f, 7.5f ,7.5f, 6.5f);
        });
        addAction(0.8f, ()->{
            slideFingerInBuilding(7.5f, 6.5f ,1.5f, 6.5f);
        });

        addAction(0.8f, ()->{
            // Drops the cutter at 4.5, 6.5, on the row of the last slide and inside its span from
            // 1.5 to 7.5.
            dragDeviceToGame(ComponentIDLibrary.EngineComponents.CUTTEREC, 4.5f, 6.5f);
        });

        addAction(1, ()->{
            startBuilding();
        });

        addAction(1, ()->{
            tapAnywhere();
        });

        addAction(1, ()->{
            // Casts the item of the left panel's tab at index 2 to ImageButton and clicks it, so
            // that item must be an ImageButton.
            ImageButton buttonOfCategory = (ImageButton) Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getTabbedMenuWidget().getTab(2).getItem();
            clickActor(buttonOfCategory);
        });

        addAction(1, ()->{
            MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
            clickActor(buttonFor);
        });

        addAction(3, ()->{
            // Ends the scenario once 3 has passed after the final back press.
            completeScenario();
        });

    }

}
