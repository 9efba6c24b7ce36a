package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * A chat message the player sends to the guild chat.
 */
public class GuildChatSendMessageEvent extends Event {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
