/*
 * Each test starts a returning guest session, lets it settle, drives the HUD reached through the
 * global Sandship.API(), and stops the session in a finally block, so a failed assertion still
 * tears it down. The notch test swaps the shared platform tools for a dynamic proxy and puts the
 * captured original back, because the API outlives a single test. Taps go either straight to the
 * Stage as touch events or to session.at with screen coordinates. The label helper searches the
 * actor tree for the widget the tap targets.
 */
package com.dralevia.sandship.game.ui;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.platform.PlatformTools;
import com.dralevia.sandship.game.platform.PlatformUtils;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.events.input.OrientationChangeEvent;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * The HUD: on a device with a notch an orientation change moves the right panel and keeps it as it was; a drag of the
 * right panel's handle snaps it to the nearer state on release; a widget the top bar shows takes taps.
 */
@RunWith(RobolectricTestRunner.class)
public class HUDTest {

    @Test
    public void anOrientationChangeOnANotchedDeviceKeepsTheRightPanelShown() throws Exception {
        // The consumer does nothing, so the returning user's data is left as the session builds
        // it.
        Session session = GuestSession.returning(user -> { });
        PlatformTools platform = Sandship.API().Platform();
        try {
            settle(session);
            HUD hud = Sandship.API().UIController().UserInterface().getHud();
            // The panel must start shown, so that the last assertion measures the orientation
            // change and not the starting state.
            assertFalse(hud.getRightPanel().isHidden());

            // The same platform, on a phone with a 40-pixel notch.
            PlatformUtils utils = platform.PlatformUtils();
            // Only hasNotch (true) and getNotchSize (40) are answered here; every other call is
            // forwarded by reflection to the real utils taken just above.
            PlatformUtils notched = (PlatformUtils) Proxy.newProxyInstance(PlatformUtils.class.getClassLoader(), new Class<?>[]{PlatformUtils.class},
                    (proxy, method, args) -> method.getName().equals("hasNotch") ? Boolean.TRUE
                            : method.getName().equals("getNotchSize") ? 40 : method.invoke(utils, args));
            // Only PlatformUtils() returns the notched proxy; all other calls reach the platform
            // captured before the try, which the finally block restores.
            Sandship.API().setPlatformTools((PlatformTools) Proxy.newProxyInstance(PlatformTools.class.getClassLoader(), new Class<?>[]{PlatformTools.class},
                    (proxy, method, args) -> method.getName().equals("PlatformUtils") ? notched : method.invoke(platform, args)));

            OrientationChangeEvent event = Sandship.API().Events().obtainFreeEvent(OrientationChangeEvent.class);
            event.setOrientationName(DeviceOrientation.LANDSCAPE_LEFT);
            Sandship.API().Events().fireEvent(event);
            // Settling lets the HUD handle the event and lay itself out again before the panel is
            // checked.
            settle(session);
            assertFalse(hud.getRightPanel().isHidden());
        } finally {
            // Restored before stopping the session, since the platform tools are held by the
            // global API and would otherwise leak into later tests.
            Sandship.API().setPlatformTools(platform);
            session.stop();
        }
    }

    @Test
    public void aShortDragOfTheRightPanelHandleSnapsItBackShownEvenIfTheLastMoveIsSmall() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            settle(session);
            MenusLibrary.RightPanel panel = Sandship.API().UIController().UserInterface().getHud().getRightPanel();
            assertFalse(panel.isHidden());
            // The handle, in pixels of the view.
            Vector2 handle = session.find("white-half-squircle-r-20-left");
            assertNotNull(session.describe(), handle);
            Stage stage = panel.getStage();
            int x = (int) handle.x;
            int y = (int) handle.y;

            // Right by 50 pixels in steps of 10, then 2 more, and up: less than half the panel, so it snaps back shown.
            stage.touchDown(x, y, 0, Input.Buttons.LEFT);
            // A frame after each touch event lets the drag be processed step by step, as it would
            // be across real frames.
            session.frame();
            for (int step = 1; step <= 5; step++) {
                // Moves to x+10, x+20, up to x+50.
                stage.touchDragged(x + 10 * step, y, 0);
                session.frame();
            }
            // The last step moves only 2 pixels, from x+50 to x+52, the small final move the test
            // name refers to, while the total stays at 52.
            stage.touchDragged(x + 52, y, 0);
            session.frame();
            stage.touchUp(x + 52, y, 0, Input.Buttons.LEFT);
            // Settling lets the snap run to its end before the panel's state is read.
            settle(session);
            assertFalse(panel.isHidden());
        } finally {
            session.stop();
        }
    }

    @Test
    public void theShownSubstanceWidgetShowsItsInfoOnATap() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            settle(session);
            TopUIBar bar = Sandship.API().UIController().UserInterface().getHud().getTopUIBar();
            // Shown on purpose, since the test needs the widget visible before it searches for its
            // label.
            bar.showSubstanceProgressWidget();
            settle(session);
            // The substance widget's amount, "amount/cap".
            Label amount = label(bar, "/" + Sandship.API().Player().getSubstanceCap());
            assertNotNull(session.describe(), amount);
            // The label's centre goes local to stage to screen coordinates, the form session.at is
            // given.
            Vector2 point = amount.getStage().stageToScreenCoordinates(amount.localToStageCoordinates(new Vector2(amount.getWidth() / 2, amount.getHeight() / 2)));
            session.at(point.x, point.y);
            until(session, "Substance info");
        } finally {
            session.stop();
        }
    }

    /**
     * Depth-first, parent before children; an invisible actor is skipped with its whole subtree,
     * the first match wins, and null means none was found.
     */
    private static Label label(Actor actor, String ending) {
        if (actor instanceof Label && actor.isVisible() && ((Label) actor).getText().toString().endsWith(ending)) {
            return (Label) actor;
        }
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                Label found = label(child, ending);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
