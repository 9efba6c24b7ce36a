/*
 * Constraint that follows a scene2d actor. Each refresh places the rectangle on the actor's stage
 * bounds, padded equally on every side, and touches are converted to UI space before testing. A
 * touch counts only when the actor has a parent, is visible and is on a stage, and the point lies
 * inside the padded rectangle.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.sandship.game.camera.SpaceUtils;

public class UIActorConstraint extends Constraint {

    private static Vector2 temp = new Vector2();

    private static Vector3 temp3 = new Vector3();
    protected final Actor actor;
    private final float padding;

    public UIActorConstraint(Actor actor, float padding) {
        this.actor = actor;
        this.padding = padding;
    }

    @Override
    protected void updateScreenSpaceRectangle() {
        Vector2 stageCoordinates = actor.localToStageCoordinates(temp.setZero());

        // Padding is split over both sides: an actor at (10,20) sized 100x40 with padding 8 gives
        // (6,16) with size 108x48. The UI rectangle is a plain copy because UI space is this
        // constraint's own space.
        constraintRectangle.set(stageCoordinates.x - padding/2f, stageCoordinates.y - padding/2f, actor.getWidth() + padding, actor.getHeight() + padding);
        uiSpaceRectangle.set(constraintRectangle);
    }

    @Override
    protected void convertToLocalSpace(Vector3 temp) {
        SpaceUtils.touchToUISpace(temp);
    }

    /**
     * Routes the test through accepts, which subclasses redefine, and uses its own scratch vector
     * instead of the base one.
     */
    @Override
    protected boolean contains(float x, float y) {
        temp3.set(x, y, 0);
        convertToLocalSpace(temp3);

        return accepts(temp3.x, temp3.y);
    }

    public boolean accepts(float x, float y) {
        Group parent = actor.getParent();

        return parent != null && actor.isVisible() && constraintRectangle.contains(x, y) && actor.getStage() != null;
    }
}
