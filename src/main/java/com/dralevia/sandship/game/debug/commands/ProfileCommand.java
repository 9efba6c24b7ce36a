/*
 * Debug console command whose only effect is to toggle GPU profiling in the renderer, when it gets
 * the single argument "toggle" in any letter case.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class ProfileCommand extends BasicCommand {
    private final static Logger logger = LoggerFactory.getLogger(ProfileCommand.class);

    public ProfileCommand (Commands commandsStorage, String commandLabel) {
        super(commandsStorage, commandLabel);

    }

    @Override
    public boolean execute (String[] arguments) {
        // A wrong argument count returns false without calling showUsage.
        if (arguments.length != 1) {
            return false;
        }

        // Any other single argument is accepted and returns true, but does nothing.
        if (arguments[0].equalsIgnoreCase("toggle")) {
            Sandship.API().Render().toggleGPUProfile();
        }

        return true;
    }

    @Override
    protected Array<String> tabComplete (String[] partialArguments) {

        // No completions are offered, not even "toggle".
        return new Array<>();
    }

    @Override
    public String getShortHelpString () {
        return "Profiling utils";
    }

    @Override
    public String getUsageExample () {
        return "profile toggle";
    }

}
