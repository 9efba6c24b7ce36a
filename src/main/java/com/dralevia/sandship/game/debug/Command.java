/*
 * Base for debug console commands: each keeps the name it answers to and its owning Commands
 * object, while subclasses supply execution and tab completion over argument arrays.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.utils.Array;

public abstract class Command {
    private final String commandString;
    protected final Commands commands;

    protected abstract Array<String> tabComplete(String[] inputArguments);

    public String getCommandString() {
        return commandString;
    }

    public Command(Commands commands, String commandString) {
        this.commands = commands;
        this.commandString = commandString;
    }

    public abstract boolean execute(String[] arguments);
}
