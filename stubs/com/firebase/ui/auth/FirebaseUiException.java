package com.firebase.ui.auth;

/**
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth): the error of a failed sign-in,
 * with one of the {@link ErrorCodes}.
 */
public class FirebaseUiException extends Exception {
    private final int errorCode;

    FirebaseUiException (int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode () {
        return errorCode;
    }
}
