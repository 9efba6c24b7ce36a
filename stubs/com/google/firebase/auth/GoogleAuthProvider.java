package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: makes a
 * credential from a Google sign-in.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential (String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
