/*
 * Requests rewarded-ad payouts from the server, resends each unfinished request once per second,
 * and applies verified rewards to the game and UI. requestServerForAdReward reuses or creates one
 * request per product, stores it in requestPacketObjectMap and sends it. The response listener
 * runs on the application thread, consumes the payload and passes it to handleContainer, which
 * finds a handler by the concrete class of each result. A product leaves the map on success or on
 * any error other than "not verified yet".
 */
package com.dralevia.sandship.game.rewardedad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.ContractProvider;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.pages.shop.AbstractShopPage;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.controllers.IAdRewardController;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.PurchaseError;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestResponsePacket;

import java.util.Iterator;

public class AdRewardController implements IAdRewardController {

    /**
     * Keyed by exact runtime class, so a result is only handled if its concrete class was
     * registered.
     */
    private ObjectMap<Class<? extends PayloadDataObjects.PayloadResultData>, Handler<?>> handlers;
    /**
     * Holds one pending request per product; while a product is in the map its reward is still
     * awaited and the timer keeps resending it.
     */
    private ObjectMap<ProductDescriptionData, AdRewardRequestPacket> requestPacketObjectMap;
    private Array<OpenChestData> tempChests;

    public AdRewardController () {
        tempChests = new Array<>();
        handlers = new ObjectMap<>();
        requestPacketObjectMap = new ObjectMap<>();

        AdRewardController controller = this;

        // Each result type maps to one handler; the container entry means a container nested
        // inside another is unpacked the same way.
        register(PayloadDataObjects.PayloadResultArrayContainer.class, data -> controller.handleContainer(data));
        register(PayloadDataObjects.ConsumableResultData.class, data -> controller.handleConsumables(data));
        register(PayloadDataObjects.ChestRewardPayloadData.class, data -> controller.handleChests(data));
        register(PayloadDataObjects.BuildingPayloadResultData.class, data -> controller.handleBuildings(data));
        register(PayloadDataObjects.ChestDoublerPayloadResultData.class, data -> controller.handleDoubleChest(data));
        register(PayloadDataObjects.ResourceRewardPayloadData.class, data -> controller.handleResource(data));
        register(PayloadDataObjects.CreditRewardPayloadData.class, data -> controller.handleCredits(data));
        register(PayloadDataObjects.CrystalRewardPayloadData.class, data -> controller.handleCrystals(data));
    }

    /**
     * Walks the container's results in order and dispatches each to the handler for its class; the
     * unchecked casts hold because register ties each class key to a handler of that same type.
     */
    private <T extends PayloadDataObjects.PayloadResultData> void handleContainer (PayloadDataObjects.PayloadResultArrayContainer data) {
        for (int i = 0; i < data.getPayloadResultData().size; i++) {
            PayloadDataObjects.PayloadResultData resultData = data.getPayloadResultData().get(i);
            Handler<T> handler = getHandler((Class<T>) resultData.getClass());
            handler.handleResultData((T) resultData);
        }
    }

    private <T extends PayloadDataObjects.PayloadResultData> Handler<T> getHandler (Class<T> clazz) {
        return (Handler<T>) handlers.get(clazz);
    }

    /**
     * For each consumable ID, either consumes the matching unconsumed model at once or, when the
     * result says not to consume, opens the consumables tab of the left panel.
     */
    private void handleConsumables (PayloadDataObjects.ConsumableResultData data) {
        for (String consumableID : data.getConsumableIDs()) {
            ConsumableModel consumableModel = Sandship.API().Player().getUnconsumedConsumableModelByUniqueID(consumableID);

            if (data.isShouldConsume()) {
                // Consume
                Sandship.API().PayloadProvisioning().consumeConsumable(consumableModel, new Array<>());
            } else {
                // view consumables panel
                openLeftPanelTab(LeftPanel.CONSUMABLES);
            }
        }
    }

    private void handleDoubleChest (PayloadDataObjects.ChestDoublerPayloadResultData data) {
        // The slot is added only if absent, so repeated rewards for one slot keep a single entry.
        // Then that slot's contract panel switches to its doubled view and an ad is marked
        // available again.
        IntArray doubleChestSlots = Sandship.API().Player().getContractProvider().getDoubleChestSlots();
        if (!doubleChestSlots.contains(data.getSlotID())) {
            doubleChestSlots.add(data.getSlotID());
        }
        Sandship.API().UIController().Dialogs().getContractsDialog().getContractPanel(data.getSlotID()).updateForDoubledView();

        ((ContractProvider)Sandship.API().Player().getContractProvider()).setAdAvailable(true);
    }


    private void handleResource (PayloadDataObjects.ResourceRewardPayloadData data) {
        // Nothing to do for resources
    }

    private void handleChests (PayloadDataObjects.ChestRewardPayloadData data) {
        Sandship.API().UIController().Dialogs().openChests(data.getChestRewards(), Sandship.API().UIController().Dialogs().getShopScreen(), PayloadSource.CHEST);
    }

    private void handleBuildings (PayloadDataObjects.BuildingPayloadResultData data) {
        openLeftPanelTab(LeftPanel.BUILDINGS);
    }

    private void handleCredits (PayloadDataObjects.CreditRewardPayloadData data) {
        Sandship.API().UIController().Dialogs().getShopScreen().doCreditFlyAnimation();
    }

    private void handleCrystals (PayloadDataObjects.CrystalRewardPayloadData data) {
        Sandship.API().UIController().Dialogs().getShopScreen().doCrystalFlyAnimation();
    }

    /**
     * Leaves the inside view if the game is in it, closes the open dialog and the HUD, then
     * selects the warehouse menu and the requested page before showing the left panel.
     */
    private void openLeftPanelTab (int tabIndex) {
        if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
            Sandship.API().Game().setGameState(GameState.OUTSIDE);
        }

        Sandship.API().UIController().Dialogs().hideCurrent();
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(tabIndex);
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
    }

    private <T extends PayloadDataObjects.PayloadResultData> void register (Class<T> clazz, Handler<T> handler) {
        handlers.put(clazz, handler);
    }

    private interface Handler<T extends PayloadDataObjects.PayloadResultData> {
        void handleResultData(T data);
    }

    /**
     * Runs once per second on the Timer. Resending goes through requestServerForAdReward, which
     * finds the product already in the map and so adds no keys while they are being iterated.
     * cancel only stops later runs; on an empty map the loop has nothing to resend.
     */
    private Timer.Task requestVerificationTask = new Timer.Task() {
        @Override
        public void run () {
            if (requestPacketObjectMap.isEmpty()) {
                cancel();
            }

            Iterator<ProductDescriptionData> iterator = requestPacketObjectMap.keys().iterator();
            while (iterator.hasNext()) {
                ProductDescriptionData oldPacketProduct = iterator.next();
                AdRewardRequestPacket oldPacketRequest = requestPacketObjectMap.get(oldPacketProduct);
                requestServerForAdReward(oldPacketProduct, oldPacketRequest.getCustomData(), false);
            }
        }
    };

    public void scheduleTimer () {
        Timer.schedule(requestVerificationTask, 1f, 1f);
    }


    @Override
    public void requestServerForAdReward (ProductDescriptionData product, String customData, boolean debugThrow) {
        if (!requestVerificationTask.isScheduled()) {
            scheduleTimer();
        }

        // Reuses the stored request for this product, so its listener is attached only once;
        // product and custom data are set again on each send.
        AdRewardRequestPacket request = obtainRequestForProduct(product);
        request.setProduct(product);
        request.setCustomData(customData);

        HttpDispatch.getInstance().dispatch(request);

        // The debug packet is sent two seconds later, and only in debug builds on desktop; in
        // other builds the flag has no effect.
        if (debugThrow) {
            if (SANDSHIP_BUILD.isDebugMode() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run () {
                        AdRewardRequestDebugPacket adRewardRequestDebugPacket = new AdRewardRequestDebugPacket();
                        adRewardRequestDebugPacket.setProduct(product);
                        adRewardRequestDebugPacket.setCustomData(customData);
                        HttpDispatch.getInstance().dispatch(adRewardRequestDebugPacket);
                    }
                }, 2f);

            }
        }
    }

    /**
     * Creates and stores a request with its response listener the first time a product is seen;
     * later calls return the same object from the map.
     */
    private AdRewardRequestPacket obtainRequestForProduct (ProductDescriptionData product) {
        if (!requestPacketObjectMap.containsKey(product)) {

            final AdRewardRequestPacket request = new AdRewardRequestPacket();
            request.addListener(new HttpPacket.HttpPacketListener<AdRewardRequestResponsePacket>() {
                @Override
                public void onResponse (final AdRewardRequestResponsePacket response) {

                    // The response is handled through postRunnable so that game state and UI are
                    // changed on the application thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run () {
                            if (response.isSuccess()) {
                                // Removing the product first stops the timer from resending a
                                // reward that has already been granted.
                                requestPacketObjectMap.remove(product);
                                PayloadDataObjects.PayloadResultArrayContainer payloadResultData = response.getPayloadResultData();

                                // The payload is applied to player state before the handlers run
                                // their UI reactions.
                                Sandship.API().PayloadProvisioning().consumePayloadResult(payloadResultData, PayloadSource.REWARDED_AD);
                                AdRewardController.this.handleContainer(payloadResultData);

                                // Re-enable all activated items
                                ShopScreen shopScreen = Sandship.API().UIController().Dialogs().getShopScreen();
                                // The currently selected shop page is cast to AbstractShopPage and
                                // its activated items are enabled again.
                                int selectedPageIndex = shopScreen.getSelectedPageIndex();
                                AbstractShopPage pageForIndex = (AbstractShopPage) shopScreen.getPager().getPageForIndex(selectedPageIndex);
                                pageForIndex.enableAllActivatedItems();

                                // When the server reports the product cannot be bought again, it
                                // is removed from the shop. A daily or cooldown product also
                                // triggers a reload of the special-offer categories.
                                if (response.isProductUnavailableAfterPurchase()) {
                                    shopScreen.removeProduct(product);
                                    // Refresh special offers when a daily or cooldown product is gone
                                    if(product.isDaily() || product.getItemWithCoolDownExpiry() != null) {
                                        shopScreen.getShopPageSpecialOffers().requestProducts(shopScreen.getShopPageSpecialOffers().getCategories());
                                    }
                                }
                            } else {
                                // "Not verified yet" leaves the request in the map and the shop
                                // items disabled, so the timer asks again a second later; any
                                // other error re-enables the page and drops the request.
                                if (response.getError() != PurchaseError.REWARD_NOT_VERIFIED_YET) {
                                    // Re-enable all activated items
                                    ShopScreen shopScreen = Sandship.API().UIController().Dialogs().getShopScreen();
                                    int selectedPageIndex = shopScreen.getSelectedPageIndex();
                                    AbstractShopPage pageForIndex = (AbstractShopPage) shopScreen.getPager().getPageForIndex(selectedPageIndex);
                                    pageForIndex.enableAllActivatedItems();

                                    requestPacketObjectMap.remove(product);
                                }
                            }
                        }
                    });
                }
            });

            requestPacketObjectMap.put(product, request);
        }

        return requestPacketObjectMap.get(product);
    }
}
