/*
 * Reports that the stored count for one device component changed, carrying the device id and its
 * new count.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class DeviceStorageChangeEvent extends Event {

    private ComponentID deviceID;
    private int count;

    public ComponentID getDeviceID () {
        return deviceID;
    }

    public int getCount () {
        return count;
    }

    public void set (ComponentID deviceID, int count) {
        this.deviceID = deviceID;
        this.count = count;
    }

    /**
     * Runs the base reset first, then clears the device id and count so a reused instance carries
     * no values from its last use.
     */
    @Override
    public void reset () {
        super.reset();
        this.deviceID = null;
        this.count = 0;
    }
}
