/*
 * Carries a single warehouse type, the side a transfer starts from, through a plain getter and
 * setter; it names no material or amount.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class TransferResourcesEvent extends Event {
    private WarehouseType fromWarehouseType;

    public WarehouseType getFromWarehouseType() {
        return fromWarehouseType;
    }

    public void setFromWarehouseType(WarehouseType fromWarehouseType) {
        this.fromWarehouseType = fromWarehouseType;
    }
}
