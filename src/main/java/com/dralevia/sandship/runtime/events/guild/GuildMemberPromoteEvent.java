/*
 * Event naming a promoted member and the role they now hold; set writes user ID and new role
 * together, and neither is checked for null.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.guild.GuildRole;

public class GuildMemberPromoteEvent extends Event {

    private String userId;
    private GuildRole newRole;

    public String getUserId() {
        return userId;
    }

    public GuildRole getNewRole() {
        return newRole;
    }

    public void set(String userId, GuildRole newRole) {
        this.userId = userId;
        this.newRole = newRole;
    }

}
