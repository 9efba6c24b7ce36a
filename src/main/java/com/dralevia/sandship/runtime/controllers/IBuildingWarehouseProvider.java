package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

/**
 * Stores buildings of type T by unique ID, moves them onto the ship, and buys them from the
 * shop.
 */
public interface IBuildingWarehouseProvider<T> {

    void init(Array<T> buildings);

    void addBuildingToWarehouse(String uniqueID, T building);

    boolean canAddBuildingToShip(T building);

    /**
     * Takes the stored building out of the warehouse and places it on the ship at the given world
     * position.
     */
    void removeFromWarehouseAndAddToShip(String uniqueID, T building, Position worldPosition);

    /**
     * Returns the bought building.
     */
    T buyBuildingFromShop(ComponentID shopBuildingID);

    boolean hasBuildingInWarehouse(ComponentID componentID);

    ObjectMap<String, T> getAllWarehouseBuildings();

    EngineComponent<BuildingModel, BuildingView> getBuildingByID(String uniqueID);

}
