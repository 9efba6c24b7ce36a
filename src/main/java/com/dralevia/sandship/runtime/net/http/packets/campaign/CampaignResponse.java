/*
 * Base for campaign replies: status is OK until it is set, and each subclass reacts to it in
 * onResponse.
 */
package com.dralevia.sandship.runtime.net.http.packets.campaign;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

public abstract class CampaignResponse extends HttpPacket {

    private CampaignStatus status = CampaignStatus.OK;

    public CampaignStatus getStatus() {
        return status;
    }

    public void setStatus(CampaignStatus status) {
        this.status = status;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    /**
     * Subclasses choose what to do for each CampaignStatus value.
     */
    public abstract void onResponse(CampaignStatus status);
}
