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
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.ICampStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Camps and chapters job: a player at the end of the intro camp's chapter (its leave unlocked) ends it
 * from the HUD; the ship pulls free of the camp's wires in its cinematic and leaves; the next chapter,
 * the tribe's camp, is started from the HUD and brings its forgotten underwell with its round's config.
 */
@RunWith(RobolectricTestRunner.class)
public class CampJobTest {

    @Test
    public void theIntroChapterEndsItsCampIsLeftAndTheTribeChapterStarts() throws Exception {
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
            long end = System.currentTimeMillis() + 60_000;
            while (camps.isInCamp() && System.currentTimeMillis() < end) {
                settle(session);
            }
            assertTrue(session.describe(), !camps.isInCamp());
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
        } finally {
            session.stop();
        }
    }
}
