/*
 * Inbox response that also carries a typed data object, handled only through the two-argument
 * onResponse.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;

public abstract class InboxRequestWithDataResponse<T extends DataPacketObject> extends InboxResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract void onResponse(InboxResponseStatus status, T responseData);

    @Override
    public void onResponse(InboxResponseStatus status) {
        // Throwing makes a caller of the status-only form fail loudly instead of silently dropping
        // the data.
        throw new GdxRuntimeException("Not supported, use onResponse(InboxResponseStatus status, T responseData)");
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

}
