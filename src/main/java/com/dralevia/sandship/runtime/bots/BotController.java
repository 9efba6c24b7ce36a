/*
 * Runs one frame for a bot and its task. It refreshes the task, lets the subclass decide
 * completion in updateImpl, and always steers the bot. On completion it notifies the task, fires a
 * pooled BotCompleteTaskEvent, runs the task's listener and asks the system for the next task.
 */
package com.dralevia.sandship.runtime.bots;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.bots.BotCompleteTaskEvent;

/**
 * Controls movement of a bot
 */
public abstract class BotController<T extends BotTask> {

    public void updateBot(BotSystem botSystem, Bot bot, T task, float deltaTime) {
        // Update task data
        task.update(bot, deltaTime);

        boolean taskCompleted = updateImpl(botSystem, bot, task);

        bot.update(deltaTime);

        if (taskCompleted) {
            task.onTaskComplete(bot);

            BotCompleteTaskEvent e = SandshipRuntime.Events.obtainFreeEvent(BotCompleteTaskEvent.class);
            e.set(bot, task);
            SandshipRuntime.Events.fireEvent(e);

            task.onCompleteListener();

            botSystem.requestNextTask(bot);
        }
    }


    protected abstract boolean updateImpl(BotSystem botSystem, Bot bot, T task);
}
