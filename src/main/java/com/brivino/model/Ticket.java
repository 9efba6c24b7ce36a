/*
 * The user's ticket: its status and the chat messages so far.
 */
package com.brivino.model;

import java.util.List;

import lombok.Data;

@Data
public class Ticket {
    private TicketStatus ticketStatus;
    private List<ChatMessage> chatMessages;
}
