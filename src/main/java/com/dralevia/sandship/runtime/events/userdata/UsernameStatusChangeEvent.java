package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The server's answer to a username change: success is true when the name was free.
 */
public class UsernameStatusChangeEvent extends Event {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
