package com.dralevia.sandship.runtime.bots.tasks;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.bots.targets.BuildingTarget;

/**
 * Moves back and forth between two building targets for as long as the task runs.
 */
public class BuildingPingTask extends MoveToTargetTask {

    private BuildingTarget activeTarget;
    private BuildingTarget firstTarget;
    private BuildingTarget secondTarget;

    public BuildingPingTask set(BuildingTarget firstTarget, BuildingTarget secondTarget) {
        this.firstTarget = firstTarget;
        this.secondTarget = secondTarget;
        this.activeTarget = firstTarget;
        return this;
    }

    @Override
    public void update(Bot bot, float delta) {
        super.update(bot, delta);
        // getBotTarget is overridden, so the parent's arrival check measures against activeTarget.
        // Each arrival swaps to the other target.
        if (super.isComplete(bot)) {
            if (activeTarget == firstTarget) {
                this.activeTarget = secondTarget;
            } else {
                this.activeTarget = firstTarget;
            }
        }
    }

    @Override
    public boolean isComplete(Bot bot) {
        // Never finishes by itself; only the swap in update reacts to arrival.
        return false;
    }

    @Override
    public BotTarget getBotTarget() {
        return activeTarget;
    }

    @Override
    public void reset() {
        super.reset();
        firstTarget = null;
        secondTarget = null;
        activeTarget = null;
    }

    @Override
    public void free(BotSystem system) {
        // activeTarget always refers to one of these two, so it is not freed on its own. set never
        // fills the parent's botTarget, and the parent's free releases botTarget, so the second
        // target is handed to it there.
        firstTarget.free(system);
        botTarget = secondTarget;
        super.free(system);
    }
}
