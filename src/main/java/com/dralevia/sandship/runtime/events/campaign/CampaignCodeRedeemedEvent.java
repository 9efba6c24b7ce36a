/*
 * Event that carries one InboxRequest.InboxMessageData value, which set stores and the getter
 * exposes. It sits alongside CampaignCodeRedeemFailedEvent, which carries a CampaignStatus
 * instead.
 */
package com.dralevia.sandship.runtime.events.campaign;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

public class CampaignCodeRedeemedEvent extends Event {

    private InboxRequest.InboxMessageData inboxMessageData;

    public CampaignCodeRedeemedEvent() {
        super();
    }

    public InboxRequest.InboxMessageData getInboxMessageData() {
        return inboxMessageData;
    }

    public void set(InboxRequest.InboxMessageData inboxMessageData) {
        this.inboxMessageData = inboxMessageData;
    }
}
