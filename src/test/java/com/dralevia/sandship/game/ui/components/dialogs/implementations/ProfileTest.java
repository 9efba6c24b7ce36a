package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.tapOn;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile: a badge is chosen and the name changed (a taken one refused, a free one kept); both, and a quest under way, come back after a reload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aChosenBadgeAndAFreeNameShowAfterAReload() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            SecondPlayer other = new SecondPlayer();
            session.server.getUserData(other.uid).getUserData().setUsername("Nomad");
            Sandship.API().UIController().Dialogs().showUserProfileDialog();
            settle(session);

            tapOn(session, ButtonsLibrary.GuildChangeButton.class);
            settle(session);
            tapOn(session, GuildWidgetsLibrary.BadgeItemWidget.class);
            settle(session);
            assertTrue(session.tap("CHOOSE"));
            settle(session);
            String badge = Sandship.API().Player().getBadge();

            tapOn(session, ButtonsLibrary.EditNameButton.class);
            settle(session);
            // The field opens the keyboard, whose done hands it the text.
            tapOn(session, TextField.class);
            session.type("Nomad");
            session.key("ENTER");
            assertTrue(session.tap("CONTINUE"));
            until(session, "This name is already taken.");
            tapOn(session, TextField.class);
            for (int i = 0; i < "Nomad".length(); i++) {
                session.key("DEL");
            }
            session.type("DuneTrader");
            session.key("ENTER");
            assertTrue(session.tap("CONTINUE"));
            until(session, "Please enter the name again.");
            tapOn(session, TextField.class);
            session.type("DuneTrader");
            session.key("ENTER");
            assertTrue(session.tap("CONFIRM"));
            // The server's answer makes it the player's name, which the profile shows.
            until(session, () -> Sandship.API().Player().getUsername().equals("DuneTrader"));
            session.frame();
            assertTrue(session.describe(), session.describe().contains("USER PROFILE, CHANGE, DuneTrader"));

            // The ship's repair quest under way, its lines read: the server hears of it.
            ComponentID repair = ComponentIDLibrary.ModelComponents.STARTREPAIRQUEST;
            Sandship.API().Player().getQuestProvider().forceUnlockQuest(repair);
            Sandship.API().Player().getQuestProvider().markMainMessageReached(repair);
            String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
            until(session, () -> session.server.getUserData(uid).getUserData().getQuests().size == 1);

            // The game's reload logs the player in again and greets them.
            Sandship.reloadCurrentUser();
            until(session, "Signed in");
            until(session, "DuneTrader");
            assertEquals("DuneTrader", Sandship.API().Player().getUsername());
            assertEquals(badge, Sandship.API().Player().getBadge());
            // The quest is still under way, with its sub-quests, which the smart notifications read.
            assertTrue(Sandship.API().Player().getQuestProvider().isQuestStarted(repair));
        } finally {
            session.stop();
        }
    }
}
