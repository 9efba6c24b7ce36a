/*
 * Building event that always asks for Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

/**
 * Transferring to warehouse
 */
public class BuildingTransferToWarehouseEvent extends BaseBuildingEvent implements FirebaseEvent {

    /**
     * Constant true, so every instance is reported whatever its fields hold.
     */
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
