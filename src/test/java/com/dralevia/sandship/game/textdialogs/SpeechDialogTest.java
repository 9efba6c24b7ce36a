package com.dralevia.sandship.game.textdialogs;

import static com.dralevia.sandship.GuestSession.settle;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's speech dialog, as the game starts it and a player clicks it on. */
@RunWith(RobolectricTestRunner.class)
public class SpeechDialogTest {

    /** A plain speech given a completion listener calls it once the player has clicked it to its end. */
    @Test
    public void aPlainSpeechCallsItsListenerAtItsEnd() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            SpeechDialog speech = Sandship.API().UIController().UserInterface().getSpeechDialog();
            // Whatever the guide says on the return is clicked on to its end first.
            settle(session);
            settle(session);
            for (int i = 0; i < 30 && speech.isVisible(); i++) {
                speech.onWorldClicked();
                settle(session);
            }
            boolean[] completed = {false};
            speech.initSpeechDialog(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, Array.with(
                    new InternationalString(I18NKeys.TRACK_REPAIR_MESSAGE_FIRST), new InternationalString(I18NKeys.TRACK_REPAIR_MESSAGE_SECOND)),
                    true, () -> completed[0] = true);
            for (int i = 0; i < 30 && speech.isVisible(); i++) {
                settle(session);
                speech.onWorldClicked();
            }
            settle(session);
            assertTrue(session.describe(), completed[0]);
        } finally {
            session.stop();
        }
    }
}
