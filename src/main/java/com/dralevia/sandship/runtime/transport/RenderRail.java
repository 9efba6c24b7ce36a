/*
 * Places a material item along one span of a rail, from startRail to endRail, according to the
 * item's track value; subclasses do the actual placement in updatePositionForTrack.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;

public abstract class RenderRail {

    public static class RailRange {
        int startAlpha;
        int endAlpha;
    }

    private float startRail;

    private float endRail;

    private float railDuration;

    /**
     * The span must not be empty: a start at or above the end throws. railDuration is the span
     * length, so a rail from 2 to 5 gives 3.
     */
    public RenderRail(float startRail, float endRail) {
        if (startRail >= endRail) {
            throw new GdxRuntimeException("Start rail: " + startRail + " is >=  the end rail " + endRail);
        }
        this.startRail = startRail;
        this.endRail = endRail;
        this.railDuration = endRail - startRail;
    }


    /**
     * Tracks outside the span are clamped to its ends, so track 6 on a rail from 2 to 5 is placed
     * at 5; the item's stored track is left as it is. When previousPositionUpdate is set, the
     * position is copied to the previous position after the update, so both match.
     */
    public void updatePosition(NetworkItemModel model, MaterialModel item, boolean previousPositionUpdate) {
        float currentTrack = item.getTrack();
        if (currentTrack < startRail || currentTrack > endRail) {
            currentTrack = MathUtils.clamp(currentTrack, startRail, endRail);
        }

        updatePositionForTrack(model, item, currentTrack);

        if (previousPositionUpdate) {
            item.getPreviousPosition().setFrom(item.getPosition());
        }
    }

    public abstract void updatePositionForTrack(NetworkItemModel model, MaterialModel item, float currentTrack);
}
