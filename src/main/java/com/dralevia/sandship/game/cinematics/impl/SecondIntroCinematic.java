/*
 * Plays a scripted cutscene in which the ship is bound to a moving point, is carried forward
 * together with the camp's rope end points, then drives off before a credits screen.
 * startCinematic queues a timed tween chain that ends in escapeStart. escapeStart binds the ship
 * to bindObject, starts the wires animation and turns on per-frame rope stepping. A later timed
 * step unbinds the ship, and startWrappingUp then wrapUp show the credits and finally call
 * completeCinematic. While shouldSimulateRopePhysics is set, onFrameEvent moves bindObject and
 * every rope end by one shared step, and rope snaps add to the shared acceleration that enlarges
 * that step.
 */
package com.dralevia.sandship.game.cinematics.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camp.IntroCampController;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.ui.cinematic.CinematicCredits;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogEvent;
import com.dralevia.sandship.runtime.physics.PhysicsSimulator;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.Vector3TweenController;

public class SecondIntroCinematic extends Cinematic implements EventListener {

    CinematicCredits credits;
    /**
     * Gates the rope stepping in onFrameEvent; set in escapeStart after skeleton is assigned, and
     * cleared by wrapUp's last step or by skip.
     */
    boolean shouldSimulateRopePhysics = false;

    private Skeleton skeleton;

    /**
     * newPos and prevPosX hold the current and previous x of skeleton bone 1; their difference is
     * the base per-frame step.
     */
    private float newPos;
    private float prevPosX;
    /**
     * velocity and acceleration are an extra push added to the step; rope snaps feed acceleration,
     * and onFrameEvent decays both.
     */
    private float velocity;
    private float acceleration;

    /**
     * Point the ship is bound to during the escape; each frame it is advanced by the same step as
     * the rope ends, so ship and ropes move together.
     */
    private Vector2 bindObject = new Vector2();

    /**
     * Step used in place of the bone delta once bone 1's x passes 0.95; it shrinks by 0.001 per
     * second of frame delta and never drops below 0.0015, so from 0.004 it reaches the floor after
     * 2.5 seconds.
     */
    private float constSpeed = 0.004f;

    /**
     * Holds only the most recently played skidding effect; the second play in escapeStart replaces
     * the first reference.
     */
    GameParticleEffect skiddingVFX;

    public SecondIntroCinematic() {
        super();
    }

    public SecondIntroCinematic(CompletionListener listener) {
        super(listener);
    }

    /**
     * True only from the end of the opening sequence until wrapUp starts the credits; skip does
     * nothing outside that window.
     */
    private boolean canSkip = false;

    @Override
    protected void reset() {
        Sandship.API().UIController().Dialogs().hideCurrent();

        if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
            Sandship.API().Game().setGameState(GameState.OUTSIDE);
        }

        Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0.0f);
        // Cleared so that a skip request during the opening sequence is ignored.
        canSkip = false;
    }

    @Override
    protected void completeCinematic() {
        super.completeCinematic();
        Sandship.API().Ship().unbind();
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
        Sandship.API().Constraints().setHighlightingDisabled(false);


        Sandship.API().Bots().showAllBots();
        Sandship.API().Hooks().setPlayerHook(RateDialogEvent.HookSource.SECOND_CINEMATIC_END, true);

    }

    @Override
    protected void startCinematic() {
        // Tweens created while grouping is on are tagged CINEMATIC, which lets skip stop them all
        // at once; grouping is turned off again at the end.
        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);
        Sandship.API().UIController().hideUI(1.0f, true);

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        Sandship.API().Render().gameBrightnessTo(2.0f, 0.0f).startNow();

        Sandship.API().Audio().postGlobalEvent(2450308659l);

        // Timeline: after 3.5 s the environment is set up, 1 s later the black bars come in, and 3
        // s after that the escape begins and skipping is allowed, 7.5 s after start.
        TweenManager.sequenceReturnFirst(TweenManager.delay(3.5f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        // The callback runs after the outer method has already disabled grouping,
                        // so it switches grouping on again so that its zoom and brightness tweens
                        // also land in the CINEMATIC group.
                        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);

                        Sandship.API().Cameras().WorldCameraController().setTargetZoomLevel(20.0f, 7.5f);
                        // The clock is set to 6:00 first, so the interpolation to the next 12:00
                        // always spans six in-game hours over 40 seconds.
                        Sandship.API().Environment().Planet().setTime(6, 0);
                        Sandship.API().Environment().Planet().interpolateToNextOccasionOfTimeOfDay(12, 0, 0, 40.0f);

                        Sandship.API().Bots().hideAllBots(false);

                        Sandship.API().Ship().hideShipDamagedTrack(true);
                        Sandship.API().Ship().hideShipDamagedEngine(true);

                        Sandship.API().Render().gameBrightnessTo(4.0f, 1.0f).startNow();

                        TweenManager.disableGrouping();
                    }
                }),
                TweenManager.delay(1.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {

                        Sandship.API().UIController().cinematicBlackBarsIn();

                        Sandship.API().Ship().unfocusBuilding();
                        Sandship.API().Audio().postEvent(Sandship.API().Ship().getAkGameObject(),3392282575l);

                    }
                }),
                TweenManager.delay(3.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        escapeStart();
                        canSkip = true;
                    }
                })).startNow();

        TweenManager.disableGrouping();
    }

    private void escapeStart() {
        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);

        // Speed profile: at 3.5 s the x of the velocity multiplier rises to 12 over 2.6 s with
        // pow3Out, and at 6.1 s it eases back to 1 over 1.3 s with pow3In. The second step starts
        // exactly when the first tween ends because its delay equals that duration.
        TweenManager.sequenceReturnFirst(TweenManager.delay(3.5f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);

                        SandshipRuntime.Tween.Tween(Sandship.API().Ship().getShip().getViewComponent().getVelocityScalingMultiplier(), Vector3TweenController.MOVE_TO_X).target(12.0f).duration(2.6f).interp(Interpolation.pow3Out).startNow();

                        Position position = Sandship.API().Ship().getShip().getModelComponent().position;
                        skiddingVFX = Sandship.API().Render().getShipRenderSystem().getPortableParticleSystem().playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_SHIP_CINEMATIC_SKIDDING);
                        // The skidding effect is placed 1.5 units left of the ship's current
                        // position.
                        skiddingVFX.getPooledEffect().setPosition(position.getX() - 1.5f, position.getY());

                        TweenManager.disableGrouping();
                    }
                }),
                TweenManager.delay(2.6f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);
                        SandshipRuntime.Tween.Tween(Sandship.API().Ship().getShip().getViewComponent().getVelocityScalingMultiplier(), Vector3TweenController.MOVE_TO_X).target(1.0f).duration(1.3f).interp(Interpolation.pow3In).startNow();


                        Position position = Sandship.API().Ship().getShip().getModelComponent().position;
                        skiddingVFX = Sandship.API().Render().getShipRenderSystem().getPortableParticleSystem().playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_SHIP_CINEMATIC_SKIDDING);
                        skiddingVFX.getPooledEffect().setPosition(position.getX() - 1.5f, position.getY());

                        TweenManager.disableGrouping();
                    }
                }))
                .startNow();


        // The cast requires the current camp controller to be an IntroCampController; any other
        // type throws ClassCastException here.
        IntroCampController campController = (IntroCampController) Sandship.API().Player().getCampProvider().getCurrentCampController();
        // Must be assigned before shouldSimulateRopePhysics is set, because onFrameEvent reads
        // this skeleton's bones on every frame once the flag is true.
        skeleton = campController.getWires().skeletonResource.getResource();

        Sandship.API().Ship().bind(bindObject);

        // Clearing all tracks leaves "ship-move" as the only animation, playing once on track 1 at
        // 1.3 times speed.
        campController.getWires().getState().clearTracks();
        campController.getWires().getState().setTimeScale(1.3f);
        campController.getWires().getState().setAnimation(1, "ship-move", false);

        shouldSimulateRopePhysics = true;
        campController.getPhysics().setListener(new PhysicsSimulator.IPhysicsEventListener() {
            @Override
            public void onRopeSnap(PhysicsSimulator.Rope rope) {

                // A snap adds 60 while acceleration is at most 70 and only 10 above that. Example:
                // a snap at 0 gives 60; a second in the same frame sees 60 and gives 120; a third
                // gives 130.
                float bonusAccel = acceleration > 70 ? 10 : 60;

                Sandship.API().Cameras().WorldCameraController().shake(0.3f, 10, 0.3f);
                acceleration += bonusAccel;

                GameParticleEffect snapFx = Sandship.API().Render().getShipRenderSystem().getPortableParticleSystem().playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_ROPE_SNAP);
                snapFx.getPooledEffect().setPosition(rope.getEndPoint().position.x, rope.getEndPoint().position.y);

                Sandship.API().Audio().postGlobalEvent(2871573166l);
            }
        });

        // Eight seconds into the escape the ship is unbound and starts moving, and wrap-up begins
        // 10 s later; rope stepping keeps running until wrapUp's last step.
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(8.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        Sandship.API().Ship().unbind();
                        Sandship.API().Audio().postEvent(Sandship.API().Ship().getAkGameObject(), 1814945997l);


                        Sandship.API().Ship().startMoving(true);

                        startWrappingUp();
                    }
                })
        ).startNow();

        TweenManager.disableGrouping();
    }

    private void startWrappingUp() {
        TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);

        TweenManager.sequenceReturnFirst(
                TweenManager.delay(10.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        wrapUp();
                    }
                })
        ).startNow();

        TweenManager.disableGrouping();
    }

    private void wrapUp() {
        Sandship.API().Audio().postGlobalEvent(2024515232l);

        credits = new CinematicCredits();
        credits.setCreditsTwo();

        Sandship.API().UIController().injectUICinematic(credits);

        credits.start();

        // From here on skip is refused, so the credits and their closing steps always run to the
        // end.
        canSkip = false;

        // Timeline: an empty step at 5 s, then at 6 s the bars leave, the UI returns and the
        // camera zooms to 17, then at 9 s the cinematic completes and rope stepping stops.
        TweenManager.sequenceReturnFirst(TweenManager.delay(5.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {

                    }
                }),
                TweenManager.delay(1.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        Sandship.API().UIController().cinematicBlackBarsOut();
                        Sandship.API().UIController().showUI(0.5f, true);

                        Sandship.API().Cameras().WorldCameraController().setTargetZoomLevel(17.0f, 5.0f);
                    }
                }),
                TweenManager.delay(3.0f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        completeCinematic();
                        shouldSimulateRopePhysics = false;
                    }
                })
                ).startNow();
    }

    @EventHandler
    public void onFrameEvent(FrameEvent frameEvent) {

        if (shouldSimulateRopePhysics) {
            IntroCampController campController = (IntroCampController) Sandship.API().Player().getCampProvider().getCurrentCampController();

            // The base step follows the animation: the change in bone 1's x since the last frame.
            newPos = skeleton.getBones().get(1).getX();
            float dt = newPos - prevPosX;
            prevPosX = newPos;
            // Past 0.95 the bone delta is ignored and the decaying constSpeed is used instead.
            if (newPos > 0.95f) {

                dt = constSpeed;
                constSpeed -= frameEvent.getDelta() * 0.001f;
                if (constSpeed < 0.0015f) {
                    constSpeed = 0.0015f;
                }
            }

            // The step is scaled by 1.32 before the snap-driven velocity is added.
            dt = (float)(dt * 1.32);

            // acceleration halves once per frame whatever the delta, so 60 falls below 0.01 and is
            // zeroed after 13 frames.
            velocity += acceleration * frameEvent.getDelta();
            acceleration *= 0.5f;


            if (acceleration < 0.01f) {
                acceleration = 0;
            }

            // velocity loses 2% per frame, is zeroed below 0.01 and capped at 2. Example: with
            // acceleration 60 and delta 0.016, velocity becomes 0.96, then 0.9408, adding about
            // 0.015 to the step.
            velocity *= 0.98f;

            if (velocity < 0.01) {
                velocity = 0;
            }

            if (velocity > 2f) {
                velocity = 2f;
            }

            dt += velocity * frameEvent.getDelta();

            // The same step goes to bindObject and to every rope end point, which keeps the bound
            // ship and the ropes moving in step.
            bindObject.add(dt, 0);

            PhysicsSimulator physicsSimulator = campController.getPhysics();
            for (int i = 0; i < physicsSimulator.getRopes().size; i++) {
                physicsSimulator.getRopes().get(i).getEndPoint().position.x += dt;
            }
        }
    }

    @Override
    public void skip() {
        if (!canSkip) {
            return;
        }
        canSkip = false;

        TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CINEMATIC);
        TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CAMERA);

        Sandship.API().Render().gameBrightnessTo(1.0f, 1.0f).startNow();
        Sandship.API().UIController().cinematicBlackBarsOut();
        Sandship.API().UIController().showUI(0.5f, true);
        Sandship.API().Audio().postGlobalEvent(4249089862l);
        // credits exists only if wrapUp has run; otherwise it is null and nothing needs stopping.
        if (credits != null) credits.hardStop();

        shouldSimulateRopePhysics = false;
        IntroCampController campController = (IntroCampController) Sandship.API().Player().getCampProvider().getCurrentCampController();
        // Rope stepping is turned off before the ropes are cleared, so onFrameEvent no longer
        // touches them.
        campController.getPhysics().clearRopes();

        Sandship.API().Ship().unbind();

        Sandship.API().Ship().startMoving(true);
        Sandship.API().Cameras().WorldCameraController().hardStopShake();
        // The multiplier is reset directly because the tweens ramping it may have been stopped
        // partway.
        Sandship.API().Ship().getShip().getViewComponent().setVelocityScalingMultiplier(new Vector3(1, 1, 1));
        // The ship is moved 40 units forward in one jump instead of driving the distance.
        Sandship.API().Ship().moveBy(40.0f);

        // The camera is reset and the cinematic completed 0.1 s later rather than at once.
        TweenManager.sequenceReturnFirst(TweenManager.delay(0.1f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {

                        Sandship.API().Cameras().WorldCameraController().setCentralizing(true);
                        Sandship.API().Cameras().WorldCameraController().setEnabled(true);
                        Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0.0f);
                        completeCinematic();
                    }
                })
        ).startNow();

    }



    @Override
    public int getID() {
        // Fixed identifier 2 for this cinematic.
        return 2;
    }
}
