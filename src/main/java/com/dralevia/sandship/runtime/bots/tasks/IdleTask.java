/*
 * Keeps a bot wandering with no end: isComplete always answers false, so the task never finishes
 * by itself.
 */
package com.dralevia.sandship.runtime.bots.tasks;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Wander;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.BotTask;

public class IdleTask extends BotTask {
    public BotTarget botTarget;

    public BotTarget getBotTarget() {
        return botTarget;
    }

    public void setBotTarget(BotTarget botTarget) {
        this.botTarget = botTarget;
    }

    @Override
    public boolean isComplete(Bot bot) {
        return false;
    }

    @Override
    public Class<? extends SteeringBehavior> getSteeringBehaviorClass() {
        return Wander.class;
    }

    @Override
    public void reset() {
        super.reset();
        botTarget = null;
    }

    /**
     * The target is freed before the task itself, so a target must be set by then or this call
     * throws a NullPointerException.
     */
    @Override
    public void free(BotSystem system) {
        botTarget.free(system);
        super.free(system);
    }
}
