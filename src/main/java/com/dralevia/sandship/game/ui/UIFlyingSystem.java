/*
 * Animates copies of UI actors flying across the stage to a target point, while the source actor
 * stays where it is. Each public entry builds a clone, either through copyActor or as a new Image
 * sharing the source's drawable. The clone is placed at the source's stage position and added to
 * one of two groups picked by FlyLayer. It then gets a sequence of the caller's preAction, the
 * flight with any fading or scaling, the caller's finalAction, and removal. The circular variants
 * first spread several clones onto a ring around the source, and each clone's first-leg final
 * action starts a second leg to the target.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.ui.ClonableActor;

/**
 * T must be an Actor that can copy itself; only the public moveTo relies on this, while the image
 * methods build plain Image clones instead.
 */
public class UIFlyingSystem<T extends Actor & ClonableActor> {

    /**
     * Scratch vector for stage lookups: localToStageCoordinates overwrites the vector passed in
     * and returns it, so it must be zero going in (the actor's local origin) and is reset with
     * setZero after each use.
     */
    private Vector2 fakeVector = new Vector2();
    Group underUI;
    Group onUI;

    public Group getUnderUI () {
        return underUI;
    }

    public Group getOnUI () {
        return onUI;
    }

    public UIFlyingSystem (Group underUI, Group onUI) {
        this.underUI = underUI;
        this.onUI = onUI;
    }

    /**
     * With fadeOut the clone is resized to the source, moves, shrinks and fades out; without it
     * the clone keeps the size copyActor gave it and just moves, then is removed in both cases.
     */
    public void moveTo (float x, float y, T actor, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction, boolean fadeOut) {
        Actor clone = actor.copyActor(actor);

        if (fadeOut) {
            moveCloneTo(x, y, clone, actor, interpolation, time, place, preAction, finalAction);
        } else {
            moveCloneToWithoutFadeOut(x, y, clone, actor, interpolation, time, place, preAction, finalAction);
        }
    }

    private void moveCloneTo (float x, float y, Actor clone, Actor actor, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        // calculatedPosition is fakeVector itself, so the position has to be read before the
        // setZero below; swapped, the clone would start at (0, 0).
        Vector2 calculatedPosition = actor.localToStageCoordinates(fakeVector);
        clone.setPosition(calculatedPosition.x, calculatedPosition.y);
        fakeVector.setZero();
        clone.setSize(actor.getWidth(), actor.getHeight());

        // Any layer other than UNDER_UI, including ON_UI, goes to onUI.
        if (place.equals(FlyLayer.UNDER_UI)) {
            underUI.addActor(clone);
        } else {
            onUI.addActor(clone);
        }


        MoveToAction moveToAction = Actions.moveTo(x, y, time, interpolation);

        // With time = 1, alpha fades from 0.8s to 1.0s and the scale shrinks to 0.6 from 0.5s to
        // 1.0s, both ending with the move.
        SequenceAction fadingOut = Actions.sequence(Actions.delay(time * 0.8f), Actions.fadeOut(time * 0.2f));

        float halfTime = time * 0.5f;
        SequenceAction fadingDown = Actions.sequence(Actions.delay(halfTime), Actions.scaleTo(0.6f, 0.6f, halfTime));

        // A parallel action ends when its longest child ends, which here is exactly time.
        ParallelAction fadingDownAndOut = Actions.parallel(moveToAction, fadingOut, fadingDown);

        // Removal comes last so finalAction still runs while the clone is on the stage.
        SequenceAction action = Actions.sequence(preAction, fadingDownAndOut, finalAction, Actions.run(new Runnable() {
            @Override
            public void run () {
                clone.remove();
            }
        }));

        clone.addAction(action);
    }

    private void moveCloneToWithoutFadeOut (float x, float y, Actor clone, Actor actor, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        // Forwards with noSetSize false, so the clone is not resized, and removeAfterFlight true.
        moveCloneToWithoutFadeOut(x, y, clone, actor, false, interpolation, time, place, true, preAction, finalAction);
    }

    /**
     * The clone is resized only when noSetSize is true. alpha(0) drops the clone to transparent at
     * once and fadeIn brings it up over 0.5s alongside the move. The time / 2 delay always ends
     * before the move, so the parallel lasts the longest of 0.5s, time and preAction.
     */
    private void moveCloneToWithFadeIn (float x, float y, Actor clone, Actor actor, boolean noSetSize, Interpolation interpolation, float time, FlyLayer place, boolean removeAfterFly, Action preAction, Action finalAction) {
        Vector2 calculatedPosition = actor.localToStageCoordinates(fakeVector);
        clone.setPosition(calculatedPosition.x, calculatedPosition.y);
        fakeVector.setZero();
        if (noSetSize) {
            clone.setSize(actor.getWidth(), actor.getHeight());
        }

        if (place.equals(FlyLayer.UNDER_UI)) {
            underUI.addActor(clone);
        } else {
            onUI.addActor(clone);
        }

        SequenceAction action = Actions.sequence(
            Actions.parallel(
                Actions.alpha(0f),
                Actions.fadeIn(0.5f),
                preAction,
                Actions.moveTo(x, y, time, interpolation),
                Actions.sequence(
                    Actions.delay(time / 2f)
                )


            ),
            finalAction,
            Actions.run(new Runnable() {
                @Override
                public void run () {
                    // The circular methods pass false here so the same clone survives for its
                    // second leg.
                    if (removeAfterFly) {
                        clone.remove();
                    }
                }
            })
            );

        clone.addAction(action);
    }

    private void moveCloneToWithFadeOut (float x, float y, Actor clone, Actor actor, boolean noSetSize, Interpolation interpolation, float time, FlyLayer place, boolean removeAfterFlight, Action preAction, Action finalAction) {
        Vector2 calculatedPosition = actor.localToStageCoordinates(fakeVector);
        clone.setPosition(calculatedPosition.x, calculatedPosition.y);
        fakeVector.setZero();
        if (noSetSize) {
            clone.setSize(actor.getWidth(), actor.getHeight());
        }

        if (place.equals(FlyLayer.UNDER_UI)) {
            underUI.addActor(clone);
        } else {
            onUI.addActor(clone);
        }

        // Drops any actions already on the clone so they don't run beside this sequence.
        clone.clearActions();
        // After finalAction the clone waits 0.5s, snaps to full alpha and fades out over 0.5s,
        // adding one second before the optional removal.
        SequenceAction action = Actions.sequence(
            Actions.parallel(
                Actions.alpha(0f),
                Actions.fadeIn(0.5f),
                preAction,
                Actions.moveTo(x, y, time, interpolation),
                Actions.sequence(
                    Actions.delay(time / 2f)
                )

            ),
            Actions.sequence(
                finalAction,
                Actions.delay(0.5f),
                Actions.alpha(1f),
                Actions.fadeOut(0.5f)
            ),
            Actions.run(new Runnable() {
                @Override
                public void run () {
                    if (removeAfterFlight) {
                        clone.remove();
                    }
                }
            })
            );

        clone.addAction(action);
    }

    /**
     * Unlike the fade variants, preAction runs before the parallel, so a waiting shared pre-action
     * holds the clone still until it finishes.
     */
    private void moveCloneToWithoutFadeOut (float x, float y, Actor clone, Actor actor, boolean noSetSize, Interpolation interpolation, float time, FlyLayer place, boolean removeAfterFlight, Action preAction, Action finalAction) {
        Vector2 calculatedPosition = actor.localToStageCoordinates(fakeVector);
        clone.setPosition(calculatedPosition.x, calculatedPosition.y);
        fakeVector.setZero();
        if (noSetSize) {
            clone.setSize(actor.getWidth(), actor.getHeight());
        }

        if (place.equals(FlyLayer.UNDER_UI)) {
            underUI.addActor(clone);
        } else {
            onUI.addActor(clone);
        }

        SequenceAction action = Actions.sequence(
            preAction,
            Actions.parallel(
                Actions.moveTo(x, y, time, interpolation),
                Actions.sequence(
                    Actions.delay(time / 2f)
                )

            ),
            finalAction,
            Actions.run(new Runnable() {
                @Override
                public void run () {
                    if (removeAfterFlight) {
                        clone.remove();
                    }
                }
            })
            );

        clone.addAction(action);
    }

    public void moveImageTo (float x, float y, Image imageActor, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        // The new Image shares only the drawable; moveCloneTo then sizes it to match the source.
        moveCloneTo(x, y, new Image(imageActor.getDrawable()), imageActor, interpolation, time, place, preAction, finalAction);
    }

    public void moveImageToWithoutFadeOut (float x, float y, Image imageActor, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        // No resize here, so the clone keeps the size the Image constructor takes from the
        // drawable.
        moveCloneToWithoutFadeOut(x, y, new Image(imageActor.getDrawable()), imageActor, false, interpolation, time, place, true, preAction, finalAction);
    }

    public void moveToDisolve (float x, float y, Image image, float radius, int cloneAmount, Interpolation interpolation, float time,
                               FlyLayer place, Action preAction, Action finalAction) {
        // One-element array so every clone's anonymous actions in this call can set and read the
        // same flag.
        final boolean[] preDone = new boolean[1];
        for (int i = 0; i < cloneAmount; i++) {
            Image clone = new Image(image.getDrawable());
            // A copy is taken because fakeVector is zeroed right after.
            Vector2 calculatedPosition = image.localToStageCoordinates(fakeVector).cpy();
            clone.setPosition(calculatedPosition.x, calculatedPosition.y);
            fakeVector.setZero();

            final int index = i;
            // Clones are spaced evenly on a circle starting straight up: with cloneAmount 4, i =
            // 0..3 gives 90°, 180°, 270° and 360°, which means up, left, down and right by radius.
            float offsetX = clone.getX() + MathUtils.cos((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;
            float offsetY = clone.getY() + MathUtils.sin((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;

            // First leg to the ring point: each clone takes 0.05s longer than the one before and
            // is kept (removeAfterFlight false), because its final action starts the second leg.
            moveCloneToWithoutFadeOut(offsetX, offsetY, clone, image, false, interpolation, time + i * 0.05f, place, false, sharedPreAction(preAction, preDone, i == 0),
                new Action() {
                    @Override
                    public boolean act (float delta) {
                        // second leg starts from the actor this action runs on
                        Action preMoveAction = index < cloneAmount - 1 ? Actions.delay(0f) : finalAction;
                        // The second leg re-reads the clone's current stage position, re-adds it
                        // to the layer group, and shrinks and fades it toward the target. Each
                        // clone is held back by index * 0.05s, and only the last clone carries
                        // finalAction, so it runs once per call.
                        moveCloneTo(x, y, clone, actor, Interpolation.exp5In, time * 2f, place, Actions.delay(index * 0.05f), preMoveAction);
                        // Returning true ends this action on its first frame so the sequence moves
                        // on.
                        return true;
                    }
                });
        }
    }

    public void moveImageCircularTo (float x, float y, Image imageActor, float radius, int cloneAmount, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        final boolean[] preDone = new boolean[1];
        for (int i = 0; i < cloneAmount; i++) {
            Image clone = new Image(imageActor.getDrawable());
            Vector2 calculatedPosition = imageActor.localToStageCoordinates(fakeVector).cpy();
            clone.setPosition(calculatedPosition.x, calculatedPosition.y);
            fakeVector.setZero();
            final int index = i;

            float offsetX = clone.getX() + MathUtils.cos((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;
            float offsetY = clone.getY() + MathUtils.sin((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;

            moveCloneToWithoutFadeOut(offsetX, offsetY, clone, imageActor, false, interpolation, time + i * 0.05f, place, false, sharedPreAction(preAction, preDone, i == 0),
                new Action() {
                    @Override
                    public boolean act (float delta) {
                        // Second leg without fade-out; each clone is removed on arrival and only
                        // the last one runs finalAction.
                        Action preMoveAction = index < cloneAmount - 1 ? Actions.delay(0f) : finalAction;
                        moveCloneToWithoutFadeOut(x, y, clone, actor, false, Interpolation.exp5In, time * 2f, place, true, Actions.delay(index * 0.05f), preMoveAction);
                        return true;
                    }
                });
        }

        // The sound is posted once per call, whatever cloneAmount is, even when no clone is made.
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESOURCE_FLY);
    }

    public void moveImageCircularToWithFadeIn (float x, float y, Image imageActor, float radius, int cloneAmount, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        final boolean[] preDone = new boolean[1];
        for (int i = 0; i < cloneAmount; i++) {
            // Same ring layout as moveImageCircularTo, but each clone fades in during its first
            // leg.
            Image clone = new Image(imageActor.getDrawable());
            Vector2 calculatedPosition = imageActor.localToStageCoordinates(fakeVector).cpy();
            clone.setPosition(calculatedPosition.x, calculatedPosition.y);
            fakeVector.setZero();
            final int index = i;

            float offsetX = clone.getX() + MathUtils.cos((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;
            float offsetY = clone.getY() + MathUtils.sin((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;

            moveCloneToWithFadeIn(offsetX, offsetY, clone, imageActor, false, interpolation, time + i * 0.05f, place, false, sharedPreAction(preAction, preDone, i == 0),
                new Action() {
                    @Override
                    public boolean act (float delta) {
                        Action preMoveAction = index < cloneAmount - 1 ? Actions.delay(0f) : finalAction;
                        // The second leg is a plain flight to the target with removal, as in
                        // moveImageCircularTo.
                        moveCloneToWithoutFadeOut(x, y, clone, actor, false, Interpolation.exp5In, time * 2f, place, true, Actions.delay(index * 0.05f), preMoveAction);
                        return true;
                    }
                });
        }

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESOURCE_FLY);
    }

    public void moveImageCircularToWithFadeOut (float x, float y, Image imageActor, float radius, int cloneAmount, Interpolation interpolation, float time, FlyLayer place, Action preAction, Action finalAction) {
        final boolean[] preDone = new boolean[1];
        for (int i = 0; i < cloneAmount; i++) {
            // Same ring layout, but each clone fades in on the way out and fades out again at its
            // ring point before the second leg.
            Image clone = new Image(imageActor.getDrawable());
            Vector2 calculatedPosition = imageActor.localToStageCoordinates(fakeVector).cpy();
            clone.setPosition(calculatedPosition.x, calculatedPosition.y);
            fakeVector.setZero();
            final int index = i;
            float offsetX = clone.getX() + MathUtils.cos((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;
            float offsetY = clone.getY() + MathUtils.sin((90f + i * 360f / cloneAmount) * MathUtils.degreesToRadians) * radius;

            moveCloneToWithFadeOut(offsetX, offsetY, clone, imageActor, false, interpolation, time + i * 0.05f, place, false, sharedPreAction(preAction, preDone, i == 0),
                new Action() {
                    @Override
                    public boolean act (float delta) {
                        Action preMoveAction = index < cloneAmount - 1 ? Actions.delay(0f) : finalAction;
                        // This second leg starts only after the first leg's 1s fade-out tail,
                        // because it lives in finalAction, which runs before that tail.
                        moveCloneToWithoutFadeOut(x, y, clone, actor, false, Interpolation.exp5In, time * 2f, place, true, Actions.delay(index * 0.05f), preMoveAction);
                        return true;
                    }

                });
        }

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESOURCE_FLY);
    }

    public void moveTo (float x, float y, T actor, float time) {
        // A no-op run action fills both the pre and final slots.
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run () {
                // do nothing
            }
        });
        // Defaults are fade interpolation, the ON_UI layer and the shrink-and-fade flight.
        moveTo(x, y, actor, Interpolation.fade, time, FlyLayer.ON_UI, action, action, true);
    }

    /**
     * The first clone runs preAction itself; every other clone waits until it has completed.
     */
    private Action sharedPreAction (final Action preAction, final boolean[] preDone, boolean first) {
        // The first clone's sequence ends by setting the flag. Each other clone gets an action
        // that returns the flag every frame, so it stays unfinished until the flag is set.
        if (first) {
            return Actions.sequence(preAction, Actions.run(new Runnable() {
                @Override
                public void run () {
                    preDone[0] = true;
                }
            }));
        }
        return new Action() {
            @Override
            public boolean act (float delta) {
                return preDone[0];
            }
        };
    }

    /**
     * Selects which group a clone is added to, so it draws under or over the UI.
     */
    public enum FlyLayer {
        UNDER_UI,
        ON_UI
    }

}
