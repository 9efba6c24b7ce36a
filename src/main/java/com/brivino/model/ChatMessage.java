package com.brivino.model;

import lombok.Data;

/**
 * One chat message. For a file, message holds the file name.
 */
@Data
public class ChatMessage {
    private String message;
    private String username;
    private ChatMessageType type;
    private boolean file;
    private boolean media;
    // epoch milliseconds
    private long date;
    private long fileSize;

    public ChatMessage message(String message) {
        this.message = message;
        return this;
    }
}
