/*
 * Base for poolable bot tasks. update accumulates elapsed time, and on completion a task can push
 * an optional state onto the bot and fire a one-shot listener. reset clears all three, so a pooled
 * task starts fresh.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.utils.Pool;

public abstract class BotTask implements Pool.Poolable {

    protected float trackTime;

    private BotState completionState;

    private Runnable taskCompleteListener = null;


    public float getTrackTime() {
        return trackTime;
    }

    public void setCompletionState(BotState completionState) {
        this.completionState = completionState;
    }

    /**
     * Leaves the bot's state unchanged when no completion state was set.
     */
    public void onTaskComplete(Bot bot) {
        if (completionState != null) {
            bot.setCurrentState(completionState);
        }
    }

    /**
     * The listener is cleared after running, so repeated calls run it at most once.
     */
    public void onCompleteListener() {
        if (taskCompleteListener != null) {
            taskCompleteListener.run();
            taskCompleteListener = null;
        }
    }


    public void onTaskAssign(Bot bot) {
    }

    public abstract boolean isComplete(Bot bot);

    public abstract Class<? extends SteeringBehavior> getSteeringBehaviorClass();

    public void update(Bot bot, float delta) {
        trackTime += delta;
    }

    @Override
    public void reset() {
        trackTime = 0f;
        completionState = null;
        taskCompleteListener = null;
    }

    /**
     * Returns the task to the pool keyed by its runtime class.
     */
    public void free(BotSystem botSystem) {
        botSystem.freeTask(this);
    }

    public void taskCompleteListener(Runnable taskCompleteListener) {
        this.taskCompleteListener = taskCompleteListener;
    }
}
