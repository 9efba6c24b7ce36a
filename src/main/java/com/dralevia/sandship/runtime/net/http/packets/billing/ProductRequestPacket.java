/*
 * Request for the products of one shop category on one purchase platform. The type argument fixes
 * which product description type the ProductRequestResponsePacket reply carries, and POST is the
 * fixed HTTP method.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class ProductRequestPacket<T extends ProductDescriptionData> extends HttpPacket<ProductRequestResponsePacket<T>> {
    ShopCategory shopCategory;
    PurchasePlatform purchasePlatform;

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
