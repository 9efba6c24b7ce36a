/*
 * Runs the caster tutorial as stages kept in an IntMap by index, with currentStep pointing at the
 * active one. startTutorial subscribes this object to events, switches blueprint rendering to
 * tutorial mode, fires a start event and processes the current stage. nextStage, previousStage and
 * skipTutorial then move currentStep, and every finished stage passes through removeOld, which
 * fires its completion event, cleans it and unregisters it on a later frame. Game-state and dialog
 * events hide the speech dialog and arrows outside the INSIDE state or while a dialog is open, and
 * restore them afterwards. A level-up to the configured tutorial cap skips the rest for a player
 * who has not completed it.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial;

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
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages.AHarveySpeechStage;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages.BPlaceRightDevices;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages.CSelectShaperRecipe;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages.DFinishShaperTutorial;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.tutorial.ShaperTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;

public class ShaperTutorial implements Tutorial, EventListener {
    private final Logger logger = LoggerFactory.getLogger(ShaperTutorial.class);

    /**
     * Stages by index, filled through register; its size decides which completion counts as the
     * last one.
     */
    private IntMap<TutorialStage> stages;
    /**
     * Index into stages; endTutorial resets it to 0.
     */
    private int currentStep;
    private boolean isInTutorial = false;

    /**
     * Constraints that clearExceptions removes when the tutorial ends;
     * addAndEnableDefaultExceptions adds none here.
     */
    private Array<UIActorConstraint> exceptions;

    private SpeechDialog speechDialog;
    public final TransformDrawable arrowDrawable;
    public final WidgetGroup textDialogGroup;

    /**
     * Start time of the running step; removeOld passes it to the analytics event and then resets
     * it for the next step.
     */
    private long lastStepStartMillis;
    private String blueprintName = "";

    public ShaperTutorial() {
        this.stages = new IntMap<>();
        this.currentStep = 0;
        this.exceptions = new Array<>();
        // The dialog height is 52% of the UI stage height, for example 561.6 on a stage 1080 high.
        float speechDialogHeight = Sandship.API().UIController().UserInterface().getStage().getHeight() * 0.52f;
        speechDialog = new SpeechDialog(speechDialogHeight);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36f);
        arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);

        textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();

        // Runs last, so the dialog, drawable and group fields are already set when the stage
        // constructors receive this.
        registerStages();
    }

    public IntMap<TutorialStage> getStages() {
        return stages;
    }

    public void setCurrentStep(int stage) {
        currentStep = stage;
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

    /**
     * This tutorial supplies no square, circle or hand drawable.
     */
    @Override
    public Drawable getSquareDrawable() {
        return null;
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
    public WidgetGroup getTextDialogGroup() {
        return textDialogGroup;
    }

    @Override
    public void setBlueprintName(String blueprint) {
        this.blueprintName = blueprint;
    }

    @Override
    public void addAndEnableDefaultExceptions() {
    }

    /**
     * Each stage receives this tutorial and its index from 0 to 3; the created objects are not
     * kept here.
     */
    private void registerStages() {
        new AHarveySpeechStage(this, 0);
        new BPlaceRightDevices(this, 1);
        new CSelectShaperRecipe(this, 2);
        new DFinishShaperTutorial(this, 3);
    }



    /**
     * Turns touch back on everywhere and hides the dialog and the current stage's arrows; needs a
     * current stage, because getCurrentStage is dereferenced.
     */
    private void hideTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
        speechDialog.setVisible(false);
        for (ArrowGuide arrowDialog: getCurrentStage().getArrows()) {
            arrowDialog.setVisible(false);
        }
    }

    /**
     * Restores the current stage's own touch setting; the speech dialog comes back only if that
     * stage wants it visible.
     */
    private void showTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(getCurrentStage().isAllSpaceTouchEnabled());
        if (getCurrentStage().isSpeechDialogVisible()) {
            speechDialog.setVisible(true);
        }
        for (ArrowGuide arrowDialog: getCurrentStage().getArrows()) {
            arrowDialog.setVisible(true);
        }
    }

    /**
     * Expects currentStep to name a registered stage; the speech dialog joins the group only after
     * the first stage has been processed.
     */
    public void startTutorial() {
        lastStepStartMillis = System.currentTimeMillis();
        logger.info("Shaper tutorial started");

        // register to events
       Sandship.API().Events().registerEventListener(this);

        isInTutorial = true;

        Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.TUTORIAL);

        ShaperTutorialStartEvent startEvent = Sandship.API().Events().obtainFreeEvent(ShaperTutorialStartEvent.class);
        Sandship.API().Events().fireEvent(startEvent);

        addAndEnableDefaultExceptions();

        // start tutorial
        stages.get(currentStep).process(true);

        textDialogGroup.addActor(speechDialog);
    }

    /**
     * Disables the stage through the deferred path, fires its completion event, logs analytics
     * with the step's start time and cleans it, then drops it as a listener on a later frame,
     * outside the event dispatch in progress.
     */
    private void removeOld(TutorialStage stage) {
        Sandship.API().Events().deferredDisable(stage);
        final TutorialStage current = stage;

        TutorialStageCompleteEvent completeEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
        // The last-stage flag uses currentStep before it is incremented: finishing index 3 of 4
        // stages gives 3 == 3, which is true.
        completeEvent.setTutorialStage(getType(), current.getStageCount(), (currentStep == stages.size - 1));
        Sandship.API().Events().fireEvent(completeEvent);

        Sandship.API().GameScreen().sendStageCompleteFireBaseEvent(ShaperTutorialStages.STAGE_FIREBASE_EVENT_MAP, current.getStageCount(), lastStepStartMillis);
        logger.info("Shaper tutorial stage " + current.getStageCount() + " complete: " + current.getClass().getSimpleName());

        current.clean();
        // we need to deregister stage (in safe way)
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(current);
            }
        });
        lastStepStartMillis = System.currentTimeMillis();
    }

    @Override
    public void skipTutorial() {

        // The current stage is completed through removeOld below, so with the loop every index
        // from currentStep to the end is reported once; starting at 1 with 4 stages, that is 2, 3,
        // then 1.
        TutorialStage current = stages.get(currentStep);
        // One completion event per index after the current one; the last index gets the last-stage flag.
        for (int step = currentStep + 1; step < stages.size; step++) {
            // complete other stages silently
            TutorialStageCompleteEvent completeEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
            completeEvent.setTutorialStage(getType(), stages.get(step).getStageCount(), (step == stages.size - 1));
            Sandship.API().Events().fireEvent(completeEvent);
        }

        // disable remaining events
        for (TutorialStage remainingStages : stages.values()) {
            // Every stage, earlier ones included, is deactivated before the current one is
            // removed.
            Sandship.API().Events().deactivate(remainingStages);
        }

        // remove current one
        if (current != null) {
            // Called as on the normal advance path before removeOld; its result is not needed
            // because the tutorial ends regardless.
            current.shouldContinueToNext();
            removeOld(current);
        }

        endTutorial();
    }

    private void endTutorial() {
        logger.info("Shaper tutorial ended");
        // log event
        Sandship.API().Platform().Analytics().logEvent("tutorial_complete");

        // Re-enables everything inside, takes the speech dialog off the stage and drops the stored
        // constraints.
        getUserInterface().enableEverythingInside();

        speechDialog.remove();
        // drop last constraints if any
        clearExceptions();

        // Reset so a later startTutorial begins again at stage 0; this listener is disabled
        // through the same deferred path as finished stages.
        currentStep = 0;
        isInTutorial = false;

        Sandship.API().Events().deferredDisable(this);
    }

    @EventHandler
    public void onGameTransitionEvent(GameStateChangeEvent event) {
        // Any game state other than INSIDE hides the tutorial UI.
        if (event.getNewGameState().equals(GameState.INSIDE)) {
            showTutorial();
        } else {
            hideTutorial();
        }
    }

    @EventHandler
    public void onDialogChangeEvent(BaseDialogStatusChangeEvent event) {
        // Ignored outside the tutorial; on close, the UI comes back only if the game is INSIDE and
        // no other dialog is current.
        if (isInTutorial) {
            if (event.isOpen()) {
                hideTutorial();
            } else {
                if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
                    if (!Sandship.API().UIController().Dialogs().hasCurrent()) {
                        showTutorial();
                    }
                }
            }
        }
    }

    /**
     * Registered, then deactivated at once, so a stage receives no events until it is enabled
     * again.
     */
    @Override
    public void register(int stage, TutorialStage tutorialStage) {
        stages.put(stage, tutorialStage);
        Sandship.API().Events().registerEventListener(tutorialStage);
        Sandship.API().Events().deactivate(tutorialStage);
    }

    @Override
    public void nextStage() {
        // Loops while the next stage's process returns false, so that stage is completed at once
        // and the one after it is tried; ending the tutorial returns true and stops the loop.
        while (!isNextStageProcessed()) {
            // isNextStageProcessed() already moves currentStep on
        }
    }

    @Override
    public void previousStage() {
        // Cleans the current stage, steps back, re-registers the previous one on a later frame and
        // processes it; stepping back past index 0 finds no stage and ends the tutorial.
        stages.get(currentStep).clean();
        --currentStep;

        final TutorialStage previous = stages.get(currentStep);

        // we need to register stage (in safe way)
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().registerEventListener(previous);
            }
        });

        if (previous != null) {
            previous.process(false);
        } else {
            endTutorial();
        }
    }

    private boolean isNextStageProcessed() {
        TutorialStage current = stages.get(currentStep);

        // Asked before removeOld cleans the stage; a false answer ends the tutorial instead of
        // processing the next stage.
        boolean success = current.shouldContinueToNext();

        removeOld(current);

        // Incremented after removeOld, so the completion event's last-stage flag refers to the
        // stage just finished.
        ++currentStep;

        TutorialStage next = stages.get(currentStep);
        if (next != null && success) {
            return next.process(false);
        } else {
            // Reached after the last stage, when no entry exists at the new index, or when the
            // stage declined to continue; it returns true so nextStage stops.
            endTutorial();
        }

        return true;
    }

    @Override
    public UserInterface getUserInterface() {
        return Sandship.API().UIController().UserInterface();
    }

    @Override
    public void clearExceptions() {
        // Removes each constraint from the constraint system but leaves the array itself filled.
        for (UIActorConstraint uiActorConstraint: exceptions) {
            Sandship.API().Constraints().removeConstraint(uiActorConstraint);
        }
    }

    @Override
    public TutorialStage getCurrentStage () {
        return stages.get(currentStep);
    }

    @Override
    public TutorialType getType() {
        return TutorialType.SHAPERTUTORIAL;
    }

    @Override
    public boolean hasNextStage() {
        // Compares the current stage's own count with the map size: count 2 of 4 stages gives 3 <
        // 4, true, while count 3 gives false.
        if (getCurrentStage() == null) {
            return false;
        }

        return getCurrentStage().getStageCount() + 1 < stages.size;
    }

    @Override
    public String getBlueprintName() {
        return blueprintName;
    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return ShaperTutorialStages.STAGE_BLUEPRINT_MAP;
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            // Only a level-up at or above the configured tutorial cap, for a player who has not
            // completed this tutorial, skips it.
            if (event.getLevel() >= Sandship.API().Config().getDynamicGameConfig().getTutorialMaxLevel()) {
                if (!Sandship.API().Player().hasCompletedShaperTutorial()) {
                    skipTutorial();
                }
            }
        }
    }

}
