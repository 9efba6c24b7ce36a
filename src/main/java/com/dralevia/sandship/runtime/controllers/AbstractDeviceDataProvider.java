/*
 * Keeps in-memory device bookkeeping for a player: counts of placed devices by type, counts held
 * in storage, and unlocked devices with their levels, plus a storage limit. Reading any missing
 * key returns 0. Conveyors, fast belts and pipes are checked against a separate limit in
 * canPutDevice. kill clears all three maps and the limit. Subclasses supply the component library.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public abstract class AbstractDeviceDataProvider implements IDeviceDataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDeviceDataProvider.class);
    /**
     * Placed device counts; removeDevice deletes the entry when the count reaches zero, so an
     * absent key means none are placed.
     */
    protected ObjectIntMap<ComponentID> devicesByType;
    /**
     * Ids that canPutDevice checks against beltLimit instead of upgradeLimit; filled once in the
     * constructor and not cleared by kill.
     */
    private final Array<ComponentID> beltBasedDevices = new Array<>();
    private ObjectIntMap<ComponentID> storedDevices;
    private int deviceStorageLimit;
    private ObjectIntMap<ComponentID> unlockedDevices;

    public AbstractDeviceDataProvider() {
        beltBasedDevices.add(ComponentIDLibrary.EngineComponents.CONVEYOREC);
        beltBasedDevices.add(ComponentIDLibrary.EngineComponents.FASTBELTDEVICEEC);
        beltBasedDevices.add(ComponentIDLibrary.EngineComponents.PIPEDEVICEEC);

        storedDevices = new ObjectIntMap<>();
        unlockedDevices = new ObjectIntMap<>();
        deviceStorageLimit = 0;
        devicesByType = new ObjectIntMap<>();
    }

    @Override
    public int getDeviceCountByType(ComponentID componentID) {
        return devicesByType.get(componentID, 0);
    }

    @Override
    public void addDevice(ComponentID componentID) {
        devicesByType.getAndIncrement(componentID, 0, 1);
    }

    /**
     * Decrements above 1 and removes the key at exactly 1, so no zero entries are left. With no
     * devices of this type it only logs an error and changes nothing.
     */
    @Override
    public void removeDevice(ComponentID componentID) {
        int devicesAmount = devicesByType.get(componentID, 0);
        if(devicesAmount > 1) {
            devicesByType.getAndIncrement(componentID, 0, -1);
        } else if (devicesAmount == 1) {
            devicesByType.remove(componentID, 0);
        }else {
            // todo: health check method
            LOGGER.error("User doesn't have any device of type: " + componentID.getIdName());
        }
    }

    /**
     * Replaces the map with the caller's instance; later setUnlockedDevice calls write into that
     * same map.
     */
    @Override
    public void setUnlockedDevices(ObjectIntMap<ComponentID> unlockedDevices) {
        this.unlockedDevices = unlockedDevices;
    }

    @Override
    public void setUnlockedDevice(ComponentID componentID, int level) {
        unlockedDevices.put(componentID, level);
    }

    @Override
    public ObjectIntMap<ComponentID> getUnlockedDevices() {
        return unlockedDevices;
    }

    @Override
    public boolean isDeviceUnlocked(ComponentID componentID) {
        // Based on key presence, so a device stored with level 0 still counts as unlocked,
        // although getDeviceLevel returns 0 for it just as for a locked one.
        return unlockedDevices.containsKey(componentID);
    }

    @Override
    public int getDeviceLevel(ComponentID componentID) {
        return unlockedDevices.get(componentID, 0);
    }

    @Override
    public boolean canProvideDevice(ComponentID componentID, int neededAmount) {
        return storedDevices.get(componentID, 0) >= neededAmount;
    }

    /**
     * Callers are expected to check canProvideDevice first; the subtraction below has no lower
     * bound and creates the entry if it is absent.
     */
    @Override
    public void takeDeviceFromStorage(ComponentID componentID, int amount) {
        if (!storedDevices.containsKey(componentID) && storedDevices.get(componentID, 0) > 0 && amount > 0) {
            throw new GdxRuntimeException("Always check canProvideDevice before taking device item");
        }

        storedDevices.getAndIncrement(componentID, 0, -amount);
    }

    @Override
    public void incrementDeviceStorageAmount(ComponentID componentID, int amount) {
        storedDevices.getAndIncrement(componentID, 0, amount);
    }

    @Override
    public void setDeviceStorageAmount(ComponentID componentID, int amount) {
        storedDevices.put(componentID, amount);
    }


    /**
     * Compares stored count plus the new amount against the chosen limit. Example: 4 conveyors
     * stored, adding 2, beltLimit 5: 6 exceeds 5, so it returns false. contains with false
     * compares by equals rather than identity.
     */
    protected boolean canPutDevice(ComponentID deviceId, int amountToAdd, int beltLimit, int upgradeLimit) {
        int limit = beltBasedDevices.contains(deviceId, false)? beltLimit: upgradeLimit;

        return storedDevices.get(deviceId, 0) + amountToAdd <= limit;
    }


    @Override
    public int getAmountOfDeviceInStorage(ComponentID deviceType) {
        return storedDevices.get(deviceType, 0);
    }

    public void removeFromStorage(ComponentID deviceType) {
        storedDevices.remove(deviceType, 0);
    }

    @Override
    public int getDeviceStorageLimit() {
        return deviceStorageLimit;
    }

    @Override
    public void setDeviceStorageLimit(int limit) {
        this.deviceStorageLimit = limit;
    }


    /**
     * Clears the maps in place, so a map handed in through setUnlockedDevices is emptied for its
     * owner as well.
     */
    @Override
    public void kill() {
        devicesByType.clear();
        storedDevices.clear();
        deviceStorageLimit = 0;
        unlockedDevices.clear();
    }

    public abstract ComponentLibrary getComponentLibrary();
}
