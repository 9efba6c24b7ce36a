/*
 * Contract for drawing one building model through the supplied rendering interface.
 */
package com.dralevia.sandship.game.rendering;

import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public interface BuildingRenderer {
	void render (RenderingInterface renderingInterface, BuildingModel buildingModel);
}
