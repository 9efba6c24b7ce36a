/*
 * Declares trigger handling. Triggers are registered and removed as TriggerModel objects or by
 * ComponentID. They are loaded from backend trigger data plus a list of active trigger ids, and
 * fired through trigger or forceTrigger.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public interface ITriggerProvider {
	void registerTrigger(TriggerModel trigger);

	void removeRegisteredTrigger(TriggerModel trigger);

	void removeRegisteredTriggerForID(ComponentID triggerID);

	void reInit(Array<ComponentID> list);

	void trigger(TriggerModel trigger);

	/**
	 * Takes the same TriggerModel as trigger. shouldTriggerBeRegistered is a separate check that
	 * callers can make before registerTrigger.
	 */
	void forceTrigger(TriggerModel trigger);

	void removeTriggerFromUserData(ComponentID triggerComponentID);

	/**
	 * Takes a batch of trigger ids, unlike removeRegisteredTriggerForID and
	 * removeTriggerFromUserData, which each take one.
	 */
	void cleanAndRemoveTriggers(Array<ComponentID> triggersToRemove);

	boolean shouldTriggerBeRegistered(TriggerModel triggerModel);

	void loadFromBackend(Array<UserGameDataPacket.TriggerData> triggers, Array<ComponentID> activeTriggerCompIDs);

	void resetState();

	void initTriggers();

	void activateTrigger(TriggerModel triggerModel);

	Array<TriggerModel> getAllActiveTriggers();

	/**
	 * The count and the completed flag are supplied by the caller on each check.
	 */
	boolean isTriggerComplete(ComponentID triggerComponentID, int count, boolean completed);
}
