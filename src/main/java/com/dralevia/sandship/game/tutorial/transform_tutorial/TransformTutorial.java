/*
 * Runs the transform tutorial as a sequence of stage objects, stored in an IntMap keyed by step
 * index and advanced through currentStep. register() adds each stage to that map, subscribes it to
 * the event bus, and leaves it deactivated. startTutorial() subscribes this tutorial, locks the
 * UI, switches blueprint rendering to tutorial mode, and processes the current stage. nextStage()
 * closes the current stage through removeOld(), increments currentStep, and then either processes
 * the next stage or ends the tutorial. While the tutorial is subscribed, its event handlers hide
 * or reshow the guides on game-state and dialog changes, swallow long presses, and skip the whole
 * tutorial on a level-up to level 2 or higher.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.ATurnOffBuilding;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.BEnterMoveMode;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.CMoveExporter;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.DEnterRotateMode;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.ERotateExporter;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.FExtendBeltsMode;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.GPlaceCutter;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.HStartBuilding;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.IEndTransformTutorial;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.JShowDevices;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.KProduceIronPlate;
import com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages.LProduceRawIron;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.tutorial.TransformTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class TransformTutorial implements EventListener, Tutorial {
    private final Logger logger = LoggerFactory.getLogger(TransformTutorial.class);

    public float handAspect = 1.9823f;

    public float handWidth = 200f;
    /**
     * Computed once when the object is built: 200 / 1.9823 ≈ 100.9. Changing handWidth or
     * handAspect later does not update it.
     */
    public float handHeight = handWidth / handAspect;

    public float arrowWidth = 160f;
    public float arrowHeight = 150f;

    boolean isInTutorial = false;
    /**
     * Key into stages for the active stage; endTutorial() resets it to 0.
     */
    private int currentStep = 0;

    /**
     * Start time of the current stage, sent with the stage-complete analytics event;
     * startTutorial() and removeOld() reset it.
     */
    private long lastStepStartMillis;

    /**
     * Constraints that clearExceptions() removes from the constraint system when the tutorial
     * ends.
     */
    private Array<UIActorConstraint> exceptions = new Array<>();

    private String blueprintName = "";

    private IntMap<TutorialStage> stages = new IntMap<>();

    SpeechDialog speechDialog;
    public final UserInterface userInterface;
    public final WidgetGroup textDialogGroup;
    public final TransformDrawable handDrawable;
    public final TransformDrawable arrowDrawable;


    /**
     * The speech dialog width is 52% of the UI stage height; for a stage 1080 high that is 561.6.
     * registerStages() runs last, after every final field has been assigned, so each stage
     * receives a fully set-up tutorial.
     */
    public TransformTutorial() {
        float speechlabelwidthfactor = 0.52f;
        float stageHeight = Sandship.API().UIController().UserInterface().getStage().getHeight();
        float width = stageHeight * speechlabelwidthfactor;
        speechDialog = new SpeechDialog(width);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36f);

        userInterface = Sandship.API().UIController().UserInterface();
        textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();
        handDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_HAND);
        arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);

        registerStages();
    }


    /**
     * Chooses the step to resume from; it must be a registered index, because startTutorial()
     * calls stages.get(currentStep).process directly.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    @Override
    public boolean isInTutorial() {
        return isInTutorial;
    }

    @Override
    public Array<UIActorConstraint> getExceptions() {
        return exceptions;
    }

    @Override
    public void setBlueprintName(String name) {
        this.blueprintName = name;
    }

    /**
     * Subscribes this tutorial first, so its game-state, dialog, long-press and experience
     * handlers only run between here and endTutorial().
     */
    public void startTutorial() {
        logger.info("Transform tutorial started at stage " + currentStep);
        lastStepStartMillis = System.currentTimeMillis();
        Sandship.API().Events().registerEventListener(this);
        isInTutorial = true;
        userInterface.disableEverythingInside();
        Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.TUTORIAL);
        addAndEnableDefaultExceptions();

        TransformTutorialStartEvent event = Sandship.API().Events().obtainFreeEvent(TransformTutorialStartEvent.class);
        Sandship.API().Events().fireEvent(event);

        speechDialog.setFacingRight(true);

        // The first stage of a run is processed with true, whereas stages reached through
        // nextStage() are processed with false.
        stages.get(currentStep).process(true);

        textDialogGroup.addActor(speechDialog);

        Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setVisible(false);
    }

    /**
     * Builds stages 0 through 11 in order; each one receives this tutorial and its own index.
     */
    private void registerStages() {
        ATurnOffBuilding step0 = new ATurnOffBuilding(this, 0);
        BEnterMoveMode step1 = new BEnterMoveMode(this, 1);
        CMoveExporter step2 = new CMoveExporter(this, 2);
        DEnterRotateMode step3 = new DEnterRotateMode(this, 3);
        ERotateExporter step4 = new ERotateExporter(this, 4);
        FExtendBeltsMode step5 = new FExtendBeltsMode(this, 5);
        GPlaceCutter step6 = new GPlaceCutter(this, 6);
        HStartBuilding step7 = new HStartBuilding(this, 7);
        IEndTransformTutorial step8 = new IEndTransformTutorial(this, 8);
        JShowDevices step9 = new JShowDevices(this, 9);
        KProduceIronPlate step10 = new KProduceIronPlate(this, 10);
        LProduceRawIron step11 = new LProduceRawIron(this, 11);


    }


    @Override
    public void nextStage() {
        TutorialStage current = stages.get(currentStep);

        // Read before removeOld(), which cleans the stage. A false value ends the tutorial even
        // when a later stage exists.
        boolean shouldProceed = current.shouldContinueToNext();

        removeOld(current);

        configureCurrentStep();

        // After the last stage, for example step 11 of 12, currentStep becomes 12 and get returns
        // null, which leads to endTutorial().
        current = stages.get(currentStep);

        if (current != null && shouldProceed) {
            current.process(false);
        } else {
            endTutorial();
        }
    }

    @Override
    public TutorialStage getCurrentStage() {
        return stages.get(currentStep);
    }

    @Override
    public Drawable getCircleDrawable() {
        return null;
    }

    @Override
    public Drawable getSquareDrawable() {
        return null;
    }

    @Override
    public TransformDrawable getArrowDrawable() {
        return arrowDrawable;
    }

    @Override
    public TransformDrawable getHandDrawable() {
        return handDrawable;
    }

    @Override
    public Group getTextDialogGroup() {
        return textDialogGroup;
    }

    @Override
    public UserInterface getUserInterface() {
        return userInterface;
    }

    /**
     * Reports every remaining stage as complete, deactivates all stages, closes the current stage,
     * then ends the tutorial. For example, at step 3 of 12 the loop fires events for 4 through 11,
     * marking 11 as last, and removeOld() reports 3.
     */
    @Override
    public void skipTutorial() {
        TutorialStage current = stages.get(currentStep);

        // The active stage is reported by removeOld below; the loop covers the later indices.
        int remainingStep = currentStep + 1;
        while (remainingStep < stages.size) {
            TutorialStageCompleteEvent tutorialStageCompleteEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
            tutorialStageCompleteEvent.setTutorialStage(getType(), remainingStep, remainingStep == stages.size - 1);
            Sandship.API().Events().fireEvent(tutorialStageCompleteEvent);
            remainingStep++;
        }

        for (TutorialStage stage : stages.values()) {
            Sandship.API().Events().deactivate(stage);
        }

        if (current != null) {
            boolean shouldProceed = current.shouldContinueToNext();

            removeOld(current);

            // For stage counts up to 8, the devices that the tutorial blueprint util lists for
            // this stage are removed from blueprint rendering.
            if (current.getStageCount() <= 8) {
                Array<UserGameDataPacket.BuildingDeviceData> devicesData = Sandship.API().Blueprints().getTutorialBlueprintUtil().getDevices(TutorialType.TRANSFORMTUTORIAL, current.getStageCount());
                Sandship.API().Blueprints().getRenderController().removeRenderingDevicesData(devicesData);
            }

        }

        endTutorial();
    }

    /**
     * Restores the UI and the smart notifications, and resets the step to 0 so the next start
     * begins at the first stage. The listener is disabled through deferredDisable rather than
     * removed.
     */
    private void endTutorial() {
        logger.info("Transform tutorial ended");
        userInterface.enableEverythingInside();
        speechDialog.remove();
        clearExceptions();
        currentStep = 0;
        isInTutorial = false;
        Sandship.API().Events().deferredDisable(this);

        Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setVisible(true);
    }

    @Override
    public void clearExceptions() {
        // Each constraint is removed from the constraint system, but the exceptions array itself
        // keeps its entries.
        for (UIActorConstraint exception : exceptions) {
            Sandship.API().Constraints().removeConstraint(exception);
        }
    }

    /**
     * Closes a stage: disables its events, fires the completion event and the analytics event,
     * resets the speech dialog, cleans the stage, and restarts the stage timer. The "last stage"
     * test uses currentStep before nextStage() increments it.
     */
    private void removeOld(TutorialStage current) {
        Sandship.API().Events().deferredDisable(current);

        TutorialStageCompleteEvent tutorialStageCompleteEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
        tutorialStageCompleteEvent.setTutorialStage(getType(), current.getStageCount(), currentStep == stages.size - 1);
        Sandship.API().Events().fireEvent(tutorialStageCompleteEvent);
        Sandship.API().GameScreen().sendStageCompleteFireBaseEvent(TransformTutorialStages.STAGE_FIREBASE_EVENT_MAP, current.getStageCount(), lastStepStartMillis);
        logger.info("Transform tutorial stage " + current.getStageCount() + " complete: " + current.getClass().getSimpleName());

        // Only the final stage triggers GameStartEvent.
        if (currentStep == stages.size - 1) {

            GameStartEvent gameStartEvent = Sandship.API().Events().obtainFreeEvent(GameStartEvent.class);
            Sandship.API().Events().fireEvent(gameStartEvent);
        }

        speechDialog.resetData();

        current.clean();

        // The stage is disabled immediately, while its removal from the listener list is posted to
        // run later on the application thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(current);
            }
        });


        lastStepStartMillis = System.currentTimeMillis();

    }

    @Override
    public SpeechDialog getSpeechDialog() {
        return speechDialog;
    }

    /**
     * A stage stays deactivated after registration until it is processed.
     */
    @Override
    public void register(int stage, TutorialStage tutorialStage) {
        stages.put(stage, tutorialStage);
        Sandship.API().Events().registerEventListener(tutorialStage);
        Sandship.API().Events().deactivate(tutorialStage);
    }

    @Override
    public TutorialType getType() {
        return TutorialType.TRANSFORMTUTORIAL;
    }


    private void configureCurrentStep() {
        currentStep++;
    }

    @EventHandler
    public void onGameTransitionEvent(GameStateChangeEvent event) {
        // Any state other than INSIDE hides the guides.
        if (event.getNewGameState().equals(GameState.INSIDE)) {
            showTutorial();
        } else {
            hideTutorial();
        }
    }

    @EventHandler
    public void onDialogChangeEvent(BaseDialogStatusChangeEvent event) {
        if (isInTutorial) {
            if (event.isOpen()) {
                hideTutorial();
            } else {

                // Reshows only inside and when no dialog is current, so closing one of several
                // stacked dialogs keeps the tutorial hidden.
                if (Sandship.API().Game().getGameState().equals(GameState.INSIDE) && !Sandship.API().UIController().Dialogs().hasCurrent()) {
                    showTutorial();
                }
            }
        }
    }

    /**
     * Re-enables touch everywhere while hidden, so the player is not limited by the current
     * stage's constraints. Smart notifications return only when the state is OUTSIDE.
     */
    private void hideTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);

        speechDialog.setVisible(false);
        for (ArrowGuide arrowGuide : stages.get(currentStep).getArrows()) {
            arrowGuide.setVisible(false);
        }

        if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
            Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setVisible(true);
        }
    }

    private void showTutorial() {
        // Restores the current stage's own touch setting; the speech dialog is shown only if that
        // stage asks for it.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(getCurrentStage().isAllSpaceTouchEnabled());
        if (getCurrentStage().isSpeechDialogVisible()) {
            speechDialog.setVisible(true);
        }
        for (ArrowGuide arrowGuide : getCurrentStage().getArrows()) {
            arrowGuide.setVisible(true);
        }

        Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setVisible(false);
    }

    @EventHandler
    public void onLongPress(BaseLongPressEvent event) {
        if (isInTutorial) {
            // While in the tutorial, turns off rendering of the translation-arrow model and calls
            // murder on the event.
            Sandship.API().Render().getBuildingRenderSystem().getTranslationArrowModel().setShouldRender(false);
            event.murder();
        }
    }

    @Override
    public boolean hasNextStage() {
        TutorialStage currentStage = getCurrentStage();
        if (currentStage == null)
            return false;
        // Stage counts double as indices. Stage 10 of 12 gives 11 < 12, so true; stage 11 gives 12
        // < 12, so false.
        return getCurrentStage().getStageCount() + 1 < stages.size;
    }

    @Override
    public String getBlueprintName() {
        return blueprintName;
    }

    @Override
    public void previousStage() {

    }

    @Override
    public void addAndEnableDefaultExceptions() {

    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return TransformTutorialStages.STAGE_BLUEPRINT_MAP;
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            // Reaching level 2 or higher without having completed the transform tutorial skips it.
            // This handler runs only while the tutorial is subscribed.
            if (event.getLevel() >= 2 && !Sandship.API().Player().hasCompletedTransformTutorial()) {
                skipTutorial();
            }
        }
    }
}
