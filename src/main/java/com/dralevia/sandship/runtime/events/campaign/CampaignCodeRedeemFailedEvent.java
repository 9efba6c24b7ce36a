/*
 * Event that carries a single CampaignStatus value, which set stores and the getter reads back. It
 * has no reset override of its own.
 */
package com.dralevia.sandship.runtime.events.campaign;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;

public class CampaignCodeRedeemFailedEvent extends Event {

    private CampaignStatus campaignStatus;

    public CampaignCodeRedeemFailedEvent() {
        super();
    }

    public CampaignStatus getCampaignStatus() {
        return campaignStatus;
    }

    public void set(CampaignStatus campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

}
