package com.brivino;

import com.brivino.model.ChatMessage;

/**
 * Placeholder for a file while it uploads; SentMessageHolder shows it as sending.
 */
public class UploadProgressChatMessage extends ChatMessage {
}
