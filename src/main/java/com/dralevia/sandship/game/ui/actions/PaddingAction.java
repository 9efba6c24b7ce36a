/*
 * Animates all four paddings of a table cell from their values at the start of the action to the
 * values given to setTarget, and lays the cell's table out again on each step. The cell must be
 * set before the action first runs, since begin reads its current padding.
 */
package com.dralevia.sandship.game.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

public class PaddingAction<T extends Cell> extends TemporalAction {

    private T iconCell;

    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;

    private float startPaddingLeft;
    private float startPaddingRight;
    private float startPaddingTop;
    private float startPaddingBottom;

    private float targetPaddingLeft;
    private float targetPaddingRight;
    private float targetPaddingTop;
    private float targetPaddingBottom;

    public void setTarget(float paddingLeft, float paddingRight, float paddingTop, float paddingBottom) {
        targetPaddingLeft = paddingLeft;
        targetPaddingRight = paddingRight;
        targetPaddingTop = paddingTop;
        targetPaddingBottom = paddingBottom;
    }


    @Override
    protected void begin() {
        startPaddingLeft = iconCell.getPadLeft();
        startPaddingRight = iconCell.getPadRight();
        startPaddingTop = iconCell.getPadTop();
        startPaddingBottom = iconCell.getPadBottom();

    }

    /**
     * Linear blend per side on the percent TemporalAction passes in after its own interpolation;
     * for example a left pad going from 10 to 30 at percent 0.5 gives 20.
     */
    @Override
    protected void update(float percent) {
        paddingLeft = startPaddingLeft + (targetPaddingLeft - startPaddingLeft) * percent;
        paddingRight = startPaddingRight + (targetPaddingRight - startPaddingRight) * percent;
        paddingTop = startPaddingTop + (targetPaddingTop - startPaddingTop) * percent;
        paddingBottom = startPaddingBottom + (targetPaddingBottom - startPaddingBottom) * percent;

        iconCell.padLeft(paddingLeft);
        iconCell.padRight(paddingRight);
        iconCell.padTop(paddingTop);
        iconCell.padBottom(paddingBottom);

        // New padding values do not move anything until the owning table lays out again, so the
        // hierarchy is invalidated on every step.
        iconCell.getTable().invalidateHierarchy();
    }

    public void setTarget(T iconCell) {
        this.iconCell = iconCell;
    }
}
