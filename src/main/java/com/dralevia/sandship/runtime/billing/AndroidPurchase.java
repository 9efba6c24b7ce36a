/*
 * Holds a copy of another IPurchase's token, developer payload, SKU and order ID, read once in the
 * constructor and returned by the getters. BillingImpl builds one from an AndroidPurchaseWrapper
 * before sending it to the server. The platform is always the Google Play Store and the package a
 * fixed name.
 */
package com.dralevia.sandship.runtime.billing;

public class AndroidPurchase implements IPurchase{

    private String purchaseToken;
    private String developerPayload;
    private String sku;

    private String orderID;

    private AndroidPurchase() { }

    public AndroidPurchase(IPurchase purchase) {
        this.purchaseToken = purchase.getPurchaseToken();
        this.developerPayload = purchase.getDeveloperPayload();
        this.sku = purchase.getSKU();
        this.orderID = purchase.getOrderID();
    }

    @Override
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String getSKU() {
        return sku;
    }

    @Override
    public String getOrderID() {
        return orderID;
    }

    @Override
    public PurchasePlatform getPurchasePlatform() {
        return PurchasePlatform.GOOGLE_PLAY_STORE;
    }

    @Override
    public String getPackage() {
        return "com.dralevia.sandship";
    }
}
