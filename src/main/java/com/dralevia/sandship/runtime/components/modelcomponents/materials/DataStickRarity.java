/*
 * Four data stick rarity tiers, each with an explicit integer from 0 (COMMON) to 3 (LEGENDARY).
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

public enum DataStickRarity {
    COMMON(0), RARE(1), EPIC(2), LEGENDARY(3);

    private int value;
    DataStickRarity (int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
