package com.dralevia.sandship.runtime.events.building;

/**
 * Called when a building is added to the world
 */
public class BuildingAddedEvent extends BaseBuildingEvent {
}
