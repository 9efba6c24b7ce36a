/*
 * Event holding one guild chat message: sender ID, text, time and whether it is a history message;
 * reset clears all four so a reused instance starts blank.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildChatMessageReceivedEvent extends Event {
    private String userID;
    private String message;
    private long time;
    private boolean history;

    public GuildChatMessageReceivedEvent() {
    }

    public String getUserID() {
        return userID;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }


    public boolean isHistory() {
        return history;
    }

    /**
     * Leaves history untouched, so it keeps whatever value it had, which is false after reset.
     */
    public void setData(String userID, String msg, long time) {
        this.userID = userID;
        this.message = msg;
        this.time = time;
    }

    public void setData(String userID, String msg, long time, boolean history) {
        this.userID = userID;
        this.message = msg;
        this.time = time;
        this.history = history;
    }

    @Override
    public void reset() {
        // Runs the base reset first, then clears this event's own fields.
        super.reset();
        this.userID = null;
        this.message = null;
        this.time = 0L;
        this.history = false;
    }
}
