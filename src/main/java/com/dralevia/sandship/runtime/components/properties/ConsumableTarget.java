/*
 * Two-value enumeration of consumable targets: contracts or buildings.
 */
package com.dralevia.sandship.runtime.components.properties;

public enum ConsumableTarget {
    CONTRACT, BUILDING
}
