/*
 * Fieldless POST packet typed as the reply to the debug rewarded-ad request.
 */
package com.dralevia.sandship.runtime.net.http.packets.rewardedad;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class AdRewardRequestResponseDebugPacket extends HttpPacket {
    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
