package com.dralevia.sandship.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The start command's host program, stand-in for an Android device running the app: a Robolectric session
 * ({@link Session}) that runs AndroidLauncher for start.seconds (0: until quit), prints what the game logs
 * and, when it changes, what stands on its stage, and between frames takes commands from stdin:
 * {@code tap <label text or actor name>}, {@code type <text>}, {@code quit}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("start.seconds", 0);
        ConcurrentLinkedQueue<String> commands = new ConcurrentLinkedQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    commands.add(line.trim());
                }
            } catch (Exception ignored) {
            }
        });
        input.setDaemon(true);
        input.start();

        Session session = new Session(1280, 720);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        String shown = "";
        try {
            while (System.currentTimeMillis() < end) {
                session.frame();
                String stage = session.describe();
                if (!stage.equals(shown)) {
                    System.out.print("--- " + stage);
                    shown = stage;
                }
                for (String command = commands.poll(); command != null; command = commands.poll()) {
                    System.out.println("> " + command);
                    if (command.equals("quit")) {
                        return;
                    } else if (command.startsWith("tap ")) {
                        if (!session.tap(command.substring(4))) {
                            System.out.println("nothing to tap: " + command.substring(4));
                        }
                    } else if (command.startsWith("type ")) {
                        session.type(command.substring(5));
                    } else {
                        System.out.println("commands: tap <label text or actor name>, type <text>, quit");
                    }
                }
                Thread.sleep(16);
            }
        } finally {
            session.stop();
        }
    }
}
