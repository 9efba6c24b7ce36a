/*
 * Building event with no data beyond the building.
 */
package com.dralevia.sandship.runtime.events.building;

public class BuildingStashEvent extends BaseBuildingEvent {
}
