/*
 * Decides whether a consumable can be used by resolving its target and running a per-class chain
 * of validators. init registers one ordered validator list for each of four consumable classes and
 * must run before canConsume, because the map stays empty until then. Public canConsume builds the
 * target from request params through obtainTargetFromParams, then the private overload looks up
 * the chain and processValidators returns the first non-VALID status. Subclasses supply the
 * targets, contract provider, component library, player controller and event provider.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ShipVFXConsumable;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ShipVfxConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.TransporterConsumableTarget;
import com.dralevia.sandship.runtime.controllers.IContractProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public abstract class ConsumableCompatibility {

	/**
	 * Keyed by exact runtime class, because lookup uses getClass; a subclass of a registered model
	 * does not reach its parent's list.
	 */
	private ObjectMap<Class<? extends ConsumableModel>, Array<? extends CompatibilityValidator<? extends
																								 ConsumableModel, ? extends ConsumableTarget>>>
			validatorsMap = new ObjectMap<>();


	/**
	 * Shared empty list used by the no-params overload; nothing is ever added to it.
	 */
	private Array<? extends PayloadDataObjects.ConsumableConsumeParam> emptyParams = new Array<>();


	/**
	 * The unchecked cast relies on obtainTargetFromParams pairing each model class with its own
	 * target type; if the two disagree, the typed validators throw a ClassCastException when they
	 * are invoked.
	 */
	private <T extends ConsumableModel, U extends ConsumableTarget, V extends CompatibilityValidator<T, U>>
	ConsumableCompatibilityStatus canConsume (T consumableModel,
											  U consumableTarget) {

		// A null target means obtainTargetFromParams found no match, such as a building consumable
		// with no building target param; this throws instead of returning a status.
		if (consumableTarget == null) {
			throw new RuntimeException(
					"No type found for consumable " + consumableModel.getComponentID() + "'s target.");
		}

		Array<V> validators = (Array<V>)validatorsMap.get(consumableModel.getClass());

		ConsumableCompatibilityStatus status = processValidators(validators, consumableModel, consumableTarget);

		return status;
	}

	/**
	 * Entry point for a consume request, where the params carry the chosen target when the model
	 * needs one, such as a building ID.
	 */
	public <T extends ConsumableModel> ConsumableCompatibilityStatus canConsume (T consumableModel, Array<?
			extends PayloadDataObjects.ConsumableConsumeParam> params) {
		ConsumableTarget consumableTarget = obtainTargetFromParams(consumableModel, params);
		return canConsume(consumableModel, consumableTarget);
	}

	/**
	 * Checks with no request params; a building consumable here gets no target and throws.
	 */
	public <T extends ConsumableModel> ConsumableCompatibilityStatus canConsume (T consumableModel) {
		ConsumableTarget consumableTarget = obtainTargetFromParams(consumableModel, emptyParams);
		return canConsume(consumableModel, consumableTarget);
	}

	/**
	 * Returns null when the model is none of the four handled types, or is a building model with
	 * no building target param.
	 */
	public <T extends ConsumableModel> ConsumableTarget obtainTargetFromParams (T consumableModel, Array<?
			extends PayloadDataObjects.ConsumableConsumeParam> params) {
		if (consumableModel instanceof BuildingConsumableModel) {
			//if building then check for the building ID set as the target
			for (PayloadDataObjects.ConsumableConsumeParam p : params) {
				// Only the first building target param is used; any later ones are ignored.
				if (p instanceof PayloadDataObjects.ConsumableBuildingTargetParam) {
					PayloadDataObjects.ConsumableBuildingTargetParam bP = (PayloadDataObjects.ConsumableBuildingTargetParam)p;
					return getBuildingConsumableTarget(bP.getBuildingID());
				}
			}
		} else if (consumableModel instanceof ContractConsumableModel) {
			// getContractSlot may store 1 back into the model when its slot was 0.
			int contractSlot = ((ContractConsumableModel)consumableModel).getContractSlot();
			return getContractConsumableTarget(contractSlot);
		} else if (consumableModel instanceof TransporterConsumableModel) {
			return getTransporterConsumableTarget();
		} else if (consumableModel instanceof ShipVFXConsumable) {
			return getShipVfxConsumableTarget();
		}
		return null;
	}


	/**
	 * Runs validators in list order and stops at the first non-VALID result, so earlier validators
	 * decide which reason is reported; an empty list yields VALID.
	 */
	private <T extends ConsumableModel, U extends ConsumableTarget, V extends CompatibilityValidator<T, U>>
	ConsumableCompatibilityStatus processValidators (Array<V> compatibilityValidators,
													 T consumableModel,
													 U consumableTarget) {
		for (V validator : compatibilityValidators) {
			ConsumableCompatibilityStatus status = validator.getCompatibilityStatus(consumableModel, consumableTarget);
			if (status != ConsumableCompatibilityStatus.VALID) {
				return status;
			}
		}
		return ConsumableCompatibilityStatus.VALID;
	}

	/**
	 * Calls the abstract getters while registering, so the subclass must have them ready; each
	 * chain gets its own validator instances, and calling init again replaces every list.
	 */
	protected void init () {
		// building model will be checked against the requirements of multiples and targets.. it has to be compatible,
		// have room in the building, and stack limitation
		Array<CompatibilityValidator<? extends ConsumableModel, ? extends ConsumableTarget>> buildingConsumableCheckers = new Array<>();
		// Stacking comes first, so a building consumable at its apply limit reports
		// STACKING_OVERFLOW before building fit is checked.
		buildingConsumableCheckers.add(new ConsumableStackingValidator());
		buildingConsumableCheckers.add(new BuildingCompatibilityValidator(getComponentLibrary()));
		buildingConsumableCheckers.add(new EventCompatibilityValidator(getCurrentEvents()));
		validatorsMap.put(BuildingConsumableModel.class, buildingConsumableCheckers);

		// contract model validator must have a target slot and slot must be active and not already boosted
		Array<CompatibilityValidator<? extends ConsumableModel, ? extends ConsumableTarget>> contractConsumableCheckers = new Array<>();
		// Slot checks come before stacking here, so an inactive or boosted slot is reported ahead
		// of a stacking overflow.
		contractConsumableCheckers.add(new ContractCompatibilityValidator(getContractProvider()));
		contractConsumableCheckers.add(new ConsumableStackingValidator());
		contractConsumableCheckers.add(new EventCompatibilityValidator(getCurrentEvents()));
		validatorsMap.put(ContractConsumableModel.class, contractConsumableCheckers);

		//need stacking and availability check for validation
		Array<CompatibilityValidator<? extends ConsumableModel, ? extends ConsumableTarget>> transportersConsumableCheckers =
				new Array<>();
		transportersConsumableCheckers.add(new ConsumableStackingValidator());
		transportersConsumableCheckers.add(new TransportersCompatibilityValidator(getComponentLibrary(), getPlayerController()));
		transportersConsumableCheckers.add(new EventCompatibilityValidator(getCurrentEvents()));
		validatorsMap.put(TransporterConsumableModel.class, transportersConsumableCheckers);

		Array<CompatibilityValidator<? extends ConsumableModel, ? extends ConsumableTarget>> vfxConsumableCheckers =
				new Array<>();
		vfxConsumableCheckers.add(new ConsumableStackingValidator());
		vfxConsumableCheckers.add(new EventCompatibilityValidator(getCurrentEvents()));
		validatorsMap.put(ShipVFXConsumable.class, vfxConsumableCheckers);
	}

	protected abstract IContractProvider getContractProvider ();

	protected abstract ShipVfxConsumableTarget getShipVfxConsumableTarget ();

	protected abstract ContractConsumableTarget getContractConsumableTarget (int contractSlot);

	protected abstract ComponentLibrary getComponentLibrary ();

	protected abstract BuildingConsumableTarget getBuildingConsumableTarget (String buildingID);

	protected abstract TransporterConsumableTarget getTransporterConsumableTarget ();

	protected abstract IPlayerController getPlayerController ();

	/**
	 * Called once per chain during init; each EventCompatibilityValidator keeps the provider it
	 * received.
	 */
	protected abstract GameEventsProvider getCurrentEvents ();

	/**
	 * Supplies the identifiers of game events running now; EventCompatibilityValidator queries it
	 * on every check.
	 */
	public interface GameEventsProvider {
		Iterable<String> getCurrentGameEvents ();
	}
}
