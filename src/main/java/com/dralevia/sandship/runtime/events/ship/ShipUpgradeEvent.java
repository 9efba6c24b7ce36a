package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The ship's new level, as shown in the UI.
 */
public class ShipUpgradeEvent extends Event {

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
