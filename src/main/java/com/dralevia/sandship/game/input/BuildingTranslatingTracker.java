package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingMoveEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;

/**
 * Tracks moving one or more picked up buildings on the ship, firing {@link BuildingMoveEvent} when a building ends up moved
 */
public class BuildingTranslatingTracker extends ManipulationTracker<EngineComponent<BuildingModel, BuildingView>> {
	private boolean isTranslating = false; // are we currently dragging stuff around or not
	private boolean isInitial = false; // this is used to figure out what to do when we are a initial tracker
	/**
	 * Cell distance from the target's cell to the touch cell, as of the last touch handled.
	 * Example: touch at cell 5 with the target at cell 4 gives 1.
	 */
	int offsetX = 0;
	int offsetY = 0;

	private Vector3 temp = new Vector3();
	private Position tempPos = new Position();

	private Array<EngineComponent<BuildingModel, BuildingView>> buildings = new Array<>();
	private ObjectMap<EngineComponent<BuildingModel, BuildingView>, Position> startPositions = new ObjectMap<>();
	private ObjectMap<EngineComponent<BuildingModel, BuildingView>, Position> lastValidPositions = new ObjectMap<>();

	public Array<EngineComponent<BuildingModel, BuildingView>> getBuildings() {
		return buildings;
	}

	/**
	 * Copies the building's cell first so startManipulating computes zero offsets.
	 * startManipulating must run before manageDeviceManipulation, which does nothing unless
	 * already manipulating.
	 */
	public void startInitial(EngineComponent<BuildingModel, BuildingView> building) {
		isInitial = true;
		tempPos.setFrom(building.modelComponent.getCellPosition()); // this is important, because when we start manipulating it also changes targeted building.
		startManipulating(building);
		manageDeviceManipulation(building);
	}

	@Override
	public void startManipulating(EngineComponent<BuildingModel, BuildingView> building) {
		super.startManipulating(building);
		building.getViewComponent().startJump();

		Position cellPosition = building.getModelComponent().getCellPosition();
		offsetX = (int) (tempPos.getX()-cellPosition.getX()); // these offset units are in respect of the target
		offsetY = (int) (tempPos.getY()-cellPosition.getY());

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onTouchDownEvent(BaseTouchDownEvent event) {

		if (isManipulating()) {
			ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();
			temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
			SpaceUtils.touchToWorldSpace(temp);
			// Snaps the touch to the nearest cell inside the ship.
			shipModel.getNearestCellInside(temp);
			tempPos.set(temp.x, temp.y);

			boolean deviceIsInTheArea = false;
			for (EngineComponent<BuildingModel, BuildingView> building : buildings) {
				if (isBuildingAt(building, tempPos)) {
					deviceIsInTheArea = true;
				}
			}

			// are we not in the area where we currently manipulate?
			if (!deviceIsInTheArea) {

				// defer to the fact that we have a touch up cancellor
				target = null;

			}
		}

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onTouchDragIntercept(BaseTouchDraggedEvent event) {

		if (isManipulating() && target != null) {

			isTranslating = true;

			ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();
			temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
			SpaceUtils.touchToWorldSpace(temp);
			shipModel.getNearestCellInside(temp);
			tempPos.set(temp.x, temp.y);

			Position targetCellPos = target.getModelComponent().getCellPosition();
			// Cells moved since the last drag. With an offset of 1 and the target at 4, a touch at
			// 7 gives dx = 7 - 4 - 1 = 2.
			int dx = (int) (tempPos.getX() - targetCellPos.getX() - offsetX);
			int dy = (int) (tempPos.getY() - targetCellPos.getY() - offsetY);

			boolean canPlaceAll = true;
			// All or nothing: if any building can't go to its shifted cell, none of them move.
			for (EngineComponent<BuildingModel, BuildingView> building : buildings) {
				Position building_target_pos = building.getModelComponent().getCellPosition();
				canPlaceAll = shipModel.canPlace(building, (int)building_target_pos.getX() + dx, (int)building_target_pos.getY() + dy);
				if(!canPlaceAll) break;
			}

			//Translate by delta
			if(canPlaceAll){
				for ( EngineComponent<BuildingModel, BuildingView> building: buildings) {
					BuildingModel buildingModel = building.getModelComponent();
					Position pos = buildingModel.getCellPosition();

					Position lastValidPos = lastValidPositions.get(building);

					lastValidPos.setX(pos.getX() + dx);
					lastValidPos.setY(pos.getY() + dy);

					// A successful move also becomes the last valid position for each building.
					pos.set(lastValidPos.getX(), lastValidPos.getY());
					buildingModel.setCanPlace(true);

					Sandship.API().Ship().getShip().getModelComponent().sortRender();
				}
			}else{
				for ( EngineComponent<BuildingModel, BuildingView> building : buildings) {
					BuildingModel buildingModel = building.getModelComponent();
					Position pos = buildingModel.getCellPosition();
					Position lastValidPos = lastValidPositions.get(building);
					// When the move fails, every building returns to its last valid cell and is
					// marked as not placeable.
					pos.set(lastValidPos.getX(), lastValidPos.getY());
					buildingModel.setCanPlace(false);
				}
			}

			// targetCellPos is the target's live Position, so the offset is measured from where
			// the target ends up. Example: target now at 6, touch at 7, offset 1.
			offsetX = (int) (tempPos.getX() - targetCellPos.getX());
			offsetY = (int) (tempPos.getY() - targetCellPos.getY());
			event.murder();
		}
	}

	@EventHandler(filter = ShipController.OutsideFilter.class)
	public void onWorldTouchUpEventWhenOutside(WorldTouchUpEvent event) {

		// If we are manipulating with the state the same as when we were touching down , then we can either
		// do second pickup or to cancel once the target is lifted, except if we are the initial, because that
		// means we got the event fired while spawning

		////////////////
		// FIRST CASE //
		////////////////
		if (isManipulating() && !isTranslating && !isInitial) {

			temp.set(event.getWorldX(), event.getWorldY(), 0);
			// These are raw world coordinates, not snapped to a cell. isBuildingAt's half-open
			// ranges still handle them.
			tempPos.set(temp.x, temp.y);

			boolean deviceIsInTheArea = false; // are we taping something that is a building?
			for (EngineComponent<BuildingModel, BuildingView> building : Sandship.API().Ship().getShip().getModelComponent().getBuildings()) {
				if (isBuildingAt(building, tempPos)) {
					deviceIsInTheArea = true;
					manageDeviceManipulation(building);
					break;
				}
			}

			// we must have tapped on nothing
			if (!deviceIsInTheArea) {
				cancel();
			}

			///////////////////
			// SECOND CASE  //
			//////////////////
		} else if (isManipulating() && isTranslating) {
			// Releasing a drag keeps the buildings picked up.
			isTranslating = false;
		}

		// Cleared after every outside touch-up, so only the gesture that spawned the building is
		// skipped.
		isInitial = false;
	}

	/**
	 * Utility function for checking if a arbitrary position is inside the defined building or not
	 * @param pos the position to check for
	 * @return is a building at chosen position
	 */
	private boolean isBuildingAt(EngineComponent<BuildingModel, BuildingView> building, Position pos) {
		Size size = building.getModelComponent().getOutsideSize();
		Position buildingPosition = building.getModelComponent().getCellPosition();

		// Half-open ranges: a building at x 2 with width 3 covers 2 up to but not including 5.
		return buildingPosition.getX() <= pos.getX() && buildingPosition.getY() <= pos.getY()
			&& buildingPosition.getX() + size.getWidth() > pos.getX() && buildingPosition.getY() + size.getHeight() > pos.getY();
	}

	/**
	 * Manages that state of manipulation. Based on the condition will pick up next device, or will drop the picked up one.
	 * This is secondary to the device translation operation within the tracker
	 * @param building the piece we want to re-place
	 */
	private void manageDeviceManipulation(EngineComponent<BuildingModel, BuildingView> building) {
		//If it is not translating and the new pickup is a new building
		if (isManipulating() && !isTranslating) {
			// Compares by identity. startManipulating makes the newly added building the target.
			if(!buildings.contains(building, true)){
				startManipulating(building);

				buildings.add(building);
				building.modelComponent.setTranslating(true);
				building.modelComponent.setCanPlace(true);
				Sandship.API().Ship().getShip().getModelComponent().pickupBuilding(building);

				//set these initial steps
				Position buildingCellPosition = building.modelComponent.getCellPosition();
				// Separate copies, so moving the live cell position doesn't change these records.
				startPositions.put(building, new Position(buildingCellPosition.getX(), buildingCellPosition.getY()));
				lastValidPositions.put(building, new Position(buildingCellPosition.getX(), buildingCellPosition.getY()));
			} else {
				// End existing manipulation
				endManipulationForBuilding(building);
				buildings.removeValue(building, true);
				// Dropping the last selected building ends the whole manipulation.
				if(buildings.isEmpty()){
					cancel();
				}
			}
		}
	}

	private void endManipulationForBuilding(EngineComponent<BuildingModel, BuildingView> building){
			// there is a difference only if a device was actually placed in a new position
			if (!startPositions.get(building).equals(building.modelComponent.getCellPosition())) {
				BuildingMoveEvent bme = Sandship.API().Events().obtainFreeEvent(BuildingMoveEvent.class);
				bme.set(building);
				Sandship.API().Events().fireEvent(bme);
			}

			building.modelComponent.setTranslating(false);
			Sandship.API().Ship().getShip().getModelComponent().dropBuilding(building);

			startPositions.remove(building);
			lastValidPositions.remove(building);
	}

	/**
	 * Ends manipulation for all picked up buildings
	 */
	@Override
	public void endManipulating() {
		super.endManipulating();

		// endManipulationForBuilding doesn't remove from buildings, so the array is cleared once
		// after the loop.
		for(EngineComponent<BuildingModel, BuildingView> building: buildings){
			endManipulationForBuilding(building);
		}
		buildings.clear();

		isTranslating = false;
		isInitial = true;
	}

	@Override
	public void cancel() {
		// Cancelling keeps the current positions instead of restoring the start positions, and it
		// fires move events for buildings that moved.
		endManipulating();
	}
}
