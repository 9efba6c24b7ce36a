package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.CoreGameGuide;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Level-up: in the intro camp (where the tutorial leaves a player), the XP of a delivery and then
 * of a research takes the player from level 1 to 2, and the level-up screen shows it; past the camps'
 * chapters, a level reached while the guide speaks of a research's reward shows once the speech is over.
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

            // The chest's screen takes a moment to give the touches back.
            while (!session.describe().contains("ResearchScreen")) {
                assertTrue(session.tap("icon-ui-research"));
                settle(session);
            }
            assertTrue(session.tap("Basic Cutting"));
            settle(session);
            Touches.researchNow(session);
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

    @Test
    public void aLevelReachedDuringTheGuidesSpeechShowsAfterIt() throws Exception {
        // The game's guide registers with the first app of the process only (CoreGameGuide.init): this test's app
        // gets its own, as a new process's would.
        Field guide = CoreGameGuide.class.getDeclaredField("instance");
        guide.setAccessible(true);
        guide.set(null, null);
        Session session = GuestSession.returning(user -> {
            user.setLevel(2);
            user.setExperience(250);
            user.getVisitedCamps().add(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
            user.getVisitedCamps().add(ComponentIDLibrary.EngineComponents.AITRIBEEC);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 100f);
        });
        try {
            Touches.talkThrough(session);
            while (!session.describe().contains("ResearchScreen")) {
                assertTrue(session.tap("icon-ui-research"));
                settle(session);
            }
            // The screen opens on the first research to start (Basic Extruding's info): a tap beside it closes that,
            // and the level 3 researches are dragged into view.
            session.at(400, 640);
            settle(session);
            session.drag(1000, 389, 300, 389);
            settle(session);
            assertTrue(session.tap("Puzzles"));
            settle(session);
            assertTrue(session.describe().contains("PUZZLES"));
            Touches.researchNow(session);
            // Its reward's close has the guide speak of puzzles; its XP comes meanwhile and takes the player to level 4,
            // and the level-up screen shows once the speech is over, then the HUD.
            Touches.tapUntil(session, "Tap to collect", () -> session.find("Tap to collect") == null);
            until(session, "Puzzles are researched!");
            until(session, () -> Sandship.API().Player().getLevelForUI() == 4);
            Touches.talkThrough(session);
            until(session, "Level up");
            until(session, "OK");
            assertTrue(session.tap("OK"));
            until(session, () -> Sandship.API().UIController().UserInterface().getHud().isVisible() && session.describe().contains("Player"));
        } finally {
            session.stop();
        }
    }
}
