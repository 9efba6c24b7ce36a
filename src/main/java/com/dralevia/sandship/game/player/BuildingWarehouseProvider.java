/*
 * Holds the player's warehoused buildings in a map keyed by each building's unique instance ID and
 * announces each move in or out through events. A shop purchase creates a new building under a
 * fresh random UUID and stores it directly in the warehouse. Transfers to and from the ship add or
 * remove entries by that key and fire transfer events. canAddBuildingToShip checks the ship's
 * current buildings against the per-type limit held in the building's model.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.IBuildingWarehouseProvider;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPurchaseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferFromWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.UUID;

import static com.dralevia.sandship.game.Sandship.API;

public class BuildingWarehouseProvider implements IBuildingWarehouseProvider<EngineComponent<BuildingModel, BuildingView>> {
	private final static Logger logger = LoggerFactory.getLogger(BuildingWarehouseProvider.class);
	/**
	 * Keys are per-instance IDs, not building type IDs; hasBuildingInWarehouse searches by type
	 * instead.
	 */
	protected ObjectMap<String, EngineComponent<BuildingModel, BuildingView>> buildings;

	public BuildingWarehouseProvider() {
		buildings = new ObjectMap<>();
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> buyBuildingFromShop(ComponentID bluePrintID) {
		// A new random UUID gives each purchase of the same blueprint its own key.
		String uniqueID = UUID.randomUUID().toString();
		BuildingController buildingController =
				BuildingController.createBuildingControllerForBuildingID(bluePrintID,
						uniqueID);
		buildings.put(uniqueID, buildingController.getBuilding());

		// The event is fired after the put, so listeners can already find the building in the map.
		fireBuildingEvent(buildingController.getBuilding());

		return buildingController.getBuilding();
	}

	/**
	 * Purchase events go through SandshipRuntime.Events, while the other events in this class go
	 * through API().Events().
	 */
	private void fireBuildingEvent(
			EngineComponent<BuildingModel, BuildingView> building) {
		BuildingPurchaseEvent buildingPurchaseEvent =
				SandshipRuntime.Events.obtainFreeEvent(
						BuildingPurchaseEvent.class);
		buildingPurchaseEvent.set(building);
		SandshipRuntime.Events.fireEvent(buildingPurchaseEvent);
	}

	@Override
	public void init (Array<EngineComponent<BuildingModel, BuildingView>> allWarehouseBuildings) {
		// Adds to the current map without clearing it; an entry whose unique ID is already present
		// replaces the old one.
		for (EngineComponent<BuildingModel, BuildingView> a : allWarehouseBuildings) {
			buildings.put(a.getModelComponent().getUniqueID(), a);
		}
	}

	@Override
	public ObjectMap<String, EngineComponent<BuildingModel, BuildingView>> getAllWarehouseBuildings () {
		return buildings;
	}

	@Override
	public boolean hasBuildingInWarehouse (ComponentID buildingID) {
		// Compares component type IDs, so this is true if any stored instance is of that type.
		for (EngineComponent<BuildingModel, BuildingView> a : buildings.values()) {
			if (a.getComponentID().equals(buildingID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuildingByID (String uuid) {
		return buildings.get(uuid);
	}

	@Override
	public void addBuildingToWarehouse (String uuid, EngineComponent<BuildingModel, BuildingView> buildingComponent) {
		// A building that is mid-upgrade is silently ignored: it is not stored and no event is
		// fired.
		if (buildingComponent.getModelComponent().isUpgrading()) {
			return;
		}
		buildings.put(uuid, buildingComponent);

		BaseBuildingEvent buildingEvent = API().Events().obtainFreeEvent(BuildingTransferToWarehouseEvent.class);
		buildingEvent.set(buildingComponent);
		API().Events().fireEvent(buildingEvent);
	}

	@Override
	public void removeFromWarehouseAndAddToShip (String uuid, EngineComponent<BuildingModel, BuildingView> buildingComponent, Position position) {
		// Removing a key that is absent leaves the map unchanged, and the transfer event is still
		// fired.
		buildings.remove(uuid);

		BuildingTransferFromWarehouseEvent buildingEvent = API().Events().obtainFreeEvent(BuildingTransferFromWarehouseEvent.class);
		buildingEvent.set(position, buildingComponent);
		API().Events().fireEvent(buildingEvent);
	}

	@Override
	public boolean canAddBuildingToShip (EngineComponent<BuildingModel, BuildingView> buildingComponent) {
		Iterable<EngineComponent<BuildingModel, BuildingView>> buildings =
				API().Ship().getBuildings();
		int counter = 0;
		for (EngineComponent<BuildingModel, BuildingView> building : buildings) {
			if (building.getComponentID().equals(buildingComponent.getComponentID())) {
				counter++;
			}
		}
		// With a limit of 2 and two buildings of this type already on the ship, 2 < 2 gives false;
		// a limit of 0 never allows placement.
		return counter < buildingComponent.getModelComponent().getMaxAllowedOnShipConcurrently();
	}

}
