package com.dralevia.sandship.runtime.events.building;

/**
 * Happens when building limit is reached
 */
public class BuildingPlaceLimitReachedEvent extends BaseBuildingEvent {
}
