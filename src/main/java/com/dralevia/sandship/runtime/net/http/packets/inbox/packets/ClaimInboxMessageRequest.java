/*
 * Pairs a claim request that names one inbox message by its ID with the response type whose
 * handler turns the reply into an InboxMessageClaimResultEvent. The response keeps its own
 * messageID, separate from the request's, and that field is what goes into the event.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

/**
 * Claims the payloads of one inbox message. The response repeats the message id and carries the
 * results of the claimed payloads.
 */
public class ClaimInboxMessageRequest extends InboxRequest<ClaimInboxMessageRequest.ClaimInboxMessageResponse> {

    private String messageID;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public static class ClaimInboxMessageResponse extends InboxRequestWithDataResponse<PayloadDataObjects.PayloadResultArrayContainer> {

        private String messageID;

        public String getMessageID() {
            return messageID;
        }

        public void setMessageID(String messageID) {
            this.messageID = messageID;
        }

        @Override
        public void onResponse(InboxResponseStatus inboxResponseStatus, PayloadDataObjects.PayloadResultArrayContainer data) {
            // A reply without data fires no event; the status is not checked, so any status that
            // comes with data is reported.
            if (data == null) {
                return;
            }
            // The message id and the payload results are both set before fireEvent, so listeners
            // get them together.
            InboxMessageClaimResultEvent event = SandshipRuntime.Events.obtainFreeEvent(InboxMessageClaimResultEvent.class);
            event.setMessageId(messageID);
            event.set(data.getPayloadResultData());
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
