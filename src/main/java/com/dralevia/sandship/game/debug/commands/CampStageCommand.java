/*
 * Debug console command that forces one camp stage trigger. It takes a camp id, a stage type and a
 * 1-based index, finds the camp among the provider's available camps, and builds a trigger name to
 * look up in the camp model's trigger list. The main trigger is forced locally through the trigger
 * provider. An EXECUTE_CAMP DebugPacket is then sent, carrying either the matching "Additional"
 * trigger found with containsStageName or, if none exists, the main trigger.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.player.CampProvider;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class CampStageCommand extends BasicCommand {

	private static final Logger logger = LoggerFactory.getLogger(CampStageCommand.class);

	// camp name stage index
	public CampStageCommand(Commands commands, String commandPrefix) {
		super(commands, commandPrefix);
	}

	@Override
	public boolean execute(String[] args) {
		// The count is checked first, so validArgs can read args[2]; it checks only that the index
		// parses.
		if (args.length != 3 || !validArgs(args)) {
			return false;
		}
		String campId = args[0];
		ComponentID desiredCamp = null;

		CampProvider campProvider = (CampProvider) Sandship.API().Player().getCampProvider();
		Array<ComponentID> availableCampsArray = campProvider.getAvailableCampsArray();

		for (ComponentID campID : availableCampsArray) {
			if (campID.getIdName().equals(campId)) {
				desiredCamp = campID;
				break;
			}
		}

		if (desiredCamp == null) {
			logger.error("camp doesn't exist: " + campId);
			return false;
		}

		String type = args[1];
		int i = Integer.parseInt(args[2]);
		// The user's index is 1-based and the trigger name is 0-based, so input 2 selects suffix
		// 1.
		int index = i - 1;

		CampModel actualModel = (CampModel) Sandship.API().Components().engineFor(desiredCamp).modelComponent;

		// replace removes every "EC", not just a suffix: camp "DuneEC", type "Build" and index 2
		// give "TriggerCampDuneBuild1".
		String processedCampID = desiredCamp.getIdName().replace("EC", "");
		String triggerName = "TriggerCamp" + processedCampID + type + index;

		// find trigger

		ComponentID desiredTrigger = null;
		for (ComponentID trigger : actualModel.getCampTriggers()) {
			if(trigger.getIdName().equals(triggerName)) {
				desiredTrigger = trigger;
				break;
			}
		}

		if (desiredTrigger == null) {
			// The logged index is the 0-based one, so it is one less than what was typed.
			logger.error("trigger doesn't exist in " + type + " at index: " + index);
			return false;
		}

		ComponentID additionalTrigger = null;
		for (ComponentID trigger : actualModel.getCampTriggers()) {
			// Any trigger whose name contains the main name, not followed by a further digit, and
			// "Additional" qualifies, and the first in list order wins.
			if(containsStageName(trigger.getIdName(), desiredTrigger.getIdName()) && trigger.getIdName().contains("Additional")) {
				additionalTrigger = trigger;
				break;
			}
		}

		// The trigger is always forced locally with the main trigger, while the packet may carry
		// the Additional one instead.
		TriggerModel triggerModel = (TriggerModel) Sandship.API().Components().modelFor(desiredTrigger);
		Sandship.API().Player().getTriggerProvider().forceTrigger(triggerModel);

		DebugPacket debugPacket = new DebugPacket();
		ComponentID triggerId = additionalTrigger != null ? additionalTrigger : desiredTrigger;
		debugPacket.getEncodedData().put("triggerId", triggerId);
		debugPacket.set(DebugPacket.EXECUTE_CAMP);

		HttpDispatch.getInstance().dispatch(debugPacket);

		return true;
	}

	/**
	 * Scans each occurrence of stageName in name and accepts one that ends the string or is not
	 * followed by a digit. "TriggerCampDuneBuild1Additional" matches stage
	 * "TriggerCampDuneBuild1", because the next character is 'A'.
	 * "TriggerCampDuneBuild12Additional" does not match, because the next character is '2', so
	 * stage 1 never picks up stage 12's trigger.
	 */
	private boolean containsStageName(String name, String stageName) {
		int from = name.indexOf(stageName);
		while (from >= 0) {
			int end = from + stageName.length();
			if (end == name.length() || !Character.isDigit(name.charAt(end))) {
				return true;
			}
			from = name.indexOf(stageName, from + 1);
		}
		return false;
	}

	/**
	 * Only the index argument is validated; a non-numeric value prints the stack trace and the
	 * usage text, then returns false.
	 */
	private boolean validArgs(String[] args) {
		try {
			Integer.parseInt(args[2]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showUsage();
			return false;
		}
		return true;
	}

	@Override
	public String getShortHelpString() {
		return "execute_stage";
	}

	@Override
	public String getUsageExample() {
		return "execute_stage stageId actionIndex";
	}
}
