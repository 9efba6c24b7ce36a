package com.dralevia.sandship.game.tutorial.extruder_tutorial;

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
import com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages.AHarveySpeechStage;
import com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages.BPlaceRightDevices;
import com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages.CShowTurnOnButton;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.tutorial.ExtruderTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ExtruderTutorialStages;

import java.util.Iterator;

/**
 * Three-stage tutorial with stages keyed by step index in an IntMap. IntMap.get returns null for a
 * missing key, so lookups past the last stage yield null.
 */
public class ExtruderTutorial implements Tutorial, EventListener {
    private final Logger logger = LoggerFactory.getLogger(ExtruderTutorial.class);
    private IntMap<TutorialStage> stages = new IntMap<>();

    /**
     * Index into stages. Stage keys must run 0, 1, 2 without gaps, because advancing uses
     * currentStep + 1 and the last-stage check uses stages.size - 1.
     */
    private int currentStep = 0;
    private boolean isInTutorial = false;
    private Array<UIActorConstraint> exceptions = new Array<UIActorConstraint>();
    private SpeechDialog speechDialog;

    /**
     * Start time of the running step, passed to the stage-complete analytics event and reset each
     * time a stage is removed.
     */
    private long lastStepStartMillis = 0;


    private String blueprintName = "";

    public final WidgetGroup textDialogGroup;
    public final TransformDrawable arrowDrawable;

    public ExtruderTutorial() {
        // The dialog is 52% of the UI stage height, e.g. 561.6 on a stage 1080 high.
        float sdHeight = Sandship.API().UIController().UserInterface().getStage().getHeight() * 0.52f;
        speechDialog = new SpeechDialog(sdHeight);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36);

        textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();

        arrowDrawable= (TransformDrawable) Sandship.API().UIResources()
                .getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);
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
    public Array<UIActorConstraint> getExceptions() {
        return exceptions;
    }

    @Override
    public WidgetGroup getTextDialogGroup() {
        return textDialogGroup;
    }

    @Override
    public void setBlueprintName(String blueprintName) {
        this.blueprintName = blueprintName;
    }

    private void registerStages() {
        // stages register themselves with this tutorial on construction
        new AHarveySpeechStage(this, 0);
        new BPlaceRightDevices(this, 1);
        new CShowTurnOnButton(this, 2);
    }

    private void hideTutorial() {
        // While hidden, all space touch is re-enabled so the player isn't blocked. showTutorial
        // restores the current stage's own setting.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
        speechDialog.setVisible(false);
        getCurrentStage().getArrows().forEach(arrow -> arrow.setVisible(false));
    }


    private void showTutorial() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(getCurrentStage().isAllSpaceTouchEnabled());
        // The dialog reappears only if the current stage shows it.
        if (getCurrentStage().isSpeechDialogVisible()) {
            speechDialog.setVisible(true);
        }
        getCurrentStage().getArrows().forEach(arrow -> arrow.setVisible(true));
    }

    public void startTutorial() {
        lastStepStartMillis = System.currentTimeMillis();
        logger.info("Extruder tutorial started");
        // Registered before the first stage is processed so game-state, dialog and experience
        // events reach this tutorial from the start.
        Sandship.API().Events().registerEventListener(this);
        isInTutorial = true;
        Sandship.API().Blueprints().getRenderController()
                .setBlueprintRenderingMode(BlueprintRenderMode.TUTORIAL);

        ExtruderTutorialStartEvent tutorialStartEvent = Sandship.API().Events()
                .obtainFreeEvent(ExtruderTutorialStartEvent.class);
        Sandship.API().Events().fireEvent(tutorialStartEvent);

        addAndEnableDefaultExceptions();

        stages.get(currentStep).process(true);

        // after the stage has set up everything on its own.
        textDialogGroup.addActor(speechDialog);
    }

    private void removeOld(TutorialStage oldStage) {
        Sandship.API().Events().deferredDisable(oldStage);
        final TutorialStageCompleteEvent stageCompleteEvent = Sandship.API().Events()
                .obtainFreeEvent(TutorialStageCompleteEvent.class);
        // removeOld runs before currentStep is advanced. With three stages, finishing step 2 gives
        // 2 == 3 - 1, so the event is flagged as last.
        stageCompleteEvent.setTutorialStage(TutorialType.EXTRUDERTUTORIAL, oldStage.getStageCount(),
                currentStep == stages.size -1);
        Sandship.API().Events().fireEvent(stageCompleteEvent);

        Sandship.API().GameScreen().sendStageCompleteFireBaseEvent(ExtruderTutorialStages.STAGE_FIREBASE_EVENT_MAP,
                oldStage.getStageCount(), lastStepStartMillis);
        logger.info("Extruder tutorial stage " + oldStage.getStageCount() + " complete: " + oldStage.getClass().getSimpleName());

        oldStage.clean();
        // the old stage stops listening only on the next frame
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(oldStage);
            }
        });

        // The next stage's duration is measured from here.
        lastStepStartMillis = System.currentTimeMillis();
    }

    @Override
    public void skipTutorial() {
        // It is null if currentStep is already past the last stage, and then nothing is removed.
        final TutorialStage currentStage = stages.get(currentStep);
        // Fires one completion event per later step, with the final step flagged as last; removeOld
        // below reports the current one.
        for (int step = currentStep + 1; step < stages.size; step++) {
            final TutorialStageCompleteEvent stageCompleteEvent = Sandship.API().Events()
                    .obtainFreeEvent(TutorialStageCompleteEvent.class);
            stageCompleteEvent.setTutorialStage(TutorialType.EXTRUDERTUTORIAL, stages.get(step).getStageCount(),
                    step == stages.size -1);
            Sandship.API().Events().fireEvent(stageCompleteEvent);
        }
        //disable all
        final Iterator<TutorialStage> iterator = stages.values().iterator();
        // Deactivate every stage, not just the current one, so none reacts while the tutorial
        // shuts down.
        while (iterator.hasNext()) {
            final TutorialStage next = iterator.next();
            Sandship.API().Events().deactivate(next);
        }

        if (currentStage != null) {
            currentStage.shouldContinueToNext(); // called to update the stage state
            removeOld(currentStage);
        }
        endTutorial();
    }

    private void endTutorial() {
        logger.info("Extruder tutorial ended");
        getUserInterface().enableEverythingInside();
        speechDialog.remove();
        clearExceptions();
        // Reset so the next startTutorial begins at the first stage.
        currentStep = 0;
        isInTutorial = false;
        Sandship.API().Events().deferredDisable(this);
    }

    @EventHandler
    public void onGameTransitionEvent(GameStateChangeEvent gameStateChangeEvent) {
        if (gameStateChangeEvent.getNewGameState().equals(GameState.INSIDE)) {
            showTutorial();
        } else {
            hideTutorial();
        }
    }

    @EventHandler
    public void onDialogChangeEvent(BaseDialogStatusChangeEvent dialogStatusChangeEvent) {
        if(!isInTutorial) {
            return;
        }
        if (dialogStatusChangeEvent.isOpen()) {
            hideTutorial();
        } else {
            GameState gameState = Sandship.API().Game().getGameState();
            boolean hasCurrent = Sandship.API().UIController().Dialogs().hasCurrent();
            // Show again only when inside and no other dialog is still open. Closing one of
            // several open dialogs keeps the tutorial hidden.
            if (gameState.equals(GameState.INSIDE) && !hasCurrent) {
                showTutorial();
            }
        }
    }

    @Override
    public void register(int i, TutorialStage tutorialStage) {
        stages.put(i, tutorialStage);
        // Every stage listens from registration but starts deactivated, so it reacts to nothing
        // until it is processed.
        Sandship.API().Events().registerEventListener(tutorialStage);
        Sandship.API().Events().deactivate(tutorialStage);
    }

    @Override
    public void nextStage() {
        // Keeps advancing until isNextStageProcessed reports that nothing more is needed.
        while (!isNextStageProcessed()) {
            // isNextStageProcessed() already moves currentStep on
        }
    }

    /**
     * @return true if no further processing is required
     */
    private boolean isNextStageProcessed() {
        final TutorialStage stage = stages.get(currentStep);
        boolean cont = stage.shouldContinueToNext();
        removeOld(stage);
        final TutorialStage nextStage = stages.get(currentStep + 1);
        ++currentStep;
        // End when there is no stage after this one or the finished stage says not to continue.
        if (nextStage == null || !cont) {
            endTutorial();
            return true;
        }
        return nextStage.process(false);
    }

    @Override
    public void previousStage() {
    }

    @Override
    public Drawable getCircleDrawable() {
        // not used by the extruder tutorial
        return null;
    }

    @Override
    public TransformDrawable getHandDrawable() {
        // not used by the extruder tutorial
        return null;
    }

    @Override
    public Drawable getSquareDrawable() {
        // not used by the extruder tutorial
        return null;
    }

    @Override
    public TransformDrawable getArrowDrawable() {
        return arrowDrawable;
    }

    @Override
    public UserInterface getUserInterface() {
        return Sandship.API().UIController().UserInterface();
    }

    @Override
    public void clearExceptions() {
        final Iterator<UIActorConstraint> iterator = exceptions.iterator();
        while (iterator.hasNext()) {
            final UIActorConstraint next = iterator.next();
            Sandship.API().Constraints().removeConstraint(next);
        }
    }

    @Override
    public TutorialStage getCurrentStage() {
        return stages.get(currentStep);
    }

    @Override
    public void addAndEnableDefaultExceptions() {
    }

    @Override
    public TutorialType getType() {
        return TutorialType.EXTRUDERTUTORIAL;
    }

    @Override
    public boolean hasNextStage() {
        final TutorialStage currentStage = getCurrentStage();
        // Null once currentStep is past the last key.
        if (currentStage == null) {
            return false;
        }
        // With stage counts 0 to 2 and three stages: stage 1 gives 2 < 3 (true), and stage 2 gives
        // 3 < 3 (false).
        return (getCurrentStage().getStageCount() + 1) < stages.size;
    }

    @Override
    public String getBlueprintName() {
        return blueprintName;
    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return ExtruderTutorialStages.STAGE_BLUEPRINT_MAP;
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        // Skip the tutorial when a level-up reaches the configured maximum tutorial level before
        // the player has completed it.
        if (event.isLevelup() &&
                event.getLevel() >= Sandship.API().Config().getDynamicGameConfig().getTutorialMaxLevel() &&
                !Sandship.API().Player().hasCompletedExtruderTutorial()) {
            skipTutorial();
        }
    }


}
