/*
 * Outcomes a campaign request can report; CampaignResponse starts at OK.
 */
package com.dralevia.sandship.runtime.net.http.packets.campaign;

public enum CampaignStatus {
    OK, CODE_NOT_EXIST, CODE_ALREADY_USED, CAMPAIGN_ALREADY_REDEEMED
}
