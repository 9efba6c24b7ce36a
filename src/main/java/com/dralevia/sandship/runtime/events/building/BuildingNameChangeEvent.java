package com.dralevia.sandship.runtime.events.building;

/**
 * The new custom name of a building.
 */
public class BuildingNameChangeEvent extends BaseBuildingEvent {

    private String buildingName;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
