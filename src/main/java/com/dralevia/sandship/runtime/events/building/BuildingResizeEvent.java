/*
 * Building event carrying a new inside Size and a sendToServer flag, each set separately from the
 * building.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.properties.Size;

public class BuildingResizeEvent extends BaseBuildingEvent {
    private Size insideSize;
    private boolean sendToServer;

    public Size getInsideSize () {
        return insideSize;
    }

    public void setInsideSize (Size insideSize) {
        this.insideSize = insideSize;
    }

    public boolean isSendToServer () {
        return sendToServer;
    }

    public void setSendToServer (boolean sendToServer) {
        this.sendToServer = sendToServer;
    }

    /**
     * Clears its own fields before calling the parent reset, which is the opposite order from the
     * sibling events. Afterwards getInsideSize is null and isSendToServer is false.
     */
    @Override
    public void reset () {
        insideSize = null;
        sendToServer = false;
        super.reset();
    }
}
