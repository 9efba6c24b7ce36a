/*
 * Enum of two building consumable kinds: device velocity and throughput.
 */
package com.dralevia.sandship.runtime.enums;

public enum BuildingConsumableType {
    DEVICE_VELOCITY,
    THROUGHPUT
}
