/*
 * Sends a ClaimInboxMessageResponse through the persistor's toBytes and fromBytes, then calls
 * onResponse on the copy read back and checks the InboxMessageClaimResultEvent it fires. The Inbox
 * listener records the message id and the first payload result, so the test shows that the id and
 * the credit payload with its total both survive serialization and reach the event.
 * SandshipRuntime.Events is set before onResponse runs and reset to null after each test.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox.packets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.persistence.Persist;
import org.junit.After;
import org.junit.Test;

public class ClaimInboxMessageRequestTest {

    /**
     * Keeps only the first payload result, which is enough for a container holding one credit
     * reward.
     */
    public static class Inbox implements EventListener {
        String messageId;
        PayloadDataObjects.PayloadResultData result;

        @EventHandler
        public void onClaim(InboxMessageClaimResultEvent event) {
            messageId = event.getMessageId();
            result = event.getPayloadResults().first();
        }
    }

    @After
    public void tearDown() {
        // SandshipRuntime.Events is static, so it is cleared to keep this module from reaching
        // other tests.
        SandshipRuntime.Events = null;
    }

    @Test
    public void aClaimResponseSentThroughPersistReportsItsMessageAndResults() {
        PayloadDataObjects.CreditRewardPayloadData credits = new PayloadDataObjects.CreditRewardPayloadData();
        credits.setTotalCredits(250);
        PayloadDataObjects.PayloadResultArrayContainer container = new PayloadDataObjects.PayloadResultArrayContainer();
        container.add(credits);
        ClaimInboxMessageRequest.ClaimInboxMessageResponse sent = new ClaimInboxMessageRequest.ClaimInboxMessageResponse();
        sent.setMessageID("message-7");
        sent.setData(container);

        Persist.Persistor persistor = Persist.instance().getPersistor();
        // Reading back with the concrete response class means the assertions see the serialized
        // form, not the sent object.
        ClaimInboxMessageRequest.ClaimInboxMessageResponse received = (ClaimInboxMessageRequest.ClaimInboxMessageResponse)
                persistor.fromBytes(ClaimInboxMessageRequest.ClaimInboxMessageResponse.class, persistor.toBytes(sent));

        // Installed just before onResponse, which delivers the result event through
        // SandshipRuntime.Events.
        SandshipRuntime.Events = new EventModule();
        Inbox inbox = new Inbox();
        SandshipRuntime.Events.registerEventListener(inbox);
        // The status and data of the read-back copy are passed in, so the event reflects what
        // survived the round trip.
        received.onResponse(received.getStatus(), received.getData());

        assertEquals("message-7", inbox.messageId);
        assertTrue(inbox.result instanceof PayloadDataObjects.CreditRewardPayloadData);
        assertEquals(250, ((PayloadDataObjects.CreditRewardPayloadData) inbox.result).getTotalCredits());
    }
}
