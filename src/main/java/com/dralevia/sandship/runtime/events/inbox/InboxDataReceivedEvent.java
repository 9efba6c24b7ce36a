/*
 * Passes one InboxData object to listeners; set keeps the reference it is given, null included,
 * until the next set replaces it.
 */
package com.dralevia.sandship.runtime.events.inbox;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

public class InboxDataReceivedEvent extends Event {

    private InboxRequest.InboxData inboxData;

    public InboxRequest.InboxData getInboxData() {
        return inboxData;
    }

    public void set(InboxRequest.InboxData inboxData) {
        this.inboxData = inboxData;
    }
}
