/*
 * Applies no steering and only reports whether the inspect task is complete for this bot.
 */
package com.dralevia.sandship.runtime.bots.controllers;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotController;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.tasks.InspectTask;

public class InspectController extends BotController<InspectTask> {
    @Override
    protected boolean updateImpl(BotSystem botSystem, Bot bot, InspectTask task) {

        return task.isComplete(bot);
    }
}
