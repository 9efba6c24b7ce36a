/*
 * Base for touch constraints. Each one holds a rectangle in its own coordinate space, a UI-space
 * copy of it, highlights to draw, and a bitmask of the touch kinds it covers. Subclasses decide
 * how a touch point is converted into the rectangle's space and how the UI rectangle is refreshed.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public abstract class Constraint {
    /**
     * Scratch space shared by every instance for contains, overwritten on each call.
     */
    private static Vector3 temp = new Vector3();

    /**
     * Defaults to all three kinds (1|2|4 = 7), so a new constraint covers touch down, up and drag.
     */
    private int combinedMask = ConstraintMask.TOUCHUP.getMask() | ConstraintMask.TOUCHDOWN.getMask() | ConstraintMask.TOUCHDRAGGED.getMask();
    protected Rectangle uiSpaceRectangle = new Rectangle();
    protected Rectangle constraintRectangle = new Rectangle();
    protected Array<ConstraintHighlight> highlights = new Array<>();


    public Rectangle getUiSpaceRectangle() {
        return uiSpaceRectangle;
    }

    public Rectangle getConstraintRectangle() {
        return constraintRectangle;
    }

    public Array<ConstraintHighlight> getHighlights() {
        return highlights;
    }

    /**
     * Converts the point in place into the rectangle's space before testing. Subclasses override
     * this to add conditions.
     */
    protected boolean contains (float x, float y) {
        temp.set(x, y, 0);
        convertToLocalSpace(temp);
        return constraintRectangle.contains(temp.x, temp.y);
    }

    /**
     * True only when all bits of the mask are set. With combinedMask 3, TOUCHDRAGGED gives 3 & 4 =
     * 0, so the result is false.
     */
    protected boolean hasType(ConstraintMask mask) {
        return (combinedMask & mask.getMask()) == mask.getMask();
    }

    protected abstract void updateScreenSpaceRectangle();

    protected abstract void convertToLocalSpace(Vector3 temp);

    /**
     * Does nothing by default. The controller calls it on every constraint at each touch up, so
     * subclasses can reset per-gesture state here.
     */
    public void touchUp() {

    }

    /**
     * Replaces the whole mask with ORed ConstraintMask values. For example, TOUCHDOWN | TOUCHUP =
     * 3 leaves drags out.
     */
    public void setMask(int combinedMask) {
        this.combinedMask = combinedMask;
    }
}
