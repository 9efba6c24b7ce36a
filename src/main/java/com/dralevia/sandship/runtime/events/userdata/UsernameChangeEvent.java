package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The username the player asked for. The field is public, as the player action reads it directly.
 */
public class UsernameChangeEvent extends Event {

    public String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
