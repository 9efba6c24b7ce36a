/*
 * Steers a bot toward a target with LookAndMove and reports completion when the bot is within a
 * small tolerance of the target on every axis, unless completion has been switched off. Subclasses
 * can change which target is checked by overriding getBotTarget, as BuildingPingTask does.
 */
package com.dralevia.sandship.runtime.bots.tasks;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.steering.LookAndMove;

public class MoveToTargetTask extends BotTask {
    /**
     * Checked separately on each axis, so the arrival zone is a box: a bot at x 1.1 against a
     * target at 1.0 differs by 0.1 and passes, while one at 1.2 fails.
     */
    private static final float tolerance = 0.15f;

    protected BotTarget botTarget;

    private boolean canComplete = true;

    public BotTarget getBotTarget() {
        return botTarget;
    }

    public void setBotTarget(BotTarget botTarget) {
        this.botTarget = botTarget;
    }

    public void set(BotTarget botTarget) {
        this.botTarget = botTarget;
    }

    public void setCompletable(boolean b) {
        this.canComplete = b;
    }

    /**
     * Reads getBotTarget().getPosition() once per axis, so a target that computes its position
     * does so three times per check.
     */
    @Override
    public boolean isComplete(Bot bot) {
        return canComplete && MathUtils.isEqual(bot.getPosition().x, getBotTarget().getPosition().x, tolerance) &&
                MathUtils.isEqual(bot.getPosition().y, getBotTarget().getPosition().y, tolerance) &&
                MathUtils.isEqual(bot.getPosition().z, getBotTarget().getPosition().z, tolerance);
    }

    @Override
    public Class<? extends SteeringBehavior> getSteeringBehaviorClass() {
        return LookAndMove.class;
    }

    @Override
    public void reset() {
        super.reset();
        botTarget = null;
        canComplete = true;
    }

    @Override
    public void free(BotSystem system) {
        botTarget.free(system);
        super.free(system);
    }
}
