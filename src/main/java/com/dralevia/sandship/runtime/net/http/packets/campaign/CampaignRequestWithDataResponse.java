/*
 * Campaign response that also carries a typed data payload; subclasses handle results through the
 * two-argument onResponse, since the status-only overload always throws.
 */
package com.dralevia.sandship.runtime.net.http.packets.campaign;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;

public abstract class CampaignRequestWithDataResponse<T extends DataPacketObject> extends CampaignResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract void onResponse(CampaignStatus status, T responseData);

    @Override
    public void onResponse(CampaignStatus status) {
        // Any caller using the status-only form fails here instead of losing the payload.
        throw new GdxRuntimeException("Not supported, use onResponse(CampaignStatus status, T responseData)");
    }
}
