/*
 * Constraint whose rectangle lives in building space: touches are mapped into building space for
 * hit tests, and the rectangle is mapped to UI space for drawing.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.camera.SpaceUtils;

public class BuildingSpaceRectConstraint extends Constraint{

    @Override
    protected void updateScreenSpaceRectangle() {
        SpaceUtils.convertBuildingRectToUIRect(constraintRectangle, uiSpaceRectangle);
    }

    @Override
    protected void convertToLocalSpace(Vector3 vector) {
        SpaceUtils.touchToBuildingSpace(vector);
    }

}
