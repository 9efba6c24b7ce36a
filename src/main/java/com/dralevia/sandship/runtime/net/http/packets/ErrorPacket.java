package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

/**
 * Sent by the server instead of the expected response when handling a request failed. Error code 1
 * means a token problem; any other code is a server error.
 */
public class ErrorPacket extends HttpPacket {

    private int errorCode;
    private String exceptionClass;
    private String message;
    /**
     * Null when the server sends no stack trace.
     */
    private String stackTrace;

    public int getErrorCode() {
        return errorCode;
    }

    public String getExceptionClass() {
        return exceptionClass;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
