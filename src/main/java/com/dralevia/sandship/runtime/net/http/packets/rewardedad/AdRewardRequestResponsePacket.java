/*
 * Reply to a rewarded-ad request. It holds a success flag, an error, a product-availability flag
 * and a payload result container, and Lombok generates the accessors.
 */
package com.dralevia.sandship.runtime.net.http.packets.rewardedad;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.PurchaseError;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import lombok.Data;

@Data
public class AdRewardRequestResponsePacket extends HttpPacket {

    private boolean success;

    private PurchaseError error;
    private boolean productUnavailableAfterPurchase;

    private PayloadDataObjects.PayloadResultArrayContainer payloadResultData;

    public AdRewardRequestResponsePacket() {
    }

    /**
     * Only success and error are set here. productUnavailableAfterPurchase stays false, and
     * payloadResultData stays null.
     */
    public AdRewardRequestResponsePacket(boolean success, PurchaseError error) {
        this.success = success;
        this.error = error;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
