/*
 * Debug console command that switches the material sync tester's timer on or off through the game
 * screen's debug utilities.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;

public class DebugSyncToolCommand extends BasicCommand {

    public DebugSyncToolCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] strings) {
        // Exactly one argument is required; any other count shows usage and returns false.
        if (strings.length != 1) {
            showUsage();
            return false;
        }

        if (validArgs(strings)) {
            // "on" in any letter case enables the timer; "off" in any letter case disables
            // it.
            boolean on = strings[0].equalsIgnoreCase("on");
            Sandship.API().GameScreen().getDebugUtilities().getMaterialSyncTester().toggleTimer(on);

            return true;
        } else {
            showUsage();
            return false;
        }
    }

    private boolean validArgs(String[] strings) {
        String command = strings[0];

        // Only "on" and "off" pass, ignoring letter case, so once execute compares against "on",
        // anything that is not "on" means "off".
        return (command.equalsIgnoreCase("on") || command.equalsIgnoreCase("off"));
    }

    @Override
    public String getShortHelpString() {
        return "turns material sync tool on/off";
    }

    @Override
    public String getUsageExample() {
        return "sync_tool [on/off]";
    }
}
