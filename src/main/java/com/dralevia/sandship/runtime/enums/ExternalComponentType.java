/*
 * Enum naming three kinds of external configuration component.
 */
package com.dralevia.sandship.runtime.enums;

public enum ExternalComponentType {
    UNDERWELL_CONFIG,
    FORGOTTEN_UNDERWELL_CONFIG,
    CHEST_SHOP_PROBABILITY_CONFIG
}
