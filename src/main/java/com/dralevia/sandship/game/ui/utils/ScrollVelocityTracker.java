package com.dralevia.sandship.game.ui.utils;

/**
 * Velocity of a drag, in units per second, taken between the last two touch samples. start()
 * seeds the first sample and clears the velocity.
 */
public class ScrollVelocityTracker {

    private float lastX;
    private float lastY;
    private long lastTime;

    private float velocityX;
    private float velocityY;

    public void start(float x, float y, long timeMillis) {
        lastX = x;
        lastY = y;
        lastTime = timeMillis;
        velocityX = 0;
        velocityY = 0;
    }

    public void update(float x, float y, long timeMillis) {
        long deltaMillis = timeMillis - lastTime;
        // Samples in the same millisecond keep the last velocity and add their distance to the
        // next sample.
        if (deltaMillis <= 0) {
            return;
        }
        velocityX = (x - lastX) * 1000f / deltaMillis;
        velocityY = (y - lastY) * 1000f / deltaMillis;
        lastX = x;
        lastY = y;
        lastTime = timeMillis;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }
}
