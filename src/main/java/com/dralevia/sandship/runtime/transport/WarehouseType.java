/*
 * Two warehouse kinds; other() maps each one to the opposite kind.
 */
package com.dralevia.sandship.runtime.transport;

public enum WarehouseType {
    TEMPORARY, PERMANENT;

    public WarehouseType other() {
        return this == TEMPORARY ? PERMANENT : TEMPORARY;
    }
}
