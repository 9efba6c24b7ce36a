/*
 * Three Robolectric tests each start a guest session, drive one part of the render engine directly
 * and stop the session in a finally block, so a failed assertion never leaves a session running.
 * The first runs one frame of a newly built blueprint system and checks the global view mode
 * object is unchanged. The second uses reflection to swap the ship render system's private
 * particle system for a counting subclass, then renders five frames. The third wraps Gdx.gl20 in a
 * counting dynamic proxy around one begin, draw and end of the extra-UV batch, and puts the real
 * GL back afterwards.
 */
package com.dralevia.sandship.game.rendering.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.rendering.PolyBatchWithEncodingOverride;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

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
            // assertSame checks identity, so the frame may not even swap in an equal but new mode
            // object.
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
            // A one-element array lets the anonymous subclass below bump a counter, since a
            // captured local must be effectively final.
            int[] updates = {0};
            // The private field is found by its exact name, so renaming it makes this test throw
            // NoSuchFieldException.
            Field particles = ShipRenderSystem.class.getDeclaredField("portableParticleSystem");
            particles.setAccessible(true);
            particles.set(ship, new PortableParticleSystem() {
                @Override
                public void update(float delta) {
                    updates[0]++;
                    // Calling super keeps the effects advancing as usual, so only the count is
                    // added.
                    super.update(delta);
                }
            });
            ship.setShipLightsEnabled(true);
            for (int i = 0; i < 5; i++) {
                session.frame();
            }
            // Five frames with both passes drawing must give five updates; ten would mean each
            // pass advanced the effects.
            assertEquals(5, updates[0]);
        } finally {
            session.stop();
        }
    }

    /** The material pass's extra-UV batch draws the quads it was given by the time it is ended, not in a later pass. */
    @Test
    public void extraUVBatchDrawsItsQuadsWhenEnded() throws Exception {
        Session session = GuestSession.start();
        // The real GL is saved before the try so the finally can restore it whatever fails inside.
        GL20 gl = Gdx.gl20;
        try {
            int[] draws = {0};
            // The proxy implements every interface of the real GL's class, so the cast holds; each
            // call is counted by name and then forwarded to the real object.
            Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), gl.getClass().getInterfaces(), (proxy, method, args) -> {
                if (method.getName().equals("glDrawElements")) {
                    draws[0]++;
                }
                try {
                    return method.invoke(gl, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the real GL's own exception reaches the
                    // test.
                    throw e.getCause();
                }
            });
            RenderingInterface ri = Sandship.API().Render().getRenderingInterface();
            PolyBatchWithEncodingOverride batch = ri.getBatchUnsafe(RenderingInterface.BatchType.EXTRA_UV);
            Texture texture = new Texture(1, 1, Pixmap.Format.RGBA8888);
            ri.beginBatch(RenderingInterface.BatchType.EXTRA_UV);
            // Only whether the batch flushes is checked, so the float values are left at zero.
            batch.draw(texture, new float[32], 0, 32);
            ri.endBatch(RenderingInterface.BatchType.EXTRA_UV);
            // Exactly one draw call at end: zero means the quads were held back for a later pass.
            assertEquals(1, draws[0]);
            texture.dispose();
        } finally {
            Gdx.gl20 = gl;
            session.stop();
        }
    }
}
