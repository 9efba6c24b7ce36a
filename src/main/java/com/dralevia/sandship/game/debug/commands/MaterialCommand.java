/*
 * Debug command for materials with four subcommands: give, unlock, clear and upgrade_to_max_level.
 * execute checks arguments with validArgs and dispatches to one helper per subcommand. Each helper
 * builds a DebugPacket, sends it through HttpDispatch and, on response, posts a runnable that
 * copies the server's resulting state into the player's warehouse. The constructor fills
 * commandArguments with subcommand names at position 1 and material id names at position 2, which
 * tabComplete reads.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public class MaterialCommand extends BasicCommand {
	private static final Logger logger = LoggerFactory.getLogger(MaterialCommand.class);

	public MaterialCommand (Commands commands, String cmmName) {
		super(commands, cmmName);

		Array<String> subcommands = new Array<>();
		subcommands.add("give");
		subcommands.add("unlock");
		subcommands.add("clear");
		subcommands.add("upgrade_to_max_level");
		Array<String> materials = new Array<>();
		// Material names are copied once here, so the completion list reflects what was available
		// when the command was built.
		Array<ComponentID> availableMaterials = Sandship.API().Components()
				.getComponentIDLibrary().getAvailableMaterials();
		for (int i = 0; i < availableMaterials.size; i++) {
			materials.add(availableMaterials.get(i).getIdName());
		}

		commandArguments.put(1, subcommands);
		commandArguments.put(2, materials);
	}

	@Override
	public boolean execute (String[] args) {

		// validArgs sets no upper bound on the argument count, so that limit is enforced here.
		if (args.length > 3) {
			showUsage();
			return false;
		}

		if(!validArgs(args)) {
			showUsage();
			return false;
		}

		if(args[0].equalsIgnoreCase("unlock")){
			unlockMaterial(args[1]);
			return true;
		}

		if(args[0].equalsIgnoreCase("give")) {
			String matName = args[1];
			// validArgs has already confirmed this string parses as an int.
			int amount = Integer.parseInt(args[2]);
			requestMaterials(matName, amount);
			return true;
		}

		if(args[0].equalsIgnoreCase("clear")) {
			clearMaterials();
			return true;
		}

		if(args[0].equalsIgnoreCase("upgrade_to_max_level")) {
			upgradeToMaxLevel(args[1]);
			return true;
		}

		return false;
	}

	/**
	 * The server decides which materials the upgrade applies to; its reply lists them under
	 * "upgradedMaterials", and each is raised locally with the cheat upgrade.
	 */
	private void upgradeToMaxLevel (String materialName) {
		DebugPacket packet = new DebugPacket();

		packet.set(DebugPacket.UPGRADE_TO_MAX_MATERIAL);
		ObjectMap<String, Object> data = packet.getEncodedData();
		data.put("materialID", materialName);
		packet.setEncodedData(data);

		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse (final DebugPacket response) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						// Local state follows the server's list rather than materialName, so every
						// ID the server reports gets upgraded locally.
						Array<ComponentID> upgradedMaterialIDs = (Array<ComponentID>) response.getEncodedData().get("upgradedMaterials");

						for (ComponentID id : upgradedMaterialIDs) {
							Sandship.API().Player().getWarehouse().upgradeWarehouseItemToMaxCheat(id);
						}
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}

	/**
	 * Sends CLEAR_ALL_MATERIALS with no extra data, then resyncs local amounts from the user data
	 * in the reply.
	 */
	private void clearMaterials () {
		DebugPacket packet = new DebugPacket();

		packet.set(DebugPacket.CLEAR_ALL_MATERIALS);
		ObjectMap<String, Object> data = packet.getEncodedData();
		packet.setEncodedData(data);

		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse (final DebugPacket response) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
						IPlayerController playerController = Sandship.API().Player();
						WarehouseProvider warehouseProvider = playerController.getWarehouse();

						playerController.addCoins(0, WarehouseType.PERMANENT);
						warehouseProvider.putMaterial(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0, WarehouseType.TEMPORARY);

						// Each permanent resource in the reply overwrites the local amount, except
						// SUBSTANCE, which is skipped.
						for (ObjectMap.Entry<ComponentID, Float> entry : userGameDataPacket.getUserData().getPermanentResources()) {
							if (entry.key != null && entry.key.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
								continue;
							}
							warehouseProvider.setMaterial(entry.key, entry.value, WarehouseType.PERMANENT);
						}
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}

	private void requestMaterials (String component, int amount) {
		sendMaterialPacket(component, amount);
	}

	/**
	 * Parameters are final so the anonymous listener can read component when filtering the reply.
	 */
	void sendMaterialPacket (final String component, final int amount) {
		DebugPacket packet = new DebugPacket();

		packet.set(DebugPacket.GIVE_MATERIALS);
		ObjectMap<String, Object> data = packet.getEncodedData();
		data.put("component", component);
		data.put("amount", amount);
		packet.setEncodedData(data);

		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse (final DebugPacket response) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
						IPlayerController playerController = Sandship.API().Player();
						WarehouseProvider warehouseProvider = playerController.getWarehouse();

						playerController.addCoins(0, WarehouseType.PERMANENT);
						warehouseProvider.putMaterial(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0, WarehouseType.TEMPORARY);

						for (ObjectMap.Entry<ComponentID, Float> entry : userGameDataPacket.getUserData().getPermanentResources()) {
							// Keeps only the entry whose key prints as component, unless component
							// is "*", and always skips SUBSTANCE; e.g. "give wood 5" updates just
							// the wood entry, while "give * 5" updates all non-SUBSTANCE entries.
							if ((entry.key != null && entry.key.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) || (!entry.key.toString().equals(component) && !component.equals("*"))) {
								continue; // ignore these
							}
							warehouseProvider.setMaterial(entry.key, entry.value, WarehouseType.PERMANENT);
						}
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}

	@Override
	protected Array<String> tabComplete (String[] args) {
		// More than four tokens yields no completions.
		if(args.length > 4) {
			return new Array<String>();
		}

		// The last token is the one being completed, and its index picks the candidate list; e.g.
		// args of length 2 give index 1, the subcommand list, and index 0 never completes.
		int candidateParamIdx = args.length - 1;

		if (candidateParamIdx == 0) {
			return new Array<String>();
		}

		// We are doing a tab completion
		String candidate = args[args.length - 1];
		// Positions with no entry in commandArguments give null, which is handled below by
		// returning an empty list.
		Array<String> argsPotential = commandArguments.get(candidateParamIdx);

		// prefix built from the already typed arguments
		int readUntilIndex = args.length - 1;
		String[] verifiedArgs = new String[readUntilIndex];
		System.arraycopy(args, 0, verifiedArgs, 0, readUntilIndex);
		String completion = "";

		for (String str : verifiedArgs) {
			// Each earlier token plus a space forms a prefix, so every suggestion is a full
			// command line.
			completion += str + " ";
		}

		Array<String> tabCompletes = new Array<>();

		if (argsPotential != null) {
			for (String complete : argsPotential) {
				// Matching is by substring, not prefix: typing "ear" offers "clear".
				if (complete.contains(candidate)) {
					String toComplete = completion + complete;
					tabCompletes.add(toComplete);
				}
			}
		}



		return tabCompletes;
	}

	/**
	 * checks if function call arguments for the material command are valid
	 */
	private boolean validArgs (String[] commandArgs) {
		// give needs a parseable amount in the third slot, unlock and upgrade_to_max_level need a
		// second argument, and clear needs nothing more.
		if (commandArgs.length == 0) return false;
		String first = commandArgs[0];
		if (!first.equalsIgnoreCase("give")) {
			if(!first.equalsIgnoreCase("unlock")
					&& !first.equalsIgnoreCase("clear")
					&& !first.equalsIgnoreCase("upgrade_to_max_level")) return false;
		}

		if (!first.equalsIgnoreCase("clear") && commandArgs.length < 2) return false;

		if (first.equalsIgnoreCase("give")) {
			if (commandArgs.length < 3) return false;
			String amountString = commandArgs[2];
			try {
				Integer.parseInt(amountString);
				return true;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * The reply's full unlocked-material list replaces the local one through
	 * initUnlockedMaterials, rather than unlocking only matName.
	 */
	private void unlockMaterial (final String matName) {
		DebugPacket packet = new DebugPacket();

		packet.set(DebugPacket.UNLOCK_MATERIAL);
		ObjectMap<String, Object> data = packet.getEncodedData();
		data.put("component", matName);
		packet.setEncodedData(data);

		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse (final DebugPacket responsePacket) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						UserGameDataPacket userGameDataPacket = responsePacket.getUserGameDataPacket();

						Sandship.API().Player().getWarehouse()
								.initUnlockedMaterials(userGameDataPacket.getUserData().getUnlockedMaterials());
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}

	@Override
	public String getShortHelpString () {
		return "give/unlock material";
	}

	@Override
	public String getUsageExample () {
		return "material [give, unlock, clear]";
	}

}
