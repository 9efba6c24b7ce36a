/*
 * Carries a list of prediction key strings, used to sync offers for a spender type, to its
 * listeners.
 */
package com.dralevia.sandship.runtime.events.player;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;

public class OffersForSpenderTypeSyncEvent extends Event {

    private Array<String> predictionKeys;

    public OffersForSpenderTypeSyncEvent () {
    }

    public Array<String> getPredictionKeys () {
        return predictionKeys;
    }

    /**
     * Stores the caller's Array reference, not a copy.
     */
    public void set (Array<String> predictionKeys) {
        this.predictionKeys = predictionKeys;
    }
}
