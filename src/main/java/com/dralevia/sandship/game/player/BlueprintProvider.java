/*
 * Keeps the client's list of player-created blueprints and turns create, delete and update actions
 * into events on the shared event bus. Creation takes two steps: createBlueprintRequest only fires
 * a request, and the blueprint joins the list later, when onPuzzleCreated receives the created
 * data. Delete and update change the local list directly, matching entries by blueprint ID.
 * Creation and icon updates each consume one printed-tile material from the permanent warehouse
 * when that tile is used as the icon. The name helpers search the same list.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IBlueprintProvider;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreateRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreatedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDeleteRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BlueprintCreatedData;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.material.MaterialUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import static com.dralevia.sandship.game.Sandship.API;

public class BlueprintProvider implements IBlueprintProvider<UserGameDataPacket.BlueprintData> {

	/**
	 * Starts empty and is replaced as a whole by load; every lookup in this class scans it
	 * linearly.
	 */
	private Array<UserGameDataPacket.BlueprintData> createdBlueprints;

	/**
	 * Reused by every generateUniqueBlueprintName call instead of building a new calendar each
	 * time.
	 */
	private Calendar calendar = new GregorianCalendar();

	public BlueprintProvider() {
		createdBlueprints = new Array<>();
	}

	@Override
	public void load (Array<UserGameDataPacket.BlueprintData> createdBlueprints) {
		// Keeps the given array itself, so later adds and removals here also change the caller's
		// array.
		this.createdBlueprints = createdBlueprints;
	}

	@Override
	public UserGameDataPacket.BlueprintData createBlueprintRequest (UserGameDataPacket.BlueprintData data) {
		BlueprintCreateRequestEvent createRequestEvent = API().Events().obtainFreeEvent(BlueprintCreateRequestEvent.class);
		createRequestEvent.set(data);

		ComponentID iconResourceID = data.getIconResourceID();

		// A printed-tile icon costs one unit of that tile from the permanent warehouse; a null or
		// non-printed icon costs nothing.
		if (iconResourceID != null && MaterialUtils.isPrintedTile(iconResourceID)) {
			API().Player().getWarehouse().takeMaterial(iconResourceID, 1, WarehouseType.PERMANENT);
		}

		API().Events().fireEvent(createRequestEvent);

		// The data is returned as passed and is not added to createdBlueprints here; that happens
		// in onPuzzleCreated.
		return data;
	}

	@Override
	public void deleteBlueprint (String blueprintID) {
		BlueprintDeleteRequestEvent deleteRequestEvent = API().Events().obtainFreeEvent(BlueprintDeleteRequestEvent.class);
		deleteRequestEvent.set(blueprintID);
		// The delete request is fired before the local entry is removed, and it is fired even when
		// no entry has this ID.
		API().Events().fireEvent(deleteRequestEvent);

		Iterator<UserGameDataPacket.BlueprintData> iterator = createdBlueprints.iterator();
		while (iterator.hasNext()) {
			UserGameDataPacket.BlueprintData createdBlueprint = iterator.next();

			if (createdBlueprint.getBlueprintID().equals(blueprintID)) {
				iterator.remove();
				// Only the first entry with a matching ID is removed.
				break;
			}
		}
	}

	@Override
	public void updateBlueprint (String blueprintID, ComponentID iconResourceID) {
		Iterator<UserGameDataPacket.BlueprintData> iterator = createdBlueprints.iterator();
		while (iterator.hasNext()) {
			UserGameDataPacket.BlueprintData createdBlueprint = iterator.next();

			if (createdBlueprint.getBlueprintID().equals(blueprintID)) {
				// When no entry has this ID, nothing happens: no event is fired and no material is
				// taken.
				createdBlueprint.setIconResourceID(iconResourceID);

				BlueprintUpdateEvent event = API().Events().obtainFreeEvent(BlueprintUpdateEvent.class);
				event.setBlueprintID(blueprintID);
				event.setIconResourceID(iconResourceID);
				if (iconResourceID != null && MaterialUtils.isPrintedTile(iconResourceID)) {
					API().Player().getWarehouse().takeMaterial(iconResourceID, 1, WarehouseType.PERMANENT);
				}
				API().Events().fireEvent(event);

				break;
			}
		}
	}

	@Override
	public void onPuzzleCreated (BlueprintCreatedData blueprintCreatedData) {
		// The blueprint is added before the event fires, so listeners already find it in
		// getCreatedBlueprints.
		createdBlueprints.add(blueprintCreatedData.getBlueprintData());

		BlueprintCreatedEvent event = API().Events().obtainFreeEvent(BlueprintCreatedEvent.class);
		event.set(blueprintCreatedData.getBlueprintData());
		API().Events().fireEvent(event);
	}

	@Override
	public Array<UserGameDataPacket.BlueprintData> getCreatedBlueprints () {
		// Returns the live array, not a copy.
		return createdBlueprints;
	}

	@Override
	public UserGameDataPacket.BlueprintData getBlueprintWithName (String name) {

		Iterator<UserGameDataPacket.BlueprintData> iterator = createdBlueprints.iterator();
		while (iterator.hasNext()) {
			UserGameDataPacket.BlueprintData createdBlueprint = iterator.next();
			// The match ignores case, while nameIsInUse compares exactly.
			if (createdBlueprint.getName().equalsIgnoreCase(name)) {
				return createdBlueprint;
			}
		}
		return null;
	}

	@Override
	public String generateUniqueBlueprintName () {
		final Date time = new Date();
		calendar.setTime(time);
		// Calendar.MONTH is zero-based, and month and day are joined with no separator: month
		// index 2 and day 5 give "under-25".
		String name = "under-" + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
		int i = 0;
		while (true) {
			boolean used = nameIsInUse(name);
			if (!used) return name;
			i++;
			// The counter is appended to the already extended name, so the candidates run
			// under-25, under-251, under-2512, under-25123 until one is free.
			name += i;
		}
	}

	/**
	 * Exact, case-sensitive name comparison against every created blueprint.
	 */
	boolean nameIsInUse (String name) {
		Iterator<UserGameDataPacket.BlueprintData> iterator = createdBlueprints.iterator();
		while (iterator.hasNext()) {
			UserGameDataPacket.BlueprintData createdBlueprint = iterator.next();

			if (createdBlueprint.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
