/*
 * Declares fetching inbox data, claiming a message by ID, and starting and stopping a scheduler.
 */
package com.dralevia.sandship.game.controllers;

public interface IInboxController {
    void requestInboxData();

    void claimMessage(String messageID);

    void startInboxScheduler();

    void stopInboxScheduler();
}
