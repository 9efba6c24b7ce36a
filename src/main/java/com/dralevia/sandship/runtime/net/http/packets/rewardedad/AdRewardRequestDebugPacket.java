/*
 * Debug rewarded-ad request carrying a product description and a custom string. Lombok supplies
 * the accessors, and the verb is fixed to POST.
 */
package com.dralevia.sandship.runtime.net.http.packets.rewardedad;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class AdRewardRequestDebugPacket extends HttpPacket<AdRewardRequestResponseDebugPacket> {

    private ProductDescriptionData product;

    private String customData;

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
