/*
 * Constraint with a world-space rectangle: touches are mapped to world space for hit tests, and
 * the rectangle is projected to UI space each frame for drawing.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.camera.SpaceUtils;

public class WorldSpaceRectConstraint extends Constraint{

    @Override
    protected void updateScreenSpaceRectangle() {
        SpaceUtils.convertWorldRectToUIRect(constraintRectangle, uiSpaceRectangle);
    }

    @Override
    protected void convertToLocalSpace(Vector3 temp) {
        SpaceUtils.touchToWorldSpace(temp);
    }

}
