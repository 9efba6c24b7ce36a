/*
 * Carries one DeviceOrientation value set by setOrientationName; the field starts null, so a read
 * before any set returns null.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;

public class OrientationChangeEvent extends Event {

    private DeviceOrientation orientationName;

    public DeviceOrientation getOrientationName() {
        return orientationName;
    }

    public void setOrientationName(DeviceOrientation orientationName) {
        this.orientationName = orientationName;
    }
}
