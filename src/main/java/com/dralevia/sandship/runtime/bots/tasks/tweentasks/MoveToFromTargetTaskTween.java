/*
 * A tween bot task that carries a start and an end BotTarget alongside the interpolation and
 * duration kept by BotTaskTween. It is configured only through the four-argument set. reset clears
 * both targets, and free hands each target back to the BotSystem before the base class frees
 * itself.
 */
package com.dralevia.sandship.runtime.bots.tasks.tweentasks;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.BotTaskTween;

public class MoveToFromTargetTaskTween extends BotTaskTween {

    private BotTarget startTarget;
    private BotTarget endTarget;

    public BotTarget getStartTarget() {
        return this.startTarget;
    }

    public BotTarget getEndTarget() {
        return this.endTarget;
    }

    public void set(
            Interpolation interpolation,
            float duration,
            BotTarget startTarget,
            BotTarget endTarget) {
        super.set(interpolation, duration);
        this.startTarget = startTarget;
        this.endTarget = endTarget;
    }

    @Override
    public void set(Interpolation interpolation, float duration) {
        // The two-argument set always throws, so a tween cannot be set up without its targets.
        throw new GdxRuntimeException("woopsy, use other set method");
    }

    @Override
    public void reset() {
        super.reset();
        this.startTarget = null;
        this.endTarget = null;
    }

    @Override
    public void free(BotSystem botSystem) {
        // Both targets must be non-null here, so free is only valid after the four-argument set
        // and before reset.
        this.startTarget.free(botSystem);
        this.endTarget.free(botSystem);
        super.free(botSystem);
    }

    @Override
    public Class<? extends SteeringBehavior> getSteeringBehaviorClass() {
        return null;
    }
}
