/*
 * Drives the crafting tutorial as a fixed run of ten stages stored in an IntMap under keys 0–9,
 * with currentStep as the key of the active one. The constructor builds the speech dialog and
 * shared drawables, then creates each stage, and each one registers itself through register().
 * startCraftingTutorial processes the current stage with catch-up and locks the cameras and ship
 * touch. nextStage, called for example from a stage's click listener, tears down the current stage
 * through removeOld and then either processes the next stage or ends the tutorial. skipTutorial
 * fires completion events for the remaining stages, and endTutorial restores input and resets
 * currentStep to 0.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IUIController;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.ApplyStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.ConsumableDragStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.CraftOpenStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.CraftStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.DragStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.EverstoneIntroductionStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.LastStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.ProbabilitiesHighlight;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.TriLaxianTradeClaimStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.stages.TriLaxinTradeIntroStage;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class CraftingTutorial implements Tutorial {

    /**
     * nextStage moves through these keys by one each time, so they also set the play order; a gap
     * in the keys would end the tutorial at that point.
     */
    public static final int EVERSTONE_INTRODUCTION = 0;
    public static final int CRAFT_OPENING_STAGE = 1;
    public static final int DRAG_STAGE = 2;
    public static final int HIGHLIGHT_STAGE = 3;
    public static final int CRAFT_STAGE = 4;
    public static final int TRI_LAXIN_TRADE_CLAIM_STAGE = 5;
    public static final int TRI_LAXIN_TRADE_INTRO_STAGE = 6;
    public static final int CONSUMABLE_DRAG_STAGE = 7;
    public static final int APPLY_STAGE = 8;
    public static final int LAST_STAGE = 9;

    private IntMap<TutorialStage> stages = new IntMap<>();

    private long lastStepStartMillis;

    /**
     * Must name a registered stage when startCraftingTutorial runs, because the looked-up stage is
     * used without a null check.
     */
    private int currentStep = 0;

    private boolean inTutorial = false;


    /**
     * Touches inside any of these constraints are ignored by a stage's click-to-advance listener.
     */
    private Array<UIActorConstraint> exceptions = new Array<>();
    public SpeechDialog speechDialog;

    public final DialogSystem dialogs;
    public final WidgetGroup textDialogGroup;
    public final IUIController uiController;
    public final UserInterface userInterface;
    public final Drawable squareDrawable;
    public final Drawable circleDrawable;
    public final TransformDrawable handDrawable;
    public final TransformDrawable arrowDrawable;

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public CraftingTutorial() {
        // The dialog is 52% of the UI stage height, for example 1080 × 0.52 = 561.6.
        float speechDialogHeight = Sandship.API().UIController().UserInterface().getStage().getHeight() * 0.52f;
        speechDialog = new SpeechDialog(speechDialogHeight);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36f);

        dialogs = Sandship.API().UIController().Dialogs();
        textDialogGroup = dialogs.getTutorialGuidelineGroup();
        uiController = Sandship.API().UIController();
        userInterface = uiController.UserInterface();
        squareDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_CONSTRAINT_HIGHLIGHT_SQUARE);
        ((NinePatchDrawable)squareDrawable).getPatch().scale(0.4f, 0.4f);
        circleDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_CONSTRAINT_HIGHLIGHT_CIRCLE);
        handDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_HAND);
        arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);
        registerStages();
    }

    // each stage registers itself with this tutorial in its constructor
    private void registerStages() {
        new EverstoneIntroductionStage(this, EVERSTONE_INTRODUCTION);
        new CraftOpenStage(this, CRAFT_OPENING_STAGE);
        new DragStage(this, DRAG_STAGE);
        new ProbabilitiesHighlight(this, HIGHLIGHT_STAGE);
        new CraftStage(this, CRAFT_STAGE);
        new TriLaxianTradeClaimStage(this, TRI_LAXIN_TRADE_CLAIM_STAGE);
        new TriLaxinTradeIntroStage(this, TRI_LAXIN_TRADE_INTRO_STAGE);
        new ConsumableDragStage(this, CONSUMABLE_DRAG_STAGE);
        new ApplyStage(this, CraftingTutorial.APPLY_STAGE);
        new LastStage(this, CraftingTutorial.LAST_STAGE);
    }

    /**
     * The dialog is added to the guideline group and reset before the stage is processed, so the
     * stage's texts() writes into a visible, empty dialog. Passing true lets the stage catch up on
     * existing state.
     */
    public void startCraftingTutorial() {
        lastStepStartMillis = System.currentTimeMillis();

        textDialogGroup.addActor(speechDialog);
        speechDialog.setFacingRight(true);
        speechDialog.resetData();

        stages.get(currentStep).process(true);
        addAndEnableDefaultExceptions();
        Sandship.API().Cameras().WorldCameraController().setEnabled(false);
        Sandship.API().Cameras().BuildingCameraController().setEnabled(false);
        ((ShipController) Sandship.API().Ship()).setShipTouchEnabled(false);
        inTutorial = true;
    }

    @Override
    public SpeechDialog getSpeechDialog() {
        return speechDialog;
    }

    @Override
    public void register(int stage, TutorialStage tutorialStage) {
        stages.put(stage, tutorialStage);
        Sandship.API().Events().registerEventListener(tutorialStage);
        Sandship.API().Events().deactivate(tutorialStage);
    }

    @Override
    public boolean hasNextStage() {
        // Reports false whatever currentStep is.
        return false;
    }

    @Override
    public void nextStage() {
        TutorialStage tutorialStage = stages.get(currentStep);
        boolean shouldCompletePreviousState = tutorialStage.shouldContinueToNext();

        removeOld(tutorialStage);

        currentStep++;

        TutorialStage newTutorialStage = stages.get(currentStep);

        if(newTutorialStage != null && shouldCompletePreviousState) {
            newTutorialStage.process(true);
        } else {
            speechDialog.remove();
            endTutorial();
            clearExceptions();
            inTutorial = false;
        }
    }

    @Override
    public void previousStage() {

    }

    /**
     * Runs before currentStep is increased, so with ten stages the completion event is flagged as
     * last, and GameStartEvent is fired, only when currentStep is 9. The stage is disabled
     * deferred, and its listener removal is posted to a later frame through Gdx.app.postRunnable
     * rather than done here.
     */
    private void removeOld(TutorialStage tutorialStage) {

        Sandship.API().Events().deferredDisable(tutorialStage);

        TutorialStageCompleteEvent completeEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
        completeEvent.setTutorialStage(TutorialType.CRAFTINGTUTORIAL, tutorialStage.getStageCount(), currentStep == stages.size - 1);
        Sandship.API().Events().fireEvent(completeEvent);

        Sandship.API().SmartAnalytics().setTutorialStage(tutorialStage.getStageCount());

        if(currentStep == stages.size - 1) {

            GameStartEvent startEvent = Sandship.API().Events().obtainFreeEvent(GameStartEvent.class);
            Sandship.API().Events().fireEvent(startEvent);
        }

        // The dialog is reset before the stage cleans up, so the next stage starts with no
        // leftover messages.
        speechDialog.resetData();
        tutorialStage.clean();

        final TutorialStage current = tutorialStage;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(current);
            }
        });
        lastStepStartMillis = System.currentTimeMillis();
    }

    @Override
    public Array<UIActorConstraint> getExceptions() {
        return exceptions;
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

    @Override
    public Drawable getSquareDrawable() {
        return squareDrawable;
    }

    @Override
    public Drawable getCircleDrawable() {
        return circleDrawable;
    }

    @Override
    public boolean isInTutorial() {
        return inTutorial;
    }

    @Override
    public TutorialStage getCurrentStage() {
        return stages.get(currentStep);
    }

    @Override
    public TutorialType getType() {
        return TutorialType.CRAFTINGTUTORIAL;
    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return null;
    }

    @Override
    public void setBlueprintName(String blueprintName) {

    }

    @Override
    public String getBlueprintName() {
        return "";
    }

    /**
     * The stage is captured before the loop moves currentStep. Example: at step 7 with ten stages,
     * the loop fires events for stages 8 and 9 and stops with currentStep at 9. removeOld then
     * reports stage 7 flagged as last and fires GameStartEvent. Every stage is deactivated before
     * that cleanup.
     */
    @Override
    public void skipTutorial() {
        TutorialStage tutorialStage = stages.get(currentStep);

        //give a bunch of events as completed
        for(; currentStep < stages.size - 1; currentStep++) {

            TutorialStageCompleteEvent completeEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
            completeEvent.setTutorialStage(TutorialType.CRAFTINGTUTORIAL, stages.get(currentStep + 1).getStageCount(), currentStep == stages.size - 1);
            Sandship.API().Events().fireEvent(completeEvent);
        }

        for(TutorialStage stage: stages.values()) {
            Sandship.API().Events().deactivate(stage);
        }

        if(tutorialStage != null) {
            tutorialStage.shouldContinueToNext();
            removeOld(tutorialStage);
        }

        endTutorial();
    }

    /**
     * Reverses what startCraftingTutorial locked and resets currentStep to 0, so a later start
     * begins at the first stage unless setCurrentStep is called first.
     */
    private void endTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
        Sandship.API().Constraints().setHighlightingDisabled(true);
        speechDialog.remove();
        Sandship.API().Cameras().WorldCameraController().setEnabled(true);
        Sandship.API().Cameras().BuildingCameraController().setEnabled(true);
        ((ShipController) Sandship.API().Ship()).setShipTouchEnabled(true);
        clearExceptions();
        currentStep = 0;
        inTutorial = false;
    }

    @Override
    public void addAndEnableDefaultExceptions() {

    }

    @Override
    public void clearExceptions() {

    }
}
