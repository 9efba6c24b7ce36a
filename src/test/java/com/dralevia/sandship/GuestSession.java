package com.dralevia.sandship;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.google.firebase.auth.FirebaseAuth;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** For tests: starts the app in a {@link Session}, signs in as a guest on the picker and runs frames to the game screen. */
public final class GuestSession {
    private GuestSession() {
    }

    public static Session start() throws Exception {
        return start(null);
    }

    /**
     * As {@link #start()}, for a guest who has played before (on another phone): the game server holds
     * their data, made by a first login and then changed as their play changed it (past the tutorials, at a
     * level, ...), when the game logs them in; the game then greets a returning player, whose terms this
     * accepts if asked.
     */
    public static Session returning(Consumer<UserGameDataPacket.UserData> played) throws Exception {
        Session session = start(played);
        // The greeting closes after half a second; from level 2 the terms follow.
        long end = System.currentTimeMillis() + 5_000;
        while (!session.describe().contains("ACCEPT") && System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
        if (session.describe().contains("ACCEPT")) {
            assertTrue(session.tap("ACCEPT"));
            settle(session);
        }
        return session;
    }

    private static Session start(Consumer<UserGameDataPacket.UserData> played) throws Exception {
        // A device nobody signed in on yet, whatever a test before signed in.
        FirebaseAuth.getInstance().signOut();
        Session session = new Session(1280, 720);
        boolean signedIn = false;
        long end = System.currentTimeMillis() + 60_000;
        while (!(session.screen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            session.frame();
            if (!signedIn && session.describe().contains("activity: ")) {
                signedIn = session.tap("anonymous_sign_in_button");
                if (signedIn && played != null) {
                    String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    new SecondPlayer(uid);
                    UserGameDataPacket.UserData user = session.server.getUserData(uid).getUserData();
                    user.setIntroWatched(true);
                    user.setCompletedTutorial(true);
                    user.setCompletedTransformTutorial(true);
                    user.setCraftingTutorialCompleted(true);
                    user.setExtruderTutorialCompleted(true);
                    user.setShaperTutorialCompleted(true);
                    user.setPuzzleTutorialCompleted(true);
                    // The belts, press and heater the main tutorial gives the new player to place are placed.
                    user.getStoredDevices().clear();
                    played.accept(user);
                }
            }
            Thread.sleep(5);
        }
        assertTrue(session.describe(), session.screen() instanceof GameScreen);
        return session;
    }

    /** Taps the middle of the topmost visible actor of this type (the last drawn), as a finger would. */
    public static <T extends Actor> T tapOn(Session session, Class<T> type) {
        T actor = null;
        Stage stage = null;
        for (Stage each : Session.stages()) {
            T found = topmost(each.getRoot(), type, null);
            if (found != null) {
                actor = found;
                stage = each;
            }
        }
        if (actor == null) {
            throw new AssertionError("No " + type.getSimpleName() + " shown\n" + session.describe());
        }
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        session.at(point.x, point.y);
        return actor;
    }

    private static <T extends Actor> T topmost(Actor actor, Class<T> type, T found) {
        if (!actor.isVisible()) {
            return found;
        }
        if (type.isInstance(actor)) {
            found = type.cast(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                found = topmost(child, type, found);
            }
        }
        return found;
    }

    /** Runs frames for a second, while dialogs fade in or out (and take no touches meanwhile). */
    public static void settle(Session session) throws InterruptedException {
        long end = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
    }

    /** Runs frames until the condition holds, for at most 20 s; fails with what the screen shows if it never does. */
    public static void until(Session session, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
        assertTrue(session.describe(), condition.getAsBoolean());
    }

    /** How many labels on the game's stages have this text, shown or not (a page not in front). */
    public static int labels(String text) {
        int count = 0;
        for (Stage stage : Session.stages()) {
            count += labels(stage.getRoot(), text);
        }
        return count;
    }

    private static int labels(Actor actor, String text) {
        int count = actor instanceof Label && text.contentEquals(((Label) actor).getText()) ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                count += labels(child, text);
            }
        }
        return count;
    }

    /** Runs frames until a label with this text is visible. */
    public static void until(Session session, String label) throws InterruptedException {
        until(session, () -> session.describe().contains(label));
    }
}
