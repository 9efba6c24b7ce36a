package com.dralevia.sandship.game.progression;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.host.Session;

/** For the progression tests: a tap on the middle of an actor that has no text or name to tap it by, and the guide's speech tapped through. */
final class Touches {
    private Touches() {
    }

    /** Taps the speech of the game's guide (which comes a second after what prompts it) on until it has said all and gone. */
    static void talkThrough(Session session) throws InterruptedException {
        GuestSession.settle(session);
        GuestSession.settle(session);
        SpeechDialog speech = Sandship.API().UIController().UserInterface().getSpeechDialog();
        GuestSession.until(session, () -> {
            boolean talking = speech.getStage() != null && speech.isVisible();
            if (talking) {
                tap(session, speech);
            }
            return !talking;
        });
    }

    static void tap(Session session, Actor actor) {
        Vector2 middle = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        session.at(middle.x, middle.y);
    }
}
