package com.dralevia.sandship.game.ui;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The top bar: a widget it shows takes taps. */
@RunWith(RobolectricTestRunner.class)
public class TopUIBarTest {

    @Test
    public void theShownSubstanceWidgetShowsItsInfoOnATap() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            settle(session);
            TopUIBar bar = Sandship.API().UIController().UserInterface().getHud().getTopUIBar();
            bar.showSubstanceProgressWidget();
            settle(session);
            // The substance widget's amount, "amount/cap".
            Label amount = label(bar, "/" + Sandship.API().Player().getSubstanceCap());
            assertNotNull(session.describe(), amount);
            Vector2 point = amount.getStage().stageToScreenCoordinates(amount.localToStageCoordinates(new Vector2(amount.getWidth() / 2, amount.getHeight() / 2)));
            session.at(point.x, point.y);
            until(session, "Substance info");
        } finally {
            session.stop();
        }
    }

    private static Label label(Actor actor, String ending) {
        if (actor instanceof Label && actor.isVisible() && ((Label) actor).getText().toString().endsWith(ending)) {
            return (Label) actor;
        }
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                Label found = label(child, ending);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
