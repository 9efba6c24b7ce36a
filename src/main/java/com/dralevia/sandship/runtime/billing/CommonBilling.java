/*
 * Shared billing logic for the platform implementations. startPurchase routes real-money products
 * to the platform's startNativePurchase and game-currency products to a backend request; the
 * protected helpers turn outcomes into events. Every event is obtained and fired inside
 * Gdx.app.postRunnable, so listeners run on the libGDX render thread whatever thread reported the
 * outcome.
 */
package com.dralevia.sandship.runtime.billing;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.ProductInjectedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRejectedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;

public abstract class CommonBilling<T, U extends IPurchase> implements IBilling<T, U>{

    /**
     * Price, currency and price number come from the product's injected store data, so the product
     * should have been priced by a product details query first.
     */
    protected void onRealPurchaseSuccess(final IPurchase purchase, final RealCurrencyPurchaseResponsePacket response, final RealCurrencyProductDescriptionData product) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RealProductPurchaseRequestResponseEvent event = SandshipRuntime.Events.obtainFreeEvent(RealProductPurchaseRequestResponseEvent.class);

                event.setOrderId(purchase.getOrderID());
                event.setPrice(product.getInjectedPrice());
                event.setCurrency(product.getInjectedCurrency());
                event.setPriceNumber(product.getPriceNumber());
                event.setPurchaseResponse(response);
                event.setPurchaseObject(purchase);

                SandshipRuntime.Events.fireEvent(event);
            }
        });
    }

    protected void onRealPurchaseFailure(final IPurchase purchase, final RealCurrencyPurchaseResponsePacket response) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RealProductPurchaseFailedEvent event = SandshipRuntime.Events.obtainFreeEvent(RealProductPurchaseFailedEvent.class);

                event.setData(purchase, response);

                SandshipRuntime.Events.fireEvent(event);
            }
        });
    }

    /**
     * Carries only the numeric store response code, since no purchase object exists for a rejected
     * flow.
     */
    protected void onRealPurchaseRejected(final int errorResponseCode) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                RealProductPurchaseRejectedEvent event = SandshipRuntime.Events.obtainFreeEvent(RealProductPurchaseRejectedEvent.class);

                event.setErrorResponseCode(errorResponseCode);

                SandshipRuntime.Events.fireEvent(event);
            }
        });
    }

    @Override
    public void startPurchase(ProductDescriptionData data) {
        // Anything that is not a real-currency product is cast to
        // GameCurrencyProductDescriptionData, so any other ProductDescriptionData subtype throws
        // ClassCastException here.
        if (!(data instanceof  RealCurrencyProductDescriptionData)) {
            // game currency so we use backend

            GameCurrencyPurchaseRequestPacket gameCurrencyPurchaseRequestPacket = new GameCurrencyPurchaseRequestPacket();

            gameCurrencyPurchaseRequestPacket.setProduct((GameCurrencyProductDescriptionData) data);
            // The request is tagged with the platform the game is running on, not with a
            // purchase's platform.
            gameCurrencyPurchaseRequestPacket.setPurchasePlatform(PurchasePlatform.getCurrentPlatform());

            gameCurrencyPurchaseRequestPacket.addListener(new HttpPacket.HttpPacketListener<GameCurrencyPurchaseRequestResponsePacket>() {
                @Override
                public void onResponse(GameCurrencyPurchaseRequestResponsePacket response) {
                    // The response is moved to the render thread before the success or failure
                    // event is chosen and fired.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                GameProductPurchaseRequestResponseEvent event = SandshipRuntime.Events.obtainFreeEvent(GameProductPurchaseRequestResponseEvent.class);

                                event.setPurchaseResponse(response);

                                SandshipRuntime.Events.fireEvent(event);
                            } else {
                                GameProductPurchaseFailedEvent event = SandshipRuntime.Events.obtainFreeEvent(GameProductPurchaseFailedEvent.class);

                                event.setPurchaseResponse(response);

                                SandshipRuntime.Events.fireEvent(event);
                            }
                        }
                    });
                }
            });

            HttpDispatch.getInstance().dispatch(gameCurrencyPurchaseRequestPacket);

        } else {
            startNativePurchase((RealCurrencyProductDescriptionData) data);
        }
    }

    protected <V extends ProductDescriptionData> void onProductPackInjected(final ProductPackData<V> product) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // An empty pack fires no event; otherwise the first product's shop category is
                // used for the whole pack.
                if (product.getProductArray().size > 0) {

                    ShopCategory shopCategory = product.getProductArray().first().getShopCategory();

                    ProductInjectedEvent event = SandshipRuntime.Events.obtainFreeEvent(ProductInjectedEvent.class);

                    event.setProductPack(product);
                    event.setShopCategory(shopCategory);

                    SandshipRuntime.Events.fireEvent(event);
                }
            }
        });
    }

    /**
     * Implemented per platform to open the store's own purchase flow for a real-money product.
     */
    public abstract void startNativePurchase(RealCurrencyProductDescriptionData product);
}
