package com.dralevia.sandship.game.ui.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

/**
 * Tweens a cell's height from its value at start to the target height. Both setTarget overloads
 * must be called before the action runs.
 */
public class HeightAction<T extends Cell> extends TemporalAction {

    private T cell;

    private float startHeight;
    private float targetHeight;

    public void setTarget(float height) {
        targetHeight = height;
    }

    public void setTarget(T cell) {
        this.cell = cell;
    }

    @Override
    protected void begin() {
        startHeight = cell.getPrefHeight();
    }

    @Override
    protected void update(float percent) {
        cell.height(startHeight + (targetHeight - startHeight) * percent);
        // The table only re-lays out the rows after an invalidation.
        cell.getTable().invalidateHierarchy();
    }
}
