/*
 * Debug command that plays one of a fixed set of cinematics chosen by a short name. The
 * constructor fills a name-to-class map. execute creates the matching class by reflection through
 * its no-argument constructor and starts it.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.cinematics.aitribecampcinematics.AITribeCampArrivalCinematic;
import com.dralevia.sandship.game.cinematics.aitribecampcinematics.AITribeCampSecondCinematic;
import com.dralevia.sandship.game.cinematics.impl.FirstIntroCinematic;
import com.dralevia.sandship.game.cinematics.impl.SecondIntroCinematic;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class StartCinematicCommand extends BasicCommand {
	private static Logger logger = LoggerFactory.getLogger(StartCinematicCommand.class);
	/**
	 * Keys are the names typed at the console. Each value must be a Cinematic subclass with an
	 * accessible no-argument constructor, or newInstance fails.
	 */
	private ObjectMap<String, Class<? extends Cinematic>> cinematicNames = new ObjectMap<>();

	public StartCinematicCommand(Commands commands, String commandName) {
		super(commands, commandName);
		cinematicNames.put("night_reveal", FirstIntroCinematic.class);
		cinematicNames.put("credits", SecondIntroCinematic.class);
		cinematicNames.put("arrival", AITribeCampArrivalCinematic.class);
		cinematicNames.put("madness", AITribeCampSecondCinematic.class);
	}

	@Override
	public boolean execute(String[] params) {
		// Exactly one argument is accepted.
		if(params.length != 1) {
			return false;
		}

		String cinematicName = params[0];

		// An unknown name starts nothing, yet the method still returns true, just as it does when
		// instantiation fails.
		if(cinematicNames.containsKey(cinematicName)) {
			try {
				Cinematic cinematic = cinematicNames.get(cinematicName).newInstance();
				cinematic.start();
			} catch (IllegalAccessException | InstantiationException e) {
				// Only IllegalAccessException and InstantiationException are caught and logged;
				// anything else thrown while creating or starting the cinematic propagates to the
				// caller.
				logger.print(e.getMessage());
			}
		}

		return true;
	}

	@Override
	public String getShortHelpString() {
		return "plays intro cinematic using it's name";
	}

	@Override
	public String getUsageExample() {
		return "play [cinematic_name]";
	}
}
