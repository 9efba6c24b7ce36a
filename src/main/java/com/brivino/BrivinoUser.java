/*
 * A support user with a fixed userId, plus an optional name, email and metadata set through
 * chaining methods that return this; the whole object goes under "user" in the authenticate body.
 */
package com.brivino;

import java.util.Map;

/**
 * The user that support tickets belong to, sent with authenticate.
 */
public class BrivinoUser {
    private final String userId;
    private String userName;
    private String email;
    private Map<String, String> metadata;

    public BrivinoUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public BrivinoUser userName(String userName) {
        this.userName = userName;
        return this;
    }

    public BrivinoUser email(String email) {
        this.email = email;
        return this;
    }

    public BrivinoUser metadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }
}
