/*
 * Groups devices into upgrade chains and answers where a device sits in its chain. generate must
 * run first. For each available device flagged as a chain root, it follows getNextUpgradeDevice
 * links, appending every device to one Array and mapping each member's ID to that same Array, so
 * index 0 is always the root. The root, level and cost queries read that map, and getDeviceCost
 * also uses the library stored by generate.
 */
package com.dralevia.sandship.runtime.utilities.device;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;

public class DeviceDataUtility {


	/**
	 * Every member of a chain maps to the same Array instance, ordered root first; devices outside
	 * any chain have no entry.
	 */
	ObjectMap<ComponentID, Array<ComponentID>> deviceFamilies = new ObjectMap<>();
	private ComponentLibrary componentLibrary;
	private Cost tempCost = new Cost();

	public void generate (ComponentLibrary componentLibrary) {
		this.componentLibrary = componentLibrary;

		Array<ComponentID> availableDevices = componentLibrary.getComponentIDLibrary().getAvailableDevices();

		for (ComponentID availableDeviceComponentID : availableDevices) {
			if (isRootUpgradeDevice(availableDeviceComponentID, componentLibrary)) {
				Array<ComponentID> deviceFamily = new Array<>();

				ComponentID deviceChain = availableDeviceComponentID;
				NetworkItemModel deviceModel = getDeviceModelFromID(availableDeviceComponentID, componentLibrary);

				// Appends the current device, then moves to its upgrade until a model reports
				// none. Example: root A upgrading to B, then to C, gives the family [A, B, C],
				// with all three IDs mapped to it.
				while (addToFamily(deviceChain, deviceModel, deviceFamily)) {
					deviceChain = deviceModel.getNextUpgradeDevice();
					deviceModel = getDeviceModelFromID(deviceChain, componentLibrary);
				}

			}
		}
	}


	/**
	 * Appends and registers the device, then tells the caller's loop whether another upgrade
	 * follows.
	 */
	private boolean addToFamily (ComponentID componentID, NetworkItemModel model, Array<ComponentID> family) {
		family.add(componentID);
		deviceFamilies.put(componentID, family);
		return model.getNextUpgradeDevice() != null;
	}

	boolean isRootUpgradeDevice (ComponentID componentID, ComponentLibrary componentLibrary) {
		NetworkItemModel deviceModelFromID = getDeviceModelFromID(componentID, componentLibrary);
		return deviceModelFromID.isRootUpgradeDevice();
	}

	NetworkItemModel getDeviceModelFromID (ComponentID componentID, ComponentLibrary componentLibrary) {
		return (NetworkItemModel) componentLibrary.engineReference(componentID).getModelComponent();
	}

	public ComponentID getRoot (ComponentID componentID) {
		// A device outside any chain is treated as its own root.
		return isPartOfDeviceFamily(componentID) ? getDeviceFamilyOrdered(componentID).get(0) : componentID;
	}

	public boolean isPartOfDeviceFamily (ComponentID componentID) {
		return deviceFamilies.get(componentID) != null;
	}

	/**
	 * Zero-based position in the chain: for C in [A, B, C] this returns 2.
	 */
	public int getLevelOfDeviceInFamily (ComponentID componentID) {
		Array<ComponentID> deviceFamilyOrdered = getDeviceFamilyOrdered(componentID);

		for (int i = 0; i < deviceFamilyOrdered.size; i++) {
			if (deviceFamilies.get(componentID).get(i).equals(componentID)) return i;
		}

		throw new GdxRuntimeException("Device " + componentID.getIdName() + " is not in its own chain. How have you ever reached here?");
	}
	public int getLevelOfDeviceInFamilyForUI (ComponentID componentID) {
		return getLevelOfDeviceInFamily(componentID) + 1;
	}

	public Array<ComponentID> getDeviceFamilyOrdered (ComponentID componentID) {
		if (!isPartOfDeviceFamily(componentID)) {
			throw new GdxRuntimeException("Trying to get family of device " + componentID.getIdName() + ", that doesn't have one.");
		}

		return deviceFamilies.get(componentID);
	}

	public Cost getDeviceCost (ComponentID componentID) {
		// tempCost is one shared object reset on every call, so a returned Cost is overwritten by
		// the next call.
		tempCost.reset();
		if (isPartOfDeviceFamily(componentID)) {
			int level = getLevelOfDeviceInFamily(componentID);

			// Sums every step up to and including this level. For C in [A, B, C] the result is
			// cost(A) + cost(B) + cost(C), the total spent to reach that upgrade.
			for (int i = 0; i <= level; i++) {
				ComponentID childComponentID = getDeviceFamilyOrdered(componentID).get(i);
				NetworkItemModel modelComponent = (NetworkItemModel) componentLibrary.engineReference(childComponentID).getModelComponent();
				tempCost.add(modelComponent.getCost());
			}
		} else {
			// A device outside any chain costs only its own price.
			NetworkItemModel modelComponent = (NetworkItemModel) componentLibrary.engineReference(componentID).getModelComponent();
			tempCost.add(modelComponent.getCost());
		}

		return tempCost;
	}
}
