/*
 * Enum of device feature flags, each carrying a fixed integer id from getId.
 */
package com.dralevia.sandship.runtime.enums;

public enum DeviceFeatureFlagID {
   PRINTER_INK(0),
   RECYCLER_CREDITS(1);

    private int id;

    public int getId() {
        return id;
    }

    DeviceFeatureFlagID(int id) {

        this.id = id;
    }
}
