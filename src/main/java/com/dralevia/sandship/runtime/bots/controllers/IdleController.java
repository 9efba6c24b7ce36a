/*
 * Keeps an idle bot wandering around the task's target with fixed wander settings, and never
 * reports the task as complete.
 */
package com.dralevia.sandship.runtime.bots.controllers;

import com.badlogic.gdx.ai.steer.behaviors.Wander;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotController;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.tasks.IdleTask;

public class IdleController extends BotController<IdleTask> {
    @Override
    protected boolean updateImpl(BotSystem botSystem, Bot bot, IdleTask task) {
        // The Wander behavior is reconfigured on every update.
        Wander wander = bot.getSteeringBehaviorForClass(Wander.class);

        wander.setTarget(task.getBotTarget());
        wander.setWanderRadius(0.6f);
        wander.setWanderOffset(2f);
        wander.setWanderRate(1f);

        // Always returns false, so this controller never ends an idle task itself.
        return false;
    }
}
