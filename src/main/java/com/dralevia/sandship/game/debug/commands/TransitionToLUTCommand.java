/*
 * Parses a debug command that names a LUT and a blend duration in seconds. It checks that the name
 * is one of the values in a map from EnvLightConfig to name, and that the duration is a float.
 * execute checks for exactly two arguments first, then runs validArgs, and only then looks the
 * config up by its name and parses the duration.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;

public class TransitionToLUTCommand extends BasicCommand {
	/**
	 * Accepts an optional sign, then optional digits followed by a dot, then at least one digit:
	 * "2", "-0.5" and ".5" match, while "1." and "1e3" do not.
	 */
	private String floatNumber = "[+-]?([0-9]*[.])?[0-9]+";
	
	/**
	 * Maps each config to the name typed in the console, so validArgs searches the values and
	 * execute reverses the lookup.
	 */
	private ObjectMap<EnvLightConfig, String> allLUTs = new ObjectMap<>();
	public TransitionToLUTCommand(Commands commands, String commandKey) {
		super(commands, commandKey);

		addAllLUTs();
	}

	@Override
	public boolean execute(String[] args) {
		if(args.length != 2) {
			showUsage();
			return false;
		}
		boolean validArgs = validArgs(args);

		if(validArgs) {  // exec command
			// findKey with identity false compares values with equals to map the name back to its
			// config; validArgs has already required the name to be among the values.
			EnvLightConfig requestedLUT = allLUTs.findKey(args[0], false);
			float lutBlendDuration = Float.parseFloat(args[1]);

			return true;
		} else {
			showUsage();
			return false;
		}
	}

	private boolean validArgs(String[] args) {
		String first = args[0];
		String second = args[1];

		if(!second.matches(floatNumber)) {
			return false;
		}
		if(!allLUTs.containsValue(first, false)) {
			return false;
		}

		try {
			float number = Float.parseFloat(second);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void addAllLUTs() {
	}

	@Override
	public String getShortHelpString() {
		return  "Transition to a specified LUT. List of LUT names:\n" +
				"\t\t\t - [GRAY]" + "baseline" + "\n" +
				"\t\t\t - [GRAY]" + "normal" + "\n" +
				"\t\t\t - [GRAY]" + "warmday" + "\n" +
				"\t\t\t - [GRAY]" + "storm" + "\n" +
				"\t\t\t - [GRAY]" + "mysterynight" + "\n" +
				"\t\t\t - [GRAY]" + "madcmax" + "\n" +
				"\t\t\t - [GRAY]" + "sunrise" + "\n" +
				"\t\t\t - [GRAY]" + "sunset" + "\n" +
				"\t\t\t - [GRAY]" + "dryday" + "\n" +
				"\t\t\t - [GRAY]" + "icenight" + "\n" +
				"\t\t\t - [GRAY]" + "rainymorning" + "\n";
	}

	@Override
	public String getUsageExample() {
		return "lut [target] [transitionDurationSeconds]";
	}
}
