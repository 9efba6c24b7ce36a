/*
 * Task driven by a timed interpolation: alpha goes from 0 to 1 over the set duration, and the task
 * completes when alpha reaches 1.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public abstract class BotTaskTween extends BotTask {


    protected float alphaValue = 0f;

    /**
     * Shadows BotTask.trackTime. update never calls super, so the inherited counter stays 0 and
     * getTrackTime reports this one.
     */
    private float trackTime;
    private float durationTime;
    private Interpolation interpolation;

    @Override
    public float getTrackTime() {
        return trackTime;
    }

    public float getAlphaValue() {
        return alphaValue;
    }

    /**
     * Must be called before update, which applies the interpolation.
     */
    public void set(Interpolation interpolation, float durationTime) {
        this.durationTime = durationTime;
        this.interpolation = interpolation;
    }

    @Override
    public abstract Class<? extends SteeringBehavior> getSteeringBehaviorClass();

    @Override
    public boolean isComplete(Bot bot) {

        return MathUtils.isEqual(alphaValue, 1.0f);
    }

    @Override
    public void update(Bot bot, float delta) {
        trackTime += delta;
        // With duration 2 and 1 s elapsed, alpha is interpolation.apply(0.5). The clamp caps the
        // input at 1 once elapsed time exceeds the duration.
        alphaValue = interpolation.apply(0f, 1f, MathUtils.clamp(trackTime / durationTime, 0, 1));
    }

    @Override
    public void reset() {
        super.reset();
        alphaValue = 0f;
        trackTime = 0f;
        durationTime = 0f;
    }
}
