package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Getter;
import lombok.Setter;

/**
 * Requests the user's game data, answered with a {@link UserGameDataPacket}.
 */
public class UserGameDataRequestPacket extends HttpPacket<UserGameDataPacket> {

    /**
     * Whether the user data should be reset on login
     */
    @Getter
    @Setter
    private boolean resetUserDataOnLogin;

    /**
     * Uses POST even though this request only reads data.
     */
    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
