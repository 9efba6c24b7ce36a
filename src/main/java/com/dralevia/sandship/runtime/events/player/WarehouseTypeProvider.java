/*
 * Lets a holder expose, test for and replace the warehouse type it is linked to.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.transport.WarehouseType;

public interface WarehouseTypeProvider {
    WarehouseType getWarehouseType();

    boolean hasWarehouse();

    void setWarehouseType(WarehouseType type);
}
