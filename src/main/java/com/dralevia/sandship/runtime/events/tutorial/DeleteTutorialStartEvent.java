/*
 * Holds a device name and integer x and y coordinates, each tagged with a FirebaseField name, and
 * always reports itself for Firebase propagation. The values can only be written through the
 * setters, since no getters are declared here.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class DeleteTutorialStartEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "device_name")
    private String deviceName;

    @FirebaseField(fieldName = "device_x")
    private int deviceX;

    @FirebaseField(fieldName = "device_y")
    private int deviceY;

    public void setDeviceName (String name) {
        this.deviceName = name;
    }

    public void setDeviceX(int x) {
        this.deviceX = x;
    }

    public void setDeviceY(int y) {
        this.deviceY = y;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
