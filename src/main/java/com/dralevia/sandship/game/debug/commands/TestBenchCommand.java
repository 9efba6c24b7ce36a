/*
 * Debug command that registers itself as an event listener at construction. execute only stores a
 * float parsed from its first argument into cowNumber, and returns false when that argument is
 * missing or not a number.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.EventListener;

public class TestBenchCommand extends BasicCommand implements EventListener {

    private Skeleton skeleton;
    private AnimationState state;

    private boolean flag = true;
    private Vector2 bindObject = new Vector2();

    /**
     * Starts at 10 and keeps the last successfully parsed value; a failed parse leaves it
     * unchanged. Float.parseFloat also accepts forms such as "NaN" and "1e3".
     */
    private float cowNumber = 10;

    public TestBenchCommand(Commands commands, String commandName) {
        super(commands, commandName);
        // Registration happens in the constructor, so every instance is subscribed to the event
        // system as soon as it is created.
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public boolean execute(String[] params) {
        // The first argument replaces cowNumber. A missing or non-numeric argument is rejected.
        if (params.length == 0) {
            return false;
        }
        try {
            cowNumber = Float.parseFloat(params[0]);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }


    @Override
    public String getShortHelpString() {
        return "[NOT FOR PLAYER USE] Does something developer has put here, no obligations. change when you need to do whatever.";
    }

    @Override
    public String getUsageExample() {
        return "cow";
    }

}
