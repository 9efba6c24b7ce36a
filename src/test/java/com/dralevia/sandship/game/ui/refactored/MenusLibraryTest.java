package com.dralevia.sandship.game.ui.refactored;

import static com.dralevia.sandship.GuestSession.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HUD's right panel: a drag of its handle snaps it to the nearer state on release. */
@RunWith(RobolectricTestRunner.class)
public class MenusLibraryTest {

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
            session.frame();
            for (int step = 1; step <= 5; step++) {
                stage.touchDragged(x + 10 * step, y, 0);
                session.frame();
            }
            stage.touchDragged(x + 52, y, 0);
            session.frame();
            stage.touchUp(x + 52, y, 0, Input.Buttons.LEFT);
            settle(session);
            assertFalse(panel.isHidden());
        } finally {
            session.stop();
        }
    }
}
