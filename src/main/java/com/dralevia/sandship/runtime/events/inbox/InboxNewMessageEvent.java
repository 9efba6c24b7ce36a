/*
 * Carries one new inbox message's data; setMessageData stores the reference as given, and it stays
 * until it is replaced.
 */
package com.dralevia.sandship.runtime.events.inbox;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

public class InboxNewMessageEvent extends Event {

    private InboxRequest.InboxMessageData messageData;

    public InboxRequest.InboxMessageData getMessageData() {
        return messageData;
    }

    public void setMessageData(InboxRequest.InboxMessageData messageData) {
        this.messageData = messageData;
    }
}
