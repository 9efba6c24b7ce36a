/*
 * Lifecycle state of a ticket, reported in ticket and message-list answers.
 */
package com.brivino.model;

public enum TicketStatus {
    OPEN,
    RESOLVED,
    CLOSED
}
