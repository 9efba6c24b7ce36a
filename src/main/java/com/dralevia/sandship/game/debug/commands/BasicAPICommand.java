/*
 * Console command that runs one fixed Runnable either when typed, ignoring its arguments, or
 * whenever a key-down event carries its key code. Each instance registers itself as an event
 * listener in its constructor.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.input.BaseKeyDownEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class BasicAPICommand extends BasicCommand implements EventListener {
    private static final Logger logger = LoggerFactory.getLogger(BasicAPICommand.class);

    private int key;
    private Runnable runnable;

    public BasicAPICommand(Commands commands, String commandString, Integer key, Runnable runnable) {
        super(commands, commandString);
        // The Integer is unboxed here, so a null key throws NullPointerException.
        this.key = key;
        this.runnable = runnable;
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onKeyDown(BaseKeyDownEvent event) {
        int keycode = event.getKey();
        if(this.key == keycode) {
            this.runnable.run();
        }
    }

    @Override
    public boolean execute(String[] args) {
        runnable.run();
        return true;
    }

    @Override
    public String getShortHelpString() {
        return "";
    }

    @Override
    public String getUsageExample() {
        return "";
    }
}
