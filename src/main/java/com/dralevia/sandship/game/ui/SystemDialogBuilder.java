/*
 * Turns a game error event into the title, description and button text for a system dialog, which
 * the getters read after buildFromError runs. Each error type has its own branch, and the three
 * timeout types share one branch. A type with no branch leaves the fields as they were: null
 * before any build, or the previous error's text. Some messages add the event's payload or
 * message.
 */
package com.dralevia.sandship.game.ui;

import com.dralevia.sandship.runtime.events.error.GameErrorEvent;

public class SystemDialogBuilder {

    private String title;
    private String description;
    private String button;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButton() {
        return button;
    }


    /**
     * The checks are separate ifs rather than else-ifs, but each tests a different type, so at
     * most one branch runs per call.
     */
    public void buildFromError(GameErrorEvent event) {
        if (event.getErrorType() == GameErrorEvent.GameErrorType.SERVER_ERROR) {
            title = "Action Failed";
            description = "Something went wrong, and we are working on getting it fixed!";
            button = "Ok";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.MAINTENANCE) {
            title = "Server Maintenance";
            description = "We're out on scheduled maintenance, please try again later";
            button = "Got it";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.SERVER_NOT_RESPONDING_ERROR) {
            title = "Server Not Responding";
            description = "Our servers are not responding, please try again later";
            button = "Ok";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.NETWORK_ERROR) {
            title = "Connection error";
            description = "Unable to connect with the server. Check your internet connection and try again.";
            button = "Close";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.DATA) {
            title = "User data issue";
            description = "We can't load your game for some reason. Please contact us so we can solve this issue!";
            button = "Contact";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.NON_COMPATIBLE_CLIENT) {
            title = "Game requires an update";
            // The payload is inserted by string concatenation as the version that is available.
            description = "Please update to the newest version! "+event.getPayload()+ " is available now";
            button = "Update";
        }
        if (event.getErrorType() == GameErrorEvent.GameErrorType.LOGIN_FAILED) {
            title = "Login failed";
            // The login, account link and token branches show the event's message unchanged as the
            // description.
            description = event.getMessage();
            button = "Close";
        }

        if (event.getErrorType() == GameErrorEvent.GameErrorType.ACCOUNT_LINK_FAILURE) {
            title = "Account link failure";
            description = event.getMessage();
            button = "OK";
        }

        if (event.getErrorType() == GameErrorEvent.GameErrorType.TOKEN_ISSUE) {
            title = "Could not authorize, please check data and time settings are accurate";
            description = event.getMessage();
            button = "OK";
        }

        // All three timeout types produce the same dialog, with the payload appended after the
        // colon.
        if (event.getErrorType() == GameErrorEvent.GameErrorType.SERVER_TIMEOUT_ERROR || event.getErrorType() == GameErrorEvent.GameErrorType.SERVER_TIMEOUT_CANCELLED || event.getErrorType() == GameErrorEvent.GameErrorType.SERVER_TIMEOUT) {
            // server unavailable
            title = "Communication";
            description = "Couldn't contact the server, please try again: "+event.getPayload();
            button = "Try again";
        }

        if (event.getErrorType() == GameErrorEvent.GameErrorType.FORCE_UPDATE_REQUIRED) {
            title = "New version";
            description = "Please download the latest version!";
            button = "Download";
        }

        // Shares its title with MAINTENANCE but uses different text and a "Try again" button.
        if (event.getErrorType() == GameErrorEvent.GameErrorType.IN_MAINTENANCE) {
            title = "Server Maintenance";
            description = "Servers are undergoing maintenance, sorry! Try again later";
            button = "Try again";
        }
    }

}
