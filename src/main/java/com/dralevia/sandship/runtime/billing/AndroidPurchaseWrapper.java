/*
 * Adapts a Play Billing Purchase to IPurchase by forwarding each getter to the wrapped object. It
 * also exposes raw Purchase fields such as signature, time, acknowledgement and purchase state;
 * BillingImpl reads the state when deciding whether to consume. The platform is fixed to the
 * Google Play Store.
 */
package com.dralevia.sandship.runtime.billing;

import com.android.billingclient.api.Purchase;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class AndroidPurchaseWrapper implements IPurchase {
    private static final Logger logger = LoggerFactory.getLogger(AndroidPurchaseWrapper.class);


    private final Purchase purchase;

    public AndroidPurchaseWrapper(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    @Override
    public String getOrderID() {
        return purchase.getOrderId();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getPackageName() {
        return purchase.getPackageName();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    @Override
    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public PurchasePlatform getPurchasePlatform() {
        return PurchasePlatform.GOOGLE_PLAY_STORE;
    }

    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    @Override
    public String getPackage() {
        return purchase.getPackageName();
    }

    @Override
    public String getSKU() {
        // Only a quantity of exactly 1 yields a SKU, the first entry of the SKU list. Any other
        // quantity, for example 3, is logged and returns an empty string, which callers then use
        // as a map key like any other SKU.
        if (purchase.getQuantity() == 1) {
            return purchase.getSkus().get(0);
        } else {
            logger.error("Trying to get product sku, when purchase objects' quantity is not 1, it is " + purchase.getQuantity());
            return "";
        }
    }

    public int getState() {
        return purchase.getPurchaseState();
    }
}
