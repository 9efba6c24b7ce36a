package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

/**
 * This event is triggered when player purchases a building.
 */
public class BuildingPurchaseEvent extends BaseBuildingEvent implements FirebaseEvent {


    /**
     * Every purchase propagates to Firebase, with no condition checked.
     */
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
