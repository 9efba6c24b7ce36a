/*
 * Wraps the base device storage so that each of its three storage-changing overrides fires a
 * DeviceStorageChangeEvent after the base update. It also supplies the component library and the
 * storage limits from the dynamic game config that the base class checks.
 */
package com.dralevia.sandship.game.player;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.controllers.AbstractDeviceDataProvider;
import com.dralevia.sandship.runtime.events.player.DeviceStorageChangeEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class DeviceDataProvider extends AbstractDeviceDataProvider {

	/**
	 * Reports the amount as passed in, while the increment and take methods report the stored
	 * amount read back after the base call.
	 */
	@Override
	public void setDeviceStorageAmount (ComponentID id, int amount) {
		super.setDeviceStorageAmount(id, amount);

		DeviceStorageChangeEvent deviceStorageChangeEvent = Sandship.API().Events().obtainFreeEvent(DeviceStorageChangeEvent.class);
		deviceStorageChangeEvent.set(id, amount);
		Sandship.API().Events().fireEvent(deviceStorageChangeEvent);
	}

	@Override
	public ComponentLibrary getComponentLibrary () {
		return Sandship.API().Components();
	}

	/**
	 * Reads both the belt-based and the overall storage limits from the current dynamic game
	 * config and passes them to the base class's four-argument check.
	 */
	@Override
	public boolean canPutDevice (ComponentID deviceID, int amount) {
		final UserGameDataPacket.ConfigData dynamicConfig = Sandship.API().Config().getDynamicGameConfig();
		return canPutDevice(deviceID, amount,
			dynamicConfig.getBeltBasedDeviceStorageLimit(),
			dynamicConfig.getDeviceStorageLimit());
	}

	@Override
	public void incrementDeviceStorageAmount (ComponentID id, int amount) {
		super.incrementDeviceStorageAmount(id, amount);

		DeviceStorageChangeEvent deviceStorageChangeEvent = Sandship.API().Events().obtainFreeEvent(DeviceStorageChangeEvent.class);
		deviceStorageChangeEvent.set(id, getAmountOfDeviceInStorage(id));
		Sandship.API().Events().fireEvent(deviceStorageChangeEvent);
	}

	@Override
	public void takeDeviceFromStorage (ComponentID deviceID, int amount) {
		super.takeDeviceFromStorage(deviceID, amount);

		DeviceStorageChangeEvent deviceStorageChangeEvent = Sandship.API().Events().obtainFreeEvent(DeviceStorageChangeEvent.class);
		deviceStorageChangeEvent.set(deviceID, getAmountOfDeviceInStorage(deviceID));
		Sandship.API().Events().fireEvent(deviceStorageChangeEvent);
	}

}
