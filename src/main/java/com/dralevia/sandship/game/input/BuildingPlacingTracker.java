/*
 * While a building is being placed, each frame moves it to the world point under the global input
 * and snaps a ship cell from that point. It then flags whether the building can be placed there
 * and whether the cell lies outside the ship bounds. A touch-up from the pointer that began
 * placement adds the building to the ship if it is placeable, and ends placement either way.
 * Callers start it with setBuildingToStartManipulating and setTouchDownPointer.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IShipController;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;

/**
 * Tracks a building that is being placed onto the ship, following the touch position
 */
public class BuildingPlacingTracker extends ManipulationTracker<EngineComponent<BuildingModel, BuildingView>> {

	private Vector3 temp = new Vector3();
	/**
	 * -1 until set. Touch-up is only acted on when its pointer matches, so other fingers cannot
	 * drop the building.
	 */
	private int touchDownPointer = -1;


	public BuildingPlacingTracker() {
		super(false);
	}

	public void setTouchDownPointer(int touchDownPointer) {
		this.touchDownPointer = touchDownPointer;
	}

	public void setBuildingToStartManipulating(EngineComponent<BuildingModel, BuildingView> building) {
		super.startManipulating(building);
		building.modelComponent.setPlacing(true);
		// Translucent preview while placing; endManipulating restores alpha to 1.
		building.modelComponent.setAlpha(0.7f);

	}

	@Override
	public boolean isManipulating() {
		return super.isManipulating();
	}

	@EventHandler
	public void onFrameEvent(FrameEvent event) {
		if (isManipulating()) {
			IShipController shipController = Sandship.API().Ship();
			// Screen coordinates are converted to world space in place.
			temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
			SpaceUtils.touchToWorldSpace(temp);
			ShipModel shipModel = shipController.getShip().getModelComponent();
			Position buildingPosition = target.getModelComponent().getPosition();
			// The free world position follows the finger exactly, while the cell position below is
			// snapped.
			buildingPosition.set(temp.x, temp.y);
			// Cell index is the floor of the offset from the ship origin. For example, a touch at
			// x 5.7 with the ship at 2.0 gives cell 3. Floor also maps -0.5 to -1, where an int
			// cast would give 0.
			int x = MathUtils.floor(temp.x - shipModel.position.getX());
			int y = MathUtils.floor(temp.y - shipModel.position.getY());
			boolean outOfBounds = !shipModel.isCellPositionWithinBounds(x, y);
			Position cellPosition = target.getModelComponent().getCellPosition();
			boolean canPlace = shipModel.canPlace(target, x, y);
			cellPosition.set(x, y);
			target.getModelComponent().setCanPlace(canPlace);
			target.getModelComponent().setOutOfBounds(outOfBounds);
			// Re-sorts rendering because the building's position changed this frame.
			shipModel.sortRender();
		}
	}


	@EventHandler(filter = ShipController.OutsideFilter.class, priority = EventPriority.HIGHEST)
	public void onBuildingTouchUpEvent(WorldTouchUpEvent event) {
		if (isManipulating() && event.getPointer() == touchDownPointer) {
			// A building that cannot be placed is simply released without being added to the ship.
			if (target.getModelComponent().isCanPlace()) {
				Sandship.API().Ship().addBuilding(target);
				Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.BUILDING_PLACE);
			}

			target.getModelComponent().setPlacing(false);
			endManipulating();
			event.murder();
		}
	}

	@Override
	public void endManipulating() {
		// Target is null when nothing is being placed, so only alpha is restored when there is a
		// target.
		if (target != null) {
			target.getModelComponent().setAlpha(1);
		}
		super.endManipulating();

	}

	@Override
	public void cancel() {
		// Makes cancel a no-op when nothing is being placed.
		if (!isManipulating()) return;

		if (null != target) {
			target.getModelComponent().setPlacing(false);
		}
		endManipulating();
	}
}
