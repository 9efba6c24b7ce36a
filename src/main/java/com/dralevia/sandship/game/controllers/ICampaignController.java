package com.dralevia.sandship.game.controllers;

public interface ICampaignController {

    /**
     * The code arrives as the plain String from inputField.
     */
    void redeemCampaignCode(String inputField);
}
