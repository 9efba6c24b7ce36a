/*
 * Holds a bot on a target for a set time. Assignment marks the bot as inspecting, the task reports
 * complete once its tracked time reaches inspectTime, and completion clears the mark. Steering
 * uses the Lazy behaviour.
 */
package com.dralevia.sandship.runtime.bots.tasks;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.steering.Lazy;

public class InspectTask extends BotTask {

    public BotTarget botTarget;
    /**
     * Compared against getTrackTime(); for example, a value of 3 completes once at least 3 has
     * been tracked, while 0, the value after reset, is met by any tracked time of 0 or more.
     */
    private float inspectTime;

    public BotTarget getBotTarget() {
        return botTarget;
    }

    public InspectTask setBotTarget(BotTarget botTarget) {
        this.botTarget = botTarget;
        return this;
    }

    public InspectTask setInspectTime(float inspectTime) {
        this.inspectTime = inspectTime;
        return this;
    }

    @Override
    public void onTaskAssign(Bot body) {
        body.setInspecting(true);
    }

    @Override
    public void onTaskComplete(Bot body) {
        super.onTaskComplete(body);
        body.setInspecting(false);
    }

    @Override
    public boolean isComplete(Bot bot) {
        return getTrackTime() >= inspectTime;
    }

    @Override
    public Class<? extends SteeringBehavior> getSteeringBehaviorClass() {
        return Lazy.class;
    }

    @Override
    public void reset() {
        super.reset();
        this.inspectTime = 0f;
        botTarget = null;
    }

    /**
     * Frees the target first, so botTarget must be set before free is called.
     */
    @Override
    public void free(BotSystem system) {
        botTarget.free(system);
        super.free(system);
    }
}
