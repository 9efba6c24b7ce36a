package com.dralevia.sandship.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.android.vending.billing.InAppBillingService;
import com.brivino.server.SupportServer;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.ui.components.dialogs.BaseDialog;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.server.GameServer;
import com.dralevia.sandship.server.GuildChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android device the app runs on, around {@link Host}: it starts the stand-in servers on
 * 127.0.0.1 and points the game at them through its own settings, starts AndroidLauncher, runs frames, runs
 * the activities the game starts for a result (the sign-in picker) and hands their result back to the
 * launcher, as Android would, and lets a user tap and type on the game's view by Android's own input path.
 */
public class Session {
    public final SupportServer support;
    public final GameServer server;
    public final GuildChatServer chat;
    public final AndroidLauncher launcher;
    private final Host host;
    private ShadowActivity.IntentForResult started;
    private Activity foreground;

    public Session(int width, int height) throws IOException {
        support = new SupportServer();
        System.setProperty("brivino.basePath", support.getBasePath());
        // start.port: the game server's port, the guild chat's the next; start.join: those of another
        // run, whose stand-ins a second player here shares, as a second phone would.
        int join = Integer.getInteger("start.join", 0);
        int port = join > 0 ? join : Integer.getInteger("start.port", 0);
        int chatPort = port > 0 ? port + 1 : freePort();
        port = port > 0 ? port : freePort();
        // Read when SANDSHIP_BUILD loads, so set first.
        System.setProperty("sandship.newsServiceUrl", "http://127.0.0.1:" + port + "/news");
        System.setProperty("sandship.guildChatServiceUrl", "http://127.0.0.1:" + chatPort + "/");
        SANDSHIP_BUILD.setServerUrls(new String[]{"http://127.0.0.1:" + port});
        // HttpDispatch outlives a session in this process, as it would not on a device: as new, for this server.
        HttpDispatch.getInstance().clearAndSetToWaiting();
        HttpDispatch.getInstance().setServerUrl(SANDSHIP_BUILD.getServerUrls()[0]);
        if (join > 0) {
            server = null;
            chat = null;
        } else {
            server = new GameServer(port, SANDSHIP_BUILD.getVersion());
            chat = new GuildChatServer(server, chatPort);
            server.setNewUserData(newUserData());
        }

        InAppBillingService.install(RuntimeEnvironment.getApplication());
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        host = new Host(launcher, width, height);
    }

    /**
     * What the server gives a user it does not know yet: a name, puzzles in solving, empty ship and camp
     * states and configs, and every list and map empty.
     */
    private static UserGameDataPacket newUserData() {
        UserGameDataPacket.UserData user = empty(new UserGameDataPacket.UserData());
        user.setUsername("Player");
        user.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_SOLVING);
        user.setShipStatesData(new UserGameDataPacket.ShipStatesData());
        user.setCampStateData(new UserGameDataPacket.CampStateData());
        // A planet day as long as a real one; the game divides by it every frame.
        user.setPlanetDayDurationMillis(24 * 60 * 60 * 1000L);
        // The first building on the ship, which the tutorial opens.
        UserGameDataPacket.BuildingData building = empty(new UserGameDataPacket.BuildingData());
        building.setEngineComponent(ComponentIDLibrary.EngineComponents.BASICBUILDINGEC);
        building.setBuildingUniqueId("building-1");
        building.setLevel(1);
        building.setBuildingName("");
        building.setPosition(new Position());
        building.setInsideSize(new Size(8, 9));
        building.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
        user.getBuildings().add(building);
        UserGameDataPacket packet = empty(new UserGameDataPacket());
        packet.setUserData(user);
        packet.setConfigData(empty(new UserGameDataPacket.ConfigData()));
        packet.setCurrencyConfigData(empty(new UserGameDataPacket.CurrencyConfigData()));
        return packet;
    }

    private static <T> T empty(T data) {
        try {
            for (Field field : data.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(data) == null && (field.getType() == Array.class || field.getType() == ObjectMap.class)) {
                    field.set(data, field.getType().getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public void stop() {
        if (server != null) {
            chat.stop();
            server.stop();
        }
        support.stop();
    }

    /** One frame, then an activity the game started for a result is run, and a finished one answers. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        host.frame();
        if (foreground == null) {
            started = shadowOf(launcher).getNextStartedActivityForResult();
            if (started != null) {
                foreground = startActivity(started.intent);
            }
        } else if (foreground.isFinishing()) {
            ShadowActivity picker = shadowOf(foreground);
            shadowOf(launcher).receiveResult(started.intent, picker.getResultCode(), picker.getResultIntent());
            foreground = null;
        }
    }

    /** Resolves the intent through the manifest's activities, as Android does, and starts that activity. */
    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) {
        try {
            ActivityInfo activity = launcher.getPackageManager().resolveActivity(intent, 0).activityInfo;
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activity.name);
            return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object screen() {
        return ((Game) launcher.getApplicationListener()).getScreen();
    }

    /** The stages that take the game's input, in the order they get it. */
    public static Array<Stage> stages() {
        Array<Stage> stages = new Array<>();
        addStages(Gdx.input.getInputProcessor(), stages);
        return stages;
    }

    private static void addStages(InputProcessor processor, Array<Stage> stages) {
        if (processor instanceof Stage) {
            stages.add((Stage) processor);
        } else if (processor instanceof InputMultiplexer) {
            for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
                addStages(each, stages);
            }
        }
    }

    /** The screen, an activity in front of the game, open dialogs and the visible labels' texts. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Object screen = screen();
        out.append("screen: ").append(screen == null ? null : screen.getClass().getSimpleName()).append('\n');
        if (foreground != null) {
            out.append("activity: ").append(foreground.getClass().getSimpleName()).append('\n');
            List<String> texts = new ArrayList<>();
            for (View view : views(foreground.getWindow().getDecorView(), new ArrayList<>())) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
            out.append("  views: ").append(texts).append('\n');
            return out.toString();
        }
        for (Stage stage : stages()) {
            List<String> dialogs = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (Actor actor : visible(stage.getRoot(), new Array<>())) {
                if (actor instanceof BaseDialog) {
                    dialogs.add(actor.getClass().getSimpleName());
                } else if (actor instanceof Label && ((Label) actor).getText().length > 0) {
                    labels.add(((Label) actor).getText().toString());
                }
            }
            out.append("stage: dialogs ").append(dialogs).append('\n').append("  labels: ").append(labels).append('\n');
        }
        return out.toString();
    }

    private static Array<Actor> visible(Actor actor, Array<Actor> into) {
        if (!actor.isVisible()) {
            return into;
        }
        into.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                visible(child, into);
            }
        }
        return into;
    }

    private static List<View> views(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Taps the visible label with this text or the actor of this name, touching down and up at its
     * middle on the game's view; on an activity in front of the game, clicks its view with this text or id name.
     */
    public boolean tap(String text) {
        if (foreground != null) {
            for (View view : views(foreground.getWindow().getDecorView(), new ArrayList<>())) {
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                        || text.equals(idName(view))) {
                    return view.performClick();
                }
            }
            return false;
        }
        Array<Stage> stages = stages();
        for (Stage stage : stages) {
            for (Actor actor : visible(stage.getRoot(), new Array<>())) {
                if (text.equals(actor.getName())
                        || actor instanceof Label && text.contentEquals(((Label) actor).getText())) {
                    Vector2 point = stage.stageToScreenCoordinates(
                            actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
                    touch(MotionEvent.ACTION_DOWN, point);
                    frame();
                    touch(MotionEvent.ACTION_UP, point);
                    frame();
                    return true;
                }
            }
        }
        return false;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void touch(int action, Vector2 point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
        ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Types the text as the keyboard would hand it to the game's view. */
    public void type(String text) {
        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0);
        ((AndroidGraphics) Gdx.graphics).getView().dispatchKeyEvent(event);
        frame();
    }
}
