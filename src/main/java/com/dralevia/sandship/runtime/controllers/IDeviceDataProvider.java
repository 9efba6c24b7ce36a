/*
 * Defines device tracking. It records which devices are unlocked, with an int per device as
 * setUnlockedDevice takes a level. It also keeps a capped storage of device counts, with checks
 * before taking or adding, setters for absolute amounts and an increment.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;

public interface IDeviceDataProvider {

    void kill();

    boolean isDeviceUnlocked(ComponentID deviceId);
    void setUnlockedDevices(ObjectIntMap<ComponentID> unlockedDevices);
    void setUnlockedDevice(ComponentID deviceId, int level);

    /**
     * These checks pair with takeDeviceFromStorage and the storage additions, each taking a device
     * ID and a count.
     */
    boolean canProvideDevice(ComponentID deviceId, int amount);
    boolean canPutDevice(ComponentID deviceId, int amount);
    void takeDeviceFromStorage(ComponentID deviceId, int amount);
    void addDevice(ComponentID deviceId);
    void setDeviceStorageLimit(int newDeviceStorageLimit);
    int getDeviceStorageLimit();
    int getAmountOfDeviceInStorage(ComponentID deviceId);
    void setDeviceStorageAmount(ComponentID deviceId, int amount);
    int getDeviceCountByType(ComponentID deviceId);
    int getDeviceLevel(ComponentID deviceId);
    void removeDevice(ComponentID deviceId);
    void incrementDeviceStorageAmount(ComponentID deviceId, int amount);
    void removeFromStorage(ComponentID deviceId);

    // All unlocked devices
    ObjectIntMap<ComponentID> getUnlockedDevices();
}
