/*
 * Runs a one-stage tutorial that points an arrow at the smart notification widget. The constructor
 * builds the Harvey speech dialog and the arrow drawable, registers the stage, and starts at once
 * for a level 1 player who has finished the transform tutorial but not this one. startTutorial
 * listens to events and processes the current stage. nextStage, skipTutorial,
 * permanentFinishTutorial and a widget change event each clean up the stage through removeOld, and
 * with a single stage every path that runs ends in endTutorial. The canShowArrow flag, cleared by
 * permanentFinishTutorial, stops startTutorial from running again.
 */
package com.dralevia.sandship.game.tutorial.smart_notification_tutorial;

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
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.smart_notification_tutorial.smart_notification_tutorial_stages.AArrowPointOnSmartNotification;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.ui.SmartNotificationWidgetChangedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

public class SmartNotificationTutorial implements Tutorial, EventListener {
    private final Logger logger = LoggerFactory.getLogger(SmartNotificationTutorial.class);

    // Stages
    public static final int A_ARROW_POINT_SMART_NOTIFICATION_WIDGET = 0;

    //Tutorial inner data
    private IntMap<TutorialStage> stages = new IntMap<TutorialStage>();
    /**
     * Set by startTutorial and cleared by endTutorial; the widget-change and permanent-finish
     * paths only tear down when it is true.
     */
    private boolean isInTutorial = false;
    /**
     * Key into stages for the active stage; nextStage increments it and endTutorial resets it to
     * 0.
     */
    private int currentStep = 0;
    private Array<UIActorConstraint> exceptions = new Array<UIActorConstraint>();
    /**
     * Once false, startTutorial does nothing, so the tutorial cannot be shown again by this
     * instance.
     */
    private boolean canShowArrow = true;

    //Tutorial visual data
    private UserInterface userInterface;
    private SpeechDialog speechDialog;
    private WidgetGroup textDialogGroup;
    private TransformDrawable arrowDrawable;

    public SmartNotificationTutorial() {
        userInterface = Sandship.API().UIController().UserInterface();
        speechDialog = new SpeechDialog(0);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setCharactersPerSecond(36);
        textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();
        arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);

        // Stages must exist before the start check below, since startTutorial processes
        // stages.get(currentStep) and would fail on an empty map.
        registerStages();

        // Starts automatically only when the first smart notification tutorial is not marked
        // finished, the UI level is exactly 1 and the transform tutorial is done.
        if (!TinyDataContainer.instance().getTinyData().isSmartNotificationFinishedFirstTutorial()
                && Sandship.API().Player().getLevelForUI() == 1 && Sandship.API().Player().hasCompletedTransformTutorial()) {
            startTutorial();
        }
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
    public void addAndEnableDefaultExceptions() {

    }

    public void startTutorial() {
        // Level 2 is still accepted here, so a caller can start it one level past the automatic
        // check.
        if (Sandship.API().Player().getLevelForUI() <= 2 && canShowArrow) {
            logger.info("Smart notification tutorial started");
            Sandship.API().Events().registerEventListener(this);
            isInTutorial = true;
            addAndEnableDefaultExceptions();
            TutorialStage stage = stages.get(currentStep);
            stage.process(true);
            // Everything inside the user interface is enabled after the stage runs, so this
            // tutorial does not lock the screen.
            Sandship.API().UIController().UserInterface().enableEverythingInside();
        }
    }

    private void endTutorial() {
        logger.info("Smart notification tutorial ended");
        clearExceptions();
        // Resetting to 0 lets a later startTutorial begin from the first stage again.
        currentStep = 0;
        isInTutorial = false;
        Sandship.API().Events().deferredDisable(this);
    }

    private void registerStages() {
        // The created stage is not kept here; stages gains entries only through register.
        new AArrowPointOnSmartNotification(this, A_ARROW_POINT_SMART_NOTIFICATION_WIDGET);
    }

    @Override
    public SpeechDialog getSpeechDialog() {
        return this.speechDialog;
    }

    @Override
    public void register(int stageID, TutorialStage stage) {
        stages.put(stageID, stage);
        // Registered yet deactivated, so the stage's handlers start out inactive.
        Sandship.API().Events().registerEventListener(stage);
        Sandship.API().Events().deactivate(stage);
    }

    @Override
    public void nextStage() {

        TutorialStage oldStage = stages.get(currentStep);
        // Read before removeOld cleans the stage. With one stage, currentStep goes from 0 to 1,
        // stages.get(1) is null, and endTutorial runs and resets the step to 0.
        boolean shouldContinueToNext = oldStage.shouldContinueToNext();
        removeOld(oldStage);

        currentStep++;
        TutorialStage stage = stages.get(currentStep);
        if (stage != null && shouldContinueToNext) {
            stage.process(true);
            return;
        } else {
            endTutorial();
        }
    }

    @Override
    public void previousStage() {

    }

    @Override
    public TransformDrawable getArrowDrawable() {
        return arrowDrawable;
    }

    /**
     * Only the arrow drawable is supplied; circle, square, hand, blueprint map and blueprint name
     * all return null.
     */
    @Override
    public Drawable getCircleDrawable() {
        return null;
    }

    @Override
    public Drawable getSquareDrawable() {
        return null;
    }

    @Override
    public TransformDrawable getHandDrawable() {
        return null;
    }

    @Override
    public Group getTextDialogGroup() {
        return textDialogGroup;
    }

    @Override
    public ObjectMap<Integer, String> getStageBlueprintMap() {
        return null;
    }

    @Override
    public UserInterface getUserInterface() {
        return userInterface;
    }

    @Override
    public void clearExceptions() {
        Iterator<UIActorConstraint> iterator = exceptions.iterator();
        while (iterator.hasNext()) {
            UIActorConstraint next = iterator.next();
            Sandship.API().Constraints().removeConstraint(next);
        }
    }

    @Override
    public TutorialStage getCurrentStage() {
        return stages.get(currentStep);
    }

    @Override
    public String getBlueprintName() {
        return null;
    }

    @Override
    public void setBlueprintName(String blueprintName) {

    }

    @Override
    public TutorialType getType() {
        return TutorialType.SMARTNOTIFICATIONTUTORIAL;
    }

    @Override
    public boolean hasNextStage() {
        TutorialStage stage = getCurrentStage();
        if (stage == null) return false;
        // With one registered stage and a stage count of 0, 0 + 1 < 1 is false, so no next stage
        // is reported.
        return getCurrentStage().getStageCount() + 1 < stages.size;
    }

    @Override
    public void skipTutorial() {
        // A null current stage skips the clean-up, but endTutorial still resets state.
        TutorialStage current = stages.get(currentStep);
        if (current != null) {
            current.shouldContinueToNext();
            removeOld(current);
        }
        endTutorial();
    }

    private void removeOld(final TutorialStage current) {
        // The stage is disabled through deferredDisable first, then the dialog is reset and the
        // stage is cleaned right away, since removeRunnable runs synchronously.
        Sandship.API().Events().deferredDisable(current);
        Runnable removeRunnable = new Runnable() {
            @Override
            public void run() {
                speechDialog.resetData();
                current.clean();
                // Listener removal is posted with Gdx.app.postRunnable, so it runs later on the
                // render thread rather than inside this call.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Events().removeEventListener(current);
                    }
                });
            }
        };
        removeRunnable.run();
    }

    public void permanentFinishTutorial() {
        if (isInTutorial) {
            removeOld(stages.get(currentStep));
            endTutorial();
        }
        // Cleared even when no tutorial is running, so future startTutorial calls are blocked.
        canShowArrow = false;
    }

    @EventHandler
    public void onSmartNotificationWidgetChangedEvent(SmartNotificationWidgetChangedEvent event) {
        // Any change to the smart notification widget during the tutorial ends it, cleaning up the
        // current stage first.
        if (isInTutorial) {
            removeOld(stages.get(currentStep));
            endTutorial();
        }
    }
}
