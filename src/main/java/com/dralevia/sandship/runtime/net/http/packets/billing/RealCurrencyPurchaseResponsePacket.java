/*
 * Response to a real-currency purchase, carrying a success flag and error along with the purchased
 * product, the simple products already consumed and the consumables; Lombok's @Data generates the
 * accessors, and getHttpMethod reports POST.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import lombok.Data;

@Data
public class RealCurrencyPurchaseResponsePacket extends HttpPacket {

    private boolean success;

    private PurchaseError error;

    private RealCurrencyProductDescriptionData productPurchased;

    private boolean productUnavailableAfterPurchase;

    private PayloadDataObjects.PayloadResultArrayContainer simpleProductsAlreadyConsumed;

    private PayloadDataObjects.PayloadArrayContainer<? extends PayloadDataObjects.ConsumableData> consumables;

    /**
     * Not callable from outside the class, so other code must build the packet through one of the
     * public constructors.
     */
    private RealCurrencyPurchaseResponsePacket() {
    }

    /**
     * Short form for results without product details: productPurchased,
     * simpleProductsAlreadyConsumed and consumables stay null, and productUnavailableAfterPurchase
     * stays false.
     */
    public RealCurrencyPurchaseResponsePacket(boolean success, PurchaseError error) {
        this.success = success;
        this.error = error;
    }

    /**
     * productUnavailableAfterPurchase is not a parameter here, so it stays false unless its
     * generated setter is called.
     */
    public RealCurrencyPurchaseResponsePacket(RealCurrencyProductDescriptionData productPurchased,
                                              PayloadDataObjects.PayloadResultArrayContainer simpleProductsAlreadyConsumed,
                                              PayloadDataObjects.PayloadArrayContainer<? extends PayloadDataObjects.ConsumableData> consumables,
                                              boolean success, PurchaseError error) {
        this.productPurchased = productPurchased;
        this.simpleProductsAlreadyConsumed = simpleProductsAlreadyConsumed;
        this.consumables = consumables;
        this.success = success;
        this.error = error;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
