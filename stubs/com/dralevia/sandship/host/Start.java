package com.dralevia.sandship.host;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The start command's host program, stand-in for an Android device running the app: a Robolectric session
 * ({@link Session}) that runs AndroidLauncher for start.seconds (0: until quit), prints what the game logs
 * and, when it changes, what stands on its stage, and between frames takes commands from stdin, one at a
 * time and in order (see {@link #play}).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** How long {@code until} waits for its text before it says so and goes on. */
    static final long UNTIL_SECONDS = 60;

    private static final String COMMANDS = "commands: tap <text|name>, at X Y, drag X1 Y1 X2 Y2, hold <text|name|X Y>,"
            + " key <name>, type <text>, wait <seconds>, until <text>, show, resolve (the support team), quit";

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
        try {
            play(session, commands, seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE);
        } finally {
            session.stop();
        }
    }

    /**
     * Runs frames until the end time or {@code quit}, printing the session's stage when it changes, and
     * between frames runs the next command: {@code tap <text|name>}, {@code at X Y}, {@code drag X1 Y1 X2 Y2},
     * {@code hold <text|name|X Y>}, {@code key <name>}, {@code type <text>}, {@code show}, and
     * {@code wait <seconds>} and {@code until <text>}, which hold back the commands after them while the
     * frames go on. Returns false when it ends at {@code quit}.
     */
    public static boolean play(Session session, Queue<String> commands, long end) throws InterruptedException {
        String shown = "";
        long waitEnd = 0;
        String until = null;
        while (System.currentTimeMillis() < end) {
            session.frame();
            String stage = session.describe();
            if (!stage.equals(shown)) {
                System.out.print("--- " + stage);
                shown = stage;
            }
            if (until != null && session.find(until) != null) {
                until = null;
                waitEnd = 0;
            } else if (until != null && System.currentTimeMillis() >= waitEnd) {
                System.out.println("not seen in " + UNTIL_SECONDS + " s: " + until);
                until = null;
            }
            String command = until == null && System.currentTimeMillis() >= waitEnd ? commands.poll() : null;
            if (command != null) {
                System.out.println("> " + command);
                String[] words = command.split(" ", 2);
                String argument = words.length > 1 ? words[1] : "";
                float[] point = numbers(argument);
                if (command.equals("quit")) {
                    return false;
                } else if (words[0].equals("wait") && point.length == 1) {
                    waitEnd = System.currentTimeMillis() + (long) (point[0] * 1000);
                } else if (words[0].equals("until") && !argument.isEmpty()) {
                    until = argument;
                    waitEnd = System.currentTimeMillis() + UNTIL_SECONDS * 1000;
                } else if (words[0].equals("show")) {
                    System.out.print(session.show());
                } else if (words[0].equals("tap") && !argument.isEmpty()) {
                    if (!session.tap(argument)) {
                        System.out.println("nothing to tap: " + argument);
                    }
                } else if (words[0].equals("at") && point.length == 2) {
                    session.at(point[0], point[1]);
                } else if (words[0].equals("drag") && point.length == 4) {
                    session.drag(point[0], point[1], point[2], point[3]);
                } else if (words[0].equals("hold") && !argument.isEmpty()) {
                    Vector2 found = point.length == 2 ? new Vector2(point[0], point[1]) : session.find(argument);
                    if (found == null) {
                        System.out.println("nothing to hold: " + argument);
                    } else {
                        session.hold(found.x, found.y);
                    }
                } else if (words[0].equals("key") && !argument.isEmpty()) {
                    if (!session.key(argument)) {
                        System.out.println("no such key: " + argument);
                    }
                } else if (words[0].equals("type") && !argument.isEmpty()) {
                    session.type(argument);
                } else if (command.equals("resolve")) {
                    // The support team's part, whose console the support server stand-in has not.
                    session.support.resolveOpenTickets();
                } else if (!command.isEmpty()) {
                    System.out.println(COMMANDS);
                }
            }
            Thread.sleep(16);
        }
        return true;
    }

    /** The numbers the argument is made of, or none when a word of it is not a number. */
    private static float[] numbers(String argument) {
        String[] words = argument.trim().split("\\s+");
        float[] numbers = new float[words.length];
        try {
            for (int i = 0; i < words.length; i++) {
                numbers[i] = Float.parseFloat(words[i]);
            }
        } catch (NumberFormatException e) {
            return new float[0];
        }
        return numbers;
    }
}
