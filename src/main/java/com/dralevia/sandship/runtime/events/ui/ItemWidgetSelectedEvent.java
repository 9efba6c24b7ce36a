/*
 * Event describing a selected item widget: the component id, a pair of float coordinates, and two
 * behaviour flags. Subclasses add no members and only change the event's type. All values are set
 * by the sender through the setters before dispatch.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class ItemWidgetSelectedEvent extends Event {


    private ComponentID componentID;

    /**
     * These four fields are package-private, so code in this package, including the subclasses,
     * can read them without going through the getters.
     */
    float globalX;
    float globalY;
    boolean keepNavigationHistory;
    boolean showMiniGlossary;

    public ItemWidgetSelectedEvent () {

    }

    public ComponentID getComponentID () {
        return componentID;
    }

    public void setComponentID (ComponentID componentID) {
        this.componentID = componentID;
    }

    public float getGlobalX () {
        return globalX;
    }

    public void setGlobalX (float globalX) {
        this.globalX = globalX;
    }

    public float getGlobalY () {
        return globalY;
    }

    public void setGlobalY (float globalY) {
        this.globalY = globalY;
    }

    public boolean isKeepNavigationHistory () {
        return keepNavigationHistory;
    }

    public void setKeepNavigationHistory (boolean keepNavigationHistory) {
        this.keepNavigationHistory = keepNavigationHistory;
    }

    public boolean isShowMiniGlossary () {
        return showMiniGlossary;
    }

    public void setShowMiniGlossary (boolean showMiniGlossary) {
        this.showMiniGlossary = showMiniGlossary;
    }

    @Override
    public void reset() {
        // Only the two flags are returned to false after the base reset. componentID and the
        // coordinates keep their last values, so a sender must set them again before each
        // dispatch.
        super.reset();
        this.keepNavigationHistory = false;
        this.showMiniGlossary = false;
    }
}
