package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * Stand-in for the Play Store's purchase screen, which the buy intent of InAppBillingService opens: with no
 * payment here, it answers at once with the purchase of the product, pending until a test's own call pays it.
 */
public class PurchaseActivity extends Activity {
    static final String PRODUCT_ID = "productId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setResult(RESULT_OK, new Intent().putExtras(InAppBillingService.installed().purchase(getIntent().getStringExtra(PRODUCT_ID))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
