package com.dralevia.sandship.game.rendering.systems;

import static org.junit.Assert.assertSame;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ViewComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderSystemsTest {

    /** With blueprint rendering off, a frame of the blueprint system leaves the global view mode as it found it. */
    @Test
    public void blueprintSystemNotRenderingLeavesTheViewModeAsItWas() throws Exception {
        Session session = GuestSession.start();
        try {
            BlueprintRenderSystem system = new BlueprintRenderSystem(Sandship.API().GameScreen().getRenderEngine(),
                    new BlueprintRenderSystem.BuildingOutsideRenderSystemConfiguration());
            ViewComponent.DeltaConfig before = ViewComponent.getCurrentMode();
            system.processMain();
            assertSame(before, ViewComponent.getCurrentMode());
        } finally {
            session.stop();
        }
    }
}
