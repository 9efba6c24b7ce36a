/*
 * Converts points and rectangles between the world, building and UI camera spaces and screen or
 * touch coordinates, changing the given object in place. Camera project yields screen coordinates
 * with y up from the bottom, while unproject expects touch coordinates with y down from the top.
 * So between a project and an unproject, y is flipped against the screen height. Two static
 * scratch vectors are shared, so a method using one overwrites what another left in it.
 */
package com.dralevia.sandship.game.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.Sandship;

public class SpaceUtils {

	/**
	 * Scratch vector used only by the unit-length conversions.
	 */
	private static Vector3 unitTemp = new Vector3();
	/**
	 * Scratch vector for the Vector2 touch overload and the rectangle converters.
	 */
	private static Vector3 temp3 = new Vector3();

	///////////////////////////////////////////////////////////////////////////
	// BUILDING CAMERA WORLD
	///////////////////////////////////////////////////////////////////////////

	public static void worldToBuildingSpace (Vector3 vec) {
		Sandship.API().Cameras().WorldCameraController().getCamera().project(vec);
		// Turns projected y into touch y for the following unproject. With a screen height of 720,
		// y=100 becomes 620.
		vec.y = Gdx.graphics.getHeight() - vec.y;
		Sandship.API().Cameras().BuildingCameraController().getCamera().unproject(vec);

	}
	public static void buildingSpaceToWorld (Vector3 vec) {
		Sandship.API().Cameras().BuildingCameraController().getCamera().project(vec);
		vec.y = Gdx.graphics.getHeight() - vec.y;
		Sandship.API().Cameras().WorldCameraController().getCamera().unproject(vec);

	}

	public static void buildingSpaceToUISpace (Vector3 vec) {
		Sandship.API().Cameras().BuildingCameraController().getCamera().project(vec);
		vec.y = Gdx.graphics.getHeight() - vec.y;
		Sandship.API().Cameras().UICameraController().getCamera().unproject(vec);

	}

	/**
	 * Converts a length, not a point. It maps both the length and zero along x and subtracts, so
	 * camera translation cancels out. If 2 maps to 13 and 0 maps to 5, the result is 8. Only the x
	 * axis is measured.
	 */
	public static float buildingUnitToWorld (float buildingUnit) {
		unitTemp.set(buildingUnit, 0, 0);
		SpaceUtils.buildingSpaceToWorld(unitTemp);
		float value = unitTemp.x;
		unitTemp.setZero();
		SpaceUtils.buildingSpaceToWorld(unitTemp);
		return value - unitTemp.x;
	}

	/**
	 * Same length conversion as above, but into UI space.
	 */
	public static float buildingUnitToUI (float buildingUnit) {
		unitTemp.set(buildingUnit, 0, 0);
		SpaceUtils.buildingSpaceToUISpace(unitTemp);
		float value = unitTemp.x;
		unitTemp.setZero();
		SpaceUtils.buildingSpaceToUISpace(unitTemp);
		return value - unitTemp.x;
	}



// FROM TOUCH	////////////////////////////////////////////////////

	public static void touchToBuildingSpace (Vector3 vec) {
		// No y flip here, because touch coordinates already have y down, which is what unproject
		// expects.
		Sandship.API().Cameras().BuildingCameraController().getCamera().unproject(vec);
	}

	public static void touchToWorldSpace (Vector2 vec) {
		// The z coordinate is set to 0, and only x and y are copied back to the Vector2.
		temp3.set(vec.x, vec.y, 0);
		SpaceUtils.touchToWorldSpace(temp3);
		vec.set(temp3.x, temp3.y);
	}
	public static void touchToWorldSpace (Vector3 vec) {
		Sandship.API().Cameras().WorldCameraController().getCamera().unproject(vec);
	}

	public static void touchToUISpace (Vector3 vec) {
		Sandship.API().Cameras().UICameraController().getCamera().unproject(vec);
	}


// REVERSE	////////////////////////////////////////////////////

	public static void worldToScreenSpace (Vector3 vec) {
		// Leaves y up from the bottom, so the result is screen space and not touch space.
		Sandship.API().Cameras().WorldCameraController().getCamera().project(vec);
	}

	/**
	 * Goes from UI through touch and world coordinates, ending with a world-camera projection.
	 */
	public static void uiToScreenSpace (Vector3 vec) {
		uiSpaceToTouch(vec);
		touchToWorldSpace(vec);
		worldToScreenSpace(vec);

	}

	public static void worldToUISpace (Vector3 vec) {
		worldToScreenSpace(vec);

		vec.y = Gdx.graphics.getHeight() - vec.y;
		Sandship.API().Cameras().UICameraController().getCamera().unproject(vec);
	}

	/**
	 * Maps the bottom-left and top-right corners separately and takes the size as their
	 * difference. The source and destination rectangles must be different objects, because world
	 * width and height are read after r's position is set.
	 */
	public static void convertWorldRectToUIRect (Rectangle world, Rectangle r) {
		temp3.set(world.x, world.y, 0);
		SpaceUtils.worldToUISpace(temp3);
		r.setPosition(temp3.x, temp3.y);
		temp3.set(world.x + world.width, world.y + world.height, 0);
		SpaceUtils.worldToUISpace(temp3);
		// Uses r's freshly set position as the mapped first corner, so the position must be set
		// before the size.
		r.setSize(temp3.x - r.x, temp3.y - r.y);
	}

	public static void convertBuildingRectToWorldRect (Rectangle building, Rectangle r) {
		temp3.set(building.x, building.y, 0);
		SpaceUtils.buildingSpaceToWorld(temp3);
		// Same two-corner scheme as the UI conversion, with x and y set separately.
		r.setX(temp3.x);
		r.setY(temp3.y);
		temp3.set(building.x + building.width, building.y + building.height, 0);
		SpaceUtils.buildingSpaceToWorld(temp3);
		r.setSize(temp3.x - r.x, temp3.y - r.y);
	}

	public static void convertBuildingRectToUIRect (Rectangle building, Rectangle r) {
		temp3.set(building.x, building.y, 0);
		SpaceUtils.buildingSpaceToUISpace(temp3);
		r.setPosition(temp3.x, temp3.y);
		temp3.set(building.x + building.width, building.y + building.height, 0);
		SpaceUtils.buildingSpaceToUISpace(temp3);
		r.setSize(temp3.x - r.x, temp3.y - r.y);
	}


	/**
	 * Project followed by the flip gives touch coordinates with y down from the top.
	 */
	public static void uiSpaceToTouch (Vector3 vec) {

		Sandship.API().Cameras().UICameraController().getCamera().project(vec);
		vec.y = Gdx.graphics.getHeight() - vec.y;
	}
}
