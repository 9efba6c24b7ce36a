/*
 * Starts the app in a 1280 by 720 Session and runs frames until the game screen appears, tapping
 * the anonymous sign-in button once the session's description reports an activity. It then checks
 * that login finished wiring the game, partly by reading private fields through reflection: sync
 * is allowed, the market controller has a dispatcher and is a registered event listener, audio is
 * the Wwise controller, and the HUD has a parent. Ten more frames must still leave the game screen
 * in front.
 */
package com.dralevia.sandship;

import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.audio.WwiseController;
import com.dralevia.sandship.game.market.MarketController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.screens.Splash;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherStartTest {

    /**
     * Reads a private field by name as declared on the given class, so a superclass's field is
     * reached by passing that superclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void signsInLogsInAndReachesTheGameScreenWithItsHud() throws Exception {
        Session session = new Session(1280, 720);
        try {
            assertTrue(session.screen() instanceof Splash);
            boolean signedIn = false;
            // Sixty seconds of wall time bound the loop; if the game screen never comes, the
            // assertion after the loop fails with the screen description.
            long end = System.currentTimeMillis() + 60_000;
            while (!(session.screen() instanceof GameScreen) && System.currentTimeMillis() < end) {
                session.frame();
                // Taps only once; the flag stays false and the tap is retried while the button
                // cannot be found.
                if (!signedIn && session.describe().contains("activity: ")) {
                    signedIn = session.tap("anonymous_sign_in_button");
                }
                Thread.sleep(5);
            }
            assertTrue(session.describe(), session.screen() instanceof GameScreen);
            assertTrue(Sandship.API().UIController().UserInterface().getHud().hasParent());

            // The joins of Sandship.create: the first player data sync reached Sandship's onLoginComplete,
            // the market controller has its dispatcher and listens, and the audio controller is set.
            Sandship sandship = (Sandship) session.launcher.getApplicationListener();
            assertTrue((Boolean) field(sandship, Sandship.class, "canSync"));
            MarketController market = (MarketController) Sandship.API().Market();
            assertTrue(field(market, MarketController.class, "dispatcher") != null);
            assertTrue(Sandship.API().Events().isEventListenerRegistered(market));
            assertTrue(Sandship.API().Audio() instanceof WwiseController);

            // The game screen renders its world and HUD frame after frame.
            for (int i = 0; i < 10; i++) {
                session.frame();
            }
            assertTrue(session.describe(), session.screen() instanceof GameScreen);
        } finally {
            session.stop();
        }
    }
}
