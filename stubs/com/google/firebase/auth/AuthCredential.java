package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: a provider's
 * sign-in proof, to link to the current user.
 */
public class AuthCredential {

    final String providerId;
    final String idToken;

    AuthCredential (String providerId, String idToken) {
        this.providerId = providerId;
        this.idToken = idToken;
    }
}
