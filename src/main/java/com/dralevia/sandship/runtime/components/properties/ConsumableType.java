/*
 * Enumerates the two consumable kinds, CRAFTABLE and SHOP, with no attached data.
 */
package com.dralevia.sandship.runtime.components.properties;

public enum ConsumableType {
    CRAFTABLE,
    SHOP
}
