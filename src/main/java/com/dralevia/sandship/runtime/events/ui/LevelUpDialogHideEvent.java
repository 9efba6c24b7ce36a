package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The level-up overlay was closed; level is the level it showed.
 */
public class LevelUpDialogHideEvent extends Event {

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
