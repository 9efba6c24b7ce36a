/*
 * Per-platform billing contract: purchase start, unconsumed purchase query, restore, product data
 * injection and the current store currency code, typed by launcher and purchase classes.
 */
package com.dralevia.sandship.runtime.billing;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public interface IBilling<T, U extends IPurchase> extends LauncherInjectable<T> {

    void startPurchase(ProductDescriptionData data);

    void queryUnconsumedPurchases();

    void restorePurchases();

    void injectBillingData(ProductPackData<? extends RealCurrencyProductDescriptionData> productPack);

    String getCurrencyCode();
}
