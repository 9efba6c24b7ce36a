/*
 * Base for resource change events, holding an integer amount and cap plus the warehouse type that
 * WarehouseTypeProvider exposes. Subclasses extend set with their own fields, and the warehouse
 * type is assigned on its own.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public abstract class ResourceChangeEvent extends Event implements WarehouseTypeProvider {

    private int amount;
    private int cap;
    private WarehouseType warehouseType;

    public ResourceChangeEvent () {
    }

    public int getAmount () {
        return amount;
    }

    public int getCap () {
        return cap;
    }

    public void set (int amount, int cap) {
        this.amount = amount;
        this.cap = cap;
    }

    /**
     * True once a warehouse type is set, and false again after reset.
     */
    @Override
    public boolean hasWarehouse() {
        return getWarehouseType() != null;
    }

    @Override
    public WarehouseType getWarehouseType() {
        return warehouseType;
    }

    @Override
    public void setWarehouseType(WarehouseType warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * Clears only the warehouse type; amount and cap keep their last values until the next set.
     */
    @Override
    public void reset () {
        this.warehouseType = null;
    }
}
