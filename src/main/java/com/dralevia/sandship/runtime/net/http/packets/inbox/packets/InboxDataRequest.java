/*
 * Turns the inbox data response into a runtime event: the nested response class takes an event
 * instance from SandshipRuntime.Events, copies the received data into it and fires it.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.inbox.InboxDataReceivedEvent;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponseStatus;

public class InboxDataRequest extends InboxRequest<InboxDataRequest.InboxDataResponse> {
    public static class InboxDataResponse extends InboxRequestWithDataResponse<InboxData> {

        @Override
        public void onResponse(InboxResponseStatus inboxResponseStatus, InboxData data) {
            // The event holds only the data; the response status passed in is not forwarded to
            // listeners.
            InboxDataReceivedEvent event = SandshipRuntime.Events.obtainFreeEvent(InboxDataReceivedEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
