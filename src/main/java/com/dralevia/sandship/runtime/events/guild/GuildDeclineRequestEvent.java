/*
 * Event naming the one user whose guild request is declined, stored by set and read by getUserId.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildDeclineRequestEvent extends Event {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void set(String userId) {
        this.userId = userId;
    }
}
