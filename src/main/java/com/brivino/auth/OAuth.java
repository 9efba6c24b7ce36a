package com.brivino.auth;

import java.net.HttpURLConnection;

/**
 * Bearer token authentication: the token given by authenticate goes with every later request.
 */
public class OAuth {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void applyToRequest(HttpURLConnection connection) {
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
    }
}
