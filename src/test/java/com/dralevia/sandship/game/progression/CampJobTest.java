package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.ICampStateController;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Camps and chapters job: a player at the end of the intro camp's chapter (its leave unlocked) ends it
 * from the HUD; the ship pulls free of the camp's wires in its cinematic and leaves; the next chapter,
 * the tribe's camp, is started from the HUD and brings its forgotten underwell with its round's config; a
 * round there runs and shows its result.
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
            assertTrue(session.tap("End chapter"));
            until(session, "CHAPTER COMPLETE");
            assertTrue(session.describe().contains("The Crash Site"));
            Touches.tap(session, Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton());
            // The leaving cinematic runs for about 35 seconds.
            wait(session, () -> !camps.isInCamp());
            Touches.talkThrough(session);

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

            // Its round, once the visit's cinematic is over (skipped by the player's quick taps, the game's panic
            // gesture), the camp has opened it: inside, started, the resonator it holds stands against the drifters
            // for the round's time, and the round is won.
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            wait(session, () -> {
                Sandship.API().Events().fireEvent(Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class));
                return session.server.getUserData(uid).getUserData().getCampBuildings().size == 1;
            });
            Touches.talkThrough(session);
            assertTrue(((BuildingModel) underwell.getBuilding().getModelComponent()).isActive());
            Sandship.API().Ship().selectBuilding(underwell.getBuilding());
            until(session, "Inside");
            assertTrue(session.tap("Inside"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.INSIDE);
            settle(session);
            assertTrue(session.tap("icon-ui-on"));
            wait(session, () -> session.describe().contains("NEW RECORD!"));
        } finally {
            session.stop();
        }
    }

    /** Frames for up to a minute until the condition holds. */
    private static void wait(Session session, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(session);
        }
        assertTrue(session.describe(), condition.getAsBoolean());
    }
}
