package com.dralevia.sandship.game.progression;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ContractsScreen;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.game.ui.refactored.research.ResearchInfoDialog;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.controllers.ICampStateController;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * For the progression tests: a returning player in the intro camp, a tap on the middle of an actor that has no
 * text or name to tap it by, the guide's speech tapped through, a research done at once, and the iron plate
 * delivery sent, finished and collected.
 */
final class Touches {
    private Touches() {
    }

    /** Taps the speech of the game's guide (which comes a second after what prompts it) on until it has said all and gone. */
    static void talkThrough(Session session) throws InterruptedException {
        GuestSession.settle(session);
        GuestSession.settle(session);
        SpeechDialog speech = Sandship.API().UIController().UserInterface().getSpeechDialog();
        // A tap a second, as a player reads; quick taps in a row are the game's panic gesture.
        long end = System.currentTimeMillis() + 30_000;
        while (speech.getStage() != null && speech.isVisible() && System.currentTimeMillis() < end) {
            tap(session, speech);
            GuestSession.settle(session);
        }
    }

    /** Taps what has this text once a second until the condition holds, for at most 20 s. */
    static void tapUntil(Session session, String text, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            session.tap(text);
            GuestSession.settle(session);
        }
        assertTrue(session.describe(), condition.getAsBoolean());
    }

    static void tap(Session session, Actor actor) {
        Vector2 middle = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        session.at(middle.x, middle.y);
    }

    /** A returning player in the intro camp (where the tutorial leaves one), who may leave it or not, and what else the test gives. */
    static Session inIntroCamp(boolean mayLeave, Consumer<UserGameDataPacket.UserData> played) throws Exception {
        return GuestSession.returning(user -> {
            user.setCurrentCampID(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
            user.getVisitedCamps().add(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
            BooleanParam leave = new BooleanParam();
            leave.setParam(mayLeave);
            user.getCampStateData().getVariables().put(ICampStateController.CAMP_ALLOW_LEAVE_VARIABLE, leave);
            played.accept(user);
        });
    }

    /** The panel whose contract is this one, or (mine false) the first of the others that has one. */
    static ContractScreenPanel panel(ContractsScreen screen, ComponentID contract, boolean mine) {
        for (IntMap.Entry<ContractScreenPanel> entry : screen.getContractPanels()) {
            if (entry.value.getContractModel() != null && entry.value.getContractModel().getComponentID().equals(contract) == mine) {
                return entry.value;
            }
        }
        return null;
    }

    /** Starts the research the research screen shows, finishes it now and collects it, up to its reward's screen. */
    static void researchNow(Session session) throws InterruptedException {
        ResearchInfoDialog info = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget();
        tap(session, info.getInteractionWidget().getResearchButton());
        GuestSession.until(session, () -> info.getInteractionWidget().getFinishNowButton().getStage() != null);
        tap(session, info.getInteractionWidget().getFinishNowButton());
        GuestSession.until(session, () -> info.getInteractionWidget().getCollectButton().getStage() != null);
        tap(session, info.getInteractionWidget().getCollectButton());
        GuestSession.until(session, "RESEARCH COMPLETE");
    }

    /** Opens the contracts, sends the iron plate delivery, finishes it now, collects its chest and skips through it until the condition holds. */
    static void deliverIronPlates(Session session, BooleanSupplier collected) throws InterruptedException {
        ContractsScreen contracts = Sandship.API().UIController().Dialogs().getContractsDialog();
        assertTrue(session.tap("icon-ui-contracts"));
        GuestSession.settle(session);
        ContractScreenPanel plates = panel(contracts, ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE, true);
        tap(session, plates.getSendButton());
        GuestSession.until(session, () -> plates.getContractModel().getTimeRemainingMilli() > 0);
        tap(session, plates.getFinishNowButton());
        GuestSession.until(session, () -> plates.getContractModel().isCompleted());
        tap(session, plates.getCollectButton());
        GuestSession.until(session, "You got");
        tapUntil(session, "SKIP", collected);
    }
}
