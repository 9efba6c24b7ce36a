package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The index of the tab selected in a tabbed menu.
 */
public class UITabSelectedEvent extends Event {

    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
