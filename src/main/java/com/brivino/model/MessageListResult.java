package com.brivino.model;

import java.util.List;

import lombok.Data;

/**
 * The messages after the count the client has seen, with the ticket's total count and status.
 */
@Data
public class MessageListResult {
    private List<ChatMessage> messages;
    private int totalMessageCount;
    private TicketStatus ticketStatus;
}
