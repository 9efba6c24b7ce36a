/*
 * Debug command that controls the planet's time of day. It can pause or resume time, jump to or
 * interpolate toward a clock time, or interpolate toward a time relative to now. A single argument
 * selects pause or resume; the longer set and interp forms parse hour, minute and seconds before
 * calling the planet API.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;

public class TimeOfDayCommand extends BasicCommand {

	public TimeOfDayCommand(Commands commands, String commandName) {
		super(commands, commandName);

		Array<String> suggestions = new Array<String>();
		suggestions.add("pause");
		suggestions.add("resume");
		suggestions.add("set");
		suggestions.add("interp");

		commandArguments.put(1, suggestions);
	}

	@Override
	public boolean execute(String[] params) {
		if(params.length == 0) {
			return false;
		}

		// Any single word is accepted and returns true, but only "pause" and "resume" (any case)
		// change the time lock. A lone "set" also ends up here.
		if(params.length == 1) {
			if (params[0].equalsIgnoreCase("pause")) {
				Sandship.API().Environment().Planet().setTimeLocked(true);
				logger.info("Time locked");
			} else if(params[0].equalsIgnoreCase("resume")) {
				Sandship.API().Environment().Planet().setTimeLocked(false);
				logger.info("Time unlocked");
			}
			return true;
		} else {

			if(params[0].equalsIgnoreCase("set")) {
				try {
					// Missing trailing values default to 0, so "set 7" means 07:00 and is applied
					// immediately.
					int hour = 0;
					if (params.length >= 2) {
						hour = Integer.parseInt(params[1]);
					}
					int minute = 0;
					if (params.length >= 3) {
						hour = Integer.parseInt(params[1]);
						minute = Integer.parseInt(params[2]);
					}
					float inSeconds = 0.0f;
					if (params.length >= 4) {
						hour = Integer.parseInt(params[1]);
						minute = Integer.parseInt(params[2]);
						inSeconds = Float.parseFloat(params[3]);
					}

					// A duration of 0 jumps straight to the time. Any other value passes hour,
					// minute, 0 and the duration to interpolateToNextOccasionOfTimeOfDay, so "set
					// 18 30 5" moves toward 18:30 over 5 seconds.
					if (inSeconds == 0) {

						Sandship.API().Environment().Planet().setTime(hour, minute);
					} else {
						Sandship.API().Environment().Planet().interpolateToNextOccasionOfTimeOfDay(hour, minute, 0, inSeconds);
					}

					return true;
				} catch (NumberFormatException e) {
					logger.error("Failed to parse utils");
					return false;
				}
			} else if(params[0].equalsIgnoreCase("interp") && params.length == 4) {
				int hour;
				int minute;
				float inSeconds;
				try {
					hour = Integer.parseInt(params[1]);
					minute = Integer.parseInt(params[2]);
					inSeconds = Float.parseFloat(params[3]);
				} catch (NumberFormatException e) {
					logger.error("Failed to parse utils");
					return false;
				}

				Sandship.API().Environment().Planet().interpolateInAdvanceOfCurrentTime(hour, minute, 0, inSeconds);
				return true;
			}

			return false;

		}

	}

	@Override
	public String getShortHelpString() {
		return "Change in-game time of the day";
	}

	@Override
	public String getUsageExample() {
		return "timeofday [pause/resume/set] [time]";
	}
}
