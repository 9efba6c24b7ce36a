/*
 * Places a bot directly on the line between a start and an end target, using the task's alpha
 * value. It does not use steering.
 */
package com.dralevia.sandship.runtime.bots.controllers;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.TweenBotController;
import com.dralevia.sandship.runtime.bots.tasks.tweentasks.MoveToFromTargetTaskTween;

public class MoveToFromControllerTween extends TweenBotController<MoveToFromTargetTaskTween> {
    @Override
    protected boolean updateImpl(BotSystem botSystem, Bot bot, MoveToFromTargetTaskTween task) {
        final BotTarget startTarget = task.getStartTarget();
        final BotTarget endTarget = task.getEndTarget();

        // An alpha of 0 gives the start position and 1 gives the end position. Values outside 0..1
        // extend the line past the targets.
        float alpha = task.getAlphaValue();
        final Vector3 startLocation = startTarget.getPosition();
        final Vector3 endLocation = endTarget.getPosition();

        float startx = startLocation.x;
        float endx = endLocation.x;
        float starty = startLocation.y;
        float endy = endLocation.y;
        float startz = startLocation.z;
        float endz = endLocation.z;


        // Each axis is computed as start + (end - start) * alpha. For example, with start x = 2,
        // end x = 10 and alpha = 0.25, x = 2 + 8 * 0.25 = 4.
        bot.getPosition().set((endx - startx) * alpha + startx, (endy - starty ) * alpha + starty, (endz - startz) * alpha + startz);
        // Zeroing the velocity leaves the position set above as the only source of movement, so no
        // leftover velocity moves the bot between updates.
        bot.getLinearVelocity().setZero();

        // no acceleration should be given ever
        return task.isComplete(bot);
    }
}
