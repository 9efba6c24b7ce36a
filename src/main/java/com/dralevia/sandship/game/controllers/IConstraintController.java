/*
 * Declares management of touch Constraint areas: enabling, removing and clearing them, listing the
 * active ones, and testing a relative touch point against a ConstraintMask. An InputProcessor
 * getter and toggles for highlighting and all-space touch complete the interface.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintMask;

public interface IConstraintController {
    void enableArea(Constraint area);
    void removeConstraint(Constraint constraint);

    void clearConstraints();

    boolean touchDisabled(float xRel, float yRel, ConstraintMask mask);

    Array<Constraint> getActiveConstraints();

    InputProcessor getInputHandler();

    boolean isBaseTouchEnabled();

    void setHighlightingDisabled(boolean val);

    boolean isHighlightingDisabled();

    void setAllSpaceTouchEnabled(boolean allSpaceTouchEnabled);
}
