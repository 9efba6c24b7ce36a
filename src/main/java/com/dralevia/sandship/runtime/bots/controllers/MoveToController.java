/*
 * Sends a bot to its task's target by configuring the Arrive and LookWhereYouAreGoing parts of the
 * bot's LookAndMove behavior. It returns whether the task is complete.
 */
package com.dralevia.sandship.runtime.bots.controllers;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotController;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.steering.LookAndMove;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;

public class MoveToController extends BotController<MoveToTargetTask> {
    @Override
    protected boolean updateImpl(BotSystem botSystem, Bot bot, MoveToTargetTask task) {
        // The target's slow radius is the distance at which both movement and turning begin to
        // slow down.
        float deceleration = task.getBotTarget().getSlowRadius();

        LookAndMove lookAndMove = bot.getSteeringBehaviorForClass(LookAndMove.class);
        final BotTarget target = task.getBotTarget();
        lookAndMove.getArrive().setTarget(target);
        lookAndMove.getArrive().setDecelerationRadius(deceleration);
        // A time-to-target of 0.01 makes Arrive try to reach its desired velocity almost in a
        // single step. The arrival tolerance of 0.01 is the distance counted as arrived.
        lookAndMove.getArrive().setTimeToTarget(0.01f);
        lookAndMove.getArrive().setArrivalTolerance(0.01f);
        lookAndMove.getLookWhereYouAreGoing().setTimeToTarget(0.01f);
        lookAndMove.getLookWhereYouAreGoing().setTarget(target);
        lookAndMove.getLookWhereYouAreGoing().setDecelerationRadius(deceleration);
        // The alignment tolerance is an angle; gdx-ai measures orientation in radians, so 0.1 is
        // about 5.7 degrees.
        lookAndMove.getLookWhereYouAreGoing().setAlignTolerance(0.1f);

        return task.isComplete(bot);
    }
}
