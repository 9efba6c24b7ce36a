/*
 * Holds an App Store purchase as a transaction ID, product identifier and encoded receipt string.
 * The transaction ID serves as the order ID and the product identifier as the SKU. The token and
 * developer payload getters throw, so shared code must not call them for this type.
 */
package com.dralevia.sandship.runtime.billing;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class IOSPurchase implements IPurchase{

    private String transactionId;
    private String productIdentifier;
    private String base64EncodedString;

    private IOSPurchase() {}

    public IOSPurchase(String transactionId, String productIdentifier, String base64EncodedString) {
        this.transactionId = transactionId;
        this.productIdentifier = productIdentifier;
        this.base64EncodedString = base64EncodedString;
    }

    @Override
    public String getPurchaseToken() {
        throw new GdxRuntimeException("Not supported on ios");
    }

    @Override
    public String getDeveloperPayload() {
        throw new GdxRuntimeException("Not supported on ios");
    }

    @Override
    public String getSKU() {
        return productIdentifier;
    }

    @Override
    public String getOrderID() {
        return transactionId;
    }

    @Override
    public PurchasePlatform getPurchasePlatform() {
        return PurchasePlatform.APPLE_APP_STORE;
    }

    @Override
    public String getPackage() {
        return "com.dralevia.sandship";
    }

    public String getBase64EncodedReceipt() {
        return base64EncodedString;
    }
}
