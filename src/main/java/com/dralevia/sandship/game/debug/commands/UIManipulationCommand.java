/*
 * Shows or hides the game UI through the UI controller, based on a single show or hide argument,
 * and registers both words for completion.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class UIManipulationCommand extends BasicCommand {

	private static final Logger logger = LoggerFactory.getLogger(UIManipulationCommand.class);

	public UIManipulationCommand(Commands commands, String commandKey) {
		super(commands, commandKey);

		Array<String> args1 = new Array<>();
		args1.add("show");
		args1.add("hide");

		// Registers show and hide as the candidates for argument position 1 in the inherited
		// completion table.
		commandArguments.put(1, args1);
	}

	@Override
	public boolean execute(String[] args) {
		if(args.length != 1) {
			showUsage();
			return false;
		}

		String arg = args[0];
		// A word other than show or hide matches no case, changes nothing, and still returns true.
		switch (arg) {
			case "show":
				Sandship.API().UIController().showUI(0, true);
				break;
			case "hide":
				Sandship.API().UIController().hideUI(0, true);
				break;
		}
		return true;
	}

	@Override
	public String getShortHelpString() {
		return  "manipulates game ui";
	}

	@Override
	public String getUsageExample() {
		return "ui [show/hide]";
	}
}
