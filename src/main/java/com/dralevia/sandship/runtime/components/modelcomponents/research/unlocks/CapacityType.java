/*
 * Kinds of capacity a CapacityIncrease can target, selected by its capacityType field.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

public enum CapacityType {
    COIN, SUBSTANCE, WAREHOUSE
}
