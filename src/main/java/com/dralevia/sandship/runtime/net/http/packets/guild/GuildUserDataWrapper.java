/*
 * Wraps one GuildRequest.GuildMemberData and adds an online flag that lives only in the wrapper.
 * Username, badge, role and level reads and writes pass straight through to the wrapped member
 * object, so a change made here is seen by anything else holding that same member data.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.guild.GuildRole;

public class GuildUserDataWrapper {

    private final GuildRequest.GuildMemberData guildMember;
    /**
     * Starts false on each new wrapper, so a member counts as offline until setOnlineStatus(true)
     * is called.
     */
    private boolean onlineStatus = false;

    public GuildUserDataWrapper(GuildRequest.GuildMemberData guildMemberData) {
        this.guildMember = guildMemberData;
    }

    public String getUserID() {
        return guildMember.getUserId();
    }

    public void setUsername(String username) {
        guildMember.setInjectedUsername(username);
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setRole(GuildRole role) {
        guildMember.setRole(role);
    }

    public void setBadge(String badge) {
        guildMember.setInjectedBadge(badge);
    }


    public boolean isOnline() {
        return onlineStatus;
    }

    public String getUsername() {
        return guildMember.getInjectedUsername();
    }

    public String getBadge() {
        return guildMember.getInjectedBadge();
    }

    public String getClientVersion() {
        return guildMember.getInjectedClientVersion();
    }

    public GuildRole getRole() {
        return guildMember.getRole();
    }

    public void setLevel(int level) {
        guildMember.setInjectedUserLevel(level);
    }

    public int getLevel() {
        return guildMember.getInjectedUserLevel();
    }
}
