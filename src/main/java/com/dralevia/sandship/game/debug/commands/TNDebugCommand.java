/*
 * Debug command that switches GameScreen's static DEBUG_VISUAL flag on or off.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class TNDebugCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(TNDebugCommand.class);


    public TNDebugCommand(Commands commands, String commandName) {
        super(commands, commandName);

    }

    @Override
    public boolean execute(String[] params) {
        // With no argument the usage is shown and the flag is left unchanged.
        if (params.length == 0) {
            showUsage();
            return false;
        }
        // Only "on" (any case) enables the flag; every other word, including "off" or a typo,
        // disables it.
        if (params[0].equalsIgnoreCase("on")) {
            GameScreen.DEBUG_VISUAL = true;
        } else {
            GameScreen.DEBUG_VISUAL = false;
        }

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "tn_debug";
    }

    @Override
    public String getUsageExample() {
        return "tn_debug on/off";
    }
}
