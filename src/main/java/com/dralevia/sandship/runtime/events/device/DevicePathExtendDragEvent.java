/*
 * Carries one int, the current path length, through plain accessors; it is zero until the setter
 * runs.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.events.Event;

public class DevicePathExtendDragEvent extends Event {

    int currentPathLength;

    public int getCurrentPathLength() {
        return currentPathLength;
    }

    public void setCurrentPathLength(int currentPathLength) {
        this.currentPathLength = currentPathLength;
    }
}
