/*
 * Handles a translation debug command whose only action reloads an internationalization bundle
 * from a given path.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class TranslateCommand extends BasicCommand {
    private final static Logger logger = LoggerFactory.getLogger(TranslateCommand.class);

    public TranslateCommand(Commands commands, String commandKey) {
        super(commands, commandKey);
    }

    @Override
    public boolean execute(String[] args) {
        boolean success = false;
        // Any two arguments make the command report success, but only a first argument of
        // "refresh", in any letter case, does any work; other argument counts return false without
        // showing usage.
        if(args.length == 2) {
            success = true;
            if(args[0].equalsIgnoreCase("refresh")) {
                String path = args[1];
                Sandship.API().Internationalization().refreshForBundle(path);
            }
        }
        return success;
    }

    @Override
    protected Array<String> tabComplete(String[] startArgs) {
        return new Array<>();
    }

    @Override
    public String getShortHelpString() {
        return "Internationalization utils";
    }

    @Override
    public String getUsageExample() {
        return "translate refresh [path to refresh to]";
    }
}
