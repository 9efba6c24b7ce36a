/*
 * Event carrying a guild badge name, written through its only setter; no getter is declared.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildBadgeChangeEvent extends Event {
    private String guildBadgeName;

    public void setGuildBadgeName(String guildBadgeName) {
        this.guildBadgeName = guildBadgeName;
    }
}
