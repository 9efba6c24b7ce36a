/*
 * Holds the active constraints and acts as an input processor that blocks touches outside them.
 * With all-space touch enabled nothing is blocked. Otherwise a touch down, up or drag passes only
 * if some constraint registered for that kind contains the point. The touch handlers return true
 * for a blocked touch, which marks it handled in libGDX input processing. Touch up also notifies
 * every constraint and fires a cancellation event when it blocks.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IConstraintController;
import com.dralevia.sandship.runtime.events.input.ConstraintTouchUpCanceledEvent;

public class ConstraintController implements IConstraintController, InputProcessor {

    /**
     * When true, every touch passes and the render system skips its dimming overlay.
     */
    private boolean baseTouchEnabled;
    private boolean highlightingDisabled;

    private Array<Constraint> constraints = new Array<>();

    @Override
    public void setAllSpaceTouchEnabled(boolean enabled) {
        baseTouchEnabled = enabled;
    }

    @Override
    public boolean isBaseTouchEnabled() {
        return baseTouchEnabled;
    }

    @Override
    public void setHighlightingDisabled(boolean disable) {
        this.highlightingDisabled = disable;
    }

    @Override
    public boolean isHighlightingDisabled() {
        return highlightingDisabled;
    }

    @Override
    public Array<Constraint> getActiveConstraints() {
        return constraints;
    }

    @Override
    public void clearConstraints() {
        constraints.clear();
    }

    @Override
    public void enableArea(Constraint constraint) {
        // Duplicates are not checked, so a constraint added twice needs two removeConstraint calls
        // to go away.
        constraints.add(constraint);
    }

    @Override
    public void removeConstraint(Constraint constraint) {
        // The true argument compares by identity, so only this exact instance is removed.
        constraints.removeValue(constraint, true);
    }

    @Override
    public boolean touchDisabled(float screenX, float screenY, ConstraintMask mask) {
        // With all-space touch on, no constraint is consulted. Stateful constraints such as the
        // drag one are then not updated either.
        if (baseTouchEnabled) return false;

        // Starts blocked, so an empty constraint list blocks every touch of this kind.
        boolean touchDisabled = true;
        for (Constraint constraint : constraints) {
            // Constraints not registered for this kind are skipped. The first hit ends the loop,
            // so later constraints' contains is never called for this touch.
            if (constraint.hasType(mask)) {
                boolean contains = constraint.contains(screenX, screenY);
                if (contains) {
                    touchDisabled = false;
                    break;
                }
            }
        }
        return touchDisabled;
    }

    // Input Processor

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return touchDisabled(screenX, screenY, ConstraintMask.TOUCHDOWN);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Evaluated before the constraints' touchUp calls, so a drag constraint still counts a
        // release that belongs to a gesture that began inside its actor.
        boolean touchDisabled = touchDisabled(screenX, screenY, ConstraintMask.TOUCHUP);

        // always go over the constraints so touchUp events does their job
        for (Constraint constraint : constraints) {
            constraint.touchUp();
        }

        if (touchDisabled) {
            // The event is taken from the event system's free pool and filled with the touch
            // position and pointer before firing.
            ConstraintTouchUpCanceledEvent event = Sandship.API().Events().obtainFreeEvent(ConstraintTouchUpCanceledEvent.class);
            event.set(screenX, screenY, pointer);
            Sandship.API().Events().fireEvent(event);
        }

        return touchDisabled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return touchDisabled(screenX, screenY, ConstraintMask.TOUCHDRAGGED);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public InputProcessor getInputHandler() {
        // Returns itself so the controller can be added to the input chain through the interface.
        return this;
    }
}
