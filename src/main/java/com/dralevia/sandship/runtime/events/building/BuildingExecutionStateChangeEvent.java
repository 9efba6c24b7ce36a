/*
 * Building event with three independent flags: stopped, immediate and sendRequest. Each has its
 * own setter and starts false.
 */
package com.dralevia.sandship.runtime.events.building;

public class BuildingExecutionStateChangeEvent extends BaseBuildingEvent {
    private boolean stopped;
    private boolean immediate;
    private boolean sendRequest;

    public void setStopped (boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped () {
        return stopped;
    }

    public boolean isImmediate () {
        return immediate;
    }

    public void setImmediate (boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isSendRequest () {
        return sendRequest;
    }

    public void setSendRequest (boolean sendRequest) {
        this.sendRequest = sendRequest;
    }

    /**
     * Parent state is cleared first, then the three flags, so every flag reads false until it is
     * set again.
     */
    @Override
    public void reset () {
        super.reset();
        stopped = false;
        immediate = false;
        sendRequest = false;
    }
}
