package com.dralevia.sandship.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.game.Sandship;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theIntroFilePlaysTheSpeechToItsEndAndBackLeavesTheSupportScreen() throws Exception {
        // A new player: nobody signed in on this device yet, whatever a test before signed in.
        FirebaseAuth.getInstance().signOut();
        Session session = new Session(1280, 720);
        try {
            // The README's commands file, as if piped in: sign in as guest, then the intro's five speech lines.
            Queue<String> commands = new ArrayDeque<>(Files.readAllLines(Paths.get("start/intro.txt")));
            commands.add("wait 1");
            // A drag starts with a touch on the speech, which goes on to the next line.
            commands.add("drag 900 400 500 300");
            commands.add("until This is the exporter. It sends materials out of the factory.");
            commands.add("quit");
            assertFalse(Start.play(session, commands, System.currentTimeMillis() + 240_000));
            assertNotNull(session.describe(), session.find("This is the exporter. It sends materials out of the factory."));

            // Settings > Help opens the support screen with a plain startActivity; back leaves it.
            Sandship.API().Platform().Support().show();
            for (int i = 0; i < 200 && session.front() == session.launcher; i++) {
                session.frame();
                Thread.sleep(10);
            }
            assertTrue(session.describe(), session.front() != session.launcher);
            assertTrue(session.key("BACK"));
            session.frame();
            assertSame(session.describe(), session.launcher, session.front());
        } finally {
            session.stop();
        }
    }
}
