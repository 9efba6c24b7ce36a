/*
 * Debug command that chains two other console commands through the shared Commands instance. It
 * first runs a content export to Underwell.xml, then uploads UnderwellConfig.data typed as the
 * UNDERWELL_CONFIG external component, optionally tagged with a version.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class LoadUnderwellConfigCommand extends BasicCommand {

    private static Logger logger = LoggerFactory.getLogger(LoadUnderwellConfigCommand.class);

    public LoadUnderwellConfigCommand (Commands commands, String cmmName) {
        super(commands, cmmName);
    }

    @Override
    public boolean execute (String[] args) {
        // Zero or one argument is allowed; with more, usage is shown and neither step runs.
        if(args.length != 1 && args.length != 0) {
            showUsage();
            return false;
        }

        // The export runs before the upload, and the return of executeCommands is not checked
        // before moving on.
        commands.executeCommands(new String[]{"content", "tofiles", "Underwell.xml"});
        String type = ExternalComponentType.UNDERWELL_CONFIG.name();
        // The optional version becomes a fourth upload argument; e.g. "underwellconfig 3" runs
        // upload UnderwellConfig.data UNDERWELL_CONFIG 3.
        if(args.length == 1) {
            String version = args[0];
            commands.executeCommands(new String[]{"upload", "UnderwellConfig.data", type, version});
        } else {
            commands.executeCommands(new String[]{"upload", "UnderwellConfig.data", type});
        }

        return true;
    }

    @Override
    public String getShortHelpString () {
        return "underwellconfig [version]";
    }

    @Override
    public String getUsageExample () {
        return "underwellconfig or underwellconfig [version]";
    }
}
