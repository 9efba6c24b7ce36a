/*
 * POST response saying whether the client is authenticated; its status is Unauthenticated unless
 * set otherwise.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class AuthResponsePacket extends HttpPacket {

    public enum AuthStatus {
        Authenticated,
        Unauthenticated
    }

    private AuthStatus authStatus = AuthStatus.Unauthenticated;

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
