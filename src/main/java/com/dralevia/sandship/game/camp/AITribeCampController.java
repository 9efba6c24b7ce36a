/*
 * Runs a one-off camp scene next to the player's ship. initialize registers this object for
 * events, sizes the camp and places it beside the ship, and builds the arrival and second
 * cinematics. configureInitialState then rebuilds the scene from the saved camp variables "stage",
 * "MechanicState" and "timeDay": time of day, weather, character animations and the hatch cover.
 * The public step methods are not called from inside this class, and most follow one pattern:
 * disable the world camera, move it, and turn it back on from a delayed tween. Leaving runs
 * through leaveStarted, then finishLeaving, centralizeCamera and leaveEnd, which notifies the
 * stored listener and unregisters events. Event handlers show or hide the bruiser to match the
 * execution state of the camp building.
 */
package com.dralevia.sandship.game.camp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.cinematics.aitribecampcinematics.AITribeCampArrivalCinematic;
import com.dralevia.sandship.game.cinematics.aitribecampcinematics.AITribeCampSecondCinematic;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.BruiserView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.AITribeCampView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.controllers.AbstractCampController;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.TaggedComponentClickedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.ui.CampHighlightView;
import com.dralevia.sandship.runtime.utilities.camera.Space;
import com.dralevia.sandship.runtime.utilities.camera.TransformWithSpace;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.PositionTweenController;
import com.dralevia.tween.controllers.Vector3TweenController;

import java.util.Iterator;

public class AITribeCampController extends AbstractGameCampController implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(AITribeCampController.class);
    /**
     * CAMP_WIDTH and CAMP_HEIGHT are written into the camp model's size in initialize, and the
     * height is also used there to centre the camp vertically against the ship.
     */
    private static final float CAMP_WIDTH = 8f;
    private static final float CAMP_HEIGHT = 7.3f;

    /**
     * Its completion listener calls visitEnd, which passes the end of the visit on to
     * campVisitEndListener.
     */
    private AITribeCampArrivalCinematic cinematic;
    private AITribeCampSecondCinematic aiTribeCampSecondCinematic;
    /**
     * Stored by visitStarted and dereferenced by visitEnd, so visitEnd depends on a visit having
     * been started first.
     */
    private AbstractCampController.CampVisitEndListener campVisitEndListener;
    /**
     * Stored by leaveStarted and called in leaveEnd once the camera has been re-centred.
     */
    private AbstractCampController.CampLeaveEndListener campLeaveCompleteListener;
    /**
     * Set to null by dispose, and render checks for that before drawing.
     */
    private EngineComponent<CampModel, AITribeCampView> aiTribeCamp;

    /**
     * The three skeleton fields are cached in configureInitialState, so repairMechanic,
     * wakeUpChief and unhideHatch need that method to have run first.
     */
    private SkeletonView mechanicSkeleton;
    private SkeletonView scoutSkeleton;
    private SkeletonView chiefSkeleton;

    /**
     * Holds a value only while the delayed bruiser rant is pending, and the tween's runnable
     * clears it after the speech is sent. stopBruiserDialog uses it to choose between cancelling
     * the tween and closing an open dialog.
     */
    private Tween bruiserSpeechTween;

    /**
     * Indexed from the saved "timeDay" ordinal, and left null when that variable is absent.
     */
    private AITribeCampState aiTribeCampState;

    /**
     * Returns the same component as getCampEC.
     */
    public EngineComponent<CampModel, AITribeCampView> getAiTribeCamp() {
        return aiTribeCamp;
    }

    public AITribeCampController() {
        super(ComponentIDLibrary.EngineComponents.AITRIBEEC);
    }

    @Override
    public void initialize() {
        // Registration comes first so that the handlers below are live for the rest of the camp's
        // lifetime.
        Sandship.API().Events().registerEventListener(this);

        this.aiTribeCamp = Sandship.API().Components().engineFor(getCampID());
        AITribeCampView vc = aiTribeCamp.getViewComponent();
        // Starts with the circle emissive light off, and wakeUpChief switches it off again.
        vc.enableCircleEmissiveLight(false);

        // place the camp to the right of the ship, vertically centered on it
        EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        // Changes the size object returned by the model directly, so the camp's size becomes 8 by
        // 7.3.
        Size size = aiTribeCamp.modelComponent.getSize();
        size.set(CAMP_WIDTH, CAMP_HEIGHT);

        final float shipX = ship.modelComponent.position.getX();

        final Size shipSize = ship.modelComponent.getRenderSize();

        // The left edge goes 3.5 units past the ship's right edge, worked from its render size.
        // For example, a ship at x=10 with render width 12 puts the camp at x=25.5.
        aiTribeCamp.modelComponent.getPosition().setX(shipX + shipSize.getWidth() + 3.5f);

        // Lines up the vertical centres of camp and ship. For example, a ship at y=0 with render
        // height 9 gives a camp y of (9-7.3)/2 = 0.85.
        aiTribeCamp.modelComponent.getPosition().setY(ship.modelComponent.position.getY() + (shipSize.getHeight() - size.getHeight()) / 2f);

        // The cinematic also gets this controller, and on completion it closes the visit through
        // visitEnd.
        cinematic = new AITribeCampArrivalCinematic(new Cinematic.CompletionListener() {
            @Override
            public void onComplete() {
                visitEnd();
            }
        }, this);

        // When the second cinematic finishes, hasAlreadyTouched is set.
        aiTribeCampSecondCinematic = new AITribeCampSecondCinematic(new Cinematic.CompletionListener() {
            @Override
            public void onComplete() {
                hasAlreadyTouched = true;
            }
        });


        // The same started-audio event is posted again in onPlayerDataSync.
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CAMP_AI_TRIBE_STARTED);
    }

    @Override
    public void configureInitialState() {

        // Saved variables arrive as Object and are cast to Integer. A missing stage (null) is
        // handled like stage 0.
        Integer stage = (Integer) Sandship.API().Player().getCampProvider().getCampStateController().getVariableValue("stage");
        Integer sbMechanicState = (Integer) Sandship.API().Player().getCampProvider().getCampStateController().getVariableValue("MechanicState");

        chiefSkeleton = aiTribeCamp.getViewComponent().getChiefSkeleton();
        chiefSkeleton.setAnimation("idle", true, false);

        // Stages 0 to 3 lock the planet clock at later and later fixed times, with humidity locked
        // at 0, temperature at 30 and the GOOD weather LUT. Only stage 0 hides the bruiser, scout
        // and mechanic. Stage 4 unlocks the clock and the weather. Stage 5 changes only the
        // chief's idle animation, and any other value changes nothing in this chain.
        if (stage == null || stage == 0) {
            AITribeCampView vc = aiTribeCamp.viewComponent;
            vc.getBruiserSkeleton().setVisible(false);
            vc.getScoutSkeleton().setVisible(false);
            vc.getMechanicSkeleton().setVisible(false);

            Sandship.API().Environment().Planet().setTime(0, 0);
            Sandship.API().Environment().Planet().setTimeLocked(true);

            // Ajdust weather

            Sandship.API().Environment().Weather().setLockedHumanHumidity(0);
            Sandship.API().Environment().Weather().setLockedHumanTemperature(30);

            // Locks the GOOD LUT at once, with 0f passed as the duration. wakeUpChief releases it
            // again through allowLutTransition.
            Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.GOOD, 0f);



        } else if (stage == 1) {

            Sandship.API().Environment().Planet().setTime(0, 30);
            Sandship.API().Environment().Planet().setTimeLocked(true);

            // Ajdust weather

            Sandship.API().Environment().Weather().setLockedHumanHumidity(0);
            Sandship.API().Environment().Weather().setLockedHumanTemperature(30);

            Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.GOOD, 0f);

        } else if (stage == 2) {
            Sandship.API().Environment().Planet().setTime(1, 0);
            Sandship.API().Environment().Planet().setTimeLocked(true);

            // Ajdust weather

            Sandship.API().Environment().Weather().setLockedHumanHumidity(0);
            Sandship.API().Environment().Weather().setLockedHumanTemperature(30);

            Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.GOOD, 0f);
        } else if (stage == 3) {
            Sandship.API().Environment().Planet().setTime(4, 0);
            Sandship.API().Environment().Planet().setTimeLocked(true);

            // Ajdust weather

            Sandship.API().Environment().Weather().setLockedHumanHumidity(0);
            Sandship.API().Environment().Weather().setLockedHumanTemperature(30);

            Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.GOOD, 0f);

        } else if (stage == 4) {
            // Stage 4 sets the same end state as wakeUpChief: clock unlocked and humidity and
            // temperature released with 20f.
            Sandship.API().Environment().Planet().setTime(5, 0);
            Sandship.API().Environment().Planet().setTimeLocked(false);

            // Ajdust weather

            Sandship.API().Environment().Weather().unlockHumidity(20f);
            Sandship.API().Environment().Weather().unlockTemperature(20f);
        } else if (stage == 5) {
            // Stage 5 keeps the chief in the looping pose that wakeUpChief finishes in, and leaves
            // the environment as it is.
            chiefSkeleton.setAnimation("idle-awaken", true, false);
        }

        this.mechanicSkeleton = aiTribeCamp.getViewComponent().getMechanicSkeleton();

        // A null or 0 MechanicState plays "explode" once without looping, 1 loops "idle" (the end
        // pose of repairMechanic), and other values leave the animation unchanged.
        if (sbMechanicState == null || sbMechanicState == 0) {
            mechanicSkeleton.setAnimation("explode", false, false);
        } else if (sbMechanicState == 1) {
            mechanicSkeleton.setAnimation("idle", true, false);
        }

        this.scoutSkeleton = aiTribeCamp.getViewComponent().getScoutSkeleton();
        // The scout always starts looping "down-idle", the pose that unhideHatch brings it back
        // to.
        scoutSkeleton.setAnimation("down-idle", true, false);


        Integer timeOfDay = (Integer) Sandship.API().Player().getCampProvider().getCampStateController().getVariableValue("timeDay");

        if(timeOfDay != null) {
            // A saved value outside the enum's ordinal range throws ArrayIndexOutOfBoundsException
            // here.
            this.aiTribeCampState = AITribeCampState.values()[timeOfDay];
        }

        // Show hatch cover
        aiTribeCamp.getViewComponent().setVisibilityForHatchCover(true);

        // Stage 3 and later (4 and 5 included) means the hatch has been uncovered, so the cover is
        // hidden and the building at index 0 is sent an activation event.
        if (stage != null && stage >= 3) {
            // Remove the hatch from the camp
            aiTribeCamp.getViewComponent().setVisibilityForHatchCover(false);
            // Activate the camp building
            Sandship.API().Player().getCampProvider().fireBuildingActivationEvent(0);
        }
    }

    @Override
    protected void visitStarted(AbstractCampController.CampVisitEndListener campVisitEndListener) {
        // The listener is stored before the cinematic starts, because the cinematic's completion
        // calls visitEnd, which uses it.
        this.campVisitEndListener = campVisitEndListener;
        cinematic.start();
    }

    @Override
    protected void visitEnd() {
        campVisitEndListener.onVisitEndComplete();
    }

    @Override
    protected void leaveStarted(AbstractCampController.CampLeaveEndListener campLeaveEndListener) {

        // Opens the leave sequence with black bars, hidden UI, bots hidden after 1.5s, the camera
        // moved to the camp, the bruiser made visible and the leave speech sent. finishLeaving
        // carries it on and is not called from this class.
        Sandship.API().UIController().cinematicBlackBarsIn();
        Sandship.API().UIController().hideUI(0.5f, true);

        // libGDX Timer rejects a task that is already scheduled, so any pending hide is cancelled
        // before it is scheduled again.
        if (hideWithDelay.isScheduled()) {
            hideWithDelay.cancel();
        }

        Timer.instance().scheduleTask(hideWithDelay, 1.5f);

        final EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        final float shipX = ship.modelComponent.position.getX();

        Sandship.API().Cameras().WorldCameraController().setEnabled(false);
        // Moves the camera 4.3 units past the ship's right edge, using model size here rather than
        // render size, with the camera controller disabled so it does not pull back toward its
        // default view.
        Sandship.API().Cameras().WorldCameraController().moveToTarget(shipX + ship.modelComponent.size.getWidth() + 4.30f, ship.modelComponent.size.getHeight() / 2f - 0.3f, 0.5f, 2f);

        AITribeCampView vc = aiTribeCamp.viewComponent;
        vc.getBruiserSkeleton().setVisible(true);

        // Kept for leaveEnd, which runs only after finishLeaving and centralizeCamera.
        campLeaveCompleteListener = campLeaveEndListener;

        sendXMLEvent("campLeaveSpeech");

    }

    public void finishLeaving() {
        Sandship.API().Render().gameBrightnessTo(1.5f, 0f).startNow();

        // After a 3.5s delay the ship moves off 50 units, the UI returns, the bots reappear 2s
        // later, brightness goes to 4, the bars slide out and the finished-audio event is posted.
        // centralizeCamera then finishes the leave.
        Tween tween = TweenManager.sequenceReturnFirst(
                TweenManager.delay(3.5f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        Sandship.API().Ship().moveBy(50f);
                        Sandship.API().Ship().startMoving(true);
                        Sandship.API().UIController().showUI(0.5f, true);

                        if (showWithDelay.isScheduled()) {
                            showWithDelay.cancel();
                        }
                        // Cancelling first is needed for the same reason as hideWithDelay, because
                        // scheduling an already scheduled Timer task throws.
                        Timer.instance().scheduleTask(showWithDelay, 2f);
                        Sandship.API().Render().gameBrightnessTo(4f, 1f).startNow();
                        Sandship.API().UIController().cinematicBlackBarsOut();

                        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CAMP_AI_TRIBE_FINISHED);

                        centralizeCamera();
                    }
                })
        );
        tween.startNow();
    }

    private void centralizeCamera() {
        // After a further 0.1s the camera is reset to the default ship view and only then is
        // leaveEnd called, so the listener is notified about 3.6s after finishLeaving starts.
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(0.1f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        Sandship.API().Cameras().WorldCameraController().hardStopShake();
                        Sandship.API().Cameras().WorldCameraController().setCentralizing(true);
                        Sandship.API().Cameras().WorldCameraController().setEnabled(true);
                        Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0);
                        leaveEnd();
                    }
                })).startNow();
    }

    /**
     * Both tasks are fields so they can be checked, cancelled and rescheduled. Anonymous per-call
     * tasks could not be cancelled later.
     */
    private Timer.Task showWithDelay = new Timer.Task() {
        @Override
        public void run() {
            Sandship.API().Bots().showAllBots();
        }
    };

    private Timer.Task hideWithDelay = new Timer.Task() {
        @Override
        public void run() {
            Sandship.API().Bots().hideAllBots(false);
        }
    };

    @Override
    protected void leaveEnd() {
        // The leave listener is notified first. Removing the listener is then handed to
        // Gdx.app.postRunnable, so it runs on the app thread later instead of inside the current
        // call.
        this.campLeaveCompleteListener.onLeaveEndComplete();

        Sandship.API().Events().deferredDisable(this);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(AITribeCampController.this);
            }
        });
    }


    @Override
    public EngineComponent<CampModel, AITribeCampView> getCampEC() {
        return aiTribeCamp;
    }

    @Override
    public void dispose() {
        // After dispose, aiTribeCamp is null, and render returns early while the event handlers
        // that use it must no longer be registered.
        Sandship.API().Events().removeEventListener(this);

        Sandship.API().Components().free(aiTribeCamp);
        aiTribeCamp = null;
    }

    @Override
    public void render(RenderingInterface renderingInterface, EngineComponent<ShipModel, ShipView> shipEC) {
        // Draw order: particles behind the camp, the camp, then each active highlight, then
        // particles in front. The highlights therefore sit above the camp but below the front
        // particles.
        if (aiTribeCamp == null) return;
        CampModel mc = aiTribeCamp.modelComponent;
        AITribeCampView vc = aiTribeCamp.viewComponent;

        // render
        vc.renderBehindParticles(renderingInterface, mc);

        vc.render(renderingInterface, mc);

        // render highlight
        for (CampHighlightView campHighlightView : highlightViews) {
            campHighlightView.render(renderingInterface);
        }

        vc.renderInfrontParticles(renderingInterface, mc);

        // Leaves the current batch in standard alpha blending (source alpha, one minus source
        // alpha) for whatever renders next.
        renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    }

    @Override
    public void renderShadows(RenderingInterface renderingInterface, EngineComponent<ShipModel, ShipView> shipECEngineComponent) {

    }

    @Override
    public void highlightObject(ViewComponent viewComponent, String guideImageId) {
        // Each call adds a new highlight view, even if the target is already highlighted.
        // Highlights stay drawn until unhighlightObject frees them.
        CampHighlightView campHighlightView = (CampHighlightView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.CAMPHIGHLIGHT);
        campHighlightView.setTarget(viewComponent);
        campHighlightView.setSignSpriteName(guideImageId, Sandship.API().GameResources());
        highlightViews.add(campHighlightView);
    }

    @Override
    public void unhighlightObject(ViewComponent viewComponent) {
        // Frees only the first highlight whose target equals the given view. The break also stops
        // the loop straight after the array was changed, so a target highlighted twice needs two
        // calls.
        for (CampHighlightView campHighlightView : highlightViews) {
            if (campHighlightView.getTarget().equals(viewComponent)) {
                highlightViews.removeValue(campHighlightView, true);
                Sandship.API().Components().free(campHighlightView);
                break;
            }
        }
    }

    @EventHandler
    public void onBuildingExecutionStateChangeEvent(BuildingExecutionStateChangeEvent event) {
        // The bruiser is visible while the well building is stopped and hidden while it runs,
        // which matches the check in onPlayerDataSync.
        if(event.getBuilding().getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
            aiTribeCamp.viewComponent.getBruiserSkeleton().setVisible(event.isStopped());
        }
    }

    @EventHandler
    public void onQuestClaim(QuestRewardClaimedEvent event) {
        // Claiming the everstone collection quest shows the bruiser whatever the building state.
        if(event.getQuestID().equals(ComponentIDLibrary.ModelComponents.EVERSTONECOLLECTION)) {
            aiTribeCamp.viewComponent.getBruiserSkeleton().setVisible(true);
        }
    }

    @Override
    public void getCustomViewObjectTargetForName(String name, TransformWithSpace targetContainer) {
        // Finds the first engine component with a BruiserView in building instance 0 of the
        // current camp and returns its transform in BUILDING space. Any other name, or no bruiser
        // found, ends in the exception below.
        if (name.equalsIgnoreCase("bruiserInBuilding")) {
            EngineComponent buildingEC = (EngineComponent) ((CampModel) Sandship.API().Player().getCampProvider().getCampEC().getModelComponent()).getBuildingInstances().get(0);
            Iterator engines = ((BuildingModel) buildingEC.getModelComponent()).getEngineComponents().iterator();
            while (engines.hasNext()) {
                EngineComponent engine = (EngineComponent) engines.next();
                if (engine.getViewComponent() instanceof BruiserView) {
                    targetContainer.setSpace(Space.BUILDING);
                    targetContainer.setTransform(((DeviceViewComponent) engine.getViewComponent()).getTransform());
                    return;
                }
            }
        }

        throw new GdxRuntimeException("No target supported for name: " + name);
    }

    public void startSecondCinematic() {
        // Starts the second cinematic and moves the clock forward with 20f as the last argument.
        // The clock stays unlocked for 20s and is then locked again, the same pattern used in
        // startActTwo and unhideHatch.
        this.aiTribeCampSecondCinematic.start();

        Sandship.API().Environment().Planet().interpolateInAdvanceOfCurrentTime(0, 30, 0, 20f);
        Sandship.API().Environment().Planet().setTimeLocked(false);

        TweenManager.sequenceReturnFirst(TweenManager.delay(20f), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                Sandship.API().Environment().Planet().setTimeLocked(true);
            }
        })).startNow();
    }

    public void stopShipMovement() {
        // Passes false to stopMoving. The move that resumes travel is in finishLeaving.
        Sandship.API().Ship().stopMoving(false);
    }

    public void startArrivalToCamp() {
        this.cinematic.startArrivalSequence();
    }

    public void summonFriends() {
        this.aiTribeCampSecondCinematic.scoutAndMechanicAppearance();
    }

    public void explodeMechanic() {
        this.aiTribeCampSecondCinematic.explodeMechanic();
    }

    public void repairMechanic() {

        // Forces the OUTSIDE game state and hides the HUD before the repair is staged.
        Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);

        Sandship.API().UIController().UserInterface().getHud().hideAll();

        // Plays "recovering" once, then loops "idle", the pose configureInitialState restores for
        // MechanicState 1.
        mechanicSkeleton.setAnimation("recovering", false, false);
        mechanicSkeleton.addAnimation("idle", true);

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.MECHANIC_REPAIR);

        EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        final float shipX = ship.modelComponent.position.getX();

        Sandship.API().Cameras().WorldCameraController().setEnabled(false);
        Sandship.API().Cameras().WorldCameraController().moveToTarget(shipX + ship.modelComponent.size.getWidth() + 5.7f, ship.modelComponent.size.getHeight() / 2f + 1f, 0.5f, 2f);

        // The camera is turned back on after 2s, the same value passed as the last argument of
        // moveToTarget.
        TweenManager.sequenceReturnFirst(TweenManager.delay(2f), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                Sandship.API().Cameras().WorldCameraController().setEnabled(true);
            }
        })).startNow();
    }

    public void startActTwo() {
        // Moves the clock forward and then relocks it after 20s, with the second cinematic's
        // conclude started in the same call.
        Sandship.API().Environment().Planet().interpolateInAdvanceOfCurrentTime(1, 0, 0, 20f);
        Sandship.API().Environment().Planet().setTimeLocked(false);

        TweenManager.sequenceReturnFirst(TweenManager.delay(20f), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                Sandship.API().Environment().Planet().setTimeLocked(true);
            }
        })).startNow();

        this.aiTribeCampSecondCinematic.conclude();

    }

    public void wakeUpChief() {

        // Unlike the step methods that relock the clock, this one leaves the clock and weather
        // unlocked, the state stage 4 restores.
        Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);

        Sandship.API().UIController().cinematicBlackBarsIn();
        aiTribeCamp.getViewComponent().enableCircleEmissiveLight(false);

        Sandship.API().Environment().Planet().interpolateInAdvanceOfCurrentTime(5, 0, 0, 20f);
        Sandship.API().Environment().Planet().setTimeLocked(false);

        // Adjust weather

        Sandship.API().Environment().Weather().unlockHumidity(20f);
        Sandship.API().Environment().Weather().unlockTemperature(20f);
        // Releases the LUT lock set by setLutPackAndLockImmediately in configureInitialState.
        Sandship.API().Environment().Weather().allowLutTransition();

        Sandship.API().UIController().hideUI(0.5f, true);

        EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        final float shipX = ship.modelComponent.position.getX();

        Sandship.API().Cameras().WorldCameraController().setEnabled(false);
        Sandship.API().Cameras().WorldCameraController().moveToTarget(shipX + ship.modelComponent.size.getWidth() + 4.3f, ship.modelComponent.size.getHeight() / 2f - 0.3f, 0.5f, 2f);

        // After the 2s camera move, the chief plays "awakening" once and then loops "idle-awaken",
        // the pose restored for stage 5. The speech event is sent at the same time.
        TweenManager.sequenceReturnFirst(TweenManager.delay(2f), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                chiefSkeleton.setAnimation("awakening", false, false);
                chiefSkeleton.addAnimation("idle-awaken", true);
                sendXMLEvent("wakeUpChiefSpeech");
            }
        })).startNow();
    }

    public void endChiefSpeech() {
        // Undoes the black bars, hidden UI and disabled camera set by wakeUpChief.
        Sandship.API().UIController().cinematicBlackBarsOut();
        Sandship.API().UIController().showUI(0.5f, true);
        Sandship.API().Cameras().WorldCameraController().setEnabled(true);
    }

    public void unhideHatch() {

        Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);

        Sandship.API().UIController().UserInterface().getHud().hideAll();

        // advance the time of day
        Sandship.API().Environment().Planet().interpolateInAdvanceOfCurrentTime(4, 0, 0, 20f);


        EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        final float shipX = ship.modelComponent.position.getX();

        Sandship.API().Cameras().WorldCameraController().setEnabled(false);
        Sandship.API().Cameras().WorldCameraController().moveToTarget(shipX + ship.modelComponent.size.getWidth() + 3.30f, ship.modelComponent.size.getHeight() / 2f - 0.3f, 0.65f, 2f);

        TweenManager.sequenceReturnFirst(TweenManager.delay(2f), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                Sandship.API().Cameras().WorldCameraController().setEnabled(true);
            }
        })).startNow();

        Sandship.API().Environment().Planet().setTimeLocked(false);

        TweenManager.sequenceReturnFirst(TweenManager.delay(20), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                Sandship.API().Environment().Planet().setTimeLocked(true);
            }
        })).startNow();

        // The scout is moved through its offset, which is relative to its transform position, so
        // the target is the hatch centre minus that position. For example, a hatch at (2,1) of
        // size (2,1) has its centre at (3,1.5), and a scout at (1,1) gets an offset target of
        // (2,0.5).
        ViewComponent hatchView = getCampEC().getViewComponent().getHatchView();

        Position hatchPosition = hatchView.getTransform().position;
        Size hatchSize = hatchView.getTransform().size;

        final float centerHatchX = hatchPosition.getX() + hatchSize.getWidth()/2f;
        final float centerHatchY = hatchPosition.getY() + hatchSize.getHeight()/2f;

        Position scoutOffset = scoutSkeleton.getTransform().position;

        final float offsetX = centerHatchX - scoutOffset.getX();
        final float offsetY = centerHatchY - scoutOffset.getY();

        // The first runnable fires at once and starts its own tweens outside the sequence: a 5s
        // walk, then a 5s fade of both hatch alphas. The 10s delay covers both before the cover is
        // hidden and the scout walks back to offset (0,0) in 3s.
        TweenManager.sequenceReturnFirst(TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                scoutSkeleton.setAnimation("up-walking", true, false);
                final Tween scoutTween = Sandship.API().Tween().Tween(scoutSkeleton.getOffset(), PositionTweenController.MOVE_TO_XY).duration(5f).interp(Interpolation.fade).target(offsetX, offsetY).completion(new TweenCompletionListener<Position>() {
                    @Override
                    public void onTweenComplete(Tween<Position> tween) {
                        scoutSkeleton.setAnimation("down-digging", true, false);
                        final Tween transparencyTween = Sandship.API().Tween().Tween(hatchView.getAlphaContainer(), Vector3TweenController.MOVE_TO_X).duration(5f).interp(Interpolation.fade).target(0f);
                        Sandship.API().Tween().startTweenNow(transparencyTween);

                        final Tween transparencyEmissiveTween = Sandship.API().Tween().Tween(hatchView.getEmissiveAlphaContainer(), Vector3TweenController.MOVE_TO_X).duration(5f).interp(Interpolation.fade).target(0f);
                        Sandship.API().Tween().startTweenNow(transparencyEmissiveTween);
                    }
                });
                Sandship.API().Tween().startTweenNow(scoutTween);
            }
        }), TweenManager.delay(10), TweenManager.runnable(new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                scoutSkeleton.setAnimation("up-walking", true, false);
                aiTribeCamp.getViewComponent().setVisibilityForHatchCover(false);
                final Tween scoutTween = Sandship.API().Tween().Tween(scoutSkeleton.getOffset(), PositionTweenController.MOVE_TO_XY).duration(3f).interp(Interpolation.fade).target(0, 0).completion(new TweenCompletionListener<Position>() {
                    @Override
                    public void onTweenComplete(Tween<Position> tween) {
                        scoutSkeleton.setAnimation("down-idle", true, false);
                    }
                });
                Sandship.API().Tween().startTweenNow(scoutTween);

            }
        })).startNow();
    }

    @EventHandler
    public void onBuildingExecutionChangedEvent(BuildingExecutionStateChangeEvent event) {
        // A second handler for the same event as onBuildingExecutionStateChangeEvent, run for
        // non-immediate changes only. Starting the well schedules the rant 3.5s later in the
        // BRUISER_SPEECH group, and stopping it cancels the rant.
        if (!event.isImmediate() && event.getBuilding().getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
            if (!event.isStopped()) {

                TweenManager.TweenGroup group = TweenManager.TweenGroup.BRUISER_SPEECH;
                TweenManager.enableGrouping(group);

                (bruiserSpeechTween = TweenManager.sequenceReturnFirst(TweenManager.delay(3.5f),
                        TweenManager.runnable(new TweenCompletionListener() {
                            @Override
                            public void onTweenComplete(Tween tween) {
                                sendXMLEvent("bruiserDrifterRant");
                                bruiserSpeechTween = null;
                            }
                        })).startNow()).setGroup(group);

            } else {
                stopBruiserDialog();
            }
        }
    }

    @EventHandler
    public void onGameStateChangeEvent(GameStateChangeEvent event) {
        // Entering the OUTSIDE state cancels a pending rant or closes an open rant dialog, so the
        // speech never overlaps the staged steps that force that state.
        if (event.getNewGameState().equals(GameState.OUTSIDE)) {
            stopBruiserDialog();
        }
    }

    private void stopBruiserDialog() {

        // While the rant is still waiting, its group is stopped and the stored tween reset.
        // Otherwise the rant may already be on screen, so a visible targeted speech dialog is
        // completed at once.
        if (bruiserSpeechTween != null) {
            TweenManager.stopTweensByGroup(TweenManager.TweenGroup.BRUISER_SPEECH);
            bruiserSpeechTween.reset();
        } else {
            if (Sandship.API().UIController().UserInterface().getTargetedSpeechDialog().isVisible()) {
                Sandship.API().UIController().UserInterface().getTargetedSpeechDialog().forceComplete();
            }
        }
    }

    /**
     * Set to true by the second cinematic's completion listener.
     */
    private boolean hasAlreadyTouched = false;

    @EventHandler
    public void onTaggedComponentClickedEvent(TaggedComponentClickedEvent event) {
    }

    /**
     * Runs only for the first player data sync, at the lowest priority, and posts the
     * started-audio event again. It returns without changes if building instance 0 is inactive,
     * and otherwise shows the bruiser only while that building is not executing.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class, priority = EventPriority.LOWEST)
    public void onPlayerDataSync(PlayerDataSyncEvent playerDataSyncEvent) {

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CAMP_AI_TRIBE_STARTED);

        EngineComponent buildingEC = (EngineComponent) ((CampModel) Sandship.API().Player().getCampProvider().getCampEC().getModelComponent()).getBuildingInstances().get(0);
        BuildingModel bm = (BuildingModel) buildingEC.modelComponent;

        if (!bm.isActive()) {
            return;
        }

        if (bm.isExecuting()) {
            aiTribeCamp.viewComponent.getBruiserSkeleton().setVisible(false);
        } else {
            aiTribeCamp.viewComponent.getBruiserSkeleton().setVisible(true);
        }

    }

    public void disableCircleLight() {

    }

    public void enableCircleLight() {

    }
}
