/*
 * Drives a returning guest through the research screen by taps, and checks the results through the
 * research provider's states rather than by the UI alone. The first test needs its steps in this
 * order: the first start takes the only free scientist, so the second is refused until the first
 * is finished and collected. The second test changes a shared Research object's unlocks to get an
 * XP-only reward and puts them back in finally.
 */
package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.research.ResearchInfoDialog;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.controllers.IResearchProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Research: a player with one scientist starts a research, tries a second (no scientist is free:
 * the game says so), finishes the first with gems, collects its reward (its device and XP), then starts
 * the second.
 */
@RunWith(RobolectricTestRunner.class)
public class ResearchJobTest {

    @Test
    public void twoResearchesStartOneFinishedWithGemsAndCollected() throws Exception {
        // Only coins are seeded; everything else, including the scientists, is the returning
        // guest's default.
        Session session = GuestSession.returning(user -> user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 500f));
        try {
            IResearchProvider researches = Sandship.API().Player().getResearchProvider();
            // One info widget serves every selected research, so its buttons always act on the
            // research tapped last.
            ResearchInfoDialog info = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget();
            assertTrue(session.tap("icon-ui-research"));
            settle(session);

            assertTrue(session.tap("Basic Cutting"));
            settle(session);
            Touches.tap(session, info.getInteractionWidget().getResearchButton());
            // The wait is on the model's state, which only changes once the start has gone
            // through.
            until(session, () -> state(researches, ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING) == ResearchState.IN_PROGRESS);

            assertTrue(session.tap("Basic Extruding"));
            settle(session);
            Touches.tap(session, info.getInteractionWidget().getResearchButton());
            until(session, "NOT ENOUGH SCIENTISTS");
            // The refused research stays UNLOCKED, so the refusal changed no state.
            assertEquals(ResearchState.UNLOCKED, state(researches, ComponentIDLibrary.ModelComponents.RESEARCHBASICEXTRUDING));

            // The gem count is read before finishing, so the next check can see that gems were
            // spent.
            int gems = Sandship.API().Player().getCrystals();
            // This finishes the research that holds the scientist, Basic Cutting, as the following
            // wait checks.
            assertTrue(session.tap("Finish now"));
            until(session, () -> state(researches, ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING) == ResearchState.FINISHED);
            assertTrue(Sandship.API().Player().getCrystals() < gems);

            // A tap right after the finish (the finish-now dialog closing) may not select it: tapped until its info shows.
            Touches.tapUntil(session, "Basic Cutting", () -> info.getInteractionWidget().getCollectButton().getStage() != null);
            // A collect button with a stage is on screen, so this tap reaches it.
            Touches.tap(session, info.getInteractionWidget().getCollectButton());
            until(session, "RESEARCH COMPLETE");
            // The device is already unlocked when the reward screen shows, before its tap to
            // collect.
            assertTrue(Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(ComponentIDLibrary.EngineComponents.CUTTEREC));
            // The XP must equal exactly 50 after collecting, so any other starting XP would fail
            // this wait.
            Touches.tapUntil(session, "Tap to collect", () -> Sandship.API().Player().getExperience() == 50);

            assertTrue(session.tap("Basic Extruding"));
            settle(session);
            // With Basic Cutting collected, its scientist is free, so this start now succeeds.
            Touches.tap(session, info.getInteractionWidget().getResearchButton());
            until(session, () -> state(researches, ComponentIDLibrary.ModelComponents.RESEARCHBASICEXTRUDING) == ResearchState.IN_PROGRESS);
        } finally {
            session.stop();
        }
    }

    /** A research that unlocks nothing, only gives XP, shows its reward, which a tap collects: the XP is given and the reward closes. */
    @Test
    public void aResearchThatOnlyGivesXpIsCollected() throws Exception {
        // No seeding; the reward is shown directly and not earned.
        Session session = GuestSession.returning(user -> { });
        // The Research is shared game data; its unlocks are saved before the try so that finally
        // restores them even when an assertion fails.
        Research research = Sandship.API().Player().getResearchProvider().getResearchByComponentID(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING);
        Array<ResearchUnlock> unlocks = research.getUnlocks();
        try {
            // An empty unlocks array leaves XP as the reward's only content.
            research.setUnlocks(new Array<>());
            Sandship.API().UIController().Dialogs().showRewardAnimation(research);
            until(session, "RESEARCH COMPLETE");
            Touches.tapUntil(session, "Tap to collect", () -> Sandship.API().Player().getExperience() == research.getRewardXp());
            // The reward container leaving the stage is how the closed reward is detected.
            until(session, () -> Sandship.API().UIController().Dialogs().getResearchRewardContainer().getStage() == null);
        } finally {
            research.setUnlocks(unlocks);
            session.stop();
        }
    }

    /**
     * State is asked of the Research with the provider passed in, since getState takes it as an
     * argument.
     */
    private static ResearchState state(IResearchProvider researches, com.dralevia.sandship.runtime.components.ComponentID research) {
        return researches.getResearchByComponentID(research).getState(researches);
    }
}
