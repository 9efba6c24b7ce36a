package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.host.Browser;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.internationalization.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    private static void tap(Session session, String text) throws InterruptedException {
        assertTrue(session.show(), session.tap(text));
        settle(session);
    }

    @Test
    public void togglesPersistOverAReloadTheLanguageChangesOnlyWhenConfirmedAndTheLinksOpen() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            tap(session, "icon-ui-settings");
            tap(session, "icon-ui-sound-on");
            tap(session, "icon-ui-music-on");
            tap(session, "Notifications on");
            // Reopened, the settings show what was set.
            assertTrue(session.key("BACK"));
            settle(session);
            tap(session, "icon-ui-settings");
            assertTrue(session.describe(), session.describe().contains("Notifications off"));

            // The sound and music kept on the device and the notifications kept by the server are what the
            // settings show after a reload of the user.
            Sandship.reloadCurrentUser();
            settle(session);
            until(session, () -> session.show().contains("icon-ui-settings"));
            tap(session, "icon-ui-settings");
            assertTrue(session.show(), session.show().contains("[icon-ui-sound-off]") && session.show().contains("[icon-ui-music-off]"));
            assertTrue(session.describe(), session.describe().contains("Notifications off"));

            // A change of language cancelled leaves it; a confirmed one changes it, and the texts fall back to
            // the English bundle. A text holding a name with no key (a consumable the content names nothing, as
            // a debug build's console lists it) is translated again as it was first shown.
            new ButtonImplementations.ConsumableWidgetWithText().set(ComponentIDLibrary.ModelComponents.CONTRACTSLOT1SPEEDCONSUMABLECOMMON1);
            tap(session, "English");
            tap(session, "language-deutsche");
            tap(session, "CANCEL");
            assertEquals(Language.ENGLISH, Sandship.API().Internationalization().getCurrentLanguage());
            tap(session, "language-deutsche");
            tap(session, "CHANGE");
            assertEquals(Language.GERMAN, Sandship.API().Internationalization().getCurrentLanguage());
            assertTrue(session.describe(), session.describe().contains("Language, German, Notifications off"));

            // About's privacy and terms links open in the device's browser.
            assertTrue(session.key("BACK"));
            settle(session);
            tap(session, "ABOUT");
            tap(session, "PRIVACY POLICY");
            assertTrue(session.describe(), session.front() instanceof Browser);
            assertTrue(session.describe(), session.describe().contains("http://studio.example/privacy/"));
            assertTrue(session.key("BACK"));
            settle(session);
            tap(session, "TERMS OF USE");
            assertTrue(session.describe(), session.front() instanceof Browser);
            assertTrue(session.describe(), session.describe().contains("http://studio.example/terms/"));
        } finally {
            // The device's settings outlive this app in the test process: they go back as they were.
            Sandship.API().Internationalization().setLanguage(Language.ENGLISH, true);
            TinyDataContainer.instance().getTinyData().setSoundsOff(false);
            TinyDataContainer.instance().getTinyData().setMusicOff(false);
            TinyDataContainer.instance().save();
            session.stop();
        }
    }
}
