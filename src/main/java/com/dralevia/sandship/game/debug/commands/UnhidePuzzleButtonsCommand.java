/*
 * Forces the puzzle buttons of the interaction toolbar to show for the currently selected
 * building, and refuses while the game state is OUTSIDE.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class UnhidePuzzleButtonsCommand extends BasicCommand {
	protected static final Logger logger = LoggerFactory.getLogger(UnhidePuzzleButtonsCommand.class);

	public UnhidePuzzleButtonsCommand(Commands commands, String commandKey) {
		super(commands, commandKey);
	}

	@Override
	public boolean execute(String[] args) {
		// Arguments are ignored; only the game state is checked before the selected building is
		// read.
		if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
			logger.error("Please go inside the building.");
			return false;
		}

		// The selected building's model component picks its building UI manager, whose interaction
		// toolbar is then told to force the puzzle buttons visible.
		Sandship.API().UIController().UserInterface().getBuildingUIManager(Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent)
				.getInteractionToolbar().forcePuzzleButtonsToShow();
		return true;
	}

	@Override
	public String getShortHelpString() {
		return  "unhide_puzzle_buttons";
	}

	@Override
	public String getUsageExample() {
		return "unhide_puzzle_buttons";
	}
}
