package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ContractsScreen;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Contracts: a player with two vans sends the iron plate delivery, tries the iron ore one without
 * ore (the game says materials are missing), finishes the first with gems, collects its chest (the ore
 * among its contents; at the coin limit its coins stay there, on the server as on the client) and sends the
 * ore delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractJobTest {

    @Test
    public void twoDeliveriesSentOneFinishedNowAndItsChestCollected() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.setContractVans(2);
            user.setFreeContractVans(2);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, (float) user.getCoinLimit());
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONPLATEEC, 5f);
        });
        try {
            WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
            ContractsScreen screen = Sandship.API().UIController().Dialogs().getContractsDialog();
            assertTrue(session.tap("icon-ui-contracts"));
            settle(session);
            ContractScreenPanel plates = Touches.panel(screen, ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE, true);
            ContractScreenPanel ore = Touches.panel(screen, ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE, false);

            Touches.tap(session, plates.getSendButton());
            until(session, () -> plates.getContractModel().getTimeRemainingMilli() > 0);
            // The van under way shows its time bar.
            until(session, () -> timeBar(plates) != null && timeBar(plates).getWidth() > 0);

            Touches.tap(session, ore.getSendButton());
            until(session, "You do not have enough materials.");
            assertTrue(session.tap("OK"));
            Touches.talkThrough(session);
            assertTrue(ore.getContractModel().getTimeRemainingMilli() == 0);

            int gems = Sandship.API().Player().getCrystals();
            Touches.tap(session, plates.getFinishNowButton());
            until(session, () -> plates.getContractModel().isCompleted());
            assertTrue(Sandship.API().Player().getCrystals() < gems);

            Touches.tap(session, plates.getCollectButton());
            until(session, "You got");
            assertTrue(GuestSession.labels("RAW IRON") > 0);
            Touches.tapUntil(session, "SKIP", () -> warehouse.getPermItemAmount(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC) == 10);
            // Its coins, up to the coin limit on the server as on the client.
            assertEquals(Sandship.API().Player().getCoins(WarehouseType.PERMANENT), session.server.getUserData(
                    Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData().getPermanentResources().get(ComponentIDLibrary.EngineComponents.COINS), 0f);

            settle(session);
            Touches.tap(session, ore.getSendButton());
            until(session, () -> ore.getContractModel().getTimeRemainingMilli() > 0);
        } finally {
            session.stop();
        }
    }

    /** The transporter's time bar among the panel's shown actors, or null. */
    private static WidgetsLibrary.ProgressWidgetWithPointer timeBar(Actor actor) {
        if (!actor.isVisible()) {
            return null;
        }
        if (actor instanceof WidgetsLibrary.ProgressWidgetWithPointer) {
            return (WidgetsLibrary.ProgressWidgetWithPointer) actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                WidgetsLibrary.ProgressWidgetWithPointer found = timeBar(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
