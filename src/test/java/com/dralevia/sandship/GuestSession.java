package com.dralevia.sandship;

import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.host.Session;

/** For tests: starts the app in a {@link Session}, signs in as a guest on the picker and runs frames to the game screen. */
public final class GuestSession {
    private GuestSession() {
    }

    public static Session start() throws Exception {
        Session session = new Session(1280, 720);
        boolean signedIn = false;
        long end = System.currentTimeMillis() + 60_000;
        while (!(session.screen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            session.frame();
            if (!signedIn && session.describe().contains("activity: ")) {
                signedIn = session.tap("anonymous_sign_in_button");
            }
            Thread.sleep(5);
        }
        assertTrue(session.describe(), session.screen() instanceof GameScreen);
        return session;
    }
}
