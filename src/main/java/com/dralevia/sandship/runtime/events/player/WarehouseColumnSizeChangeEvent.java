/*
 * Carries the new column size of a warehouse in a package-private int, read and written through a
 * plain getter and setter.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class WarehouseColumnSizeChangeEvent extends Event {

    int newCoulmnSize;

    public int getNewCoulmnSize () {
        return newCoulmnSize;
    }

    public void setNewCoulmnSize (int newCoulmnSize) {
        this.newCoulmnSize = newCoulmnSize;
    }
}
