package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.labels;
import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ContractsScreen;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quests: the first XP (a delivery's) gives the ship's repair quest; its lines go on by Next and
 * start again by Replay, and the menu's back leaves the screen; a delivery completes its first
 * sub-quest by its trigger, a research the second; its reward (its XP too, on the client as on the server, and
 * its coins up to the coin limit on both) is collected on the quest screen, and its hired van, activated, is a
 * second contract van; after a reload the quest stays claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestJobTest {

    @Test
    public void aQuestsLinesPlayItsSubQuestsCompleteByTheirTriggersAndItsRewardIsCollected() throws Exception {
        Session session = Touches.inIntroCamp(false, user -> {
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 100f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONPLATEEC, 5f);
        });
        try {
            IQuestProvider quests = Sandship.API().Player().getQuestProvider();
            ComponentID quest = ComponentIDLibrary.ModelComponents.STARTREPAIRQUEST;
            ContractsScreen contracts = Sandship.API().UIController().Dialogs().getContractsDialog();
            Touches.deliverIronPlates(session, () -> quests.isQuestActive(quest));

            open(session, "icon-ui-quests", "QuestsScreen");
            assertTrue(labels("The storm tore up our tracks. We will not get far like this.") > 0);
            assertTrue(session.tap("NEXT"));
            until(session, "The traders pay well for what the factory makes.");
            assertTrue(session.tap("NEXT"));
            until(session, "Send a contract and learn to cut, and the tracks are ours again.");
            assertTrue(session.tap("REPLAY"));
            until(session, "The storm tore up our tracks. We will not get far like this.");
            assertTrue(session.tap("icon-ui-back"));
            until(session, () -> !session.describe().contains("QuestsScreen"));

            ComponentID firstSubQuest = Sandship.API().Components().getComponentIDLibrary().getComponentIDForName("StartRepairQuestFirstSubquest");
            assertFalse(quests.isSubQuestCompleted(quest, firstSubQuest));
            open(session, "icon-ui-contracts", "ContractsScreen");
            ContractScreenPanel ore = Touches.panel(contracts, ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE, false);
            Touches.tap(session, ore.getSendButton());
            until(session, () -> quests.isSubQuestCompleted(quest, firstSubQuest));
            Touches.talkThrough(session);

            open(session, "icon-ui-research", "ResearchScreen");
            assertTrue(session.tap("Basic Cutting"));
            settle(session);
            Touches.researchNow(session);
            until(session, () -> quests.isQuestCompleted(quest));
            Touches.tapUntil(session, "Tap to collect", () -> Sandship.API().Player().getLevelForUI() == 2);
            Touches.tapUntil(session, "OK", () -> !session.describe().contains("Level up"));

            open(session, "icon-ui-quests", "QuestsScreen");
            assertTrue(labels("COLLECT REWARD") > 0);
            Touches.tap(session, Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton());
            until(session, () -> quests.isQuestClaimed(quest));
            // Its XP, on the client as on the server.
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            until(session, () -> Sandship.API().Player().getExperience() == 50 && session.server.getUserData(uid).getUserData().getExperience() == 50);
            // Its coins, up to the coin limit on the server as on the client.
            assertEquals(Sandship.API().Player().getCoins(WarehouseType.PERMANENT),
                    session.server.getUserData(uid).getUserData().getPermanentResources().get(ComponentIDLibrary.EngineComponents.COINS), 0f);

            // Its reward's hired van, dragged from the Boosters page and activated, is one contract van more while
            // it runs, on the server too.
            until(session, "The track is broken. Let's repair it.");
            Touches.talkThrough(session);
            LeftPanel panel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
            if (!panel.isShown()) {
                assertTrue(session.tap("icon-ui-warehouse"));
                settle(session);
            }
            // The Boosters page, unless the collected booster has opened it already.
            session.tap("icon-ui-boosters");
            settle(session);
            Actor van = null;
            for (Actor booster : panel.getConsumablesPage().getWidgetItems()) {
                if (((ItemsLibrary.WarehouseConsumableItemWidget) booster).getData() instanceof TransporterConsumableModel) {
                    van = booster;
                }
            }
            Vector2 from = van.localToScreenCoordinates(new Vector2(van.getWidth() / 2, van.getHeight() / 2));
            session.drag(from.x, from.y, 800, 400);
            until(session, "ACTIVATE BOOSTER");
            assertTrue(session.tap("ACTIVATE"));
            until(session, () -> Sandship.API().Player().getContractVans() == 2);
            // The server takes the activation a moment after the client counts it.
            until(session, () -> session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData().getContractVans() == 2);

            // After a reload the quest stays claimed, its XP kept, and the quests the claim unlocked are there again.
            String unlocked = questIDs(quests);
            assertFalse(unlocked.equals("[]"));
            Sandship.reloadCurrentUser();
            until(session, "Signed in");
            until(session, "Player");
            assertEquals(unlocked, questIDs(Sandship.API().Player().getQuestProvider()));
            assertTrue(Sandship.API().Player().getQuestProvider().isQuestClaimed(quest));
            assertFalse(Sandship.API().Player().getQuestProvider().isQuestActive(quest));
            assertEquals(50, Sandship.API().Player().getExperience());
        } finally {
            session.stop();
        }
    }

    private static String questIDs(IQuestProvider<QuestModel> quests) {
        java.util.TreeSet<String> ids = new java.util.TreeSet<>();
        for (QuestModel quest : quests.getAvailableQuests()) {
            ids.add(quest.getComponentID().getIdName());
        }
        return ids.toString();
    }

    /** Taps the menu's icon until its screen is in front (the screen before it takes a moment to give the touches back). */
    private static void open(Session session, String icon, String screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!session.describe().contains(screen) && System.currentTimeMillis() < end) {
            session.tap(icon);
            settle(session);
        }
        assertTrue(session.describe(), session.describe().contains(screen));
    }
}
