package com.dralevia.sandship.game.progression;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.host.Session;

import java.util.function.BooleanSupplier;

/** For the progression tests: a tap on the middle of an actor that has no text or name to tap it by, and the guide's speech tapped through. */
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
}
