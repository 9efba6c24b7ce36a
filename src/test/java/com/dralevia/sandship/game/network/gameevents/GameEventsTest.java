package com.dralevia.sandship.game.network.gameevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The client's game events against the game server stand-in: what the server decides (a chest's
 * contents, what a warehouse transfer moves) comes back and the client applies it, and the server keeps
 * the same state.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    /**
     * Steps one frame every 5 ms until the condition holds or 20 seconds pass. The final assert
     * checks once more and uses the session description as its message, so a timeout fails with
     * context instead of hanging.
     */
    private static void await(Session session, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
        assertTrue(session.describe(), done.getAsBoolean());
    }

    /** A click on the actor as its stage hands one on: down and up at its middle. */
    private static void click(Actor actor) {
        // The actor's local centre is converted to stage coordinates for the event; a 100 by 40
        // actor gives local point (50, 20).
        Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Down comes before up, so click listeners see a full press and release at one point.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(middle.x);
            event.setStageY(middle.y);
            // Fired on the actor itself rather than hit-tested through the stage, so an
            // overlapping actor cannot take it.
            actor.fire(event);
        }
    }

    /**
     * The server's copy of the current user, keyed by the client's account UID.
     */
    private static UserGameDataPacket.UserData stored(Session session) {
        return session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
    }

    @Test
    public void aContractsRewardChestOpensWithTheContentsOfItsChestModel() throws Exception {
        Session session = GuestSession.start();
        try {
            ChestResponses chests = new ChestResponses();
            // Registered before the collect, so the chest response it triggers is caught.
            Sandship.API().Events().registerEventListener(chests);
            // Baseline for the final crystal check, read from the server.
            int crystals = stored(session).getCrystals();

            // Past the tutorial (the player skips it), on the contracts screen: sent as the tutorial's contract is
            // sent, finished at once for crystals, and collected.
            await(session, () -> ((GameScreen) session.screen()).getTutorial().isInTutorial());
            ((GameScreen) session.screen()).skipTutorial();
            Sandship.API().UIController().Dialogs().showContractsDialog();
            // Two seconds of stepped frames give the dialog time to build its panels before the
            // first widget is read.
            long shown = System.currentTimeMillis() + 2_000;
            await(session, () -> System.currentTimeMillis() > shown);
            ContractScreenPanel panel = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget();
            ContractModel sent = panel.getContractModel();
            assertEquals(ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE, sent.getComponentID());
            Sandship.API().Player().getContractProvider().startContract(sent, true);
            await(session, () -> sent.getTimeRemainingMilli() > 0);
            panel.finishNow();
            await(session, sent::isCompleted);
            click(panel.getCollectButton());
            // The chest data comes back asynchronously through the listener.
            await(session, () -> chests.opened != null);

            // The tutorial chest's resources and crystals, and the contract's coins.
            assertEquals(ComponentIDLibrary.ModelComponents.TUTORIALCHEST, chests.opened.getChestID());
            assertEquals(20, chests.opened.getCrystals());
            assertEquals(30, chests.opened.getCoins());
            assertEquals(25, (int) chests.opened.getMaterials().get(ComponentIDLibrary.EngineComponents.EVERSTONEEC));
            assertEquals(1, (int) chests.opened.getMaterials().get(ComponentIDLibrary.EngineComponents.BIOFASTFORWARDEREC));
            UserGameDataPacket.UserData user = stored(session);
            assertEquals(25f, user.getPermanentResources().get(ComponentIDLibrary.EngineComponents.EVERSTONEEC), 0f);
            // The crystal the finish-now cost, the chest's twenty.
            assertEquals(crystals - 1 + 20, user.getCrystals());
            assertFalse(user.getActiveContracts().get(1).getContractID().equals(ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE));
            assertFalse(session.describe(), session.describe().contains("ErrorDialog"));
        } finally {
            session.stop();
        }
    }

    @Test
    public void aWarehouseTransferMovesWhatTheServerMoves() throws Exception {
        Session session = GuestSession.start();
        try {
            // The factory's output in transit, as the server keeps it.
            stored(session).getResources().put(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, 12f);
            Sandship.reloadCurrentUser();
            // The transfer waits until the reload has shown 12 in the client's temporary
            // warehouse, so there is something to move.
            await(session, () -> Sandship.API().Player().getWarehouse().getMaterialAmount(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, WarehouseType.TEMPORARY) == 12);

            Sandship.API().Player().getWarehouse().transferAllMaterialsFromTemporaryToPermanent(WarehouseType.TEMPORARY, WarehouseType.PERMANENT);
            await(session, () -> Sandship.API().Player().getWarehouse().getMaterialAmount(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, WarehouseType.PERMANENT) == 12);

            assertEquals(0, Sandship.API().Player().getWarehouse().getMaterialAmount(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, WarehouseType.TEMPORARY));
            UserGameDataPacket.UserData user = stored(session);
            assertEquals(12f, user.getPermanentResources().get(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC), 0f);
            // The default of 0 covers both a removed key and a zeroed one.
            assertEquals(0f, user.getResources().get(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, 0f), 0f);
            assertFalse(session.describe(), session.describe().contains("ErrorDialog"));
        } finally {
            session.stop();
        }
    }

    /** Keeps the chest the client opened from the server's answer. */
    public static class ChestResponses implements EventListener {
        /**
         * Stays null until the first response, which the poll watches for; a later response
         * overwrites it.
         */
        OpenChestData opened;

        @EventHandler
        public void onChestOpened(ChestOpenResponseEvent event) {
            opened = event.getData();
        }
    }
}
