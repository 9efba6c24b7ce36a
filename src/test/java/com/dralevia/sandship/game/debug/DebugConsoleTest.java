package com.dralevia.sandship.game.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class DebugConsoleTest {

    /** Types the line into the focused field and presses Enter, as the keyboard would. */
    private static void enter(Session session, String line) {
        session.type(line);
        session.key("ENTER");
    }

    private static void frames(Session session, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            session.frame();
            Thread.sleep(5);
        }
    }

    @Test
    public void theConsoleRunsTypedCommandsAndAnswersAMistypedOne() throws Exception {
        Queue<String> logged = new ConcurrentLinkedQueue<>();
        Logger.LogIntercept intercept = (type, level, context, message, error) -> logged.add(String.valueOf(message));
        Logger.getLogIntercepts().add(intercept);
        Session session = null;
        DebugUtilities debugUtilities = null;
        try {
            session = GuestSession.start();
            // Every dialog's labels were built on the way in: none in its default state.
            assertFalse(logged.toString(), logged.toString().contains("Bad use of InternationalLabel"));

            // What GameScreen builds when SANDSHIP_BUILD's debugMode constant is true; the console opens
            // as the key its showDebugConsole command binds opens it.
            debugUtilities = new DebugUtilities();
            debugUtilities.handleDebugCommandKey();
            session.frame();

            enter(session, "coin give 500");
            enter(session, "level upgrade");
            enter(session, "toggleUIRuler");
            enter(session, "coinz");
            // A puzzle save naming a blueprint the player has not made answers with an error instead of throwing.
            enter(session, "puzzle save p1 nosuchblueprint nosuchsolution "
                    + Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials().first().getIdName() + " 2");
            // A subcommand missing its argument answers with the usage; Tab after a bare command word offers nothing.
            enter(session, "material unlock");
            session.type("coin");
            session.key("TAB");
            frames(session, 3000);

            // The 500 given, and the level command's grant of the coin cap.
            assertEquals(500 + Sandship.API().Player().getCoinsCap(), Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            assertEquals(1, Sandship.API().Player().getLevel());
            assertFalse(logged.toString(), logged.toString().contains("No command found for : toggleUIRuler"));
            assertTrue(logged.toString(), logged.toString().contains("No command found for : coinz"));
            assertTrue(logged.toString(), logged.toString().contains("Usage: material"));
            assertTrue(logged.toString(), logged.toString().contains("Command: puzzle failed"));
        } finally {
            Logger.getLogIntercepts().removeValue(intercept, true);
            if (debugUtilities != null) {
                debugUtilities.getMaterialSyncTester().toggleTimer(false);
            }
            if (session != null) {
                session.stop();
            }
        }
    }
}
