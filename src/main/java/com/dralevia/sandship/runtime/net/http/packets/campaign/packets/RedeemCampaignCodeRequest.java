/*
 * Request that redeems a campaign code string. Its nested response turns the reply's status and
 * inbox message data into runtime events: a redeemed event on OK, and otherwise a failure event
 * carrying the status.
 */
package com.dralevia.sandship.runtime.net.http.packets.campaign.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemFailedEvent;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemedEvent;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequest;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;

public class RedeemCampaignCodeRequest extends CampaignRequest<RedeemCampaignCodeRequest.RedeemCampaignCodeResponse> {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static class RedeemCampaignCodeResponse extends CampaignRequestWithDataResponse<InboxRequest.InboxMessageData> {

        @Override
        public void onResponse(CampaignStatus status, InboxRequest.InboxMessageData responseData) {
            // Only OK counts as success; CODE_NOT_EXIST, CODE_ALREADY_USED and
            // CAMPAIGN_ALREADY_REDEEMED all take the failure branch.
            if (status == CampaignStatus.OK) {
                // Each event is obtained from the runtime, filled by set and then fired, so set
                // must run before fireEvent for listeners to see the data.
                CampaignCodeRedeemedEvent event = SandshipRuntime.Events.obtainFreeEvent(CampaignCodeRedeemedEvent.class);
                event.set(responseData);
                SandshipRuntime.Events.fireEvent(event);
            } else {
                CampaignCodeRedeemFailedEvent event = SandshipRuntime.Events.obtainFreeEvent(CampaignCodeRedeemFailedEvent.class);
                event.set(status);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }
}
