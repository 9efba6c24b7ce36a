/*
 * Callback interface for events in the life of a network item: spawning, dying, taps, damage,
 * attacks, power, processing, slot links, rotation, movement, ammo, idling, match end, and
 * building or recipe phases. Most callbacks receive the NetworkItemModel they concern, so one
 * listener can serve many items. onStopProcessing, both generic events, the building-execution
 * callbacks and the recipe callbacks carry no model, so a listener that needs the item there has
 * to keep track of it itself.
 */
package com.dralevia.sandship.runtime.components.listeners;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public interface NetworkItemListener {
	void onSpawn(NetworkItemModel networkItemModel);

	void onDying(NetworkItemModel networkItemModel);

	void onDeath(NetworkItemModel networkItemModel);

	void onTap(NetworkItemModel networkItemModel);

	/**
	 * The two damage overloads separate a hit from another AI device from one caused by a status
	 * effect.
	 */
	void onTakeDamage(NetworkItemModel networkItemModel, AIDeviceModel sourceModel);

	void onTakeDamage(NetworkItemModel networkItemModel, StatusEffect sourceEffect);

	void onAttack(NetworkItemModel networkItemModel, AttackType attackType);

	void onPowerOn(NetworkItemModel networkItemModel);

	void onPowerOff(NetworkItemModel networkItemModel);

	void onStartProcessing(NetworkItemModel networkItemModel);

	void onStopProcessing();

	void onSlotConnect(NetworkItemModel networkItemModel);

	void onSlotDisconnect(NetworkItemModel networkItemModel);

	void onRotate(NetworkItemModel networkItemModel, Orientation fromOrientation, Orientation toOrientation);

	/**
	 * Passes both the old and the new position, so the listener needs no stored copy of the
	 * previous one.
	 */
	void onMove(NetworkItemModel networkItemModel, float fromX, float fromY, float toX, float toY);

	void onVisualVelocityMultiplierSet(NetworkItemModel networkItemModel, float multiplier);

	void onGiveAmmo(NetworkItemModel networkItemModel);

	void onUseAmmo(NetworkItemModel networkItemModel);

	void onIdle(NetworkItemModel networkItemModel);

	void onMatchEnded(NetworkItemModel networkItemModel, boolean win);

	void onGenericEvent(GenericEventType type);

	void onGenericEvent(GenericEventType type, Orientation orientation, float x, float y, float worldX, float worldY);
	// TODO: check if this can be removed
	void onBuildingEnter(NetworkItemModel bluePrintNetworkItemModel);

	void onBuildingStartExecution();

	void onBuildingStopExecution();

	void onStartRecipeProcessing();

	void onStopRecipeProcessing();
}
