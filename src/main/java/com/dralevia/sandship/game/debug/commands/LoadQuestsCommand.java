/*
 * Placeholder command that only logs a pointer to load_quests_backend and always returns false;
 * its help and usage strings give the same message.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;

public class LoadQuestsCommand extends BasicCommand {

    public LoadQuestsCommand (Commands commands, String cmmName) {
        super(commands, cmmName);
    }

    @Override
    public boolean execute (String[] args) {
        logger.error("Use load_quests_backend command");
        return false;
    }

    @Override
    public String getShortHelpString () {
        return "Use load_quests_backend command";
    }

    @Override
    public String getUsageExample () {
        return "Use load_quests_backend command";
    }
}
