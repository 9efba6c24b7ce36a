/*
 * Checks that ScrollVelocityTracker turns start and update calls, each with x, y and a millisecond
 * time, into a velocity in units per second measured from the previous sample that came at a
 * different time.
 */
package com.dralevia.sandship.game.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScrollVelocityTrackerTest {
    @Test
    public void velocityIsUnitsPerSecondSinceTheLastSample() {
        ScrollVelocityTracker tracker = new ScrollVelocityTracker();
        tracker.start(10, 10, 1000);
        // 20 ms after the start, x moved +20 and y moved -5, so the velocity is 20 / 0.02 = 1000
        // and -5 / 0.02 = -250.
        tracker.update(30, 5, 1020);
        assertEquals(1000f, tracker.getVelocityX(), 0.001f);
        assertEquals(-250f, tracker.getVelocityY(), 0.001f);

        // This is measured from the sample at 1020, not from the start: 40 ms, x unchanged and y
        // +20, so 0 and 20 / 0.04 = 500.
        tracker.update(30, 25, 1060);
        assertEquals(0f, tracker.getVelocityX(), 0.001f);
        assertEquals(500f, tracker.getVelocityY(), 0.001f);
    }

    @Test
    public void aSampleInTheSameMillisecondKeepsTheVelocityAndItsDistanceCountsLater() {
        ScrollVelocityTracker tracker = new ScrollVelocityTracker();
        tracker.start(0, 0, 500);
        tracker.update(10, 0, 510);
        // A second sample at 510 has zero elapsed time, so the velocity stays at the 1000 worked
        // out from the 510 sample.
        tracker.update(50, 0, 510);
        assertEquals(1000f, tracker.getVelocityX(), 0.001f);
        // The 50 units gained at 510 still count: from x 10 to x 60 in 10 ms gives 50 / 0.01 =
        // 5000.
        tracker.update(60, 0, 520);
        assertEquals(5000f, tracker.getVelocityX(), 0.001f);
    }

    @Test
    public void startForgetsThePreviousDrag() {
        ScrollVelocityTracker tracker = new ScrollVelocityTracker();
        tracker.start(0, 0, 0);
        tracker.update(100, 100, 10);
        // A new start drops the 100-unit move from the earlier drag, so both velocities read
        // exactly zero.
        tracker.start(0, 0, 20);
        assertEquals(0f, tracker.getVelocityX(), 0f);
        assertEquals(0f, tracker.getVelocityY(), 0f);
    }
}
