/*
 * Building event with no payload beyond the building.
 */
package com.dralevia.sandship.runtime.events.building;

public class BuildingUnFocusedEvent extends BaseBuildingEvent {
}
