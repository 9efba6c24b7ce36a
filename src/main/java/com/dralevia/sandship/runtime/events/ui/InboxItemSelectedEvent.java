/*
 * Event carrying the selected inbox message's data object by reference. The field is
 * package-private, so code in this package can also read it directly.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

public class InboxItemSelectedEvent extends Event {

    InboxRequest.InboxMessageData data;

    public InboxRequest.InboxMessageData getData() {
        return data;
    }

    public void setData(InboxRequest.InboxMessageData data) {
        this.data = data;
    }
}
