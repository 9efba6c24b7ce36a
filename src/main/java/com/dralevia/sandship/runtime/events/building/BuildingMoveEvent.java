package com.dralevia.sandship.runtime.events.building;

/**
 * Adds nothing to BaseBuildingEvent beyond its type.
 */
public class BuildingMoveEvent extends BaseBuildingEvent {
    /**
     * This event is called when a building is moved.
     */
}
