/*
 * Debug command that starts a visit to another user's ship by id. It refuses when no id is given
 * or when a visit is already in progress.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;

public class ShipVisitCommand extends BasicCommand {

	public ShipVisitCommand(Commands commands, String commandName) {
		super(commands, commandName);
	}

	@Override
	public boolean execute(String[] params) {
		if (params.length < 1) {
			showUsage();
			return false;
		}

		// Only one visit at a time: the player must return to their own ship before visiting
		// another.
		if(Sandship.API().Ship().isVisiting()) {
			logger.warn("Already visiting ship.. please return to your ship first");
			return false;
		}

		// Only the first argument is used; any extra arguments are ignored.
		String userId = params[0];

		Sandship.API().Ship().visitShip(userId);

		return true;
	}

	@Override
	public String getShortHelpString() {
		return "visitship <userid>";
	}

	@Override
	public String getUsageExample() {
		return "visitship sampleuser";
	}
}
