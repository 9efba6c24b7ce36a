/*
 * Debug command that fires a SpeechDialogCompleteEvent through the event system when given exactly
 * two arguments.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class SpeechDialogCompleteCommand extends BasicCommand {
	private static final Logger logger = LoggerFactory.getLogger(SpeechDialogCompleteCommand.class);


	public SpeechDialogCompleteCommand(Commands commands, String commandName) {
		super(commands, commandName);
	}

	@Override
	public boolean execute(String[] params) {
		// Any argument count other than two returns false without firing an event.
		if(params.length == 2) {
			String id = params[0];
			// Boolean.parseBoolean accepts only a case-insensitive "true"; anything else,
			// including a typo, becomes false.
			boolean complete = Boolean.parseBoolean(params[1]);

			// The event is obtained from the event system by its class and then fired through the
			// same system.
			SpeechDialogCompleteEvent event = Sandship.API().Events().obtainFreeEvent(SpeechDialogCompleteEvent.class);

			Sandship.API().Events().fireEvent(event);

			return true;
		}
		return false;
	}

	@Override
	public String getShortHelpString() {
		return "Complete speech dialog (complete param represents boolean(true/false))";
	}

	@Override
	public String getUsageExample() {
		return "speech_dialog_complete [id] [complete]";
	}
}
