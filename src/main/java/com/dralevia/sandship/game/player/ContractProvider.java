/*
 * Manages the ship's contract slots: starting, claiming, completing, skipping and removing
 * contracts, with the lifecycle methods firing matching events on the shared event bus around
 * calls to the base provider. Running contracts are ContractJobTask entries in the ship network's
 * job-task list, and slot cooldowns are ContractSlotCooldownJobTask entries in that same list, so
 * cooldown lookups and timer boosts scan it by slot index. Consumables store a per-slot multiplier
 * in contractSlotMultiplers and rescale the remaining time of matching tasks by the ratio of the
 * new multiplier to the old one. The constructor registers the instance as an event listener so it
 * can react to level-ups (slot unlocks), received product lists (rewarded-ad registration) and the
 * first player data sync (remote config values).
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.ads.RewardedAdRequester;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.controllers.AbstractContractProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.billing.ProductsReceivedEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.JobCompletePriceMultiplierSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddProbabilitiesSyncEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractClaimedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractRemovedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.userdata.FinishNowEvent;
import com.dralevia.sandship.runtime.job.ContractJobTask;
import com.dralevia.sandship.runtime.job.ContractSlotCooldownJobTask;
import com.dralevia.sandship.runtime.job.JobTask;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

import java.util.UUID;

public class ContractProvider extends AbstractContractProvider implements EventListener {

	/**
	 * Compared with each received product's SKU in onProductsReceivedEvent; the product that
	 * matches is the one the rewarded-ad requester below is registered for.
	 */
	public static final String AD_REWARD_CHEST_SKU = "com.dralevia.sandship.products.consumables.adrewardchestdoubler";

	private static final Logger logger = LoggerFactory.getLogger(ContractProvider.class);

	/**
	 * Set to true by the ad requester's adReady callback and to false by adUnavailable; callers
	 * read it through isAdAvailable.
	 */
	private boolean adAvailable;

	/**
	 * Ticket returned when the ad requester is registered; it stays null until a matching product
	 * arrives, and its slot id tells the contracts dialog which slot to update when an ad fails or
	 * closes without a reward.
	 */
	private RequesterTicket requesterTicket;

	/**
	 * Per-slot totals and remaining amounts keyed by slot index; setSlotAmounts fills both maps,
	 * updateContractRemainingAmount overwrites remaining values, and the getters unbox the stored
	 * Integer, so a slot must be filled before it is read.
	 */
	private ObjectMap<Integer, Integer> slotTotalAmounts = new ObjectMap<>();
	private ObjectMap<Integer, Integer> slotRemainingAmounts = new ObjectMap<>();

	/**
	 * Slot indexes whose chest is doubled; getDoubleChestSlots hands out this live array, and
	 * removeContract drops a slot from it when that slot's contract is removed.
	 */
	private IntArray doubleChestSlots = new IntArray();

	/**
	 * Consumables recorded per slot; each list is created on first use by addConsumable and is
	 * never removed from the map, so after deactivation a slot can map to an empty list.
	 */
	private ObjectMap<Integer, Array<ContractConsumableModel>> slotConsumableMap = new ObjectMap<>();

	public RequesterTicket getRequesterTicket () {
		return requesterTicket;
	}

	public boolean isAdAvailable () {
		return adAvailable;
	}

	public void setAdAvailable (boolean adAvailable) {
		this.adAvailable = adAvailable;
	}

	public ContractProvider () {
		Sandship.API().Events().registerEventListener(this);
	}

	@Override
	public IntArray getDoubleChestSlots () {
		return doubleChestSlots;
	}

	/**
	 * After the base class records the contract, a pooled ContractJobTask is set up with the
	 * model, its remaining time and a fresh random job id, then added to the ship network, where
	 * it is later found by slot for patching; the started event carries that same job id and the
	 * Shippy flag so listeners can match the task.
	 */
	@Override
	public void startContract (ContractModel model, boolean isShippyContract) {
		super.startContract(model, isShippyContract);

		ContractJobTask contractJobTask = Sandship.API().Tasks().obtainFreeTask(ContractJobTask.class);
		contractJobTask.setEventModule(Sandship.API().Events());
		contractJobTask.setPlayerController(getPlayerController());
		contractJobTask.setJobTaskModel(model);
		contractJobTask.setTime(model.getTimeRemainingMilli());
		contractJobTask.setJobId(UUID.randomUUID().toString());
		contractJobTask.setJobDoer(JobDoer.CONTRACT_VAN);

		ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
		shipModel.getShipNetwork().addJobTask(contractJobTask);

		// fire event
		ContractStartedEvent event = Sandship.API().Events().obtainFreeEvent(ContractStartedEvent.class);
		event.setSlotIndex(model.getSlotIndex());
		event.set(model.getComponentID(), contractJobTask.getJobId(), isShippyContract);
		Sandship.API().Events().fireEvent(event);
	}

	/**
	 * The claimed event fires first, then the reward chest is opened, and only then does the base
	 * class handle the claim.
	 */
	@Override
	public void claimContract (ContractModel model) {
		ContractClaimedEvent event = Sandship.API().Events().obtainFreeEvent(ContractClaimedEvent.class);
		event.set(model.getComponentID());
		event.setSlotIndex(model.getSlotIndex());
		event.setSupp(model.isSupportContract());
		Sandship.API().Events().fireEvent(event);

		// A chest opens only when the contract has a chest ID whose name is not the literal text
		// "null"; a missing ID or that placeholder name skips the chest and goes straight to the
		// base claim.
		if (model.getChestModelID() != null && !model.getChestModelID().getIdName().equals("null")) {
			ChestModel chestModel = (ChestModel) this.getComponentLibrary().modelReference(model.getChestModelID());
			getPlayerController().getChestProvider().openChest(chestModel);
		}

		super.claimContract(model);
	}

	/**
	 * Only contracts already tracked in ongoingContracts are updated, and an unknown ID is
	 * ignored; the tracked time and the active model's time are written together so both stay in
	 * step.
	 */
	@Override
	public void updateContractTimeRemaining (ComponentID id, long timeRemainingMilli) {
		if (ongoingContracts.containsKey(id)) {
			ongoingContracts.put(id, timeRemainingMilli);
			ContractModel activeContractById = getActiveContractById(id);
			if (activeContractById != null) {
				activeContractById.setTimeRemainingMilli(timeRemainingMilli);
			}
		}
	}

	/**
	 * Unboxes the value stored by setSlotAmounts or updateContractRemainingAmount for this slot.
	 */
	@Override
	public int getContractSlotRemainingAmount (int slotIndex) {
		return slotRemainingAmounts.get(slotIndex);
	}

	@Override
	public int getContractSlotTotalAmount (int slotIndex) {
		return slotTotalAmounts.get(slotIndex);
	}

	@Override
	public void updateContractRemainingAmount (int slotIndex, int remainingAmount) {
		slotRemainingAmounts.put(slotIndex, remainingAmount);
	}

	/**
	 * Resolves in two passes: it first gets the job id of the slot's cooldown task, then scans the
	 * list again for a cooldown task with that id, returning its model, or null when the slot has
	 * no cooldown running.
	 */
	@Override
	public ContractSlotCooldownModel getContractSlotCooldownModel (int slotIndex) {
		String contractSlotCooldownJobTaskID = getContractSlotCooldownJobTaskID(slotIndex);
		ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
		Array<JobTask> jobTasks = shipModel.getShipNetwork().getJobTasks();
		for (int i = 0; i < jobTasks.size; i++) {
			JobTask jobTask = jobTasks.get(i);
			if (jobTask.getJobId().equals(contractSlotCooldownJobTaskID)) {
				if (jobTask instanceof ContractSlotCooldownJobTask) {
					return ((ContractSlotCooldownJobTask) jobTask).getJobTaskModel();
				}
			}
		}

		return null;
	}

	/**
	 * Returns the job id of the first cooldown task whose model has this slot index; contract
	 * tasks are skipped, and null means no cooldown task exists for the slot.
	 */
	@Override
	public String getContractSlotCooldownJobTaskID (int slotIndex) {
		ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;

		Array<JobTask> jobTasks = shipModel.getShipNetwork().getJobTasks();
		for (int i = 0; i < jobTasks.size; i++) {
			JobTask jobTask = jobTasks.get(i);
			if (jobTask instanceof ContractSlotCooldownJobTask) {
				ContractSlotCooldownJobTask cooldownJobTask = (ContractSlotCooldownJobTask) jobTask;
				ContractSlotCooldownModel cooldownJobTaskModel = cooldownJobTask.getJobTaskModel();

				if (cooldownJobTaskModel.getSlotIndex() == slotIndex) {
					return cooldownJobTask.getJobId();
				}
			}

		}

		return null;
	}

	/**
	 * Stores the consumable's multiplier as the slot multiplier, patches running tasks as if the
	 * old multiplier were 1, records the consumable and fires the activated event. Example: a
	 * multiplier of 0.5 patches the slot's contract task, and its cooldown task if the consumable
	 * applies to cooldowns, with the factor 0.5 / 1 = 0.5.
	 */
	@Override
	public void applyContractConsumable (ContractConsumableModel contractConsumableModel) {
		int slotIndex = contractConsumableModel.getContractSlot();
		final float consumableMultiplier = contractConsumableModel.getMultiplier();
		contractSlotMultiplers.put(slotIndex, consumableMultiplier);

		// patch job tasks with new values
		patchContractJobWithMultipler(slotIndex, consumableMultiplier, 1f,contractConsumableModel.isApplyToSlotCooldown());

		// add consumable
		addConsumable(slotIndex, contractConsumableModel);

		sendSlotBoostedEvent(slotIndex);

	}

	/**
	 * Undoes an earlier activation: the stored multiplier is removed and tasks are patched from it
	 * back to 1, so an old multiplier of 0.5 gives the factor 1 / 0.5 = 2. The consumable is then
	 * removed from the slot list, compared with equals, and the deactivated event fires.
	 */
	@Override
	public void deactivateContractConsumable (ComponentID consumableID) {
		ContractConsumableModel consumableModel = (ContractConsumableModel) Sandship.API().Components()
				.modelReference(consumableID);
		int slotIndex = consumableModel.getContractSlot();
		final float oldMultiplier = contractSlotMultiplers.remove(slotIndex);

		// patch job tasks with new values
		patchContractJobWithMultipler(slotIndex, 1f, oldMultiplier, consumableModel.isApplyToSlotCooldown());

		//remove consumable
		slotConsumableMap.get(slotIndex).removeValue(consumableModel, false);

		sendSlotUnBoostedEvent(slotIndex);
	}

	private void sendSlotBoostedEvent (int slotIndex) {
		ContractConsumableActivatedEvent event = Sandship.API().Events().obtainFreeEvent(ContractConsumableActivatedEvent.class);
		event.setSlotIndex(slotIndex);
		Sandship.API().Events().fireEvent(event);
	}

	private void sendSlotUnBoostedEvent (int slotIndex) {
		ContractConsumableDeactivatedEvent event = Sandship.API().Events().obtainFreeEvent(ContractConsumableDeactivatedEvent.class);
		event.setSlotIndex(slotIndex);
		Sandship.API().Events().fireEvent(event);
	}

	/**
	 * Unlike applyContractConsumable, this only records the consumable: no multiplier is stored,
	 * no task is patched and no event fires.
	 */
	@Override
	public void addConsumableToSlot (ContractConsumableModel contractConsumableModel) {
		int slotIndex = contractConsumableModel.getContractSlot();
		addConsumable(slotIndex, contractConsumableModel);
	}

	private void addConsumable (int slotIndex, ContractConsumableModel contractConsumableModel) {
		if (slotConsumableMap.get(slotIndex) == null) {
			Array<ContractConsumableModel> array = new Array<>();
			slotConsumableMap.put(slotIndex, array);
		}

		slotConsumableMap.get(slotIndex).add(contractConsumableModel);
	}

	@Override
	public Array<ContractConsumableModel> getConsumablesForSlot (int slotIndex) {
		return slotConsumableMap.get(slotIndex);
	}

	/**
	 * True only when the slot has a list holding at least one consumable; a slot whose consumables
	 * were all deactivated keeps an empty list and returns false.
	 */
	@Override
	public boolean hasConsumableOnSlot (int slotIndex) {
		return getConsumablesForSlot(slotIndex) != null && !getConsumablesForSlot(slotIndex).isEmpty();
	}

	/**
	 * A slot with no stored multiplier defaults to 1; the slot counts as boosted when its
	 * multiplier differs from 1 beyond MathUtils' float tolerance.
	 */
	@Override
	public boolean isSlotBoosted (int slotIndex) {
		return !MathUtils.isEqual(contractSlotMultiplers.get(slotIndex, 1f), 1f);
	}

	/**
	 * The slot's current contract gets the new multiplier itself as its timer modifier, while
	 * running tasks get the ratio newMultiplier / oldMultiplier, because their remaining time
	 * already reflects the old factor. The contract tasks on the slot are always patched; the
	 * slot's cooldown task is patched only when applyToSlotCooldown is set.
	 */
	private void patchContractJobWithMultipler (int slotIndex, float newMultiplier, float oldMultiplier, boolean applyToSlotCooldown) {
		ContractModel contract = getContractForSlot(slotIndex);
		if (contract != null) {
			contract.setTimerModifier(newMultiplier);
		}

		ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
		Array<JobTask> jobTasks = shipModel.getShipNetwork().getJobTasks();
		for (int i = 0; i < jobTasks.size; i++) {
			JobTask jobTask = jobTasks.get(i);

			if (jobTask instanceof ContractJobTask) {
				ContractModel model = ((ContractJobTask) jobTask).getJobTaskModel();
				if (model.getSlotIndex() == slotIndex) {
					jobTask.patchRemainingTime(newMultiplier/oldMultiplier);
				}
			}

			// patch slot cooldown if applicable
			if (applyToSlotCooldown && jobTask instanceof ContractSlotCooldownJobTask && ((ContractSlotCooldownJobTask) jobTask).getJobTaskModel().getSlotIndex() == slotIndex) {
				jobTask.patchRemainingTime(newMultiplier/oldMultiplier);
			}
		}
	}

	/**
	 * A contract placed in a slot that already holds a multiplier takes it as its timer modifier,
	 * so a boost stored on the slot applies to each new contract there too.
	 */
	@Override
	public void addContract (ContractModel contractModel, int slotIndex) {
		super.addContract(contractModel, slotIndex);

		// check if slot has a multiplier
		if (contractSlotMultiplers.containsKey(slotIndex)) {
			// add the time modifier
			contractModel.setTimerModifier(contractSlotMultiplers.get(slotIndex));
		}

		// fire event
		ContractAddedEvent contractAddedEvent = Sandship.API().Events().obtainFreeEvent(ContractAddedEvent.class);
		contractAddedEvent.setSlotIndex(slotIndex);
		contractAddedEvent.set(contractModel.getComponentID());
		Sandship.API().Events().fireEvent(contractAddedEvent);
	}

	/**
	 * The slot leaves doubleChestSlots before the base removal; IntArray.removeValue removes only
	 * the first matching entry.
	 */
	@Override
	public void removeContract (ContractModel contractModel) {
		doubleChestSlots.removeValue(contractModel.getSlotIndex());
		super.removeContract(contractModel);

		ContractRemovedEvent event = Sandship.API().Events().obtainFreeEvent(ContractRemovedEvent.class);
		event.setSlotIndex(contractModel.getSlotIndex());
		event.set(contractModel.getComponentID());
		Sandship.API().Events().fireEvent(event);
	}

	/**
	 * Only fires the finished event carrying the support flag; no base-class call is made here.
	 */
	@Override
	public void completeContract (ContractModel contractModel) {
		ContractFinishedEvent contractFinishedEvent = Sandship.API().Events().obtainFreeEvent(ContractFinishedEvent.class);
		contractFinishedEvent.set(contractModel.getComponentID());
		contractFinishedEvent.setSlotIndex(contractModel.getSlotIndex());
		contractFinishedEvent.setSupp(contractModel.isSupportContract());
		Sandship.API().Events().fireEvent(contractFinishedEvent);
	}

	/**
	 * The remaining time is read and priced before the base call, and the price uses whole seconds
	 * with milliseconds truncated, so 65999 ms is priced as 65 s; the finish-now event then
	 * reports that time and the crystals spent.
	 */
	@Override
	public void forceCompleteContract (ContractModel contractModel, int finishedByCrystalPackLevel, float remoteJobFinishDiscount) {

		long timeRemainingMilli = contractModel.getTimeRemainingMilli();
		int seconds = (int) (timeRemainingMilli / 1000);

		int price = JobCompletePriceCalculator.calculateJobCompletePrice(
				seconds,
				contractModel.getDurationSeconds(),
				finishedByCrystalPackLevel,
				remoteJobFinishDiscount
		);

		super.forceCompleteContract(contractModel, finishedByCrystalPackLevel, remoteJobFinishDiscount);

		FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
		finishNowEvent.setSource(FinishNowEvent.FinishNowSource.CONTRACTS);
		finishNowEvent.setRemainingTime(timeRemainingMilli);
		finishNowEvent.setSpentCrystals(price);
		Sandship.API().Events().fireEvent(finishNowEvent);
	}

	/**
	 * Returns early with a warning when no cooldown task exists for the slot. Otherwise it prices
	 * the skip from the whole seconds left on the cooldown, using a fixed duration argument rather
	 * than a per-slot duration, calls the base skip and fires a finish-now event tagged as a
	 * contract-slot skip.
	 */
	@Override
	public void skipSlotTimer (int slotIndex, int finishedByCrystalPackLevel, float remoteJobFinishDiscount) {
		ContractSlotCooldownModel contractSlotCooldownModel = getContractSlotCooldownModel(slotIndex);

		if (contractSlotCooldownModel == null) {
			logger.warn("Cooldown model is null, possibly too early as this comes from the server");
			return;
		}

		long timeRemainingMilli = contractSlotCooldownModel.getCooldownTimeRemainingMilli();
		int seconds = (int) (timeRemainingMilli / 1000);

		int price = JobCompletePriceCalculator.calculateJobCompletePrice(
				seconds,
				9998,
				finishedByCrystalPackLevel,
				remoteJobFinishDiscount
		);

		super.skipSlotTimer(slotIndex, finishedByCrystalPackLevel, remoteJobFinishDiscount);

		FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
		finishNowEvent.setSource(FinishNowEvent.FinishNowSource.CONTRACT_SLOT);
		finishNowEvent.setRemainingTime(timeRemainingMilli);
		finishNowEvent.setSpentCrystals(price);
		Sandship.API().Events().fireEvent(finishNowEvent);
	}


	/**
	 * putAll merges into the existing maps, so slots missing from the new maps keep their old
	 * values rather than being cleared.
	 */
	@Override
	public void setSlotAmounts (ObjectMap<Integer, Integer> slotTotalAmounts, ObjectMap<Integer, Integer> slotRemainingAmounts) {
		this.slotTotalAmounts.putAll(slotTotalAmounts);
		this.slotRemainingAmounts.putAll(slotRemainingAmounts);
	}

	/**
	 * The activated event fires only after the base class has activated the slot.
	 */
	@Override
	public void activateSlot (int slotIndex) {
		super.activateSlot(slotIndex);

		ContractSlotActivatedEvent contractSlotActivatedEvent = Sandship.API().Events().obtainFreeEvent(ContractSlotActivatedEvent.class);
		contractSlotActivatedEvent.setSlotIndex(slotIndex);
		Sandship.API().Events().fireEvent(contractSlotActivatedEvent);
	}

	/**
	 * The skip event fires before the base class skips the contract.
	 */
	@Override
	public void skipContract (ContractModel model) {
		ContractSkipEvent contractSkipEvent = Sandship.API().Events().obtainFreeEvent(ContractSkipEvent.class);
		contractSkipEvent.setSlotIndex(model.getSlotIndex());
		contractSkipEvent.setSupp(model.isSupportContract());
		contractSkipEvent.set(model.getComponentID());
		Sandship.API().Events().fireEvent(contractSkipEvent);

		super.skipContract(model);
	}

	@Override
	public ComponentLibrary getComponentLibrary () {
		return Sandship.API().Components();
	}

	@Override
	public IPlayerController getPlayerController () {
		return Sandship.API().Player();
	}

	/**
	 * Shared buffer for getSlotConsumableIDs; each call clears and refills it, so a returned array
	 * holds valid data only until the next call.
	 */
	private Array<ComponentID> temp = new Array<>();

	@Override
	public Array<ComponentID> getSlotConsumableIDs (int slotIndex) {
		temp.clear();
		if (!slotConsumableMap.containsKey(slotIndex))
			return temp;
		for (ContractConsumableModel contractConsumableModel : slotConsumableMap.get(slotIndex)) {
			temp.add(contractConsumableModel.getComponentID());
		}
		return temp;
	}

	/**
	 * Example: a level-up event reporting level 4 activates each slot whose unlock level in the
	 * settings map is 5; the containsValue check avoids walking the map when no slot matches.
	 */
	@EventHandler
	public void onExperienceChange (ExperienceChangeEvent event) {
		if (event.isLevelup()) {
			GlobalGameSettings settings = (GlobalGameSettings) Sandship.API().Components()
					.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
			ObjectMap<Integer, Integer> contractSlotUnlock = settings.getContractSlotUnlock();

			// activate every slot unlocked at the next level
			if (contractSlotUnlock.containsValue(event.getLevel() + 1, true)) {
				for (ObjectMap.Entry<Integer, Integer> entry : contractSlotUnlock) {
					if (entry.value == event.getLevel() + 1) {
						activateSlot(entry.key);
					}
				}
			}
		}
	}

	/**
	 * Stops at the first product with the ad-reward SKU; registration and the dialog notice happen
	 * only if no ad is registered for that product yet, so repeated product lists do not register
	 * twice.
	 */
	@EventHandler
	public void onProductsReceivedEvent (ProductsReceivedEvent<ProductDescriptionData> event) {
		Array<ProductDescriptionData> productArray = event.getProductPack().getProductArray();
		for (ProductDescriptionData productDescriptionData : productArray) {
			if (productDescriptionData.getSku().equals(AD_REWARD_CHEST_SKU)) {
				// register a rewarded ad ticket requester;
				if (!Sandship.API().Platform().Ads().isAdRegistered(productDescriptionData)) {
					requesterTicket = Sandship.API().Platform().Ads().registerRequester(adRequester,
							productDescriptionData, PurchasePlatform.ALL);
					Sandship.API().UIController().Dialogs().getContractsDialog().onAdTicketRegistered();
				}
				break;
			}
		}
	}

	/**
	 * Rewarded-ad callbacks; rewardGranted records whether a reward arrived during the current
	 * showing, so a close without one calls setSlotAdRewarded for the ticket's slot, and the flag
	 * is reset on every close for the next ad.
	 */
	private final RewardedAdRequester adRequester = new RewardedAdRequester(){

		private boolean rewardGranted = false;
		@Override
		public void adReady (ProductDescriptionData ticketData) {
			// when ad is ready make sure to call setAdReady to coordinate ad state
			ticketData.setAdReady(true);
			ContractProvider.this.setAdAvailable(true);
		}

		@Override
		public void adUnavailable (ProductDescriptionData ticketData) {
			// this is to tell us that ad is not any more available
			ContractProvider.this.setAdAvailable(false);
		}

		// Forwards the grant and the ticket's custom data to the ad reward controller's server
		// request.
		@Override
		public void rewardGranted (ProductDescriptionData ticketData, RequesterTicket requesterTicket) {
			rewardGranted = true;
			Sandship.API().AdRewardController().requestServerForAdReward(ticketData, requesterTicket.getCustomData(), true);
		}

		// Calls setSlotAdRewarded for the ticket's slot and posts the unmute-all audio event,
		// whatever the state of rewardGranted.
		@Override
		public void failedToShow (ProductDescriptionData ticketData) {
			// called when the ad failed to show
			Sandship.API().UIController().Dialogs().getContractsDialog().setSlotAdRewarded(ContractProvider.this.requesterTicket.getSlotId());
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
		}

		@Override
		public void rewardedAdClosed (ProductDescriptionData ticketData) {
			if (!rewardGranted) {
				Sandship.API().UIController().Dialogs().getContractsDialog().setSlotAdRewarded(ContractProvider.this.requesterTicket.getSlotId());
			}
			rewardGranted = false;
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
		}
	};

	/**
	 * Handles only the first player data sync, as set by the filter. It publishes the remote ad
	 * probabilities, then reads the job-complete price multiplier, stores it on the player and
	 * fires a sync event with the same value.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onPlayerDataSyncEvent (PlayerDataSyncEvent event) {

		AbstractRemoteConfig remoteConfig = Sandship.API().Platform().RemoteConfig();

		// The unchecked cast requires the remote config to hold an Array of Float values under
		// this key.
		Array<Float> array = (Array<Float>) remoteConfig.getObject(AbstractRemoteConfig.Keys.CONTRACT_AD_PROBABILITIES.getString());

		final ContractAddProbabilitiesSyncEvent fireEvent = Sandship.API().Events().obtainFreeEvent(ContractAddProbabilitiesSyncEvent.class);

		// Probabilities are keyed from 1: element i goes to key i + 1, so a three-entry list fills
		// keys 1, 2 and 3.
		for (int i = 0; i < array.size; i++) {
			fireEvent.getProbabilities().put(i + 1, array.get(i));
		}

		Sandship.API().Events().fireEvent(fireEvent);

		float discount = (float) remoteConfig.getDouble(AbstractRemoteConfig.Keys.JOB_COMPLETE_PRICE_MULTIPLIER.getString());

		Sandship.API().Player().setJobCompletePriceMultiplier(discount);

		JobCompletePriceMultiplierSyncEvent priceMultiplierSyncEvent = Sandship.API().Events().obtainFreeEvent(JobCompletePriceMultiplierSyncEvent.class);
		priceMultiplierSyncEvent.set(discount);
		Sandship.API().Events().fireEvent(priceMultiplierSyncEvent);
	}
}
