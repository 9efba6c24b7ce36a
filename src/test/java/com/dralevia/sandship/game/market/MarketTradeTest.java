package com.dralevia.sandship.game.market;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.tapOn;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.host.Session;
import com.google.firebase.auth.FirebaseAuth;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Market: the seller opens the market from the HUD, creates a market and lists two items (the first
 * through the publish dialog, its price set by the number pad); a second
 * player finds them and buys one; the seller collects the coins and the buyer claims the item.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTradeTest {

    @Test
    public void aListedItemIsFoundBoughtPaidForAndClaimed() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.setCoinLimit(5000);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, 10f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.EVERSTONEEC, 5f);
        });
        try {
            SecondPlayer buyer = new SecondPlayer();
            UserGameDataPacket.UserData buyerData = session.server.getUserData(buyer.uid).getUserData();
            buyerData.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 100f);

            assertTrue(session.tap("Market"));
            until(session, "MarketScreen");
            MarketRequest.MarketMeta meta = new MarketRequest.MarketMeta();
            meta.setMarketName("Dune Goods");
            Sandship.API().Market().createMarket(meta);
            until(session, "Dune Goods");
            // The publish dialog's number pad sets the price, stopped at the top of its range (1 to 10 for iron).
            Sandship.API().UIController().Dialogs().showPublishMarketItemDialog(MarketTradeTest::list, 0, ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
            settle(session);
            tapOn(session, ButtonsLibrary.NumPadButton.class);
            settle(session);
            assertTrue(session.tap("9"));
            assertTrue(session.tap("8"));
            assertTrue(session.tap("OK"));
            // The pad stays over the dialog until a touch beside it.
            session.at(1100, 650);
            settle(session);
            assertTrue(session.tap("PUBLISH"));
            list(1, ComponentIDLibrary.EngineComponents.EVERSTONEEC, 5, 7);

            until(session, () -> latest(buyer).size == 2);
            Array<MarketRequest.MarketItemData> found = latest(buyer);
            MarketRequest.MarketItemData iron = found.get(0).getSlotIndex() == 0 ? found.get(0) : found.get(1);
            PurchaseItemRequest purchase = new PurchaseItemRequest();
            purchase.set(iron.getId(), 3);
            PurchaseItemRequest.PurchaseItemResponse bought = buyer.send(purchase);
            assertEquals(MarketResponseStatus.OK, bought.getStatus());
            // The server keeps the warehouses as the clients change them: the listed items left the
            // seller's, the buyer paid.
            assertEquals(0f, seller(session).getPermanentResources().get(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC), 0f);
            assertEquals(70f, buyerData.getCoins(WarehouseType.PERMANENT), 0f);

            // The seller's market shows the sale in its trade log; collecting it pays its coins.
            int coins = Sandship.API().Player().getCoins(WarehouseType.PERMANENT);
            Sandship.API().Market().requestOwnMarketData();
            until(session, "30");
            // A touch on the market puts away the warehouse beside it, over the trade log.
            assertTrue(session.tap("Dune Goods"));
            settle(session);
            assertTrue(session.tap("COLLECT"));
            until(session, () -> Sandship.API().Player().getCoins(WarehouseType.PERMANENT) == coins + 30);
            until(session, () -> seller(session).getCoins(WarehouseType.PERMANENT) == coins + 30);

            // The seller's claim reaches the server, then the buyer claims the item.
            until(session, () -> listed(buyer, iron).getPurchasedItems().first().isClaimedBySeller());
            ClaimPurchasedItemRequest claim = new ClaimPurchasedItemRequest();
            claim.set(bought.getData().getId());
            buyer.send(claim);
            MarketRequest.MarketItemData sold = listed(buyer, iron);
            assertTrue(sold.getPurchasedItems().first().isClaimedByBuyer());
            assertEquals(3f, buyerData.getPermanentResources().get(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC), 0f);
            assertEquals(7, sold.getRemainingCount());
        } finally {
            session.stop();
        }
    }

    private static UserGameDataPacket.UserData seller(Session session) {
        return session.server.getUserData(FirebaseAuth.getInstance().getCurrentUser().getUid()).getUserData();
    }

    /** The item as its market shows it now. */
    private static MarketRequest.MarketItemData listed(SecondPlayer buyer, MarketRequest.MarketItemData listed) {
        MarketDataRequest market = new MarketDataRequest();
        market.set(listed.getMarketId());
        try {
            for (MarketRequest.MarketItemData item : buyer.send(market).getData().getMarketItems()) {
                if (item.getId().equals(listed.getId())) {
                    return item;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    private static Array<MarketRequest.MarketItemData> latest(SecondPlayer buyer) {
        MarketItemSearchLatestRequest search = new MarketItemSearchLatestRequest();
        search.set(0, 10);
        try {
            return buyer.send(search).getData().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the market page's publish does for a material dropped on a slot. */
    private static void list(int slot, ComponentID material, int count, int price) {
        MarketRequest.MarketItemData item = new MarketRequest.MarketItemData();
        item.setSlotIndex(slot);
        item.setMaterialId(material);
        item.setCount(count);
        item.setRemainingCount(count);
        item.setPriceInCoins(price);
        Sandship.API().Market().addItemInSlot(item);
        Sandship.API().Player().getWarehouse().takeMaterial(material, count, WarehouseType.PERMANENT);
    }
}
