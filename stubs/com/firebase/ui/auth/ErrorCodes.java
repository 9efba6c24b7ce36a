package com.firebase.ui.auth;

/**
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), whose real picker needs the
 * firebase-auth that no registry serves: the error codes a sign-in result carries.
 */
public final class ErrorCodes {
    public static final int NO_NETWORK = 1;
    /** A provider could not sign in; here, Google, since no Google sign-in service is at hand. */
    public static final int PROVIDER_ERROR = 4;

    private ErrorCodes () {
    }
}
