/*
 * Sender kind of a chat message; it selects the holder that shows it.
 */
package com.brivino.model;

public enum ChatMessageType {
    USER,
    SUPPORT,
    SYSTEM
}
