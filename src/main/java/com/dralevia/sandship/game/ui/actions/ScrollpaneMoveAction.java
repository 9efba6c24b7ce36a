/*
 * Scrolls a ScrollPane horizontally from its scroll position when the action begins to a
 * destination X, applying its own Interpolation to the percent TemporalAction supplies; pane and
 * interpolation must both be set before it runs.
 */
package com.dralevia.sandship.game.ui.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class ScrollpaneMoveAction<T extends ScrollPane> extends TemporalAction {

    private T scrollPane;
    private float destionationX;
    private Interpolation interpolation;
    private float startX;

    public void setTarget(T scrollPane) {
        this.scrollPane = scrollPane;
    }

    public void setTarget(float destinationX) {
        this.destionationX = destinationX;
    }

    public void setTarget(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    @Override
    protected void begin() {
        super.begin();
        this.startX = scrollPane.getScrollX();
    }

    @Override
    protected void update(float percent) {
        scrollPane.setScrollX(interpolation.apply(startX, destionationX, percent));
        // Syncs the visual scroll to the new value so the pane does not smooth toward it
        // separately.
        scrollPane.updateVisualScroll();
    }
}
