package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.research.ResearchInfoDialog;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Level-up job: in the intro camp (where the tutorial leaves a player), the XP of a delivery and then
 * of a research takes the player from level 1 to 2, and the level-up screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpJobTest {

    @Test
    public void aContractsAndAResearchsXpRaiseTheLevel() throws Exception {
        Session session = Touches.inIntroCamp(false, user -> {
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 100f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONPLATEEC, 5f);
        });
        try {
            assertEquals(1, Sandship.API().Player().getLevelForUI());
            Touches.deliverIronPlates(session, () -> Sandship.API().Player().getExperience() == 50);
            settle(session);

            ResearchInfoDialog info = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget();
            // The chest's screen takes a moment to give the touches back.
            while (!session.describe().contains("ResearchScreen")) {
                assertTrue(session.tap("icon-ui-research"));
                settle(session);
            }
            assertTrue(session.tap("Basic Cutting"));
            settle(session);
            Touches.tap(session, info.getInteractionWidget().getResearchButton());
            until(session, () -> info.getInteractionWidget().getFinishNowButton().getStage() != null);
            Touches.tap(session, info.getInteractionWidget().getFinishNowButton());
            until(session, () -> info.getInteractionWidget().getCollectButton().getStage() != null);
            Touches.tap(session, info.getInteractionWidget().getCollectButton());
            until(session, "RESEARCH COMPLETE");
            Touches.tapUntil(session, "Tap to collect", () -> Sandship.API().Player().getLevelForUI() == 2);
            // The level-up screen: the new level and what it opens, then OK.
            until(session, "OK");
            assertTrue(GuestSession.labels("Level up") > 0);
            assertTrue(GuestSession.labels("New research") > 0);
            assertTrue(session.tap("OK"));
            until(session, () -> GuestSession.labels("New research") == 0 || !session.describe().contains("New research"));
            // The level's coins come when the screen closes, up to the cap, and the server's stored coins are the same.
            WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
            UserGameDataPacket.UserData stored = session.server.getUserData(FirebaseAuth.getInstance().getCurrentUser().getUid()).getUserData();
            until(session, () -> warehouse.getCoins(WarehouseType.PERMANENT) == warehouse.getCoinsCap());
            assertEquals(warehouse.getCoinsCap(), stored.getPermanentResources().get(ComponentIDLibrary.EngineComponents.COINS), 0f);
        } finally {
            session.stop();
        }
    }
}
