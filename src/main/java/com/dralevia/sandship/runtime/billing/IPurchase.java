/*
 * Store-neutral view of one purchase, shared by all platform billing code.
 */
package com.dralevia.sandship.runtime.billing;

public interface IPurchase {
    String getPurchaseToken();

    String getDeveloperPayload();

    String getSKU();

    String getOrderID();

    PurchasePlatform getPurchasePlatform();

    String getPackage();
}
