package com.dralevia.sandship.game.rendering.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ViewComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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

    /** With ship lights on, the ship draws in the diffuse and the emissive pass; its free particle effects advance once a frame. */
    @Test
    public void shipParticlesAdvanceOnceAFrame() throws Exception {
        Session session = GuestSession.start();
        try {
            ShipRenderSystem ship = Sandship.API().GameScreen().getRenderEngine().getShipRenderSystem();
            int[] updates = {0};
            Field particles = ShipRenderSystem.class.getDeclaredField("portableParticleSystem");
            particles.setAccessible(true);
            particles.set(ship, new PortableParticleSystem() {
                @Override
                public void update(float delta) {
                    updates[0]++;
                    super.update(delta);
                }
            });
            ship.setShipLightsEnabled(true);
            for (int i = 0; i < 5; i++) {
                session.frame();
            }
            assertEquals(5, updates[0]);
        } finally {
            session.stop();
        }
    }
}
