/*
 * Asks the server, through a debug HTTP packet, to unlock a building by its component ID, then
 * brings the local warehouse in line with the unlocked list the server returns. execute checks for
 * two arguments with unlock first, and sendUnlockPacket builds and dispatches the request. The
 * response listener moves its work to the application thread, where each newly unlocked building
 * is added and announced with an event.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.building.BuildingUnlockEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

import java.util.Iterator;

public class UnlockBuildingCommand extends BasicCommand {
	private static final Logger logger = LoggerFactory.getLogger(UnlockBuildingCommand.class);

	public UnlockBuildingCommand(Commands commands, String commandKey) {
		super(commands, commandKey);
	}

	@Override
	public boolean execute(String[] args) {
		if(args.length != 2) {
			showUsage();
			return false;
		}

		// True only when the first argument is unlock in any letter case; the second argument is
		// sent as the component ID without any check.
		boolean clearAll = validArgs(args);
		if(clearAll) {
			String componentID = args[1];
			sendUnlockPacket(componentID);
			return true;
		} else {
			showUsage();
			return false;
		}
	}

	private boolean validArgs(String[] args) {
		String first = args[0];

		if(first.equalsIgnoreCase("unlock")) {
			return true;
		}
		return false;
	}
	
	
	private void sendUnlockPacket(String id) {
		DebugPacket packet = new DebugPacket();
		packet.set(DebugPacket.UNLOCK_BUILDING);
		ObjectMap<String, Object> data =  packet.getEncodedData();
		// The component ID travels in the packet's encoded data map under the key componentID.
		data.put("componentID", id);
		
		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse(DebugPacket response) {
				// Gdx.app.postRunnable runs the update on the libGDX application thread, so
				// warehouse changes and events happen there rather than on the thread that
				// delivered the response.
				Gdx.app.postRunnable(new Runnable() {

					@Override public void run() {
						Iterator<ComponentID> iterator = response.getUserGameDataPacket().getUserData().getUnlockedBuildings().iterator();
						while (iterator.hasNext()) {
							ComponentID componentId = iterator.next();
							// Only buildings the warehouse does not yet count as unlocked are
							// added, so receiving buildings that are already owned adds nothing
							// and fires no second BuildingUnlockEvent.
							if(!Sandship.API().Player().getWarehouse().isBuildingUnlocked(componentId)) {
								Sandship.API().Player().getWarehouse().addOwnedBuilding(componentId);
	
								BuildingUnlockEvent unlockEvent = Sandship.API().Events().obtainFreeEvent(BuildingUnlockEvent.class);
								unlockEvent.set(componentId);
								Sandship.API().Events().fireEvent(unlockEvent);
							}
						}
					}
				});
			}
		});
		
		// The listener is attached before dispatch so it is in place when the response arrives.
		HttpDispatch.getInstance().dispatch(packet);
	
	}

	@Override
	public String getShortHelpString() {
		return  "unlock all the buildings no matter what the level is";
	}

	@Override
	public String getUsageExample() {
		return "unlock_all_buildings";
	}
}
