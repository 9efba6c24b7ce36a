/*
 * Answer of getTicket: the open-ticket and FAQ flags plus the ticket.
 */
package com.brivino.model;

import lombok.Data;

@Data
public class OwnTicketResult {
    private boolean hasOpenTicket;
    private boolean hasFaq;
    private Ticket ticket;
}
