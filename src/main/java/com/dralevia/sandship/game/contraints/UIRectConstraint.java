/*
 * Constraint whose rectangle is already in UI space, so touches are tested without conversion and
 * the UI rectangle is a plain copy.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Vector3;

public class UIRectConstraint extends Constraint{

    @Override
    protected void updateScreenSpaceRectangle() {
        uiSpaceRectangle.set(constraintRectangle);
    }

    @Override
    protected void convertToLocalSpace(Vector3 temp) {

    }

}
