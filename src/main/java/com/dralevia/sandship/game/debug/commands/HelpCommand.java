/*
 * Debug command that prints every registered command with its usage example and short help. Each
 * command gets one line, padded into two columns with color markup, and the whole list is written
 * through the logger at warn level.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class HelpCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(HelpCommand.class);

    public HelpCommand(Commands commands, String command) {
        super(commands, command);
    }

    @Override
    public boolean execute(String[] strings) {
        // Only the bare command prints the list; any argument makes it return false.
        if(strings.length ==0){
            //show list of commands

            ObjectMap<String, BasicCommand> commandList = commands.getCommandList();
            String res = "";
            res += "\n\n[WHITE]List of commands \n\n";

            // The listing order follows ObjectMap iteration, which in libGDX is not the order in
            // which commands were added.
            for (BasicCommand command: commandList.values()) {
                command.getUsageExample();
                String helpString = command.getShortHelpString();
                String commandLine = command.getUsageExample();
                // A usage longer than 60 characters is cut to its first 56 plus "...", 59 in all,
                // so the padding below never goes negative.
                if(commandLine.length() > 60) {
                    commandLine = commandLine.substring(0, 56) + "...";
                }

                // Pads the usage to 60 characters: "help" has 4 characters and gets 56 spaces. The
                // run of spaces is built from a zero-filled char array with each null char
                // replaced by a space.
                int paddingCount = 60 - commandLine.length();
                res += "- [WHITE]"+commandLine+new String(new char[paddingCount]).replace('\0', ' ')+" - [GRAY]"+helpString+"\n";

            }

            logger.warn(res);
            return true;
        }

        return false;
    }

    @Override
    protected Array<String> tabComplete(String[] strings) {
        // Offers no completions.
        return new Array<>();
    }

    @Override
    public String getShortHelpString() {
        return "shows this message";
    }

    @Override
    public String getUsageExample() {
        return "help";
    }
}
