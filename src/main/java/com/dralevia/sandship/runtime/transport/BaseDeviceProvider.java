/*
 * Answers device queries by delegating to a component library for device ids and engine
 * components, and to the player controller for device levels. The library can be replaced through
 * setComponentLibrary after construction, while the player controller stays fixed.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceProvider;

public class BaseDeviceProvider implements IDeviceProvider{

	private static final Logger logger = LoggerFactory.getLogger(BaseDeviceProvider.class, Logger.LEVEL_DEBUG);
	private final IPlayerController playerController;
	private ComponentLibrary componentLibrary;

	/**
	 * Every later call, freeDevice included, goes to the new library, so components are handed
	 * back to whichever library is current at the time of the call, not necessarily the one they
	 * came from.
	 */
	public void setComponentLibrary(ComponentLibrary componentLibrary) {
		this.componentLibrary = componentLibrary;
	}

	public BaseDeviceProvider(ComponentLibrary componentLibrary, IPlayerController playerController) {
		this.componentLibrary = componentLibrary;
		this.playerController = playerController;
	}

	@Override
	public Array<ComponentID> getAllAvailableDevices() {
		return componentLibrary.getComponentIDLibrary().getAvailableDevices();
	}

	@Override
	public EngineComponent<NetworkItemModel, DeviceViewComponent> obtainDevice(ComponentID componentID) {
		return componentLibrary.engineFor(componentID);
	}

	@Override
	public EngineComponent<NetworkItemModel, DeviceViewComponent> engineReference(ComponentID componentID) {
		return componentLibrary.engineReference(componentID);
	}

	@Override
	public int getDeviceLevel(ComponentID deviceID) {
		// The level is per player: it is read from the controller's device data provider rather
		// than from the component library.
		return playerController.getDeviceDataProvider().getDeviceLevel(deviceID);
	}

	@Override
	public void freeDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent) {
		componentLibrary.free(deviceComponent);
	}

	@Override
	public ComponentID getRootIfExists(ComponentID componentId) {
		// Looks the root up in the library's Devices collection; what comes back when the id has
		// no root is decided by getRoot.
		return componentLibrary.Devices().getRoot(componentId);
	}
}
