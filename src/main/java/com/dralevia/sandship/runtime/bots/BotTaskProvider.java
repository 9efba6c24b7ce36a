/*
 * Source of a bot's next task when its own queue is empty.
 */
package com.dralevia.sandship.runtime.bots;

public interface BotTaskProvider<T extends Bot> {
    void getAndRegisterNextTask(T bot);
    void freeTask(BotTask task);
}
