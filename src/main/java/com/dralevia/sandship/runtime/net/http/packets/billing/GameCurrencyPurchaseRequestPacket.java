/*
 * Request body for buying a product with in-game currency, holding that product and the purchase
 * platform; POST is its fixed HTTP method.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class GameCurrencyPurchaseRequestPacket<T extends GameCurrencyProductDescriptionData> extends HttpPacket<GameCurrencyPurchaseRequestResponsePacket> {
    private T product;

    PurchasePlatform purchasePlatform;


    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
