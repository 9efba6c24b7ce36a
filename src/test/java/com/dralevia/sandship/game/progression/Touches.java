package com.dralevia.sandship.game.progression;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.host.Session;

/** For the progression tests: a tap on the middle of an actor that has no text or name to tap it by. */
final class Touches {
    private Touches() {
    }

    static void tap(Session session, Actor actor) {
        Vector2 middle = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        session.at(middle.x, middle.y);
    }
}
