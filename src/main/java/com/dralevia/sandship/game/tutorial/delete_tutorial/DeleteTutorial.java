/*
 * Runs the two-step delete tutorial for one device. Stages are created in registerStages with step
 * numbers 0 and 1, and register() stores a stage in the IntMap by step, registers it for events
 * and deactivates it. startTutorial registers this object for events, fires a start event for the
 * device, hands the device to the delete stage and processes step 0. nextStage removes the current
 * stage and moves forward until a stage reports it was processed or the steps run out;
 * skipTutorial reports every remaining step complete and ends. Game-state and dialog events hide
 * or show the current stage's speech dialog, arrows and touch setting.
 */
package com.dralevia.sandship.game.tutorial.delete_tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.delete_tutorial.delete_tutorial_stages.ASelectDeleteMode;
import com.dralevia.sandship.game.tutorial.delete_tutorial.delete_tutorial_stages.BDeleteDevices;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.tutorial.DeleteTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeleteTutorial implements Tutorial, EventListener {

    private final Logger logger = LoggerFactory.getLogger(DeleteTutorial.class);

    /**
     * Stages by step number. stages.size serves as the step count, so steps are expected to run
     * 0..size-1 with no gaps.
     */
    private IntMap<TutorialStage> stages = new IntMap<TutorialStage>();
    private int currentStep = 0;

    private boolean isInTutorial = false;

    /**
     * Constraints that clearExceptions removes from the constraint system when the tutorial ends;
     * exposed through getExceptions.
     */
    private Array<UIActorConstraint> exceptions = new Array<>();

    private SpeechDialog speechDialog;

    public final TransformDrawable arrowDrawable;

    public final WidgetGroup textDialogGroup;

    /**
     * Kept so startTutorial can give the target device to the delete stage before any stage is
     * processed.
     */
    private BDeleteDevices deleteDevicesStage;
    private String blueprintName;

    public DeleteTutorial() {
        // The speech dialog sits at 52% of the UI stage height, e.g. 520 on a 1000-high stage.
        float y = Sandship.API().UIController().UserInterface().getStage().getHeight() * 0.52f;

        speechDialog = new SpeechDialog(y);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36);

        arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);

        textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();

        registerStages();
    }


    public IntMap<TutorialStage> getStages() {
        return stages;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    @Override
    public SpeechDialog getSpeechDialog() {
        return speechDialog;
    }

    @Override
    public boolean isInTutorial() {
        return isInTutorial;
    }

    @Override
    public TransformDrawable getArrowDrawable() {
        return arrowDrawable;
    }

    @Override
    public Array<UIActorConstraint> getExceptions() {
        return exceptions;
    }

    @Override
    public WidgetGroup getTextDialogGroup() {
        return textDialogGroup;
    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return null;
    }

    @Override
    public String getBlueprintName() {
        return blueprintName;
    }

    @Override
    public void setBlueprintName(String blueprintName) {
        this.blueprintName = blueprintName;
    }

    private void registerStages() {
        new ASelectDeleteMode(this, 0);
        deleteDevicesStage = new BDeleteDevices(this, 1);
    }

    private void hideTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
        speechDialog.setVisible(false);
        // Hiding re-enables touches everywhere and hides the speech dialog and every arrow of the
        // current stage; getCurrentStage() is dereferenced, so a stage must exist at currentStep.
        for(ArrowGuide arrowGuide: getCurrentStage().getArrows()) {
            arrowGuide.setVisible(false);
        }
    }

    private void showTutorial() {
        // Showing restores the current stage's own touch setting and shows the speech dialog only
        // when the stage marks it visible, while arrows are always shown.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(getCurrentStage().isAllSpaceTouchEnabled());
        if (getCurrentStage().isSpeechDialogVisible()) {
            speechDialog.setVisible(true);
        }
        for(ArrowGuide arrowGuide: getCurrentStage().getArrows()) {
            arrowGuide.setVisible(true);
        }
    }

    public void startTutorial(String blueprintName, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> ec) {
        logger.info("Delete tutorial started");
        Sandship.API().Events().registerEventListener(this);

        isInTutorial = true;

        DeleteTutorialStartEvent startEvent = Sandship.API().Events().obtainFreeEvent(DeleteTutorialStartEvent.class);
        startEvent.setDeviceName(ec.getComponentID().getIdName());
        // Positions are cast to int, which truncates toward zero, e.g. an x of 12.7 is sent as 12.
        startEvent.setDeviceX((int) ec.getModelComponent().getPosition().getX());
        startEvent.setDeviceY((int) ec.getModelComponent().getPosition().getY());
        Sandship.API().Events().fireEvent(startEvent);

        addAndEnableDefaultExceptions();
        setBlueprintName(blueprintName);
        deleteDevicesStage.setDeviceEC(ec);

        // Step 0 is processed with true, while nextStage processes later steps with false.
        stages.get(currentStep).process(true);

        // The speech dialog joins the guideline group after the first stage is processed;
        // endTutorial removes it again.
        textDialogGroup.addActor(speechDialog);
    }



    /**
     * Deferred-disables the stage and fires its completion event, with the last flag set when
     * currentStep is the final index, e.g. step 1 of 2 stages. It then cleans the stage, and
     * postRunnable delays removing it as an event listener to the next loop iteration.
     */
    private void removeOld(TutorialStage current) {
        Sandship.API().Events().deferredDisable(current);

        TutorialStageCompleteEvent relevantEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
        relevantEvent.setTutorialStage(TutorialType.DELETETUTORIAL, current.getStageCount(), currentStep == stages.size-1);
        Sandship.API().Events().fireEvent(relevantEvent);

        current.clean();

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(current);
            }
        });

    }

    @Override
    public void skipTutorial() {
        TutorialStage current = stages.get(currentStep);
        // Fires one completion event for each later step; removeOld below reports the current one.
        for(int step = currentStep + 1; step < stages.size; step++) {
            TutorialStageCompleteEvent relevantEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
            relevantEvent.setTutorialStage(TutorialType.DELETETUTORIAL, stages.get(step).getStageCount(), step == stages.size-1);
            Sandship.API().Events().fireEvent(relevantEvent);
        }

        // Every registered stage is deactivated, not just the current one.
        for(TutorialStage stage: stages.values()) {
            Sandship.API().Events().deactivate(stage);
        }

        if (current != null) {
            // Called before removeOld, in the same order isNextStageProcessed uses; its result is
            // ignored because the tutorial ends either way.
            current.shouldContinueToNext();
            removeOld(current);
        }

        endTutorial();

    }

    private void endTutorial() {
        logger.info("Delete tutorial ended");

        this.getUserInterface().enableEverythingInside();
        speechDialog.remove();

        clearExceptions();
        // Resetting to 0 lets a later startTutorial begin from the first stage again.
        currentStep = 0;
        isInTutorial = false;

        // This listener is deferred-disabled rather than removed; startTutorial calls
        // registerEventListener again on each start.
        Sandship.API().Events().deferredDisable(this);
    }

    @EventHandler
    public void onGameTransitionEvent (GameStateChangeEvent gse) {
        // Unlike onDialogChangeEvent, this checks neither isInTutorial nor open dialogs: INSIDE
        // shows the tutorial and any other state hides it.
        if (gse.getNewGameState().equals(GameState.INSIDE)) {
            showTutorial();
        } else {
            hideTutorial();
        }
    }

    @EventHandler
    public void onDialogChangeEvent(BaseDialogStatusChangeEvent dce) {
        if (isInTutorial) {
            if (dce.isOpen()) {
                hideTutorial();
            } else {
                // only show the stage if the game is inside and no dialog is open
                if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
                    if (!Sandship.API().UIController().Dialogs().hasCurrent()) {
                        showTutorial();
                    }
                }
            }

        }
    }


    @Override
    public void register(int step, TutorialStage stage) {
        // put replaces any stage already stored at that step, so stages.size counts distinct
        // steps.
        stages.put(step, stage);
        Sandship.API().Events().registerEventListener(stage);
        Sandship.API().Events().deactivate(stage);
    }

    @Override
    public void nextStage() {
        // Loops until isNextStageProcessed returns true. From step 0, if stage 1's process(false)
        // returns false, the next pass removes stage 1 as well, finds no step 2 and ends the
        // tutorial.
        while(!isNextStageProcessed()) {
            // isNextStageProcessed() already moves currentStep on
        }
    }

    @Override
    public void previousStage() {

    }

    /**
     * pipeline for nexting stages
     * @return true if stage was processed in the end
     */
    private boolean isNextStageProcessed() {
        TutorialStage old = stages.get(currentStep);

        // should we continue to the next stage
        boolean cont = old.shouldContinueToNext();

        // remove the current stage regardless of its final decision
        removeOld(old);

        // increment the current step
        currentStep++;

        // Past the last step, IntMap.get returns null, which ends the tutorial; a false from
        // shouldContinueToNext ends it the same way.
        TutorialStage current = stages.get(currentStep);

        // activate next stage
        if (current != null && cont) {
            return current.process(false);
        }
        endTutorial();
        return true;
    }

    @Override
    public UserInterface getUserInterface() {
        return  Sandship.API().UIController().UserInterface();
    }

    @Override
    public void addAndEnableDefaultExceptions() {

    }

    @Override
    public void clearExceptions() {
        for (UIActorConstraint actorConstraint: exceptions) {
            Sandship.API().Constraints().removeConstraint(actorConstraint);
        }
    }

    @Override
    public TutorialStage getCurrentStage() {
        return stages.get(currentStep);
    }

    @Override
    public TutorialType getType() {
        return TutorialType.DELETETUTORIAL;
    }

    @Override
    public boolean hasNextStage() {
        if(getCurrentStage() == null) {
            return false;
        }

        // Uses the stage's own number, not currentStep: with 2 stages, stage 0 gives 1 < 2, true,
        // and stage 1 gives 2 < 2, false.
        return getCurrentStage().getStageCount()+1 < stages.size;
    }

    @Override
    public Drawable getCircleDrawable() {
        return null;
    }

    @Override
    public TransformDrawable getHandDrawable() {
        return null;
    }

    @Override
    public Drawable getSquareDrawable() {
        return null;
    }
}
