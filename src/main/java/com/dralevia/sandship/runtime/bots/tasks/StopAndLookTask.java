/*
 * Finishes once its tracked time reaches 2, provided its own flag allows it; the inherited target
 * and LookAndMove steering still apply until then.
 */
package com.dralevia.sandship.runtime.bots.tasks;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.steering.LookAndMove;

public class StopAndLookTask extends MoveToTargetTask {
    private final float speakingTime = 2;
    /**
     * Separate from the parent's flag that setCompletable sets; only this one is read by
     * isComplete here.
     */
    private boolean canComplete = true;

    @Override
    public boolean isComplete(Bot bot) {
        return canComplete && getTrackTime() >= speakingTime;
    }

    /**
     * Zeroing trackTime restarts the wait of 2 each time this is called.
     */
    public void setCanComplete(boolean canComplete) {
        this.canComplete = canComplete;
        this.trackTime = 0f;
    }

    @Override
    public Class<? extends SteeringBehavior> getSteeringBehaviorClass() {
        return LookAndMove.class;
    }

    @Override
    public void reset() {
        super.reset();
        canComplete = true;
    }
}
