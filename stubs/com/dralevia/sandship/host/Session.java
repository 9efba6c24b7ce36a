package com.dralevia.sandship.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.android.vending.billing.InAppBillingService;
import com.brivino.server.SupportServer;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.input.GameInput;
import com.dralevia.sandship.game.ui.components.dialogs.BaseDialog;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.server.GameServer;
import com.dralevia.sandship.server.GuildChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Android device the app runs on, around {@link Host}: it starts the stand-in servers on
 * 127.0.0.1 and points the game at them through its own settings, starts AndroidLauncher, runs frames, brings
 * the activities the app starts to the front and hands their results back, as Android would, and lets a
 * user touch, type and press keys on the view in front by Android's own input path.
 */
public class Session {
    public final SupportServer support;
    public final GameServer server;
    public final GuildChatServer chat;
    public final AndroidLauncher launcher;
    private final Host host;
    /** The activities in front of the game, the front one last, and the intents that started them. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> intents = new ArrayList<>();

    private static int processPort;
    private static int processChatPort;

    public Session(int width, int height) throws IOException {
        support = new SupportServer();
        System.setProperty("brivino.basePath", support.getBasePath());
        // start.port: the game server's port, the guild chat's the next; start.join: those of another
        // run, whose stand-ins a second player here shares, as a second phone would.
        // Else the ports of the process's first session: SANDSHIP_BUILD reads the news and guild chat
        // addresses once, when it loads.
        int join = Integer.getInteger("start.join", 0);
        int port = join > 0 ? join : Integer.getInteger("start.port", 0);
        if (port == 0) {
            if (processPort == 0) {
                processPort = freePort();
                processChatPort = freePort();
            }
            port = processPort;
        }
        int chatPort = port == processPort ? processChatPort : port + 1;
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
        }

        InAppBillingService.install(RuntimeEnvironment.getApplication());
        Browser.install(RuntimeEnvironment.getApplication());
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        host = new Host(launcher, width, height);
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

    /**
     * One frame; then the activities the app started (for a result or not) come to the front, in the order
     * started, and the front one, once it finishes, is destroyed and answers the one behind it if it was
     * started for a result. The game behind them keeps running frames.
     */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        host.frame();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult(); next != null;
                next = shadowOf(launcher).getNextStartedActivityForResult()) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                // The device grants no runtime permission (Android 13 and later refuse READ_EXTERNAL_STORAGE,
                // which the support chat's attach button asks for, without a dialog).
                continue;
            }
            activities.add(startActivity(next.intent));
            intents.add(next);
        }
        if (started.isEmpty() && !activities.isEmpty() && front().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.remove(activities.size() - 1);
            ShadowActivity.IntentForResult request = intents.remove(intents.size() - 1);
            if (request.requestCode >= 0) {
                ShadowActivity result = shadowOf(finished.get());
                shadowOf(front()).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
            }
            finished.pause().stop().destroy();
        }
    }

    /** Resolves the intent through the manifest's activities, as Android does, and starts that activity. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> startActivity(Intent intent) {
        try {
            ActivityInfo activity = launcher.getPackageManager().resolveActivity(intent, 0).activityInfo;
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activity.name);
            return Robolectric.buildActivity(type, new Intent(intent)).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An Android dialog the app shows in front of its activities (such as an error's AlertDialog), or null. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The window in front of the game's view: an Android dialog's, else an activity's in front; null when none is. */
    private Window window() {
        return dialog() != null ? dialog().getWindow() : front() == launcher ? null : front().getWindow();
    }

    private String inFront() {
        return dialog() != null ? "dialog: " + dialog().getClass().getSimpleName() : "activity: " + front().getClass().getSimpleName();
    }

    /** The activity in front: the last one the app started that has not finished, else the game's. */
    public Activity front() {
        return activities.isEmpty() ? launcher : activities.get(activities.size() - 1).get();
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
        if (window() != null) {
            out.append(inFront()).append('\n');
            List<String> texts = new ArrayList<>();
            for (View view : views(window().getDecorView(), new ArrayList<>())) {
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
                }
            }
            for (Actor actor : visible(stage.getRoot(), new Array<>(), true)) {
                if (actor instanceof Label && ((Label) actor).getText().length > 0) {
                    labels.add(((Label) actor).getText().toString());
                }
            }
            out.append("stage: dialogs ").append(dialogs).append('\n').append("  labels: ").append(labels).append('\n');
        }
        return out.toString();
    }

    /**
     * What a user could touch now: on the game, each visible actor that takes touches on every stage, with
     * its class, name or label text, icon (drawable or region name) and screen point; on an activity in
     * front, each visible view that takes clicks or shows text, with its id name, text and point.
     */
    public String show() {
        StringBuilder out = new StringBuilder();
        if (window() != null) {
            out.append(inFront()).append('\n');
            for (View view : views(window().getDecorView(), new ArrayList<>())) {
                String text = view instanceof TextView ? oneLine(((TextView) view).getText()) : "";
                if ((view.isClickable() || view instanceof TextView) && (idName(view) != null || !text.isEmpty())) {
                    Vector2 point = point(view);
                    out.append("  ").append(view.getClass().getSimpleName()).append(' ').append(idName(view))
                            .append(text.isEmpty() ? "" : " \"" + text + "\"")
                            .append(" at ").append((int) point.x).append(' ').append((int) point.y).append('\n');
                }
            }
            return out.toString();
        }
        for (Stage stage : stages()) {
            out.append("stage:\n");
            for (Actor actor : visible(stage.getRoot(), new Array<>(), true)) {
                if (actor.hasParent() && takesTouches(actor)) {
                    String name = actor.getName() != null ? actor.getName() : text(actor);
                    String icon = icon(actor);
                    Vector2 point = point(stage, actor);
                    String type = actor.getClass().getName();
                    out.append("  ").append(type.substring(type.lastIndexOf('.') + 1))
                            .append(name == null ? "" : " \"" + name + "\"").append(icon == null ? "" : " [" + icon + "]")
                            .append(" at ").append((int) point.x).append(' ').append((int) point.y).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** Whether the actor listens for touches and a touch on its middle would hit it or a child. */
    private static boolean takesTouches(Actor actor) {
        if (!actor.isTouchable() || actor.getListeners().size == 0
                || actor.hit(actor.getWidth() / 2, actor.getHeight() / 2, true) == null) {
            return false;
        }
        for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent.getTouchable() == Touchable.disabled) {
                return false;
            }
        }
        return true;
    }

    /** The actor's own label text, or that of the first visible label inside it, on one line. */
    private static String text(Actor actor) {
        for (Actor each : visible(actor, new Array<>())) {
            if (each instanceof Label && ((Label) each).getText().length > 0) {
                return oneLine(((Label) each).getText());
            }
        }
        return null;
    }

    /** The text with each run of white space, such as the line breaks a label wraps at, made one space. */
    private static String oneLine(CharSequence text) {
        return text.toString().trim().replaceAll("\\s+", " ");
    }

    /** The name of the actor's own drawable (not a button's background) or of the first visible image inside it, without its tint. */
    private static String icon(Actor actor) {
        for (Actor each : visible(actor, new Array<>())) {
            // A button's background is its style's state; its icon is the image inside it (a toggle's on or off).
            Drawable drawable = each instanceof Image ? ((Image) each).getDrawable()
                    : each instanceof Table && !(each instanceof Button) ? ((Table) each).getBackground() : null;
            String name = null;
            if (drawable instanceof BaseDrawable) {
                name = ((BaseDrawable) drawable).getName();
            }
            if (name == null && drawable instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
                name = ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
            }
            if (name != null) {
                return name.contains(" (") ? name.substring(0, name.indexOf(" (")) : name;
            }
        }
        return null;
    }

    private static Array<Actor> visible(Actor actor, Array<Actor> into) {
        return visible(actor, into, false);
    }

    /** With drawn, as a screen shows them: one fully transparent is left out, with what it holds. */
    private static Array<Actor> visible(Actor actor, Array<Actor> into, boolean drawn) {
        if (!actor.isVisible() || drawn && actor.getColor().a == 0) {
            return into;
        }
        into.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                visible(child, into, drawn);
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

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static Vector2 point(Stage stage, Actor actor) {
        return stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    }

    private static Vector2 point(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Vector2(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    /**
     * The middle of what has this text in front: on the game, the visible label with this text (its line
     * breaks read as spaces) or the actor of this name or icon; on an activity in front, its view with this
     * text or id name. Null when none is visible.
     */
    public Vector2 find(String text) {
        if (window() != null) {
            for (View view : views(window().getDecorView(), new ArrayList<>())) {
                if (view instanceof TextView && text.equals(oneLine(((TextView) view).getText()))
                        || text.equals(idName(view))) {
                    return point(view);
                }
            }
            return null;
        }
        for (Stage stage : stages()) {
            for (Actor actor : visible(stage.getRoot(), new Array<>())) {
                if (text.equals(actor.getName())
                        || actor instanceof Label && text.equals(oneLine(((Label) actor).getText()))
                        || takesTouches(actor) && text.equals(icon(actor))) {
                    return point(stage, actor);
                }
            }
        }
        return null;
    }

    /** Taps what has this text in front (see {@link #find}); false when there is none. */
    public boolean tap(String text) {
        Vector2 point = find(text);
        if (point != null) {
            at(point.x, point.y);
        }
        return point != null;
    }

    /** A tap at this point of the view in front (pixels, origin top-left): touch down, a frame, up, a frame. */
    public void at(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /**
     * Touch down at the first point, moves to the second over ten frames, or more on a long way (at most
     * 16 pixels a frame, as a finger moves, so the first moves stay on the actor touched), touch up there.
     */
    public void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        int steps = Math.max(10, (int) Math.ceil(Vector2.dst(x1, y1, x2, y2) / 16));
        for (int step = 1; step <= steps; step++) {
            Thread.sleep(16);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** A long press: touch down, frames for as long as the game's long press takes and a little more, up. */
    public void hold(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        long end = System.currentTimeMillis() + (long) (GameInput.longPressSeconds * 1000) + 200;
        while (System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(16);
        }
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        if (dialog() != null) {
            dialog().dispatchTouchEvent(event);
        } else if (front() == launcher) {
            ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
        } else {
            front().dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /**
     * Presses and releases the key of this name (KeyEvent's names, with or without KEYCODE_, e.g. BACK) on
     * the view in front; false when no key has that name.
     */
    public boolean key(String name) {
        int code = KeyEvent.keyCodeFromString(name.toUpperCase(Locale.ROOT));
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            return false;
        }
        TextView field = editing();
        if (code == KeyEvent.KEYCODE_ENTER && field != null && (field.getImeOptions() & EditorInfo.IME_MASK_ACTION) != 0) {
            // The soft keyboard's enter on a text view that names an action performs that action.
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            frame();
            return true;
        }
        long now = SystemClock.uptimeMillis();
        dispatch(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        dispatch(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        frame();
        return true;
    }

    /** The text view the app shows over the game for the soft keyboard to type into, or null when none is shown. */
    private TextView editing() {
        ViewGroup content = front() == launcher && dialog() == null ? launcher.findViewById(android.R.id.content) : null;
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Types the text as the keyboard would hand it to the view in front. */
    public void type(String text) {
        dispatch(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        frame();
    }

    private void dispatch(KeyEvent event) {
        if (dialog() != null) {
            dialog().dispatchKeyEvent(event);
        } else if (front() == launcher) {
            View field = editing();
            (field != null ? field : ((AndroidGraphics) Gdx.graphics).getView()).dispatchKeyEvent(event);
        } else {
            front().dispatchKeyEvent(event);
        }
    }
}
