package com.dralevia.sandship.runtime.events.error;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is send whenever we need to send out an alert to the user.
 */
public class GameErrorEvent extends Event {


    private String message;
    private String payload;
    private GameErrorType errorType;
    /**
     * Defaults to 200 when a set or send overload without a status code is used.
     */
    private int httpStatusCode;

    /**
     * If the issue is that we must restart the game
     */
    private boolean restartRequired = true;

    public String getMessage() {
        return this.message;
    }

    public String getPayload() {
        return this.payload;
    }

    public GameErrorType getErrorType() {
        return this.errorType;
    }

    public void setErrorType(GameErrorType errorType) {
        this.errorType = errorType;
    }

    public boolean isRestartRequired() {
        return restartRequired;
    }

    /**
     * The send helpers never change this flag. To fire with false, obtain the event, call this,
     * then fire it directly.
     */
    public void setRestartRequired(boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Overwrites message, payload, type and status. restartRequired keeps whatever value the
     * instance already has.
     */
    public void set(GameErrorType errorType, String message, String payload, int httpStatusCode) {
        this.message = message;
        this.payload = payload;
        this.errorType = errorType;
        this.httpStatusCode = httpStatusCode;
    }

    public void set(GameErrorType errorType, String message, String payload) {
        this.set(errorType, message, payload, 200);
    }

    /**
     * Fires with a null message, a null payload and status 200.
     */
    public static void send(GameErrorType errorType) {
        GameErrorEvent.send(errorType, null, null);
    }

    public static void send(GameErrorType errorType, String message) {
        GameErrorEvent.send(errorType, message, null);
    }

    public static void send(GameErrorType errorType, String message, String payload) {
        GameErrorEvent.send(errorType, message, payload, 200);
    }

    /**
     * Takes an instance from the event pool, fills it, then fires it. set must run before
     * fireEvent so listeners see the new values.
     */
    public static void send(GameErrorType errorType, String message, String payload, int httpStatusCode) {
        GameErrorEvent event = SandshipRuntime.Events.obtainFreeEvent(GameErrorEvent.class);

        event.set(errorType, message, payload, httpStatusCode);

        SandshipRuntime.Events.fireEvent(event);

    }

    /**
     * Error categories carried by the event. send passes the chosen value through unchanged.
     */
    public enum GameErrorType {

        /**
         * Generic http connection error.
         */
        NETWORK_ERROR,
        /**
         * The server is not responding.
         */
        SERVER_NOT_RESPONDING_ERROR,
        /**
         * Generic server error.
         */
        SERVER_ERROR,
        /**
         * The server is in maintenance.
         */
        MAINTENANCE,
        /**
         * Data reception error.
         */
        DATA,
        /**
         * The client is not compatible.
         */
        NON_COMPATIBLE_CLIENT,

        /**
         * The login has failed
         */
        LOGIN_FAILED,
        /**
         * Linking the account has failed.
         */
        ACCOUNT_LINK_FAILURE,
        /**
         * There is an issue with the authentication token
         */
        TOKEN_ISSUE,
        /**
         * The server did not respond in time!
         */
        SERVER_TIMEOUT,

        /**
         * The request has been cancelled.
         */
        SERVER_TIMEOUT_CANCELLED,

        /**
         * The request has failed with an error.
         */
        SERVER_TIMEOUT_ERROR,

        /**
         * The client is out of date and must be updated
         */
        FORCE_UPDATE_REQUIRED,

        IN_MAINTENANCE,
    }


}
