/*
 * Debug command with a single subcommand, delete, which asks the market API to delete the market
 * and logs it. The constructor registers the subcommand for tab completion through
 * commandArguments.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.EventListener;

public class Marketcommand extends BasicCommand implements EventListener {

	public Marketcommand (Commands commands, String cmmName) {
		super(commands, cmmName);

		// Registers "delete" as the only completion candidate for argument position 0.
		commandArguments.put(0, new Array<>(new String[]{"delete"}));
	}

	@Override
	public boolean execute (String[] args) {

		// A wrong argument count shows usage. A single unrecognised argument returns false without
		// showing usage.
		if(args.length != 1) {
			showUsage();
			return false;
		}

		if(args[0].equalsIgnoreCase("delete")) {
			Sandship.API().Market().deleteMarket();
			logger.info("Deleted market");
			return true;

		}

		return false;
	}

	@Override
	public String getShortHelpString () {
		return "Market debug commands";
	}

	@Override
	public String getUsageExample () {
		return "market delete";
	}
}
