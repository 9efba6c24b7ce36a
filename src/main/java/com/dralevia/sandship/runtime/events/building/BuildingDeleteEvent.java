package com.dralevia.sandship.runtime.events.building;

/**
 * Carries only the building inherited from BaseBuildingEvent.
 */
public class BuildingDeleteEvent extends BaseBuildingEvent {
}
