/*
 * Rewarded-ad request naming a product and a custom string. Lombok @Data generates the accessors,
 * and it is sent as POST.
 */
package com.dralevia.sandship.runtime.net.http.packets.rewardedad;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class AdRewardRequestPacket extends HttpPacket<AdRewardRequestResponsePacket> {

    private ProductDescriptionData product;

    private String customData;

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
