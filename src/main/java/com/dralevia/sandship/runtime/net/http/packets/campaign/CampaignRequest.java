/*
 * Generic base for campaign POST requests, typed by the CampaignResponse subclass that handles the
 * reply, with nested data holders that pair campaign ids with inbox messages.
 */
package com.dralevia.sandship.runtime.net.http.packets.campaign;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import lombok.Data;

public class CampaignRequest<T extends CampaignResponse> extends HttpPacket<T> {

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Data
    public static class CampaignContainer extends DataPacketObject {
        /**
         * Starts as an empty libGDX Array rather than null, so callers can add campaigns without a
         * null check.
         */
        private Array<CampaignData> campaigns = new Array<>();
    }

    @Data
    public static class CampaignData extends DataPacketObject {
        private String campaignId;
        private InboxRequest.InboxMessageData inboxMessageData;
    }
}
