/*
 * Stands in for a store purchase on desktop, in two ways: copying another IPurchase's fields, or
 * generating a token and order ID for a product. The getters return those fields unchanged, and
 * the platform is reported as the Google Play Store and the package as a fixed name.
 */
package com.dralevia.sandship.runtime.billing;

import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;

public class DesktopPurchase implements IPurchase{

    private String purchaseToken;
    private String developerPayload;
    private String sku;

    private String orderID;


    private DesktopPurchase() { }

    public DesktopPurchase(IPurchase purchase) {
        this.purchaseToken = purchase.getPurchaseToken();
        this.developerPayload = purchase.getDeveloperPayload();
        this.sku = purchase.getSKU();
        this.orderID = purchase.getOrderID();
    }

    public DesktopPurchase(RealCurrencyProductDescriptionData data) {
        // Both IDs are built from the current time in milliseconds, so purchases made within the
        // same millisecond get equal IDs; the token and order ID can differ if the clock ticks
        // between the two calls.
        this.purchaseToken = "desktop-purchase-" + System.currentTimeMillis();
        this.sku = data.getSku();
        this.orderID = "desktop-purchase-" + System.currentTimeMillis();
        this.developerPayload = "desktop-purchase";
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
