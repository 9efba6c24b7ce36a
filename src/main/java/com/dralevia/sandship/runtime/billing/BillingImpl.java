/*
 * Drives Google Play in-app purchases for the Android build. inject creates the BillingClient and
 * connects; injectBillingData queries product details, fills skusFromServer and prices the shop's
 * product data; startNativePurchase opens the Play purchase screen. Results arrive in
 * onPurchasesUpdated, are deduplicated per SKU in markedToProcessSKUs, and purchased items are
 * first sent to the game server and only consumed with Google once the server answers. Outcomes
 * are reported as events posted to the libGDX render thread, and billingFlowInProcess keeps
 * queryUnconsumedPurchases from running while a purchase screen is active.
 */
package com.dralevia.sandship.runtime.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasePendingEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasesListEmptyEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductUserCancelledEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.PurchaseError;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingImpl extends CommonBilling<AndroidLauncher, AndroidPurchaseWrapper> implements PurchasesUpdatedListener, ConsumeResponseListener {

    private static final Logger logger = LoggerFactory.getLogger(BillingImpl.class);

    /**
     * Set by inject and cleared by dispose; serves as the Activity for building the client,
     * launching the billing flow and reaching the UI thread.
     */
    private AndroidLauncher launcher;

    private BillingClient billingClient;
    /**
     * True from the moment startConnection is called until setup reports OK or the service
     * disconnects.
     */
    private boolean connecting = false;

    /**
     * Play product details keyed by product ID, filled by querySkuDetails; startNativePurchase
     * looks products up here, so a product must have been queried before it can be bought.
     */
    private final ObjectMap<String, ProductDetails> skusFromServer = new ObjectMap<>();
    /**
     * Stays "-" until product details arrive; then each product overwrites it, so it holds the
     * currency code of the last product processed.
     */
    private String currency = "-";
    /**
     * Set on the UI thread right before the purchase screen opens; cleared when onPurchasesUpdated
     * reports a non-OK result or when the server answers a purchase request.
     */
    private boolean billingFlowInProcess;

    /**
     * Shop product data keyed by SKU, filled by injectBillingData; used to price products and to
     * attach product data to server purchase requests.
     */
    ObjectMap<String, RealCurrencyProductDescriptionData> skuProductMap = new ObjectMap<>();

    /**
     * Last purchase seen per SKU, used to skip repeat callbacks; an entry is removed when the
     * server answers for that SKU.
     */
    private final ObjectMap<String, AndroidPurchaseWrapper> markedToProcessSKUs = new ObjectMap<>();

    @Override
    public void inject(AndroidLauncher launcher) {
        this.launcher = launcher;
        this.initClient();
    }

    private void initClient() {
        // Pending purchases are enabled and this object is the listener, so purchase results come
        // back through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(launcher).enablePendingPurchases().setListener(this).build();
        startConnection();
    }

    private void startConnection() {
        // Calling again before setup reports OK or a disconnect occurs throws instead of opening a
        // second connection.
        if (connecting) {
            throw new GdxRuntimeException("Couldn't start connection, already connecting");
        }
        connecting = true;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup clears the flag; any other setup result leaves connecting true,
                // so a further startConnection call would throw.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connecting = false;
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
            }
        });
    }

    /**
     * After this, billingClient and launcher are null, so purchase and query methods must not be
     * called on this instance again.
     */
    @Override
    public void dispose() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        this.launcher = null;
        this.billingClient = null;

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list counts as purchases to process; every other case
        // ends the current flow by clearing billingFlowInProcess.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handleUnconsumedPurchases(purchases);
        } else {
            billingFlowInProcess = false;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                handleUserCancelled();
            } else {
                // An already-owned item is usually one bought but not yet consumed, so purchases
                // are queried again to process it; the rejection is still reported.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    queryUnconsumedPurchases();
                }
                onRealPurchaseRejected(billingResult.getResponseCode());
                logger.info("Error on purchase: " + billingResult.getDebugMessage() + " " + billingResult.getResponseCode());
            }
        }
    }

    private void handleUserCancelled() {
        // Posted so the event is fired on the libGDX render thread instead of the billing callback
        // thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RealProductUserCancelledEvent event = Sandship.API().Events()
                        .obtainFreeEvent(RealProductUserCancelledEvent.class);
                Sandship.API().Events().fireEvent(event);
            }
        });
    }

    /**
     * Wraps each Play purchase so the per-SKU handling below works on AndroidPurchaseWrapper.
     */
    private void handleUnconsumedPurchases(List<Purchase> googlePurchases) {
        Array<AndroidPurchaseWrapper> purchases = new Array<>();

        for (Purchase purchase : googlePurchases) {
            AndroidPurchaseWrapper androidPurchaseWrapper = new AndroidPurchaseWrapper(purchase);

            purchases.add(androidPurchaseWrapper);
        }

        handleUnconsumedPurchases(purchases);
    }

    private void handleUnconsumedPurchases(Array<AndroidPurchaseWrapper> purchases) {
        for (AndroidPurchaseWrapper googleStorePurchaseWrapper : purchases) {

            String sku = googleStorePurchaseWrapper.getSKU();
            int state = googleStorePurchaseWrapper.getState();

            // A purchase is skipped only when the same SKU was already seen in the same state. For
            // example, a SKU first seen PENDING and later PURCHASED passes this check the second
            // time, replaces the entry and is consumed.
            if (markedToProcessSKUs.get(sku) != null && state == markedToProcessSKUs.get(sku).getState()) {
                // we already did this.
                continue;
            }

            // Recorded before acting so a second callback with the same state, arriving before the
            // server replies, is skipped above.
            markedToProcessSKUs.put(sku, googleStorePurchaseWrapper);

            // Purchased items go to the server; pending ones only raise an event. Any other state
            // is recorded but otherwise ignored.
            if (state == Purchase.PurchaseState.PURCHASED) {
                consumePurchase(googleStorePurchaseWrapper);
            } else if (state == Purchase.PurchaseState.PENDING) {
                onRealPurchasePending();
            }
        }
    }

    @Override
    public void queryUnconsumedPurchases() {
        // Skipped while the client is not ready or while a purchase screen is open; in the latter
        // case the flow's own result arrives through onPurchasesUpdated.
        if (billingClient.isReady() && !billingFlowInProcess) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // An empty result raises an event instead of going through the per-purchase
                    // handling.
                    if (list.isEmpty()) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                RealProductPurchasesListEmptyEvent event = SandshipRuntime.Events.obtainFreeEvent(RealProductPurchasesListEmptyEvent.class);

                                SandshipRuntime.Events.fireEvent(event);
                            }
                        });
                    } else {
                        handleUnconsumedPurchases(list);
                    }
                }
            });
        }
    }

    private void onRealPurchasePending() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RealProductPurchasePendingEvent event = SandshipRuntime.Events.obtainFreeEvent(RealProductPurchasePendingEvent.class);

                SandshipRuntime.Events.fireEvent(event);
            }
        });
    }

    @Override
    public void startNativePurchase(RealCurrencyProductDescriptionData product) {

        // Uses the details stored by querySkuDetails for this SKU; the SKU has to be among those
        // injected and answered by Play.
        ProductDetails productDetails = this.skusFromServer.get(product.getSku());

        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .build();


        logger.info("Purchasing: " + productDetails.getProductId());

        // The Play flow is launched on the Android UI thread, and the flag is set there just
        // before launch so the two stay in step.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingFlowInProcess = true;
                billingClient.launchBillingFlow(launcher, flowParams);
            }
        });

    }

    /**
     * Sends the purchase to the game server first; the Play consume call is made only inside the
     * server response listener, never before it.
     */
    private void consumePurchase(AndroidPurchaseWrapper purchase) {
        RealCurrencyPurchaseRequestPacket consumablePurchasePacket = new RealCurrencyPurchaseRequestPacket();

        // Product data comes from skuProductMap, so the SKU must have been injected through
        // injectBillingData.
        RealCurrencyProductDescriptionData product = skuProductMap.get(purchase.getSKU());

        // A copied AndroidPurchase is sent rather than the wrapper itself.
        consumablePurchasePacket.setData(new AndroidPurchase(purchase), product);

        consumablePurchasePacket.addListener(new HttpPacket.HttpPacketListener<RealCurrencyPurchaseResponsePacket>() {
            @Override
            public void onResponse(RealCurrencyPurchaseResponsePacket response) {
                // Removing the entry lets later updates for this SKU be processed again, even in
                // the same state.
                markedToProcessSKUs.remove(product.getSku());

                billingFlowInProcess = false;

                if (response.isSuccess()) {
                    onRealPurchaseSuccess(purchase, response, product);
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.consumeAsync(consumeParams, BillingImpl.this);
                } else {
                    onRealPurchaseFailure(purchase, response);
                    // These two server errors are treated as the purchase already having been
                    // handled, so the token is consumed anyway; any other failure leaves the
                    // purchase unconsumed.
                    if(response.getError() == PurchaseError.ALREADY_ACKNOWLEDGED
                            || response.getError() == PurchaseError.DUPLICATE_ORDER_ID) {
                        logger.info("Already consumed");
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.consumeAsync(consumeParams, BillingImpl.this);
                    }
                }
            }
        });

        // The request is dispatched from the render thread, not from the billing callback thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                HttpDispatch.getInstance().dispatch(consumablePurchasePacket);
            }
        });
    }

    @Override
    public void injectBillingData(ProductPackData<? extends RealCurrencyProductDescriptionData> productPack) {
        // Each product is recorded by SKU and added to the Play query as a one-time in-app
        // product.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();


        for (RealCurrencyProductDescriptionData data : productPack.getProductArray()) {
            this.skuProductMap.put(data.getSku(), data);
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(data.getSku()).setProductType(BillingClient.ProductType.INAPP).build());
        }


        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        querySkuDetails(queryProductDetailsParams, productPack);
    }

    private void querySkuDetails(QueryProductDetailsParams productDetailsParams, ProductPackData<? extends RealCurrencyProductDescriptionData> productPack) {

        billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                // On success every returned product is stored and priced; on error only a log line
                // is written and no injected event fires.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    for (ProductDetails skuDetails: productDetailsList) {
                        skusFromServer.put(skuDetails.getProductId(), skuDetails);

                        RealCurrencyProductDescriptionData productDescription = skuProductMap.get(skuDetails.getProductId());

                        String formattedPrice = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        currency = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        // Play reports prices in micros, so 1990000 micros becomes 1.99f.
                        float price = (float) skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;

                        // The formatted Play price string is passed for both of the first two
                        // arguments.
                        productDescription.inject(formattedPrice, formattedPrice, currency, price);
                    }

                    // Fired once per pack, after all returned products have been priced.
                    onProductPackInjected(productPack);
                } else {
                    logger.error("Failure to query SKU details. Error code: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The consume result is only logged; no event or retry follows.
        logger.info("Consumption response from google: " + billingResult.getDebugMessage() + " " + billingResult.getResponseCode());
    }

    @Override
    public String getCurrencyCode() {
        return currency;
    }

    @Override
    public void restorePurchases() {
        // not implemented
    }
}
