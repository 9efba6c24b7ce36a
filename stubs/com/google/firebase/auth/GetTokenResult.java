package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: an ID token and
 * its expiry (seconds since the epoch).
 */
public class GetTokenResult {

    private final String token;
    private final long expirationTimestamp;

    GetTokenResult (String token, long expirationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getToken () {
        return token;
    }

    public long getExpirationTimestamp () {
        return expirationTimestamp;
    }
}
