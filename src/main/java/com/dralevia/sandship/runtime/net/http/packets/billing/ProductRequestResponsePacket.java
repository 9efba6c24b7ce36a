/*
 * Reply to a product request, carrying a pack of product descriptions of type T, the shop category
 * it answers, and a success flag with an error message.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public class ProductRequestResponsePacket<T extends ProductDescriptionData> extends HttpPacket {
    ProductPackData<T> productPack;
    ShopCategory shopCategory;

    boolean success;
    String errorMessage;


    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
