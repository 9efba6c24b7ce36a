package com.dralevia.sandship.game.controllers;

public interface ICampaignController {

    /**
     * The code to redeem arrives as a plain String.
     */
    void redeemCampaignCode(String codeToRedeem);
}
