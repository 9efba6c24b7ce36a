/*
 * Six user data kinds, used by TriggerModel and UserFieldChangeEvent.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

public enum UserDataField {

    LEVEL,
    PERMANENT_RESOURCES,
    RESOURCES,
    BUILDING_LEVEL,
    CRAFTED_MATERIAL,
    THROUGHPUT_RATES

}
