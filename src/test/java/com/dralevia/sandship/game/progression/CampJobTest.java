package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.HUD;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.ICampStateController;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Camps and chapters: a player at the end of the intro camp's chapter (its leave unlocked) ends it
 * from the HUD; the ship pulls free of the camp's wires in its cinematic and leaves, which gives the player
 * its experience (on the server too); the next chapter,
 * the tribe's camp, is started from the HUD and brings its forgotten underwell with its round's config; the
 * camp's arrival runs to its end by itself; the underwell, tapped where the camp draws it, runs a round and
 * shows its result (past the win condition, production instead of the survive countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class CampJobTest {

    @Test
    public void theIntroChapterEndsItsCampIsLeftAndTheTribeChapterStartsWithAnUnderwellRound() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.setLevel(2);
            user.setCurrentCampID(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
            user.getVisitedCamps().add(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
            BooleanParam leave = new BooleanParam();
            leave.setParam(true);
            user.getCampStateData().getVariables().put(ICampStateController.CAMP_ALLOW_LEAVE_VARIABLE, leave);
        });
        try {
            ICampProvider camps = Sandship.API().Player().getCampProvider();
            Touches.talkThrough(session);
            // A ship visited from the camp returns to the camp; visited again once the camp is left, it does not.
            String other = new SecondPlayer().uid;
            visit(session, other);
            assertTrue(camps.isInCamp());
            assertTrue(session.tap("End chapter"));
            until(session, "CHAPTER COMPLETE");
            assertTrue(session.describe().contains("The Crash Site"));
            Touches.tap(session, Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton());
            // The leaving cinematic runs for about 35 seconds.
            wait(session, 60, () -> !camps.isInCamp());
            Touches.talkThrough(session);
            // Leaving it gives the player its experience, on the server too.
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            wait(session, 10, () -> Sandship.API().Player().getExperience() > 0
                    && session.server.getUserData(uid).getUserData().getExperience() == Sandship.API().Player().getExperience());
            visit(session, other);
            assertFalse(camps.isInCamp());

            assertTrue(session.tap("Start chapter"));
            until(session, "The Tribe's Camp");
            Touches.tap(session, Sandship.API().UIController().Dialogs().getStartCampChapterDialog().getStartOrEndChapterButton());
            until(session, camps::isInCamp);
            assertEquals(ComponentIDLibrary.EngineComponents.AITRIBEEC, camps.getCurrentCamp());
            IBuildingController underwell = null;
            for (IBuildingController building : Sandship.API().Ship().getBuildingControllers()) {
                if (building.getBuilding().getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
                    underwell = building;
                }
            }
            assertNotNull(underwell);
            assertEquals("forgotten-1", underwell.getUnderwellManager().getUnderwellConfig().getId());

            // The visit's arrival cinematic hides the UI and, untouched, runs to its end (the camp's trigger starts
            // the arrival once the ship has been followed): the UI comes back by itself, and the camp has opened its
            // underwell. The camp stands at the screen's right edge: the world dragged left brings it in, and a tap on
            // the underwell where the camp draws it selects it: inside, started, the resonator it holds stands against
            // the drifters for the round's time, and the round is won.
            HUD hud = Sandship.API().UIController().UserInterface().getHud();
            until(session, () -> !hud.isVisible());
            wait(session, 90, () -> hud.isVisible() && session.server.getUserData(uid).getUserData().getCampBuildings().size == 1);
            Touches.talkThrough(session);
            assertTrue(underwell.getBuilding().getModelComponent().isActive());
            session.drag(900, 360, 400, 360);
            settle(session);
            Transform drawn = underwell.getBuilding().getViewComponent().getTransform();
            Vector3 middle = Sandship.API().Cameras().WorldCameraController().getCamera().project(new Vector3(
                    drawn.position.getX() + drawn.size.getWidth() / 2, drawn.position.getY() + drawn.size.getHeight() / 2, 0));
            session.at(middle.x, 720 - middle.y);
            until(session, "Inside");
            assertTrue(session.tap("Inside"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.INSIDE);
            settle(session);
            assertTrue(session.tap("icon-ui-on"));
            // Past the round's win condition the flasher shows production, and its survive countdown, which reads
            // below zero from there, is drawn no more.
            IBuildingController running = underwell;
            long won = (long) (underwell.getUnderwellManager().getUnderwellConfig().getWinConditionTime() + 1) * 1_000_000_000L;
            wait(session, 30, () -> running.getSetupResetManager().getResetTimer().getRawTime() > won);
            for (Actor child : Sandship.API().UIController().UserInterface()
                    .getBuildingUIManager(underwell.getBuilding().getModelComponent()).getDefenceBuildingInfoWidget().getChildren()) {
                if (child instanceof SlotAttachmentActor) {
                    String text = ((Label) ((SlotAttachmentActor) child).getTarget()).getText().toString();
                    assertEquals(text, text.startsWith("Production started") ? 1f : 0f, child.getColor().a, 0f);
                }
            }
            wait(session, 60, () -> session.describe().contains("NEW RECORD!"));
        } finally {
            session.stop();
        }
    }

    /** This player's ship visited, then the return from it. */
    private static void visit(Session session, String other) throws InterruptedException {
        Sandship.API().Ship().visitShip(other);
        wait(session, 30, () -> Sandship.API().Ship().isVisiting());
        settle(session);
        Sandship.API().Ship().returnFromVisiting();
        settle(session);
    }

    /** Frames for up to these seconds until the condition holds. */
    private static void wait(Session session, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(session);
        }
        assertTrue(session.describe(), condition.getAsBoolean());
    }
}
