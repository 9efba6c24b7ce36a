/*
 * Checks rope snapping in PhysicsSimulator. A rope created without a snap tension and one created
 * with 18 are stretched together, and only the first snaps, is reported once to the listener and
 * reports isSnapped, while the other keeps its tension.
 */
package com.dralevia.sandship.runtime.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

public class PhysicsSimulatorTest {
    @Test
    public void aRopePulledPastItsSnapTensionSnapsOnce() {
        PhysicsSimulator physics = new PhysicsSimulator();
        PhysicsSimulator.Rope weak = physics.createRope(new Vector2(0, 0), new Vector2(4, 0), 8, 1f);
        // strong differs from weak only by the extra 18f, its snap tension.
        PhysicsSimulator.Rope strong = physics.createRope(new Vector2(0, 1), new Vector2(4, 1), 8, 1f, 18f);
        physics.initWindSegments(-10, 10);
        physics.setGravity(0, -40f);
        final Array<PhysicsSimulator.Rope> snapped = new Array<>();
        physics.setListener(snapped::add);

        physics.tick(1f);
        assertTrue(snapped.isEmpty());
        // After a tick with the ends untouched, the weak rope has no tension.
        assertEquals(0f, weak.tension, 0f);

        // pull both ends 15% beyond the ropes' length: over the default 12.5, under 18
        for (PhysicsSimulator.Rope rope : physics.getRopes()) {
            rope.getEndPoint().position.x = 4 * 1.05f * 1.15f;
        }
        physics.tick(0.5f);
        // One entry only: the listener hears of the weak rope once, not again for the strong one.
        assertEquals(1, snapped.size);
        assertSame(weak, snapped.first());
        assertTrue(weak.isSnapped());
        assertFalse(strong.isSnapped());
        // A tension of about 15 matches the 15% stretch and stays under strong's 18, so it holds.
        assertEquals(15f, strong.tension, 0.1f);

        physics.clearRopes();
        // clearRopes removes the snapped and the unsnapped rope alike.
        assertEquals(0, physics.getRopes().size);
    }
}
