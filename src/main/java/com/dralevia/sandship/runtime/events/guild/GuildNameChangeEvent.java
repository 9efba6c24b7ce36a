/*
 * Holds the guild's new name in one mutable field, which is null until setName is called.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * The guild's new name.
 */
public class GuildNameChangeEvent extends Event {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
