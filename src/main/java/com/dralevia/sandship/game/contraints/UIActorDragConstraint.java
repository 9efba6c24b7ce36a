/*
 * Actor constraint that keeps accepting a gesture once it has entered the actor's padded
 * rectangle, so a drag can leave the area and still pass. Any accepted touch sets the latch, and
 * the controller clears it by calling touchUp on every constraint at each release.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class UIActorDragConstraint extends UIActorConstraint {

    private static Vector3 temp3 = new Vector3();

    private boolean isTouchedInActor;


    public UIActorDragConstraint(Actor actor, float padding) {
        super(actor, padding);
    }

    @Override
    protected boolean contains (float x, float y) {
        temp3.set(x, y, 0);
        convertToLocalSpace(temp3);

        return accepts(temp3.x, temp3.y);
    }

    @Override
    public boolean accepts(float x, float y) {
        Group parent = actor.getParent();

        boolean accepting = parent != null && actor.isVisible();
        if (accepting) {
            // Once latched, the rectangle test is bypassed. A detached, hidden or stage-less actor
            // still rejects the touch.
            accepting = (constraintRectangle.contains(x, y) || isTouchedInActor) && actor.getStage() != null;
            if (accepting) {
                isTouchedInActor = true;
            }
        }
        return accepting;
    }

    @Override
    public void touchUp() {
        // Called after the controller's touch-up check, so the release itself is still judged with
        // the latch set.
        isTouchedInActor = false;
    }

}
