/*
 * Keeps a small check icon above a building on screen: each frame, act takes the centre of the
 * building's top edge in world space, converts it to UI space and centres the icon horizontally on
 * it. Until setBuilding supplies a building, act leaves the icon where it is.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingUpgradeIconWidget extends Image {

	private Vector3 pos = new Vector3();

	private EngineComponent<BuildingModel, BuildingView> building;

	public BuildingUpgradeIconWidget() {
		super(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL));
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		updatePos();
	}

	public void setBuilding(EngineComponent<BuildingModel, BuildingView> building) {
		this.building = building;
	}

	private void updatePos() {
		if(building == null) return;
		// The anchor is the position plus half the outside width in x and the full outside height
		// in y. For example, a building at (10, 4) with size 6x3 gives (13, 7) before conversion.
		pos.set(building.modelComponent.getPosition().getX() + building.modelComponent.getOutsideSize().getWidth()/2f,
			building.modelComponent.getPosition().getY() + building.modelComponent.getOutsideSize().getHeight(), 0f);
		SpaceUtils.worldToUISpace(pos);
		setPosition(pos.x - getWidth()/2f, pos.y);
	}

}
