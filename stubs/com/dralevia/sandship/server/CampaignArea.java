/*
 * Redeem looks the code up in the "campaignCodes" section: an unknown code gives CODE_NOT_EXIST,
 * and a repeat by the same user gives CODE_ALREADY_USED, keyed in memory as uid/code. Otherwise
 * the message, with its crystal or credit payloads, goes to the inbox and back in the response.
 */
package com.dralevia.sandship.server;

import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;
import com.dralevia.sandship.runtime.net.http.packets.campaign.packets.RedeemCampaignCodeRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Campaign code part of the game server stand-in (see GameServer): the codes and the message each one
 * sends, with its rewards, read from the server's data file (ServerData, section "campaignCodes"). A user
 * redeems a code once; its message goes to their inbox.
 */
public class CampaignArea {
    private final Gson gson = new Gson();
    private final InboxArea inbox;
    private final JsonObject codes = ServerData.section("campaignCodes");
    private final Set<String> redeemedCodes = new HashSet<>();

    CampaignArea(InboxArea inbox) {
        this.inbox = inbox;
    }

    void register(GameServer s) {
        s.on(RedeemCampaignCodeRequest.class, this::redeem);
    }

    private RedeemCampaignCodeRequest.RedeemCampaignCodeResponse redeem(String uid, RedeemCampaignCodeRequest request) {
        RedeemCampaignCodeRequest.RedeemCampaignCodeResponse response = new RedeemCampaignCodeRequest.RedeemCampaignCodeResponse();
        JsonObject campaign = codes.getAsJsonObject(request.getCode());
        if (campaign == null) {
            response.setStatus(CampaignStatus.CODE_NOT_EXIST);
        } else if (!redeemedCodes.add(uid + "/" + request.getCode())) {
            response.setStatus(CampaignStatus.CODE_ALREADY_USED);
        } else {
            InboxRequest.InboxMessageData message = new InboxRequest.InboxMessageData();
            message.setTitle(campaign.get("title").getAsString());
            message.setDescription(campaign.get("description").getAsString());
            message.setSource("campaign:" + request.getCode());
            for (JsonElement payload : campaign.getAsJsonArray("payloads")) {
                message.getPayloads().add(payload(payload.getAsJsonObject()));
            }
            inbox.send(uid, message);
            response.setData(message);
        }
        return response;
    }

    private PayloadDataObjects.PayloadData<?> payload(JsonObject payload) {
        switch (PayloadDataObjects.PayloadDataType.valueOf(payload.get("type").getAsString())) {
            case CRYSTAL:
                return gson.fromJson(payload, PayloadDataObjects.CrystalPayloadData.class);
            case CREDITS:
                return gson.fromJson(payload, PayloadDataObjects.CreditPayloadData.class);
            default:
                throw new IllegalArgumentException("No campaign payload of type " + payload.get("type"));
        }
    }
}
