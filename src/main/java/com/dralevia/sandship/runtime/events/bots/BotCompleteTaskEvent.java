/*
 * Event pairing a Bot with a BotTask, both filled by one set call.
 */
package com.dralevia.sandship.runtime.events.bots;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.events.Event;

public class BotCompleteTaskEvent extends Event {
    private Bot bot;
    private BotTask task;

    public Bot getBot() {
        return bot;
    }

    public BotTask getTask() {
        return task;
    }

    /**
     * T only admits any BotTask subtype. getTask returns the task typed as plain BotTask.
     */
    public <T extends BotTask> void set(Bot bot, T task) {
        this.bot = bot;
        this.task = task;
    }
}
