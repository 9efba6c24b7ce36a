package com.dralevia.sandship.game.tutorial.main_tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.DFirstStart;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.host.Start;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCalculateResponseEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The main tutorial's first steps as a new guest plays them, against the game server stand-in: the speech
 * is clicked on, the first factory start goes to the server's throughput calculation, and the progress
 * stays over a reload of the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTutorialTest {

    /**
     * Goes on through the tutorial's speech as a click on it does (the stage's own listener: the next
     * message, and the next stage once all are shown) until the tutorial stands at the stage.
     */
    private static MainTutorial clickSpeechUntilStage(Session session, int stage) throws Exception {
        MainTutorial tutorial = ((GameScreen) session.screen()).getTutorial();
        long end = System.currentTimeMillis() + 90_000;
        int frame = 0;
        while (tutorial.getCurrentStage().getStageCount() < stage && System.currentTimeMillis() < end) {
            session.frame();
            SpeechDialog speech = tutorial.getSpeechDialog();
            if (++frame % 30 == 0 && tutorial.isInTutorial() && speech.isVisible()) {
                if (!speech.allMessagesComplete()) {
                    speech.onWorldClicked();
                }
                if (speech.allMessagesComplete()) {
                    tutorial.nextStage();
                }
            }
            Thread.sleep(5);
        }
        assertEquals(session.describe() + " in tutorial: " + tutorial.isInTutorial(), stage, tutorial.getCurrentStage().getStageCount());
        return tutorial;
    }

    private static void frames(Session session, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
    }

    private static boolean errorDialogShown(Session session) {
        return session.describe().contains("ErrorDialog");
    }

    @Test
    public void firstFactoryStartIsCalculatedByTheServerAndShown() throws Exception {
        Session session = GuestSession.start();
        try {
            MainTutorial tutorial = clickSpeechUntilStage(session, 3);
            assertTrue(tutorial.getCurrentStage() instanceof DFirstStart);
            frames(session, 2_000);

            ThroughputResponses responses = new ThroughputResponses();
            Sandship.API().Events().registerEventListener(responses);
            IBuildingController building = Sandship.API().Ship().getSelectedBuildingController();
            Actor execute = tutorial.getUserInterface().getBuildingUIManager(building.getBuilding().modelComponent)
                    .getInteractionToolbar().getExecuteButton();
            execute.setName("execute");
            assertTrue(session.tap("execute"));
            long end = System.currentTimeMillis() + 20_000;
            while (responses.result == null && System.currentTimeMillis() < end) {
                session.frame();
                Thread.sleep(5);
            }
            frames(session, 1_000);

            assertNotNull("the server answered the factory's start", responses.result);
            assertEquals(ThroughputCalculationState.COMPLETED, responses.result.getThroughputCalculationState());
            assertFalse(session.describe(), errorDialogShown(session));
            // The result shows: the building runs with the throughput the server simulated for it.
            assertTrue(building.isExecuting());
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            UserGameDataPacket.BuildingData stored = session.server.getUserData(uid).getUserData().getBuildings().first();
            assertTrue(stored.isStarted());
            assertEquals(stored.getServerTransportNetworkThroughput().getClass(), building.getThroughput().getClass());
            // and the tutorial went on to its next stage
            assertTrue(tutorial.getCurrentStage().getStageCount() > 3);
        } finally {
            session.stop();
        }
    }

    @Test
    public void aReloadOfTheUserResumesTheTutorialWhereItWas() throws Exception {
        Session session = GuestSession.start();
        try {
            clickSpeechUntilStage(session, 2);
            frames(session, 1_000);

            Sandship.reloadCurrentUser();
            frames(session, 8_000);

            assertTrue(session.describe(), session.screen() instanceof GameScreen);
            assertFalse(session.describe(), errorDialogShown(session));
            assertEquals(2, Sandship.API().Player().getTutorialStage());
            assertEquals(2, ((GameScreen) session.screen()).getTutorial().getCurrentStage().getStageCount());
        } finally {
            session.stop();
        }
    }

    @Test
    public void theTutorialFilesPlayTheMainTransformAndExtruderTutorialsToTheirEnds() throws Exception {
        // A new player: nobody signed in on this device yet, whatever a test before signed in.
        FirebaseAuth.getInstance().signOut();
        Session session = new Session(1280, 720);
        try {
            // The README's command files, as if piped in: the player's taps and drags through every stage.
            Queue<String> commands = new ArrayDeque<>(Files.readAllLines(Paths.get("start/main-tutorial.txt")));
            commands.addAll(Files.readAllLines(Paths.get("start/transform-tutorial.txt")));
            commands.addAll(Files.readAllLines(Paths.get("start/extruder-tutorial.txt")));
            commands.add("quit");
            assertFalse(Start.play(session, commands, System.currentTimeMillis() + 900_000));

            GameScreen screen = (GameScreen) session.screen();
            assertFalse(session.describe(), screen.getTutorial().isInTutorial());
            assertTrue(Sandship.API().Player().hasCompletedTutorial());
            // the transform tutorial that followed it, and the smart notification it pointed at after
            assertFalse(session.describe(), screen.getTransformTutorial().isInTutorial());
            assertTrue(Sandship.API().Player().hasCompletedTransformTutorial());
            assertFalse(screen.getSmartNotificationTutorial().isInTutorial());
            assertTrue(TinyDataContainer.instance().getTinyData().isSmartNotificationFinishedFirstTutorial());
            // the extruder tutorial that the basic extruding research's reward started: the stretcher placed on its blueprint
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            assertTrue(session.describe(), Sandship.API().Player().hasCompletedExtruderTutorial());
            assertTrue(session.server.getUserData(uid).getUserData().isExtruderTutorialCompleted());
        } finally {
            session.stop();
        }
    }

    /** Keeps the server's answer to the factory's start as the client's throughput controller gets it. */
    public static class ThroughputResponses implements EventListener {
        com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest.ThroughputResultData result;

        @EventHandler
        public void onCalculated(ThroughputCalculateResponseEvent event) {
            result = event.getThroughputResultData();
        }
    }
}
