/*
 * Contract for the object that steers blueprint rendering: it supplies a global alpha, flags for
 * jumping on animate-in and for moving blueprint devices, a total up-down time for devices, and
 * add, remove and array access for device components.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;

public interface IBlueprintRenderController {

	float getGlobalAlpha();

	boolean shouldJumpOnAnimateIn();

	boolean shouldBlueprintDevicesMove();


	void addToDevicePositionMap(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent);
	void removeFromDevicePositionMap(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent);

	float getDeviceUpDownTotalTime();

	Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getDevicesRenderingArray();
}
