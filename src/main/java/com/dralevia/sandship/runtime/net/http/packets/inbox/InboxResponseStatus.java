/*
 * Lists the inbox reply statuses; OK is the only value.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox;

public enum InboxResponseStatus {
    OK,
}
