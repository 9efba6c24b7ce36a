/*
 * Base for inbox replies, holding a status and leaving its handling to subclasses through
 * onResponse.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

public abstract class InboxResponse extends HttpPacket {


    /**
     * Defaults to OK, so a reply whose status is never set reads as a success.
     */
    private InboxResponseStatus status = InboxResponseStatus.OK;

    public InboxResponseStatus getStatus() {
        return status;
    }

    public void setStatus(InboxResponseStatus status) {
        this.status = status;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    public abstract void onResponse(InboxResponseStatus inboxResponseStatus);
}
