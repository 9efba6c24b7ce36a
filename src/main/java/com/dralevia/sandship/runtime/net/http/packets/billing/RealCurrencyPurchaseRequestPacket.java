/*
 * Request to record a real-currency purchase, pairing platform purchase data of type T with the
 * product description of type U; POST is its HTTP method.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.IPurchase;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class RealCurrencyPurchaseRequestPacket<T extends IPurchase, U extends RealCurrencyProductDescriptionData> extends HttpPacket<RealCurrencyPurchaseResponsePacket> {
    private T purchaseData;
    private U product;

    public void setData(T purchaseData, U product) {
        this.purchaseData = purchaseData;
        this.product = product;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
