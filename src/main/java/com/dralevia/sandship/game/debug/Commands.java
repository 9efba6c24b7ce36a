/*
 * Holds the debug console's command registry: the constructor builds each command object with a
 * back-reference to this registry and files it under its lower-cased command word. executeCommands
 * takes a line that is already split into words and records it in the history. It then looks up
 * the first word and hands the remaining words to that command's execute, logging success or
 * failure, or prefix suggestions when the word is unknown. tabComplete uses the same map: a fully
 * typed command word hands completion to that command, while a partial word is matched by prefix
 * against every key.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.commands.ActivateProductsCommand;
import com.dralevia.sandship.game.debug.commands.AllNeededResourcesCommand;
import com.dralevia.sandship.game.debug.commands.BasicAPICommand;
import com.dralevia.sandship.game.debug.commands.BindCommand;
import com.dralevia.sandship.game.debug.commands.BlueprintCommand;
import com.dralevia.sandship.game.debug.commands.BuildingHighlightCommand;
import com.dralevia.sandship.game.debug.commands.BuildingItemDropCommand;
import com.dralevia.sandship.game.debug.commands.CameraCommand;
import com.dralevia.sandship.game.debug.commands.CampLeaveCommand;
import com.dralevia.sandship.game.debug.commands.CampStageCommand;
import com.dralevia.sandship.game.debug.commands.CampaignCommand;
import com.dralevia.sandship.game.debug.commands.ChestAnalysisCommand;
import com.dralevia.sandship.game.debug.commands.ChestCommand;
import com.dralevia.sandship.game.debug.commands.CoinCommand;
import com.dralevia.sandship.game.debug.commands.CompleteQuestCommand;
import com.dralevia.sandship.game.debug.commands.ComponentCommand;
import com.dralevia.sandship.game.debug.commands.ConsumableCommand;
import com.dralevia.sandship.game.debug.commands.ContentCommand;
import com.dralevia.sandship.game.debug.commands.ContractCommand;
import com.dralevia.sandship.game.debug.commands.CopyBlueprintCommand;
import com.dralevia.sandship.game.debug.commands.CopyMetaDataCommand;
import com.dralevia.sandship.game.debug.commands.CrystalCommand;
import com.dralevia.sandship.game.debug.commands.DebugSyncToolCommand;
import com.dralevia.sandship.game.debug.commands.DeltaCommand;
import com.dralevia.sandship.game.debug.commands.DeviceChangeCommand;
import com.dralevia.sandship.game.debug.commands.DeviceCommand;
import com.dralevia.sandship.game.debug.commands.EnvironmentCommand;
import com.dralevia.sandship.game.debug.commands.FirebaseInstallationCommand;
import com.dralevia.sandship.game.debug.commands.FloorTileCommand;
import com.dralevia.sandship.game.debug.commands.GameLoopStartCommand;
import com.dralevia.sandship.game.debug.commands.GetValueCommand;
import com.dralevia.sandship.game.debug.commands.GiveQuestCommand;
import com.dralevia.sandship.game.debug.commands.GuildsTestCommand;
import com.dralevia.sandship.game.debug.commands.HelpCommand;
import com.dralevia.sandship.game.debug.commands.LevelCommand;
import com.dralevia.sandship.game.debug.commands.LoadCampCommand;
import com.dralevia.sandship.game.debug.commands.LoadDataCommand;
import com.dralevia.sandship.game.debug.commands.LoadQuestsBackendCommand;
import com.dralevia.sandship.game.debug.commands.LoadQuestsCommand;
import com.dralevia.sandship.game.debug.commands.LoadUnderwellConfigCommand;
import com.dralevia.sandship.game.debug.commands.Marketcommand;
import com.dralevia.sandship.game.debug.commands.MaterialCommand;
import com.dralevia.sandship.game.debug.commands.MaterialMadeFirstTimeCommand;
import com.dralevia.sandship.game.debug.commands.ProfileCommand;
import com.dralevia.sandship.game.debug.commands.PuzzleCommand;
import com.dralevia.sandship.game.debug.commands.RecipeChangeCommand;
import com.dralevia.sandship.game.debug.commands.RecipeCommand;
import com.dralevia.sandship.game.debug.commands.ResearchSyncCommand;
import com.dralevia.sandship.game.debug.commands.ResetCampStateCommand;
import com.dralevia.sandship.game.debug.commands.ResetCommand;
import com.dralevia.sandship.game.debug.commands.ResetQuestCommand;
import com.dralevia.sandship.game.debug.commands.ScriptCommand;
import com.dralevia.sandship.game.debug.commands.SetCampVariableCommand;
import com.dralevia.sandship.game.debug.commands.ShaderCommand;
import com.dralevia.sandship.game.debug.commands.ShipVisitCommand;
import com.dralevia.sandship.game.debug.commands.SnapshotCommand;
import com.dralevia.sandship.game.debug.commands.SpeechDialogCompleteCommand;
import com.dralevia.sandship.game.debug.commands.StartCinematicCommand;
import com.dralevia.sandship.game.debug.commands.TNDebugCommand;
import com.dralevia.sandship.game.debug.commands.TemplateCommand;
import com.dralevia.sandship.game.debug.commands.TimeOfDayCommand;
import com.dralevia.sandship.game.debug.commands.TimerCommand;
import com.dralevia.sandship.game.debug.commands.TransitionToLUTCommand;
import com.dralevia.sandship.game.debug.commands.TranslateCommand;
import com.dralevia.sandship.game.debug.commands.UIManipulationCommand;
import com.dralevia.sandship.game.debug.commands.UnderwellUpdateCommand;
import com.dralevia.sandship.game.debug.commands.UnhidePuzzleButtonsCommand;
import com.dralevia.sandship.game.debug.commands.UnlockBuildingCommand;
import com.dralevia.sandship.game.debug.commands.UnlockQuestCommand;
import com.dralevia.sandship.game.debug.commands.UploadComponentCommand;
import com.dralevia.sandship.game.debug.commands.WarehouseItemUpgradeCommand;
import com.dralevia.sandship.game.debug.commands.YikCommand;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class Commands {

	private final Logger logger = LoggerFactory.getLogger(Commands.class);

	/**
	 * Keys are the command words in lower case, as executeCommands and tabComplete lowercase the
	 * typed word before every lookup. A second registration with the same key replaces the first.
	 */
	private ObjectMap<String, BasicCommand> commands = new ObjectMap<>();
	/**
	 * Every array passed to executeCommands, newest at index 0. The caller's array is stored as is
	 * rather than copied. Empty and unknown command lines are recorded too, because the insert
	 * runs before any check.
	 */
	private Array<String[]> commandHistory = new Array<>();

	/**
	 * Each command is built with this registry and the word that invokes it. Only that word,
	 * lower-cased, decides lookup, so the order of these calls matters only if two commands share
	 * a word.
	 */
	public Commands() {
		registerCommand(new ResetCommand(this, "reset"));
		registerCommand(new MaterialCommand(this, "material"));
		registerCommand(new DeviceCommand(this, "device"));
		registerCommand(new DeviceChangeCommand(this, "devicechange"));
		registerCommand(new RecipeCommand(this, "recipe"));
		registerCommand(new RecipeChangeCommand(this, "recipechange"));
		registerCommand(new LevelCommand(this, "level"));
		registerCommand(new CoinCommand(this, "coin"));
		registerCommand(new CrystalCommand(this, "crystal"));
		registerCommand(new BindCommand(this, "bind"));
		registerCommand(new CameraCommand(this, "camera"));
		registerCommand(new ContentCommand(this, "content"));
		registerCommand(new GetValueCommand(this, "get"));
		registerCommand(new LoadDataCommand(this, "load"));
		registerCommand(new ScriptCommand(this, "runscript"));
		registerCommand(new ContractCommand(this, "contract"));
		registerCommand(new ChestCommand(this, "chest"));
		registerCommand(new DeltaCommand(this, "delta"));
		registerCommand(new ProfileCommand(this, "profile"));
		registerCommand(new TimerCommand(this, "timer"));
		registerCommand(new TranslateCommand(this, "translate"));
		registerCommand(new TemplateCommand(this, "template"));
		registerCommand(new LoadQuestsCommand(this, "load_quests"));
		registerCommand(new LoadQuestsBackendCommand(this, "load_quests_backend"));
		registerCommand(new UnlockQuestCommand(this, "unlock_quest"));
		registerCommand(new StartCinematicCommand(this, "play"));
		registerCommand(new PuzzleCommand(this, "puzzle"));
		registerCommand(new BlueprintCommand(this, "blueprint"));
		registerCommand(new ComponentCommand(this, "component"));
		registerCommand(new UnlockBuildingCommand(this, "building"));
		registerCommand(new TimeOfDayCommand(this, "timeofday"));
		registerCommand(new TransitionToLUTCommand(this, "lut"));
		registerCommand(new EnvironmentCommand(this, "environment"));
		registerCommand(new ResearchSyncCommand(this, "research"));
		registerCommand(new CampLeaveCommand(this, "leavecamp"));
		registerCommand(new LoadCampCommand(this, "load_camp"));
		registerCommand(new BuildingHighlightCommand(this, "building_highlight"));
		registerCommand(new MaterialMadeFirstTimeCommand(this, "add_first_material"));
		registerCommand(new ResetCampStateCommand(this, "reset_camp_state"));
		registerCommand(new GiveQuestCommand(this, "give_quest"));
		registerCommand(new SetCampVariableCommand(this, "set_camp_var"));
		registerCommand(new BuildingItemDropCommand(this, "building_item_drop"));
		registerCommand(new ResetQuestCommand(this, "reset_quest"));
		registerCommand(new SpeechDialogCompleteCommand(this, "speech_dialog_complete"));
		registerCommand(new CampStageCommand(this, "execute_stage"));
		registerCommand(new CompleteQuestCommand(this, "complete_quest"));
		registerCommand(new ShaderCommand(this, "shader"));
		registerCommand(new Marketcommand(this, "market"));
		registerCommand(new SnapshotCommand(this, "snapshot"));
		registerCommand(new AllNeededResourcesCommand(this, "allineed"));
		registerCommand(new UnhidePuzzleButtonsCommand(this, "unhide_puzzle_buttons"));
		registerCommand(new CampaignCommand(this, "campaign"));
		registerCommand(new WarehouseItemUpgradeCommand(this, "warehouseupgrade"));
		registerCommand(new UIManipulationCommand(this, "ui"));
		registerCommand(new FloorTileCommand(this, "floor"));
		registerCommand(new CopyMetaDataCommand(this, "copy_metadata"));
		registerCommand(new ActivateProductsCommand(this, "shop_products"));
		registerCommand(new DebugSyncToolCommand(this, "sync_tool"));
		registerCommand(new UploadComponentCommand(this, "upload"));
		registerCommand(new GuildsTestCommand(this, "guild"));
		registerCommand(new ShipVisitCommand(this, "visitship"));

		// Wraps one game API call in a command object. The mixed-case name is stored as
		// skiptutorial, and input is lower-cased before lookup, so typing it in any casing works.
		registerCommand(new BasicAPICommand(this, "skipTutorial", 62, new Runnable() {
			@Override
			public void run() {
				Sandship.API().GameScreen().skipTutorial();
			}
		}));

		registerCommand(new BasicAPICommand(this, "toggleUIRuler", 57, new Runnable() {
			@Override
			public void run() {
				Sandship.API().UIController().UserInterface().getInGameRuler().handleInGameRuler();
			}
		}));

		registerCommand(new BasicAPICommand(this, "showDebugConsole", 68, new Runnable() {
			@Override
			public void run() {
				Sandship.API().GameScreen().getDebugUtilities().handleDebugCommandKey();
			}
		}));

		registerCommand(new GameLoopStartCommand(this, "gameloop"));

		registerCommand(new YikCommand(this, "yik"));
		registerCommand(new CopyBlueprintCommand(this, "copy_blueprint"));
		registerCommand(new LoadUnderwellConfigCommand(this, "underwellconfig"));
		registerCommand(new UnderwellUpdateCommand(this, "underwell"));
		registerCommand(new ConsumableCommand(this, "consumable"));
		registerCommand(new TNDebugCommand(this, "tn_debug"));
		registerCommand(new ChestAnalysisCommand(this, "chestdebug"));
		registerCommand(new FirebaseInstallationCommand(this, "firebase"));

		// Its place at the end has no effect on lookup, since ObjectMap keeps no insertion order
		// and only the key matters.
		registerCommand(new HelpCommand(this, "help"));

	}

	/**
	 * Returns the live history array, so any change a caller makes to it is seen by later readers.
	 */
	public Array<String[]> getCommandHistory() {
		return commandHistory;
	}

	/**
	 * Keyed by getCommandString() in lower case, so that value must be set by the time the command
	 * is constructed.
	 */
	private void registerCommand(BasicCommand command) {
		this.commands.put(command.getCommandString().toLowerCase(), command);
	}

	public void executeCommands(String[] commands) {
		// Recorded before the empty check, so even a zero-length array becomes a history entry.
		this.commandHistory.insert(0, commands);

		// An empty array has no command word, so handling ends here with only a warning.
		if (commands.length == 0) {
			logger.warn("No command arguments found");
			return;
		}

		// The first element is the command word; it is lower-cased for lookup but logged below in
		// the casing it was typed in.
		String commandString = commands[0];

		if (this.commands.containsKey(commandString.toLowerCase())) {

			Command command = this.commands.get(commandString.toLowerCase());

			// Everything after the word becomes the parameters: ["coin", "give", "10000"] gives
			// the command ["give", "10000"], and a lone word gives an empty array rather than
			// null.
			String[] paramsArray = new String[commands.length - 1];
			System.arraycopy(commands, 1, paramsArray, 0, commands.length - 1);
			
			// Rebuilds the line for the log with a space after each word, so the example above
			// logs as "coin give 10000 " after the [YELLOW] prefix.
			String fullCommand = "";
			for (String fullCom : commands){
				fullCommand = fullCommand.concat(fullCom + " ");
			}
			logger.info("[YELLOW]"+ fullCommand );

			// The command reports its own success. executeCommands returns nothing, so the outcome
			// is visible only through the log lines below.
			boolean success = command.execute(paramsArray);

			if (!success) {
				logger.error("Command: " + commandString + " failed. Type 'help' for commands list.");
			} else {
				logger.debug("Executed: " + commandString);
			}

		} else {
			logger.warn("No command found for : " + commandString + ". Type 'help' for commands list.");
			//try tab complete
			Array<String> possibleCommands = this.tabComplete(commandString);

			if (possibleCommands.size > 0) {
				logger.info("Perhaps you meant: ");
				for (String possibleCommand : possibleCommands) {
					logger.info("\t" + possibleCommand);
				}
			}
		}

	}

	/**
	 * Completes a raw, unsplit console line. The line is split on single spaces, and String.split
	 * drops trailing empty strings, so "coin " arrives as ["coin"] while a leading space yields an
	 * empty first word.
	 */
	public Array<String> tabComplete(String partialCommand) {
		String[] partialCommands = partialCommand.split(" ");

		// A line of only spaces splits to an empty array and has no command word to complete.
		if (partialCommands.length == 0) {
			return new Array<>();
		}

		// The first token is the command word, compared in lower case just as executeCommands
		// does.
		String commandString = partialCommands[0];

		// Do stuff for commands that need special tab complete
		if (commands.containsKey(commandString.toLowerCase())) {
			BasicCommand command = commands.get(commandString.toLowerCase());
			return command.tabComplete(partialCommands);
		}

		// No special tab complete so list all commands

		Array<String> matches = new Array<>();

		// An empty word, as from " mat" with a leading space, would prefix-match every key, so it
		// returns no suggestions instead.
		if (commandString.equals("")) {
			return matches;
		}

		// Prefix match against the lower-cased keys: "loa" matches load, load_quests,
		// load_quests_backend and load_camp. ObjectMap keeps no insertion order, so the matches
		// come back in hash order.
		for (String key : commands.keys()) {
			if (key.startsWith(commandString.toLowerCase())) {
				matches.add(key);
			}
		}

		return matches;
	}

	/**
	 * Returns the registry map itself, not a copy; putting or removing entries through it changes
	 * what executeCommands and tabComplete can find.
	 */
	public ObjectMap<String, BasicCommand> getCommandList() {
		return commands;
	}
}
