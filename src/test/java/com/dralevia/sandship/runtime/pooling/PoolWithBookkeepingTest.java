/*
 * Checks PoolWithBookkeeping, a pool that also records the instances it has created and still
 * owns. Tests cover reuse of freed objects, freeing one object twice, and a pool that keeps at
 * most one free object: an object dropped because the pool is full, and free objects removed by
 * clear, leave the record, while objects in use stay. contains is true for a freed object and
 * false for one in use or never pooled.
 */
package com.dralevia.sandship.runtime.pooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PoolWithBookkeepingTest {
    private static class Counter {
    }

    private static PoolWithBookkeeping<Counter> pool(int max) {
        return new PoolWithBookkeeping<Counter>("test", 4, max) {
            @Override
            protected Counter newObject() {
                // Called whenever obtain finds nothing free, giving a new plain Counter each time.
                return new Counter();
            }
        };
    }

    @Test
    public void obtainRecordsNewInstancesAndReusesFreedOnes() {
        PoolWithBookkeeping<Counter> pool = pool(10);
        Counter a = pool.obtain();
        Counter b = pool.obtain();
        // Each obtain with nothing free creates an instance and records it.
        assertEquals(2, pool.getExistingInstances().size);
        pool.free(a);
        assertTrue(PoolWithBookkeeping.contains(pool, a));
        assertSame(a, pool.obtain());
        // Handing a out again does not add to the record.
        assertEquals(2, pool.getExistingInstances().size);
        assertFalse(PoolWithBookkeeping.contains(pool, b));
        assertFalse(PoolWithBookkeeping.contains(pool, new Counter()));
    }

    @Test
    public void anObjectFreedTwiceIsHandedOutOnce() {
        PoolWithBookkeeping<Counter> pool = pool(10);
        Counter a = pool.obtain();
        pool.free(a);
        // The second free of a is ignored, so there is one free object and the obtain after a
        // comes back makes a new one.
        pool.free(a);
        assertEquals(1, pool.getFree());
        assertSame(a, pool.obtain());
        assertNotSame(a, pool.obtain());
    }

    @Test
    public void objectsThePoolDoesNotKeepLeaveTheBookkeeping() {
        PoolWithBookkeeping<Counter> pool = pool(1);
        Counter a = pool.obtain();
        Counter b = pool.obtain();
        pool.free(a);
        pool.free(b); // pool is full: b is dropped
        // Only a is recorded now: b left the record when the full pool dropped it.
        assertEquals(1, pool.getExistingInstances().size);
        assertFalse(PoolWithBookkeeping.contains(pool, b));

        Counter c = pool.obtain(); // a again
        Counter d = pool.obtain(); // new
        pool.free(d);
        pool.clear(); // drops the free d, keeps c in use
        assertEquals(1, pool.getExistingInstances().size);
        // c, still in use, is the one instance left in the record.
        assertSame(c, pool.getExistingInstances().first());
    }
}
