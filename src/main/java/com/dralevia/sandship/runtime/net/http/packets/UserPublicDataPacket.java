/*
 * POST packet carrying one UserPublicData record with Lombok accessors; the record is null until
 * set.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Getter;
import lombok.Setter;

public class UserPublicDataPacket extends HttpPacket {

    @Getter
    @Setter
    private UserGameDataPacket.UserPublicData userPublicData;

    @Override
    public String getHttpMethod() {
        return "POST";
    }


}
