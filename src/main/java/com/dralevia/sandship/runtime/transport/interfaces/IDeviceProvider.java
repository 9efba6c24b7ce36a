/*
 * Declares access to devices by ComponentID: a fixed-type engine reference, an obtain and free
 * pair, root lookup, the list of available IDs, and a level for each device.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;

public interface IDeviceProvider {

	/**
	 * The return types are fixed here, while obtainDevice infers its model and view subtypes from
	 * the call site.
	 */
	EngineComponent<NetworkItemModel, DeviceViewComponent> engineReference(ComponentID deviceID);
	<T extends NetworkItemModel, U extends DeviceViewComponent> EngineComponent<T, U> obtainDevice(ComponentID deviceID);
	/**
	 * Pairs with obtainDevice and takes the component in its base model and view types.
	 */
	void freeDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> device);
	ComponentID getRootIfExists(ComponentID deviceID);
	Array<ComponentID> getAllAvailableDevices();
	int getDeviceLevel(ComponentID engineDevice);
}
