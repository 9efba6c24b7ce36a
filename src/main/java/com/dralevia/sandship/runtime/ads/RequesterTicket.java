/*
 * Pairs a requester with the product it asked for and carries custom data (purchase platform, ink
 * id, slot id) for the ad. getCustomData turns that data into Base64-encoded JSON and caches the
 * result; each setter clears the cache so the next call encodes again.
 */
package com.dralevia.sandship.runtime.ads;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import lombok.Data;
import lombok.Getter;

public class RequesterTicket {
    public static final String INK_ID_KEY = "ink_id";
    public static final String PURCHASE_PLATFORM_KEY = "purchase_platform";

    @Getter
    RewardedAdRequester requester;

    @Getter
    ProductDescriptionData productDescriptionData;

    /**
     * Transient, so Java serialization and libGDX Json leave it out while the cached encoding is
     * kept.
     */
    private transient CustomData customDataObject = new CustomData();
    private String customDataEncoded;

    public RequesterTicket(RewardedAdRequester requester, ProductDescriptionData productDescriptionData, PurchasePlatform purchasePlatform) {
        this.requester = requester;
        this.productDescriptionData = productDescriptionData;
        setPurchasePlatform(purchasePlatform);
    }

    public void setPurchasePlatform(PurchasePlatform purchasePlatform) {
        customDataObject.setPurchasePlatform(purchasePlatform);
        customDataEncoded = null;
    }

    public void setInkId(int inkId) {
        customDataObject.setInkId(inkId);
        customDataEncoded = null;
    }

    public void setSlotId(int slotId) {
        customDataObject.setSlotId(slotId);
        customDataEncoded = null;
    }

    /**
     * Unboxes the stored Integer, so setSlotId must be called first; an unset slot throws
     * NullPointerException.
     */
    public int getSlotId() {
        return customDataObject.getSlotId();
    }

    public String getCustomData() {
        if (customDataEncoded == null) {
            Json json = new Json();
            // Passing CustomData.class as the known type keeps the class name out of the JSON;
            // true selects the URL-safe Base64 alphabet.
            customDataEncoded = Base64Coder.encodeString(json.toJson(customDataObject, CustomData.class), true);
        }
        return customDataEncoded;
    }

    @Data
    public static final class CustomData {
        private PurchasePlatform purchasePlatform;
        private Integer inkId;
        private Integer slotId;

    }

}
