package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.consumables.CraftConsumablePopup;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chests and boosters: a booster crafted from a collectable without the everstone it costs is refused
 * (the collectable goes back); the iron plate delivery's chest is opened (everstone, a collectable and the
 * ship's log among its contents); then the booster is crafted on the warehouse's Boosters page and dragged
 * onto the ship's building, which it runs on; the free booster's shop card gives one more,
 * and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterJobTest {
    private static final ComponentID SHIP_LOG = new ComponentID("LoreShipLogEC", "EngineComponent/LoreShipLogEC.data", EngineComponent.class, false);
    private static final String FREE_BOOSTER = "com.dralevia.sandship.consuamblepacktutorial";

    @Test
    public void aBoosterCraftedWithoutEverstoneIsRefusedAndAfterAChestItIsCraftedAndUsed() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.BIOFASTFORWARDEREC, 1f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.EVERSTONEEC, 10f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 100f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONPLATEEC, 5f);
        });
        try {
            WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
            LeftPanel panel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
            CraftConsumablePopup popup = Sandship.API().UIController().Dialogs().getCraftConsumablePopup();
            Touches.talkThrough(session);

            craft(session, panel, popup);
            assertEquals(10, warehouse.getPermItemAmount(ComponentIDLibrary.EngineComponents.EVERSTONEEC));
            assertEquals(1, warehouse.getPermItemAmount(ComponentIDLibrary.EngineComponents.BIOFASTFORWARDEREC));
            assertNull(popup.getCollectableSlots().get(0).getCollectableID());
            assertTrue(Sandship.API().Player().getUnconsumedConsumables().isEmpty());
            Touches.tap(session, popup.getCloseIcon());
            settle(session);

            Touches.deliverIronPlates(session, () -> warehouse.getPermItemAmount(ComponentIDLibrary.EngineComponents.EVERSTONEEC) == 35);
            assertEquals(1, warehouse.getPermItemAmount(SHIP_LOG));
            assertTrue(session.tap("icon-ui-back"));
            settle(session);

            craft(session, panel, popup);
            until(session, "Faster devices");
            // The claim takes a tap once the animation has shown the booster.
            Touches.tapUntil(session, "CLAIM", () -> Sandship.API().Player().getUnconsumedConsumables().size == 1);
            assertEquals(10, warehouse.getPermItemAmount(ComponentIDLibrary.EngineComponents.EVERSTONEEC));
            settle(session);

            // Used by dragging it from the Boosters page onto the ship's building.
            Actor booster = panel.getConsumablesPage().getWidgetItems().get(0);
            Vector2 from = booster.localToScreenCoordinates(new Vector2(booster.getWidth() / 2, booster.getHeight() / 2));
            EngineComponent<?, ?> building = Sandship.API().Ship().getBuildingControllers().first().getBuilding();
            Vector3 to = new Vector3(building.viewComponent.getTransform().position.getX() + building.viewComponent.getTransform().size.getWidth() / 2,
                    building.viewComponent.getTransform().position.getY() + building.viewComponent.getTransform().size.getHeight() / 2, 0);
            Sandship.API().Cameras().WorldCameraController().getCamera().project(to);
            session.drag(from.x, from.y, to.x, Gdx.graphics.getHeight() - to.y);
            until(session, "ACTIVATE BOOSTER");
            assertTrue(session.tap("ACTIVATE"));
            until(session, () -> Sandship.API().Player().getOngoingConsumables().size == 1);
            assertTrue(Sandship.API().Player().getUnconsumedConsumables().isEmpty());

            // The free booster, once awarded: the shop shows its card, and claimed it is the player's, on the server too.
            Sandship.API().Player().freeConsumerAwarded();
            Sandship.API().UIController().Dialogs().showShopDialogForFreeBooster();
            settle(session);
            ShopPageModeManager cards = Sandship.API().UIController().Dialogs().getShopScreen().getShopPageConsumables().getConsumablesModeManager();
            cards.getForSku(FREE_BOOSTER).getProductListeners().first().purchaseInitiated();
            until(session, "CONFIRM PURCHASE");
            Touches.tap(session, Sandship.API().UIController().Dialogs().getConfirmDialog().getConfirmButton());
            until(session, () -> Sandship.API().Player().getUnconsumedConsumables().size == 1);
            Array<UserGameDataPacket.ConsumableData> had = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData().getUnconsumedConsumables();
            assertEquals(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE, had.first().getComponentID());

            // It is had once: its card is gone, and a second claim is refused.
            assertNull(cards.getForSku(FREE_BOOSTER));
            for (ProductDescriptionData product : session.server.shop.getProducts()) {
                if (product.getSku().equals(FREE_BOOSTER)) {
                    Sandship.API().Platform().Billing().startPurchase(product);
                }
            }
            until(session, "PRODUCT_NOT_ACTIVATED_FOR_USER");
            assertEquals(1, had.size);
        } finally {
            session.stop();
        }
    }

    /** Opens the warehouse's Boosters page, its Craft, puts the first collectable in and taps the popup's craft. */
    private static void craft(Session session, LeftPanel panel, CraftConsumablePopup popup) throws InterruptedException {
        if (!panel.isShown()) {
            assertTrue(session.tap("icon-ui-warehouse"));
            settle(session);
        }
        assertTrue(session.tap("icon-ui-boosters"));
        settle(session);
        assertTrue(session.tap("Craft"));
        settle(session);
        Touches.tap(session, panel.getCollectablesPage().getWidgetItems().get(0));
        until(session, () -> popup.getCollectableSlots().get(0).getCollectableID() != null);
        Touches.tap(session, popup.getCraftButton());
        settle(session);
    }
}
