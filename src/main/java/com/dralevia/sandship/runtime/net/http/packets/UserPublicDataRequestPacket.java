package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

/**
 * Requests another user's public data, answered with a {@link UserPublicDataPacket}.
 */
public class UserPublicDataRequestPacket extends HttpPacket<UserPublicDataPacket> {

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
