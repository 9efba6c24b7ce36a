/*
 * Kinds of status effect. Each value is returned by exactly one of the concrete effect classes
 * through getEffectType.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

public enum StatusEffectType {
    FREEZE,
    DISTRACTION,
    FIRE_DOT,
    ACID_DOT
}
