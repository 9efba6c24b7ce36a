/*
 * Debug command that toggles the loading or render timer display. execute accepts exactly two
 * arguments and toggles the matching TimerDisplay; tabComplete offers no suggestions at any
 * position.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class TimerCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(TimerCommand.class);

    public TimerCommand(Commands commands, String commandName) {
        super(commands, commandName);
    }

    @Override
    public boolean execute(String[] params) {
        // Any two words return true, even when neither names a timer, while every other argument
        // count returns false.
        if (params.length == 2) {

            // The two checks run independently and compare case-insensitively, so "TOGGLE Render"
            // toggles the render timer.
            if (params[0].equalsIgnoreCase("toggle") && params[1].equalsIgnoreCase("loading")) {
                TimerDisplay.LOADING_TIMER.toggle();
            }

            if (params[0].equalsIgnoreCase("toggle") && params[1].equalsIgnoreCase("render")) {
                TimerDisplay.RENDER_TIMER.toggle();
            }

            return true;
        }



        return false;
    }

    @Override
    protected Array<String> tabComplete(String[] buffer) {
        Array<String> result = new Array<String>();

        int argLevel = buffer.length - 1;

        if (argLevel == 0) {
            return result;
        }

        return result;
    }

    @Override
    public String getShortHelpString() {
        return "timer utils";
    }

    @Override
    public String getUsageExample() {
        return "timer toggle";
    }
}
