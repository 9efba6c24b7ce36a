/*
 * Pairs a message id with the payload results of claiming that message; the two values are filled
 * by separate calls, setMessageId and set, and neither call clears the other.
 */
package com.dralevia.sandship.runtime.events.inbox;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class InboxMessageClaimResultEvent extends Event {


    private String messageId;

    private Array<PayloadDataObjects.PayloadResultData> payloadResults;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Array<PayloadDataObjects.PayloadResultData> getPayloadResults() {
        return payloadResults;
    }

    /**
     * Keeps the caller's array itself rather than copying it, so changes the caller makes to that
     * array afterwards are visible to listeners.
     */
    public void set(Array<PayloadDataObjects.PayloadResultData> payloadResultDataArray) {
        payloadResults = payloadResultDataArray;
    }
}
