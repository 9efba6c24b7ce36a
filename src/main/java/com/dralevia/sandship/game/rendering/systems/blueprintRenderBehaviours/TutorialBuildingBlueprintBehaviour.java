/*
 * Decides, for each device of a building being shown as a blueprint, whether that device is drawn.
 * It uses the device's position to look up a node in the building's transport network, then sets
 * the device view's visibility from that node. Devices on cells with no node are always shown. The
 * two gradient colours are fixed per instance and returned as-is.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.transport.TransportNode;

public class TutorialBuildingBlueprintBehaviour implements BlueprintRenderBehaviour {

	/**
	 * RGB components are given on a 0–255 scale and divided by 255 because Color expects channels
	 * in the 0–1 range.
	 */
	private Color topColor = new Color(58f/255f, 90f/255f, 193f/255f, 1f);
	private Color bottomColor = new Color(78f/255f, 147f/255f, 219f/255f, 1f);
	@Override
	public Color getTopColor () {
		return topColor;
	}

	@Override
	public Color getBottomColor () {
		return bottomColor;
	}

	@Override
	public void resolveDeviceVisibility (EngineComponent<BuildingModel, BuildingView> buildingEc, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceComponents) {
		for (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC : deviceComponents) {
			Position position = deviceEC.getModelComponent().getPosition();
			TransportNode<NetworkItemModel> atNode = buildingEc.getModelComponent().getTransportNetwork().getNodeAt(position.getX(), position.getY());
			boolean shouldBeVisible = shouldBlueprintDeviceBeVisible(deviceEC, atNode);
			deviceEC.getViewComponent().setVisible(shouldBeVisible);
		}
	}

	/**
	 * Visible unless a node exists that is not flagged to be on top and is not skipped; for
	 * example, a non-conveyor device over a conveyor node counts as skipped and stays visible.
	 */
	private boolean shouldBlueprintDeviceBeVisible (final EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEc,
													final TransportNode<NetworkItemModel> atNode) {
		boolean shouldBeVisible = true;
		if (atNode != null) {
			final boolean isItemConveyor = deviceEc.getModelComponent().isConveyor();
			final boolean isNodeConveyor = atNode.getNetworkComponent().isConveyor();
			final boolean skipped = isNodeConveyor && !isItemConveyor;
			if (!atNode.getNetworkComponent().isShouldBeOnTop() && !skipped) {
				shouldBeVisible = false;
			}
		}
		return shouldBeVisible;
	}

}
