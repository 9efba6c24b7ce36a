/*
 * Debug command that ignores its arguments, asks the account manager to copy the Firebase
 * installation token, and returns true.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class FirebaseInstallationCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(FirebaseInstallationCommand.class);

    public FirebaseInstallationCommand(Commands commands, String command) {
        super(commands, command);
    }

    @Override
    public boolean execute(String[] strings) {
        // Works with any number of arguments, including none.
        Sandship.API().AccountManager().copyFirebaseInstallationToken();
        return true;
    }

    @Override
    public String getShortHelpString() {
        return "firebase";
    }

    @Override
    public String getUsageExample() {
        return "firebase";
    }
}
