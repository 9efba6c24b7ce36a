/*
 * Holds the player's state in a PlayerModel and applies every change to it: experience and levels,
 * coins, crystals and other currencies, trophies, workers and vans, bookmarks, consumables and
 * world events. Most changes also fire a matching event on the shared event bus. It also rebuilds
 * the ship from backend data: importFromUserData fills the model and its providers, then
 * initializeShipData places buildings, rebuilds each building's transport network from device
 * records and restores job tasks. When another player's ship is visited,
 * initializeShipDataFromPublicData caches the player's controllers, jobs, messages and camp first,
 * and initializeShipFromPlayerModel puts them back. init must run before any other call, because
 * it creates the model.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.game.API;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.TriggerProvider;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.game.building.BuildingMaterialProvider;
import com.dralevia.sandship.game.building.BuildingSpawnedDeviceProvider;
import com.dralevia.sandship.game.building.custombehaviours.BuildingCustomBehaviourResolver;
import com.dralevia.sandship.game.consumables.target.BuildingConsumableClientTarget;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.LightTransition;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.refactored.filters.MaterialsFilter;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.UserPropertyProvider;
import com.dralevia.sandship.runtime.building.IBuildingCustomBehaviourResolver;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ShipVFXConsumable;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ShipVfxConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.TransporterConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.player.PlayerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.controllers.IBlueprintProvider;
import com.dralevia.sandship.runtime.controllers.IBuildingWarehouseProvider;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.IChestProvider;
import com.dralevia.sandship.runtime.controllers.IContractProvider;
import com.dralevia.sandship.runtime.controllers.ICraftingProvider;
import com.dralevia.sandship.runtime.controllers.IDeviceDataProvider;
import com.dralevia.sandship.runtime.controllers.IEpisodeProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.controllers.IPuzzleProvider;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.controllers.IResearchProvider;
import com.dralevia.sandship.runtime.controllers.ITriggerProvider;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnlockEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.events.player.CreditsAddedEvent;
import com.dralevia.sandship.runtime.events.player.CrystalChangeEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.GemsAddedEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerTotalSpentChangeEvent;
import com.dralevia.sandship.runtime.events.player.SpendGemsEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.TrophyChangeEvent;
import com.dralevia.sandship.runtime.events.player.YikGainEvent;
import com.dralevia.sandship.runtime.events.player.YikSpendEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotCooldownEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractVanChangeEvent;
import com.dralevia.sandship.runtime.events.player.contract.TransporterCountChangedEvent;
import com.dralevia.sandship.runtime.events.puzzle.CreatorYikPointsClaimEvent;
import com.dralevia.sandship.runtime.events.ship.EngineDamageStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipDamagedStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipReadyToUpgradeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.userdata.BookmarkItemEvent;
import com.dralevia.sandship.runtime.events.userdata.PushNotificationSettingChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.WarehouseItemLockEvent;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.job.ConsumableExpirationJobTask;
import com.dralevia.sandship.runtime.job.ContractJobTask;
import com.dralevia.sandship.runtime.job.ContractSlotCooldownJobTask;
import com.dralevia.sandship.runtime.job.EpisodeJobTask;
import com.dralevia.sandship.runtime.job.JobTask;
import com.dralevia.sandship.runtime.job.JobTaskModel;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.job.ResearchJobTask;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;
import com.dralevia.sandship.runtime.transport.BaseDeviceProvider;
import com.dralevia.sandship.runtime.transport.RecipeDataProvider;
import com.dralevia.sandship.runtime.transport.ShipNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.utilities.DurationUtils;
import com.dralevia.sandship.runtime.utilities.ShipSizeCalculator;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelExp;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import com.dralevia.sandship.runtime.utilities.tags.TagsLibraryUtil;

public class PlayerController implements IPlayerController, EventListener {

	private static final Logger logger = LoggerFactory.getLogger(PlayerController.class);

	/**
	 * Compared against the config index of the next ship level in isUpgradeShipUnlocked, so a ship
	 * can only be upgraded while that index is at most this value. The field is public, static and
	 * not final, so it can be changed at runtime.
	 */
	public static int MAX_SHIP_LVL = 8;
	/**
	 * Compared with the zero-based stored level, not the UI level. A value of 2 therefore needs UI
	 * level 3 before any ship upgrade is unlocked.
	 */
	public static int SHIP_UPGRADE_MIN_PLAYER_LVL = 2;

	/**
	 * Stays null until init runs, so every delegating getter here throws if it is called before
	 * init.
	 */
	private PlayerModel playerModel;

	/**
	 * Cached result of the last checkShipUpgradeState run. syncUpgradeState keeps the previous
	 * value so it can tell when the state flips from false to true and fire
	 * ShipReadyToUpgradeEvent only on that transition.
	 */
	private boolean canUpgradeShip;

	/**
	 * Created in init with this controller as its owner, and returned as is by
	 * getShipVfxConsumableTarget.
	 */
	private ShipVfxConsumableTarget shipVfxConsumableTarget;

	private TransporterConsumableTarget transporterConsumableTarget;

	@Override
	public TransporterConsumableTarget getTransporterConsumableTarget() {
		return transporterConsumableTarget;
	}

	@Override
	public ShipVfxConsumableTarget getShipVfxConsumableTarget() {
		return shipVfxConsumableTarget;
	}


	@Override
	public void init() {
		// Builds a fresh model and gives it a new instance of each provider, so calling init again
		// drops all earlier player state. The consumable targets get this controller after the
		// model exists. Event registration comes last so that no handler runs against a half-built
		// model.
		playerModel = new PlayerModel();
		playerModel.setWarehouse(new Warehouse());
		playerModel.setResearchProvider(new ResearchProvider());
		playerModel.setRecipeProvider(new RecipeDataProvider());
		playerModel.setTriggerProvider(new TriggerProvider());
		playerModel.setEpisodeProvider(new EpisodeProvider());
		playerModel.setContractProvider(new ContractProvider());
		playerModel.setChestProvider(new ChestProvider());
		playerModel.setBuildingWarehouseProvider(new BuildingWarehouseProvider());
		playerModel.setQuestProvider(new QuestProvider());
		playerModel.setPuzzleProvider(new PuzzleProvider());
		playerModel.setBlueprintProvider(new BlueprintProvider());
		playerModel.setCampProvider(new CampProvider());
		playerModel.setBuildingCustomBehaviourResolver(new BuildingCustomBehaviourResolver());
		playerModel.setCraftingProvider(new ConsumableCraftingProvider());
		playerModel.setDeviceDataProvider(new DeviceDataProvider());

		transporterConsumableTarget = new TransporterConsumableTarget(this);
		shipVfxConsumableTarget = new ShipVfxConsumableTarget(this);

		// We can finally access player controller from the API
		API.canAccessplayerController = true;

		// Register on events
		SandshipRuntime.Events.registerEventListener(this);
	}

	@Override
	public int getExperience() {
		return playerModel.getExperience();
	}

	/**
	 * Levels are stored zero-based, while the calculator works with UI levels (stored plus one)
	 * and a cap one above getLevelCap. For example, stored level 4 becomes LevelExp(5, exp). If
	 * the calculator returns level 6, buildings for UI level 6 are unlocked, 5 is stored, and
	 * because 4 differs from 5 the level-up analytics run. Only the resulting level is passed to
	 * unlockBuildingsForLevel, so buildings tied to any level skipped over in one large gain are
	 * not unlocked by this call.
	 */
	@Override
	public void addExperience(int delta) {
		int previousLevel = playerModel.getLevel();

		ExperienceLevelCalculator instance = ExperienceLevelCalculator.getInstance();

		LevelExp levelExp = new LevelExp(getLevelForUI(), getExperience());
		// getLevelCap returns a UI level, such as a camp's end level or 19. The extra one is
		// passed to the calculator as its cap.
		int cap = getLevelCap() + 1;
		boolean notMaxLevel = isNotReachMaxLevel();

		LevelExp updatedExp = instance.addExperience(levelExp, delta, cap, notMaxLevel);

		int level = updatedExp.getLevel();
		// The UI level goes in here because the building unlock map in the global settings is
		// compared against UI levels.
		unlockBuildingsForLevel(level);

		// we minus 1 because the level for UI adds 1 to display correct level
		int levelIndex = level - 1;

		playerModel.setLevel(levelIndex);

		playerModel.setExperience(updatedExp.getExp());

		boolean hasLeveledUp = previousLevel != levelIndex;

		if (hasLeveledUp) {
			Sandship.API().Platform().Analytics().synchronizeUserProperties();
			// levelUpEvents is keyed by UI level and only holds keys 1 to 19 once
			// registerPlayerAnalytics has run during initializeShipData. emptyParams is shared by
			// every one of these calls.
			Sandship.API().Platform().Analytics().logEvent(levelUpEvents.get(level), emptyParams);

			Sandship.API().Platform().Analytics().putParam("level", level).logEvent("level_up");
		}

		// Fired on every call, level-up or not. The payload is the new experience, the experience
		// needed for the level after the current UI level, and the zero-based level. This
		// controller also handles this event in onExperienceChangeEvent, which re-checks whether
		// the ship can be upgraded.
		ExperienceChangeEvent event = Sandship.API().Events().obtainFreeEvent(ExperienceChangeEvent.class);
		event.setLevelup(hasLeveledUp);
		event.setWithAnimation(true);
		event.set(playerModel.getExperience(),
				ExperienceLevelCalculator.getInstance().getRequiredExpForNextLevel(getLevelForUI()),
				playerModel.getLevel());
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public void unlockBuildingsForLevel(int level) {
		WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
		for (ComponentID componentID : getUnlockedBuildingsForLevel(level)) {
			warehouse.addOwnedBuilding(componentID);

			// Fire event
			BuildingUnlockEvent event = Sandship.API().Events().obtainFreeEvent(BuildingUnlockEvent.class);
			event.set(componentID);
			Sandship.API().Events().fireEvent(event);
		}
	}

	/**
	 * Reusable buffer returned by getUnlockedBuildingsForLevel. It is cleared at the start of each
	 * call, so a caller that keeps the returned array sees its contents replaced by the next call.
	 */
	private Array<ComponentID> unlockedBuildings = new Array<>();

	@Override
	public Array<ComponentID> getUnlockedBuildingsForLevel(int level) {
		unlockedBuildings.clear();

		GlobalGameSettings gameSettings = Sandship.API().Config().getGlobalGameSettings();
		WarehouseProvider warehouseProvider = Sandship.API().Player().getWarehouse();

		for (ObjectMap.Entry<ComponentID, Integer> entry : gameSettings.getBuildingUnlockMap()) {
			// Get the component in question
			ComponentID buildingComponentID = entry.key;

			// get the model
			BuildingModel buildingModel = (BuildingModel) Sandship.API().Components().engineReference(buildingComponentID).getModelComponent();

			// if this building is only unlocked through research - skip it
			if (buildingModel.getBuildingStats().isUnlockedWithResearch()) continue;

			// Find the level requirement
			int levelRequirement = entry.value;

			if (levelRequirement == level) {
				// If player already owns the building, skip
				if (warehouseProvider.isBuildingUnlocked(buildingComponentID)) continue;

				// We add this building into the unlocked set
				unlockedBuildings.add(buildingComponentID);
			}
		}

		return unlockedBuildings;
	}

	@Override
	public int getLevel() {
		return playerModel.getLevel();
	}

	/**
	 * @return Index of level from Config order to influence UI
	 */
	@Override
	public int getLevelForUI() {
		// A stored level of 0 is shown as level 1. addExperience, canAfford, the level-up
		// analytics and the "level" user property all work with this value.
		return getLevel() + 1;
	}

	@Override
	public void setLevel(int level) {
		playerModel.setLevel(level);
	}

	@Override
	public int getCoins(WarehouseType type) {
		return getWarehouse().getCoins(type);
	}

	@Override
	public int getCoinsCap() {
		return getWarehouse().getCoinsCap();
	}

	@Override
	public void addCoins(int delta, WarehouseType warehouseType, PayloadSource source) {
		if (getCoins(warehouseType) > getCoinsCap()) {
			// not allowed to put coins inside warehouse
			return;
		}
		if (getCoins(warehouseType) + delta > getCoinsCap()) {
			// Math.max keeps the amount at or above zero. At exactly the cap this gives 0, and
			// fireCreditsAdded then returns without firing anything.
			int allowedQuantity = Math.max(getCoinsCap() - getCoins(warehouseType), 0);
			getWarehouse().putMaterial(ComponentIDLibrary.EngineComponents.COINS, allowedQuantity, warehouseType);
			fireCreditsAdded(allowedQuantity, source);
		} else {
			getWarehouse().putMaterial(ComponentIDLibrary.EngineComponents.COINS, delta, warehouseType);
			fireCreditsAdded(delta, source);
		}
	}

	@Override
	public void addCoins(int delta, WarehouseType warehouseType) {
		addCoins(delta, warehouseType, PayloadSource.GAME);
	}

	@Override
	public void addCoinsBypassingLimit(int delta, WarehouseType type, PayloadSource payloadSource) {
		getWarehouse().putMaterialBypassingLimit(ComponentIDLibrary.EngineComponents.COINS, delta, type);
		fireCreditsAdded(delta, payloadSource);
	}

	@Override
	public void addCoinsBypassingLimit(int delta, WarehouseType type) {
		addCoinsBypassingLimit(delta, type, PayloadSource.GAME);
	}

	@Override
	public int getYikPoints() {
		return playerModel.getYikPoints();
	}

	@Override
	public int getUnclaimedYikPoints() {
		return playerModel.getUnclaimedYikPoints();
	}

	@Override
	public void setZeroUnclaimedYikPoints() {
		playerModel.setUnclaimedYikPoints(0);
	}

	@Override
	public void setYikPoints(int yikPoints) {
		playerModel.setYikPoints(yikPoints);
	}

	@Override
	public void addYikPoints(int delta, PayloadSource source) {
		if (delta < 0) {
			throw new GdxRuntimeException("Yik point adding delta cannot be negative");
		}
		int yiks = playerModel.getYikPoints();
		playerModel.setYikPoints(yiks + delta);

		YikGainEvent event = Sandship.API().Events().obtainFreeEvent(YikGainEvent.class);
		event.setDelta(delta);
		event.setCount(playerModel.getYikPoints());
		event.setSource(source);
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public void addYikPoints(int delta) {
		addYikPoints(delta, PayloadSource.GAME);
	}

	@Override
	public void spendYikPoints(int delta) {
		int yiks = playerModel.getYikPoints();
		if (delta < 0) {
			throw new GdxRuntimeException("Yik point spending cannot be negative");
		}
		int locYiks = yiks - delta;
		if (locYiks < 0) {
			throw new GdxRuntimeException("You don't have enough yiks, check before spending");
		}
		playerModel.setYikPoints(locYiks);

		YikSpendEvent events = Sandship.API().Events().obtainFreeEvent(YikSpendEvent.class);
		events.setDelta(delta);
		events.setCount(playerModel.getYikPoints());
		Sandship.API().Events().fireEvent(events);
	}

	@Override
	public void setPuzzleRating(float rating) {
		playerModel.setPuzzleRating(rating);
	}

	@Override
	public float getPuzzleRating() {
		return playerModel.getPuzzleRating();
	}

	/**
	 * Used by every coin path in this class. A zero amount skips both the event and the analytics
	 * call, which happens whenever a capped add is trimmed to nothing. Negative amounts are not
	 * filtered and pass through as given.
	 */
	public void fireCreditsAdded(int alloweedQuantity, PayloadSource source) {
		if (alloweedQuantity == 0) {
			return;
		}
		CreditsAddedEvent creditsAddedEvent = Sandship.API().Events().obtainFreeEvent(CreditsAddedEvent.class);
		creditsAddedEvent.set(alloweedQuantity);
		creditsAddedEvent.setSource(source);
		Sandship.API().Events().fireEvent(creditsAddedEvent);

		Sandship.API().Platform().Analytics()
				.putParam("virtual_currency_name", "credit")
				.putParam("value", alloweedQuantity)
				.logEvent("earn_virtual_currency");
	}

	/**
	 * Same pattern as fireCreditsAdded, but for crystals, which analytics records under the
	 * currency name "gem". Only zero is skipped.
	 */
	private void fireGemsAdded(int alloweedQuantity, PayloadSource source) {
		if (alloweedQuantity == 0) {
			return;
		}
		GemsAddedEvent gemsAddedEvent = Sandship.API().Events().obtainFreeEvent(GemsAddedEvent.class);
		gemsAddedEvent.set(alloweedQuantity);
		gemsAddedEvent.setSource(source);
		Sandship.API().Events().fireEvent(gemsAddedEvent);

		Sandship.API().Platform().Analytics()
				.putParam("virtual_currency_name", "gem")
				.putParam("value", alloweedQuantity)
				.logEvent("earn_virtual_currency");
	}

	@Override
	public int getCrystals() {
		return playerModel.getCrystals();
	}

	@Override
	public void setCrystals(int crystals) {
		playerModel.setCrystals(crystals);
	}

	@Override
	public void addCrystals(int delta, PayloadSource source) {
		int crystals = playerModel.getCrystals();
		playerModel.setCrystals(crystals + delta);

		fireGemsAdded(delta, source);

		CrystalChangeEvent resourceChangeEvent = Sandship.API().Events().obtainFreeEvent(CrystalChangeEvent.class);
		resourceChangeEvent.set(playerModel.getCrystals(), -1);
		Sandship.API().Events().fireEvent(resourceChangeEvent);
	}

	@Override
	public void addCrystals(int amount) {
		this.addCrystals(amount, PayloadSource.GAME);
	}

	@Override
	public void spendCrystals(int delta, String purchase) {
		int crystals = playerModel.getCrystals();

		if (delta > crystals) {
			throw new GdxRuntimeException("You dont have enough crystals, please check before spending");
		}
		playerModel.setCrystals(crystals - delta);

		SpendGemsEvent spendGemsEvent = Sandship.API().Events().obtainFreeEvent(SpendGemsEvent.class);
		spendGemsEvent.setCount(delta);
		spendGemsEvent.setSource(purchase);
		Sandship.API().Events().fireEvent(spendGemsEvent);

		CrystalChangeEvent resourceChangeEvent = Sandship.API().Events().obtainFreeEvent(CrystalChangeEvent.class);
		resourceChangeEvent.set(playerModel.getCrystals(), -1);
		Sandship.API().Events().fireEvent(resourceChangeEvent);

		Sandship.API().Platform().Analytics()
				.putParam("item_name", purchase)
				.putParam("virtual_currency_name", "gem")
				.putParam("value", delta)
				.logEvent("spend_virtual_currency");
	}

	@Override
	public void spendCrystals(int delta) {
		// The purchase label defaults to "UNKNOWN", which shows up as the item name in the
		// analytics record.
		this.spendCrystals(delta, "UNKNOWN");
	}

	@Override
	public int getSubstance(WarehouseType type) {
		return getWarehouse().getSubstance(type);
	}

	@Override
	public int getSubstanceCap() {
		return getWarehouse().getSubstanceCap();
	}

	@Override
	public int getElectricityCap() {
		return getWarehouse().getElectricityCap();
	}

	@Override
	public void addSubstance(int delta, WarehouseType type) {
		getWarehouse().putMaterial(ComponentIDLibrary.EngineComponents.SUBSTANCE, delta, type);
	}

	@Override
	public WarehouseProvider getWarehouse() {
		return playerModel.getWarehouse();
	}

	@Override
	public IResearchProvider getResearchProvider() {
		return playerModel.getResearchProvider();
	}

	@Override
	public IBuildingWarehouseProvider getBuildingWarehouseProvider() {
		return playerModel.getBuildingWarehouseProvider();
	}

	@Override
	public RecipeProvider getRecipeProvider() {
		return playerModel.getRecipeProvider();
	}

	@Override
	public ITriggerProvider getTriggerProvider() {
		return playerModel.getTriggerProvider();
	}

	@Override
	public IEpisodeProvider getEpisodeProvider() {
		return playerModel.getEpisodeProvider();
	}

	@Override
	public IContractProvider getContractProvider() {
		return playerModel.getContractProvider();
	}

	@Override
	public IChestProvider getChestProvider() {
		return playerModel.getChestProvider();
	}

	@Override
	public IQuestProvider<QuestModel> getQuestProvider() {
		return playerModel.getQuestProvider();
	}

	@Override
	public IPuzzleProvider getPuzzleProvider() {
		return playerModel.getPuzzleProvider();
	}

	@Override
	public ObjectIntMap<ComponentID> getTrophies() {
		return playerModel.getTrophies();
	}

	@Override
	public void addTrophy(ComponentID component, int delta) {
		ObjectIntMap<ComponentID> trophies = playerModel.getTrophies();
		trophies.put(component, trophies.get(component, 0) + delta);

		TrophyChangeEvent trophyChangeEvent = Sandship.API().Events().obtainFreeEvent(TrophyChangeEvent.class);
		trophyChangeEvent.set(component, delta, trophies.get(component, 0));
		Sandship.API().Events().fireEvent(trophyChangeEvent);
	}

	@Override
	public void removeTrophy(ComponentID component, int delta) {
		ObjectIntMap<ComponentID> trophies = playerModel.getTrophies();
		trophies.put(component, trophies.get(component, 0) - delta);
		if (trophies.get(component, 0) <= 0) {
			trophies.remove(component, 0); // clean up
		}

		TrophyChangeEvent trophyChangeEvent = Sandship.API().Events().obtainFreeEvent(TrophyChangeEvent.class);
		trophyChangeEvent.set(component, -delta, trophies.get(component, 0));
		Sandship.API().Events().fireEvent(trophyChangeEvent);
	}

	@Override
	public void setTrophy(ComponentID component, int newAmount){
		int currentAmount = playerModel.getTrophies().get(component, 0);
		playerModel.getTrophies().put(component, newAmount);

		TrophyChangeEvent trophyChangeEvent = Sandship.API().Events().obtainFreeEvent(TrophyChangeEvent.class);
		trophyChangeEvent.set(component, newAmount - currentAmount, newAmount);
		Sandship.API().Events().fireEvent(trophyChangeEvent);
	}

	@Override
	public IBlueprintProvider<UserGameDataPacket.BlueprintData> getBlueprintProvider() {
		return playerModel.getBlueprintProvider();
	}

	@Override
	public ICampProvider getCampProvider() {
		return playerModel.getCampProvider();
	}

	@Override
	public IBuildingCustomBehaviourResolver getBuildingCustomBehaviourResolver() {
		return playerModel.getBuildingCustomBehaviourResolver();
	}

	@Override
	public ICraftingProvider getCraftingProvider() {
		return playerModel.getCraftingProvider();
	}

	@Override
	public boolean hasFreeWorkers() {
		return playerModel.getFreeWorkers() > 0;
	}

	@Override
	public boolean hasFreeScientists() {
		return playerModel.getFreeScientists() > 0;
	}

	@Override
	public int getAmountOfContractVans() {
		return playerModel.getFreeContractVans();
	}

	@Override
	public boolean hasFreeContractVans() {
		return playerModel.getFreeContractVans() > 0;
	}

	@Override
	public int getContractVans() {
		return playerModel.getContractVans();
	}

	@Override
	public void changeContractVans(int delta) {
		int contractVans = playerModel.getContractVans();
		playerModel.setContractVans(contractVans + delta);
		playerModel.setFreeContractVans(playerModel.getFreeContractVans() + delta);

		TransporterCountChangedEvent event = Sandship.API().Events().obtainFreeEvent(TransporterCountChangedEvent.class);
		event.setDiffCount(delta);
		event.setNewCount(contractVans + delta);
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public int getFreeWorkers() {
		return playerModel.getFreeWorkers();
	}

	@Override
	public int getFreeScientists() {
		return playerModel.getFreeScientists();
	}

	@Override
	public int getWorkers() {
		return playerModel.getWorkers();
	}

	@Override
	public int getScientists() {
		return playerModel.getScientists();
	}

	@Override
	public Array<ComponentID> getItemBookmarks() {
		return playerModel.getItemBookmarks();
	}

	@Override
	public Array<ComponentID> getWarehouseLocks() {
		return playerModel.getWarehouseLocks();
	}

	@Override
	public Array<MarketRequest.PurchasedItemData> getPurchasedItems() {
		return playerModel.getPurchasedItems();
	}

	@Override
	public void addBookmark(ComponentID id) {
		playerModel.getItemBookmarks().add(id);

		BookmarkItemEvent modifyUserDataEvent = Sandship.API().Events().obtainFreeEvent(BookmarkItemEvent.class);
		modifyUserDataEvent.setShouldAdd(true);
		modifyUserDataEvent.setComponentID(id);
		Sandship.API().Events().fireEvent(modifyUserDataEvent);
	}

	@Override
	public void removeBookmark(ComponentID id) {
		playerModel.getItemBookmarks().removeValue(id, false);

		BookmarkItemEvent modifyUserDataEvent = Sandship.API().Events().obtainFreeEvent(BookmarkItemEvent.class);
		modifyUserDataEvent.setShouldAdd(false);
		modifyUserDataEvent.setComponentID(id);
		Sandship.API().Events().fireEvent(modifyUserDataEvent);
	}

	@Override
	public boolean isBookmarked(ComponentID id) {
		return getItemBookmarks().contains(id, false);
	}

	@Override
	public void addWarehouseLock(ComponentID id) {
		playerModel.getWarehouseLocks().add(id);

		WarehouseItemLockEvent warehouseItemLockEvent = Sandship.API().Events().obtainFreeEvent(WarehouseItemLockEvent.class);
		warehouseItemLockEvent.setLocked(true);
		warehouseItemLockEvent.setComponentID(id);
		Sandship.API().Events().fireEvent(warehouseItemLockEvent);
	}

	@Override
	public void removeWarehouseLock(ComponentID id) {
		playerModel.getWarehouseLocks().removeValue(id, false);

		WarehouseItemLockEvent warehouseItemLockEvent = Sandship.API().Events().obtainFreeEvent(WarehouseItemLockEvent.class);
		warehouseItemLockEvent.setLocked(false);
		warehouseItemLockEvent.setComponentID(id);
		Sandship.API().Events().fireEvent(warehouseItemLockEvent);
	}

	@Override
	public boolean isWarehouseItemLocked(ComponentID id) {
		return getWarehouseLocks().contains(id, false);
	}

	@Override
	public void freeWorker() {
		playerModel.setFreeWorkers(playerModel.getFreeWorkers() + 1);
	}

	@Override
	public void freeScientist() {
		playerModel.setFreeScientists(playerModel.getFreeScientists() + 1);
	}

	@Override
	public void sendWorkerToWork() {
		playerModel.setFreeWorkers(playerModel.getFreeWorkers() - 1);
	}

	@Override
	public void sendScientistToWork() {
		playerModel.setFreeScientists(playerModel.getFreeScientists() - 1);
	}

	@Override
	public void sendContractVanToWork() {
		playerModel.setFreeContractVans(playerModel.getFreeContractVans() - 1);
		ContractVanChangeEvent event = Sandship.API().Events().obtainFreeEvent(ContractVanChangeEvent.class);
		event.set(playerModel.getFreeContractVans() + 1, playerModel.getFreeContractVans());
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public void freeContractVan() {
		playerModel.setFreeContractVans(playerModel.getFreeContractVans() + 1);
		ContractVanChangeEvent event = Sandship.API().Events().obtainFreeEvent(ContractVanChangeEvent.class);
		event.set(playerModel.getFreeContractVans() - 1, playerModel.getFreeContractVans());
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public void logPlayerModel() {
		playerModel.log();
	}

	@Override
	public int getSubstancePerSecond() {
		return playerModel.getSubstancePerSecond();
	}

	@Override
	public void setSubstancePerSecond(int substancePerSecond) {
		playerModel.setSubstancePerSecond(substancePerSecond);
	}

	@Override
	public boolean hasWatchedIntro() {
		return playerModel.isIntroWatched();
	}

	@Override
	public void setWatchedIntro(boolean watchedIntro) {
		playerModel.setIntroWatched(watchedIntro);
	}

	@Override
	public void setTutorialCompleted(boolean value) {
		playerModel.setTutorialCompleted(value);
	}

	@Override
	public void setPuzzleTutorialCompleted(boolean value) {
		playerModel.setPuzzleTutorialCompleted(value);
	}

	@Override
	public boolean hasCompletedTutorial() {
		return playerModel.isTutorialCompleted();
	}

	@Override
	public boolean hasCompletedPuzzleTutorial() {
		return playerModel.isPuzzleTutorialCompleted();
	}

	@Override
	public int getTutorialStage() {
		return playerModel.getTutorialStage();
	}

	@Override
	public void setCurrentTutorialStage(int stage) {
		playerModel.setTutorialStage(stage);
	}

	@Override
	public boolean hasCompletedCraftingTutorial() {
		return playerModel.isCraftingTutorialCompleted();
	}

	@Override
	public void setCraftingTutorialCompleted(boolean value) {
		playerModel.setCraftingTutorialCompleted(value);
	}

	@Override
	public int getCraftingTutorialStage() {
		return playerModel.getCraftingTutorialStage();
	}

	@Override
	public void setCurrentCraftingTutorialStage(int stage) {
		playerModel.setCraftingTutorialStage(stage);
	}

	@Override
	public boolean isPuzzleCooldown() {
		long puzzleCooldownSeconds = Sandship.API().Config().getDynamicGameConfig().getPuzzleCooldownSeconds();
		long difference = getPuzzleCooldownMS();
		return difference < puzzleCooldownSeconds * 1000.0F;
	}

	@Override
	public long getPuzzleCooldownMS() {
		return System.currentTimeMillis() - playerModel.getUnixTimeSinceLastPuzzleSubmitMS();
	}

	@Override
	public void setPuzzleUpdateTimeMS(long time){
		playerModel.setUnixTimeSinceLastPuzzleSubmitMS(time);
	}

	@Override
	public boolean hasCompletedTransformTutorial() {
		return playerModel.isTransformTutorialCompleted();
	}

	@Override
	public void setTransformTutorialCompleted(boolean value) {
		playerModel.setTransformTutorialCompleted(value);
	}

	@Override
	public int getTransformTutorialStage() {
		return playerModel.getTransformTutorialStage();
	}

	@Override
	public void setTransformTutorialStage(int stage) {
		playerModel.setTransformTutorialStage(stage);
	}

	@Override
	public boolean hasCompletedExtruderTutorial() {
		return playerModel.isExtruderTutorialCompleted();
	}

	@Override
	public void setExtruderTutorialCompleted(boolean value) {
		playerModel.setExtruderTutorialCompleted(value);
	}

	@Override
	public int getExtruderTutorialStage() {
		return playerModel.getExtruderTutorialStage();
	}

	@Override
	public void setExtruderTutorialStage(int stage) {
		playerModel.setExtruderTutorialStage(stage);
	}

	@Override
	public boolean hasCompletedShaperTutorial() {
		return playerModel.isShaperTutorialCompleted();
	}

	@Override
	public void setShaperTutorialCompleted(boolean value) {
		playerModel.setShaperTutorialCompleted(value);
	}

	@Override
	public int getShaperTutorialStage() {
		return playerModel.getShaperTutorialStage();

	}

	@Override
	public void setShaperTutorialStage(int stage) {
		playerModel.setShaperTutorialStage(stage);
	}

	@Override
	public void importFromUserData(UserGameDataPacket.UserData data) {
		playerModel.setUserDbId(data.getUserDbId());
		playerModel.setUsername(data.getUsername());
		playerModel.setBadge(data.getBadge());
		playerModel.setLevel(data.getLevel());
		playerModel.setExperience(data.getExperience());
		playerModel.setShipLevel(data.getShipLevel());
		playerModel.setCrystals(data.getCrystals());
		playerModel.setYikPoints(data.getYikPoints());
		playerModel.setUnclaimedYikPoints(data.getUnclaimedYikPoints());
		playerModel.setPuzzleRating(data.getPuzzleRating());
		playerModel.setWorkers(data.getWorkers());
		playerModel.setScientists(data.getScientists());
		playerModel.setFreeScientists(data.getFreeScientists());
		playerModel.setFreeWorkers(data.getFreeWorkers());
		playerModel.setContractVans(data.getContractVans());
		playerModel.setFreeContractVans(data.getFreeContractVans());
		playerModel.setSubstancePerSecond(data.getSubstancePerSecond());
		playerModel.setItemBookmarks(data.getBookMarkedItems());
		playerModel.setWarehouseLocks(data.getLockedWarehouseItems());
		playerModel.setPurchasedItems(data.getPurchaseItems());
		playerModel.setCoinsSpent(data.getCoinsSpend());
		playerModel.setCrystalsSpent(data.getCrystalsSpend());
		playerModel.setContractCount(data.getContractCount());
		playerModel.setQuestCount(data.getQuestCount());
		playerModel.setGameplayMilliseconds(data.getGameplayMilliseconds());
		playerModel.setSessionCount(data.getSessionCount());
		playerModel.setTotalSpentMoney(data.getTotalSpentMoney());
		playerModel.setFreeConsumerAwarded(data.isFreeConsumerAwarded());
		playerModel.setUpdatedToNewVersion(data.isUpdatedToNewVersion());
		playerModel.setNotificationsDisabled(data.isPushNotificationsDisabled());
		playerModel.setUnixTimeSinceLastPuzzleSubmitMS(data.getUnixTimeOfLastPuzzleSubmissionMS());
		playerModel.setLastSimulationTimeMillis(data.getLastSimulationTime());
		// addAll appends to whatever list the model already holds, unlike the trophy map and the
		// typed-config map, which are cleared first.
		playerModel.getActiveWorldEvents().addAll(data.getActiveWorldEvents());

		// Keyed by type, so if two records share a type, the later one replaces the earlier one.
		playerModel.getTypedComponentLatestConfigDataArray().clear();
		for (UserGameDataPacket.TypedComponentLatestConfigData typedComponentsLatestConfigData : data.getTypedComponentsLatestConfigDataArray()) {
			playerModel.getTypedComponentLatestConfigDataArray().put(typedComponentsLatestConfigData.getType(), typedComponentsLatestConfigData);
		}

		WarehouseProvider warehouse = playerModel.getWarehouse();
		// The coin and electricity caps are set before any resource is written, and the substance
		// cap further down. Resources are written with setMaterialSilent into the temporary
		// warehouse first, then the permanent one.
		warehouse.setCoinsCap(data.getCoinLimit());
		warehouse.setElectricityCap(data.getElectricityLimit());
		warehouse.setWarehouseItemLevels(data.getMaterialWarehouseLevelMap());

		for (ObjectMap.Entry<ComponentID, Float> entry : data.getResources()) {
			warehouse.setMaterialSilent(entry.key, entry.value, WarehouseType.TEMPORARY);
		}
		for (ObjectMap.Entry<ComponentID, Float> entry : data.getPermanentResources()) {
			warehouse.setMaterialSilent(entry.key, entry.value, WarehouseType.PERMANENT);
		}

		// Trophies are cleared and rebuilt directly, which does not go through addTrophy, so no
		// TrophyChangeEvent fires during import.
		playerModel.getTrophies().clear();
		for (ObjectMap.Entry<ComponentID, Integer> entry : data.getTrophies()) {
			playerModel.getTrophies().put(entry.key, entry.value);
		}

		warehouse.setSubstanceCap(data.getSubstanceLimit());
		warehouse.setOwnedBuildings(data.getUnlockedBuildings());
		warehouse.initUnlockedMaterials(data.getUnlockedMaterials());

		// The crafted materials are collected into a set before being handed over, so duplicates
		// in the record collapse into one entry.
		ObjectSet<ComponentID> craftedResources = new ObjectSet<>();
		craftedResources.addAll(data.getCraftedMaterials());
		warehouse.initCraftedMaterials(craftedResources);

		//Gather these from jobs
		ObjectMap<ComponentID, Long> researches = new ObjectMap<>();
		// Research and contract jobs are keyed by their data component, so a later job with the
		// same id overwrites the remaining time of an earlier one.
		ObjectMap<ComponentID, Long> contracts = new ObjectMap<>();

		// An episode can be startable either through the record's flag or through a NEXT_EPISODE
		// job that has zero time left. If there are several such jobs, the last one's remaining
		// time wins.
		boolean startEpisode = data.isCanStartNextEpisode();
		long nextEpisodeRemainigTime = 0;
		for (UserGameDataPacket.JobData jobData : data.getJobs()) {
			if (jobData.getJobType().equals(JobType.RESEARCH)) {
				researches.put(jobData.getDataComponentID(), jobData.getJobTimeRemainingMillis());
			} else if (jobData.getJobType().equals(JobType.CONTRACT)) {
				contracts.put(jobData.getDataComponentID(), jobData.getJobTimeRemainingMillis());
			} else if (jobData.getJobType().equals(JobType.NEXT_EPISODE)) {
				nextEpisodeRemainigTime = jobData.getJobTimeRemainingMillis();
				if (nextEpisodeRemainigTime == 0) {
					startEpisode = true;
				}
			}
		}

		// Providers are filled from the remaining times gathered above. initializeJobTasks later
		// looks up these same research, episode and contract models by id, so that lookup relies
		// on this import having run.
		playerModel.getResearchProvider().init(data.getFinishedResearches(), researches);
		// The recipe provider gets the unlocked subset together with every recipe from the
		// component library.
		playerModel.getRecipeProvider().init(data.getUnlockedRecipes(), Sandship.API().Components().Recipes().getAllRecipes());

		playerModel.getEpisodeProvider().init(data.getCompletedEpisodes(), data.getCurrentEpisode(), nextEpisodeRemainigTime, startEpisode);

		// The boxed slot ids are copied into a primitive IntArray, which is what the contract
		// provider's init takes.
		IntArray slotIDs = new IntArray();
		for (Integer s : data.getActiveSlots()) {
			slotIDs.add(s);
		}
		playerModel.getContractProvider().init(data.getActiveContracts(), contracts, slotIDs, data.getContractSlotMultipliers());
		playerModel.getContractProvider().setSlotAmounts(data.getContractSlotTotalAmounts(), data.getContractSlotRemainingAmounts());

		// Double-reward slots are appended after init, so they add to whatever set the provider's
		// init left in place.
		for (Integer slotId : data.getDoubleRewardSlotIds()) {
			playerModel.getContractProvider().getDoubleChestSlots().add(slotId);
		}

		// Trigger state is loaded from the backend before initTriggers runs, so initialisation
		// sees which triggers already fired or are active.
		playerModel.getTriggerProvider().loadFromBackend(data.getTriggeredTriggers(), data.getActivatedTriggers());
		playerModel.getTriggerProvider().initTriggers();
		playerModel.getQuestProvider().init(data.getQuests(), data.getClaimedQuests());
		playerModel.getBlueprintProvider().load(data.getCreatedBlueprints());
		playerModel.setBlueprintsUnlocked(data.isBlueprintsUnlocked());
		playerModel.setPlayerPosition(data.getPlayerPosition());
		playerModel.getCampProvider().setVisitedCamps(data.getVisitedCamps());

		playerModel.getChestProvider().initRarityProbabilities(data.getChestIDRarityMapForCollectibles(), data.getChestIDRarityMapForDataSticks());
		playerModel.getCraftingProvider().setPublicSeed(data.getPublicSeeds(), 0);

		// Each saved consumable gets a model instance from Components().modelFor, filled with its
		// unique id, job id and params. The same is done for the ongoing and completed lists
		// below. Lookups later match on these ids.
		for (UserGameDataPacket.ConsumableData unconsumedConsumable : data.getUnconsumedConsumables()) {
			ConsumableModel model = (ConsumableModel)Sandship.API().Components().modelFor(unconsumedConsumable.getComponentID());
			model.setUniqueID(unconsumedConsumable.getUniqueID());
			model.setJobID(unconsumedConsumable.getJobID());
			model.setParams(unconsumedConsumable.getParams());
			playerModel.getUnConsumedConsumables().add(model);
		}

		for (UserGameDataPacket.ConsumableData ongoingConsumable : data.getOngoingConsumables()) {
			ConsumableModel model = (ConsumableModel)Sandship.API().Components().modelFor(ongoingConsumable.getComponentID());
			model.setUniqueID(ongoingConsumable.getUniqueID());
			model.setJobID(ongoingConsumable.getJobID());
			model.setParams(ongoingConsumable.getParams());

			// Contract consumables are also placed into their contract slot, through the API's
			// player controller, before they join the ongoing list. The active contracts they
			// attach to were set up by the contract provider's init above.
			if(model instanceof ContractConsumableModel){
				Sandship.API().Player().getContractProvider().addConsumableToSlot((ContractConsumableModel) model);
			}

			playerModel.getOngoingConsumables().add(model);
		}

		for (UserGameDataPacket.ConsumableData completedConsumable : data.getCompletedConsumables()) {
			ConsumableModel model = (ConsumableModel)Sandship.API().Components().modelFor(completedConsumable.getComponentID());
			model.setUniqueID(completedConsumable.getUniqueID());
			model.setJobID(completedConsumable.getJobID());
			model.setParams(completedConsumable.getParams());
			playerModel.getCompletedConsumables().add(model);
		}

		// Only buildings whose model reports a device limit add their devices to the provider's
		// count. Devices in any other building are never counted, which is what
		// isDeviceWithinShipLimit then compares against the configured limits.
		IDeviceDataProvider deviceDataProvider = playerModel.getDeviceDataProvider();

		// Go through all the buildings and check if there's a limit
		// that building supported - only for these buildings go through their devices
		// otherwise, ignore individual devices completely
		for (UserGameDataPacket.BuildingData buildingData : data.getBuildings()) {
			BuildingModel buildingModel =
					(BuildingModel) Sandship.API().Components().engineReference(buildingData.getEngineComponent()).modelComponent;

			// go through only if building supports device limit
			if (buildingModel.hasDeviceLimit()) {
				for (UserGameDataPacket.BuildingDeviceData deviceData : buildingData.getDevices()) {
					deviceDataProvider.addDevice(deviceData.getEngineComponent());
				}
			}
		}

		// Stored device amounts, the storage limit and the unlocked device levels are set after
		// the per-building counts, each entry directly from the record's maps.
		for (ObjectMap.Entry<ComponentID, Integer> entry : data.getStoredDevices()) {
			deviceDataProvider.setDeviceStorageAmount(entry.key, entry.value);
		}

		deviceDataProvider.setDeviceStorageLimit(data.getDeviceStorageLimit());

		for (ObjectMap.Entry<ComponentID, Integer> entry : data.getDevices()) {
			deviceDataProvider.setUnlockedDevice(entry.key, entry.value);
		}

		playerModel.getCraftingProvider().init(data.getCraftedConsumablesInCoolDown());

		playerModel.setSeenUnderwellUpdate(data.isSeenUnderwellUpdate());
		playerModel.setPlacedRecipeDeviceCount(data.getPlacedRecipeDeviceCount());


		// The planet's day length and clock are set last, from the same packet.
		Sandship.API().Environment().Planet().initPlanetConfig(data.getPlanetDayDurationMillis(), data.getPlanetUnixTime());
	}

	@Override
	public void initializeShipData(UserGameDataPacket.UserData data) {
		// Rebuilds the player's own ship from scratch. The old ship is killed and building UI
		// managers cleared before a new ship component and network are created. This call reads
		// state written by importFromUserData (ship level, ongoing consumables, providers), so
		// that must run first.
		logger.warn("Killing player");
		Sandship.API().Ship().kill();
		Sandship.API().Ship().stopMoving(true);
		Sandship.API().UIController().UserInterface().clearBuildingUIManagers();

		EngineComponent<ShipModel, ShipView> ship =
				(EngineComponent<ShipModel, ShipView>) Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.BASICSHIP);

		// The new network is registered for events here. The visiting path in
		// initializeShipDataFromPublicData instead stops its network and never registers it.
		ShipNetwork shipNetwork = new ShipNetwork(Sandship.API().Player(), Sandship.API().Tasks());
		ship.getModelComponent().setShipNetwork(shipNetwork);
		Sandship.API().Events().registerEventListener(shipNetwork);

		Sandship.API().Ship().setShip(ship);
		Sandship.API().Cameras().WorldCameraController().centralizeAroundPosition(ship.getModelComponent().getRenderPosition());
		// Size comes from the ship level already in the model. The logical size and the render
		// size are both set from the same Size.
		Size shipSize = ShipSizeCalculator.getShipSizeForLevel(playerModel.getShipLevel());
		ship.getModelComponent().setSize(shipSize);
		ship.getModelComponent().getRenderSize().setFrom(shipSize);

		// Collects warehouse buildings only. They go to the building warehouse provider, while
		// on-ship buildings are registered with the ship directly.
		Array<EngineComponent<BuildingModel, BuildingView>> buildingsToMap = new Array<>();

		// here we go through the buildings and place them on the ship
		for (UserGameDataPacket.BuildingData buildingData : data.getBuildings()) {
			EngineComponent<BuildingModel, BuildingView> building =
					(EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(buildingData.getEngineComponent());
			buildingBuildingForShip(Sandship.API().Components(), Sandship.API().Ship().getShip(), building,
					buildingData, false, false, data.getPuzzleBuildingCreationState());

			// Started buildings whose throughput was still being calculated or had been requested
			// are queued again for a throughput check, with 0f passed as the second argument.
			if (buildingData.isStarted()) {
				if (buildingData.getThroughputCalculationState() == ThroughputCalculationState.CALCULATING
						|| buildingData.getThroughputCalculationState() == ThroughputCalculationState.REQUESTED) {
					Sandship.API().Throughput().addBuildingToCheck(building.getModelComponent().getUniqueID(), 0f);
				}
			}
		}

		// Warehouse buildings get their saved data exported but no devices and no ship
		// registration. They are stored in uninitializedBuildings so that
		// buildDevicesInBuilding(building) can build their devices later from the same record.
		for (UserGameDataPacket.BuildingData buildingData : data.getWarehouseBuildings()) {
			EngineComponent<BuildingModel, BuildingView> building =
					(EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(buildingData.getEngineComponent());
			buildingBuildingForShip(Sandship.API().Components(), Sandship.API().Ship().getShip(), building,
					buildingData, true, false, data.getPuzzleBuildingCreationState());
			buildingsToMap.add(building);
			uninitializedBuildings.put(building, buildingData);
		}

		// Render order is sorted once, after every building is on the ship.
		ship.getModelComponent().sortRender();

		playerModel.getBuildingWarehouseProvider().init(buildingsToMap);

		playerModel.setTutorialStage(data.getTutorialStage());
		playerModel.setTutorialCompleted(data.isCompletedTutorial());
		playerModel.setPuzzleTutorialCompleted(data.isPuzzleTutorialCompleted());
		playerModel.setIntroWatched(data.isIntroWatched());

		playerModel.setTransformTutorialCompleted(data.isCompletedTransformTutorial());
		playerModel.setTransformTutorialStage(data.getTransformTutorialStage());

		playerModel.setExtruderTutorialCompleted(data.isExtruderTutorialCompleted());
		playerModel.setExtruderTutorialStage(data.getExtruderTutorialStage());

		playerModel.setShaperTutorialCompleted(data.isShaperTutorialCompleted());
		playerModel.setShaperTutorialStage(data.getShaperTutorialStage());

		playerModel.setCraftingTutorialCompleted(data.isCraftingTutorialCompleted());
		playerModel.setCraftingTutorialStage(data.getCraftingTutorialStage());

		// The view component for the current size is set before the damage states change, since
		// those calls toggle parts of the ship's look.
		Sandship.API().Ship().setShipViewComponentForCurrentSize(ship);
		playerModel.setShipDamaged(data.isShipDamaged());

		// Called with instant true, so the loaded damage state is shown at once, and the damage
		// events fire during load just as they would on a live change.
		changeShipDamageState(data.isShipDamaged(), true);
		changeEngineDamageState(data.isEngineDamaged(), true);

		// Job tasks are rebuilt after every building is registered, because BUILDING_UPGRADE jobs
		// look up building controllers by unique id.
		initializeJobTasks(data, Sandship.API().Ship().getShip());

		// Fills levelUpEvents as well as registering the analytics user properties, so level-up
		// events only get names after this point.
		registerPlayerAnalytics();

		// Sets canUpgradeShip from the loaded state without firing ShipReadyToUpgradeEvent, so
		// later syncUpgradeState calls only fire on a real change.
		checkShipUpgradeState();

		if (data.getCurrentCampID() != null) {
			Sandship.API().Ship().stopMoving(true);

			// Camp variables are written before setInCamp. The highlight and drop-point steps
			// below read variables by name, so all of them must be present first.
			UserGameDataPacket.CampStateData campStateData = data.getCampStateData();
			for (ObjectMap.Entry<String, BaseParam> variable : campStateData.getVariables()) {
				playerModel.getCampProvider().getCampStateController().setVariable(variable.key, variable.value);
			}

			playerModel.getCampProvider().setInCamp(data.getCurrentCampID());

			// For each highlight tag, the icon path is read from the camp variable named
			// "signIcon" followed by the tag.
			for (String highlightTag : campStateData.getHighlightTags()) {
				Tags tags = new Tags();
				tags.addTag(TagsLibraryUtil.getTagByName(highlightTag));

				String iconPath = (String) playerModel.getCampProvider().getCampStateController().getVariableValue("signIcon" + highlightTag);
				playerModel.getCampProvider().highlightAllBuildingsWithTags(tags, iconPath);
			}

			Tags clickableTags = new Tags();

			for (String clickableTag : campStateData.getClickableTags()) {
				clickableTags.addTag(TagsLibraryUtil.getTagByName(clickableTag));
			}

			playerModel.getCampProvider().registerBuildingsForClickListener(clickableTags);

			// Drop-point tags are gathered into one Tags set and then walked by active index. The
			// drop amount and material for each tag come from variables named "CampDropAmount" and
			// "CampDropMaterial" followed by the tag name, and the amount is unboxed as an
			// Integer.
			Tags dropPoints = new Tags();
			for (String dropPoint : campStateData.getDroppableTags()) {
				dropPoints.addTag(TagsLibraryUtil.getTagByName(dropPoint));
			}


			for (int tagIndex : dropPoints.getActiveIndexes()) {
				String tagName = TagsLibraryUtil.getTagName(tagIndex);
				int amount = (Integer) playerModel.getCampProvider().getCampStateController().getVariableValue("CampDropAmount" + tagName);
				ComponentID material = (ComponentID) playerModel.getCampProvider().getCampStateController().getVariableValue("CampDropMaterial" + tagName);

				Tags dropTag = new Tags();
				dropTag.addTag(TagsLibraryUtil.getTagByName(tagName));
				playerModel.getCampProvider().registerBuildingsForDragAndDropListener(dropTag, amount, material);
			}

			// Camp buildings are built and registered with the outside-of-ship flag, so they join
			// the ship network without being placed on the ship grid.
			Array<EngineComponent<BuildingModel, BuildingView>> buildingsReadyForCamp = new Array<>();
			for (UserGameDataPacket.BuildingData buildingData : data.getCampBuildings()) {
				EngineComponent<BuildingModel, BuildingView> building =
						(EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(buildingData.getEngineComponent());
				buildingBuildingForShip(Sandship.API().Components(), Sandship.API().Ship().getShip(), building,
						buildingData, false, true, data.getPuzzleBuildingCreationState());
				buildingsReadyForCamp.add(building);
			}

			playerModel.getCampProvider().importCampBuildings(buildingsReadyForCamp);
			playerModel.getCampProvider().getCurrentCampController().configureInitialState();
		} else {
			// Outside a camp, the ship only starts moving once the main tutorial is complete. The
			// track marks are then warmed up at the ship's maximum velocity.
			if (hasCompletedTutorial()) {
				Sandship.API().Ship().startMoving(true);
				ShipView shipView = ship.getViewComponent();
				shipView.startTrackMarksWarmUp(Sandship.API().Ship().getMaxVelocity());
			}
		}

		// The puzzle provider loads its lists first, then the active editing puzzle, and only then
		// switches building state, this time with false.
		playerModel.getPuzzleProvider().load(data.getCreatedPuzzleIds(), data.getCompletedPuzzleIds(),
				data.getCurrentPuzzle(), data.getLikedPuzzleIds(), data.getUnlikedPuzzleIds(),
				data.getSkippedPuzzleIds(), data.getClaimedPuzzleIds(), data.isPuzzleOpened());
		playerModel.getPuzzleProvider().setActiveEditingPuzzle(data.getActiveEditingPuzzle());
		playerModel.getPuzzleProvider().switchBetweenBuildingStates(data.getPuzzleBuildingCreationState(), false);

		Sandship.API().Ship().setShipStatesData(data.getShipStatesData());

		// Each saved tower message is turned back into a cached international string by its tag,
		// and the batches are appended to the ship's existing list.
		for (UserGameDataPacket.TowerMessageBatchData towerMessageBatch : data.getMessageBatchData()) {
			ShipTowerMessageBatch batch = new ShipTowerMessageBatch();
			for (BackendSafeInternationalString message : towerMessageBatch.getMessages()) {
				InternationalString cachedStringForTag = Sandship.API().Internationalization().getCachedStringForTag(message.getTagString());
				batch.getMessages().add(cachedStringForTag);
			}
			Sandship.API().Ship().getMessageBatches().add(batch);
		}

		// Ship VFX consumables that were still running when the data was saved have their particle
		// toggles applied again on the new ship.
		for (ConsumableModel consumableModel : playerModel.getOngoingConsumables()) {
			if (consumableModel instanceof ShipVFXConsumable) {
				applyShipVfxConsumable(((ShipVFXConsumable) consumableModel));
			}
		}
	}

	@Override
	public void initializeShipDataFromPublicData(UserGameDataPacket.UserPublicData data) {
		logger.warn("Killing ship");

		cacheCurrentPlayerData();

		// The camp is reset after caching, since caching reads the current camp id before this
		// reset clears it.
		getCampProvider().resetCurrentCamp();

		// The visited ship's consumables go into visitShipConsumables by unique id, not into the
		// player's model. getOngoingConsumableModelByUniqueID reads this map while the ship
		// reports that it is visiting, which is how the building loop below finds them.
		for (UserGameDataPacket.ConsumableData consumableData : data.getOngoingConsumables()) {
			ConsumableModel model = (ConsumableModel)Sandship.API().Components().modelFor(consumableData.getComponentID());
			model.setUniqueID(consumableData.getUniqueID());
			model.setJobID(consumableData.getJobID());
			model.setParams(consumableData.getParams());

			visitShipConsumables.put(model.getUniqueID(), model);
		}

		// The old ship is killed without disposing its buildings, so the cached building
		// controllers stay usable for the return.
		Sandship.API().Ship().killWithoutDisposingBuildings();
		Sandship.API().Ship().stopMoving(true);
		Sandship.API().UIController().UserInterface().clearBuildingUIManagers();
		Sandship.API().Bots().ThroughputBots().clearBuildings();

		EngineComponent<ShipModel, ShipView> ship =
				(EngineComponent<ShipModel, ShipView>) Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.BASICSHIP);

		// setting up
		ShipNetwork shipNetwork = new ShipNetwork(Sandship.API().Player(), Sandship.API().Tasks());
		// The visited ship's network is stopped at once and not registered for events.
		shipNetwork.stop();
		ship.getModelComponent().setShipNetwork(shipNetwork);

		Sandship.API().Ship().setShip(ship);

		// Stored here and passed to sync on the new network when initializeShipFromPlayerModel
		// restores the player's ship.
		shipSimLastTime = System.currentTimeMillis();
		Sandship.API().Cameras().WorldCameraController().centralizeAroundPosition(ship.getModelComponent().getRenderPosition());
		Size shipSize = ShipSizeCalculator.getShipSizeForLevel(data.getShipLevel());
		ship.getModelComponent().setSize(shipSize);
		ship.getModelComponent().getRenderSize().setFrom(shipSize);

		// here we go through the buildings and place them on the ship
		for (UserGameDataPacket.BuildingData buildingData : data.getBuildings()) {
			EngineComponent<BuildingModel, BuildingView> building =
					(EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(buildingData.getEngineComponent());
			// Every visited building is placed in the PUZZLE_SOLVING state, whatever state the
			// owner had saved.
			buildingBuildingForShip(Sandship.API().Components(), Sandship.API().Ship().getShip(), building,
					buildingData, false, false, PuzzleBuildingCreationState.PUZZLE_SOLVING);
		}

		ship.getModelComponent().sortRender();

		Sandship.API().Ship().setShipViewComponentForCurrentSize(ship);

		// Only the views change here. The player's own damage flags in the model are left alone
		// and no damage events fire.
		changeShipDamagedView(data.isShipDamaged(), true);
		changeShipEngineView(data.isEngineDamaged(), true);

		// Camp handling mirrors initializeShipData, but without camp variables, highlights or
		// click and drop listeners.
		if (data.getCurrentCampID() != null) {
			Sandship.API().Ship().stopMoving(true);
			playerModel.getCampProvider().setInCamp(data.getCurrentCampID());

			Array<EngineComponent<BuildingModel, BuildingView>> buildingsReadyForCamp = new Array<>();
			for (UserGameDataPacket.BuildingData buildingData : data.getCampBuildings()) {
				EngineComponent<BuildingModel, BuildingView> building =
						(EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(buildingData.getEngineComponent());
				buildingBuildingForShip(Sandship.API().Components(), Sandship.API().Ship().getShip(), building,
						buildingData, false, true, PuzzleBuildingCreationState.PUZZLE_SOLVING);
				buildingsReadyForCamp.add(building);
			}

			playerModel.getCampProvider().importCampBuildings(buildingsReadyForCamp);
			playerModel.getCampProvider().getCurrentCampController().configureInitialState();
		} else {
			if (hasCompletedTutorial()) {
				Sandship.API().Ship().startMoving(true);
				ShipView shipView = ship.getViewComponent();
				shipView.startTrackMarksWarmUp(Sandship.API().Ship().getMaxVelocity());
			}
		}

		// VFX come from the visited ship's consumables, not from the player's ongoing list.
		for (ObjectMap.Entry<String, ConsumableModel> consumableEntry : visitShipConsumables) {
			if (consumableEntry.value instanceof ShipVFXConsumable) {
				applyShipVfxConsumable(((ShipVFXConsumable) consumableEntry.value));
			}
		}
	}

	/**
	 * Maps UI levels 1 to 19 to analytics event names of the form "LevelUp" plus the level. It is
	 * empty until registerPlayerAnalytics runs.
	 */
	private IntMap<String> levelUpEvents = new IntMap<>();

	// level up analytics events are logged without parameters
	private ObjectMap emptyParams = new ObjectMap<>();

	/**
	 * Buildings still waiting in uninitializedBuildings are left out. playerCampID holds the current
	 * camp, or null outside one. The recipe map reference is kept and handed back to init on return.
	 */
	private void cacheCurrentPlayerData() {
		// Each cached controller has its throughput reset through resetBeforeStep as it is stored.
		// The cache is cleared first, so only the most recent visit's state is kept.
		cachedControllers.clear();
		for (IBuildingController buildingController : Sandship.API().Ship().getBuildingControllers()) {
			if (uninitializedBuildings.containsKey(buildingController.getBuilding())) continue;
			buildingController.getThroughput().resetBeforeStep();
			cachedControllers.add(buildingController);
		}

		shipMessages.clear();
		shipMessages.addAll(Sandship.API().Ship().getMessageBatches());

		cachedJobTasks.clear();
		// Job tasks are copied from the current network before the ship is killed. The network
		// built in initializeShipFromPlayerModel takes them back so their progress is kept.
		cachedJobTasks.addAll(Sandship.API().Ship().getShip().getModelComponent().getShipNetwork().getJobTasks());

		if (getCampProvider().isInCamp()) {
			playerCampID = getCampProvider().getCurrentCamp();
		} else {
			playerCampID = null;
		}

		// Only the reference is kept, so whatever map the recipe provider returns here is the one
		// handed back to init on return.
		unlockedRecipes = Sandship.API().Player().getRecipeProvider().getUnlockedRecipes();
	}

	@Override
	public void initializeShipFromPlayerModel() {
		logger.warn("Killing ship");

		Sandship.API().Ship().kill();
		Sandship.API().Ship().stopMoving(true);

		Sandship.API().UIController().UserInterface().clearBuildingUIManagers();
		Sandship.API().Bots().ThroughputBots().clearBuildings();

		getCampProvider().resetCurrentCamp();

		// Visited-ship consumable models are handed back to the component library and the map is
		// emptied, so getOngoingConsumableModelByUniqueID falls back to the player's own list.
		for (ObjectMap.Entry<String, ConsumableModel> consumableModelEntry : visitShipConsumables) {
			Sandship.API().Components().free(consumableModelEntry.value);
		}
		visitShipConsumables.clear();

		EngineComponent<ShipModel, ShipView> ship =
				(EngineComponent<ShipModel, ShipView>) Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.BASICSHIP);

		// setting up
		ShipNetwork shipNetwork = new ShipNetwork(Sandship.API().Player(), Sandship.API().Tasks());
		// Cached jobs are added before sync, which receives the time recorded when the visit
		// began.
		shipNetwork.getJobTasks().addAll(cachedJobTasks);
		shipNetwork.sync(shipSimLastTime);
		ship.getModelComponent().setShipNetwork(shipNetwork);
		Sandship.API().Events().registerEventListener(shipNetwork);

		Sandship.API().Ship().setShip(ship);
		Sandship.API().Cameras().WorldCameraController().centralizeAroundPosition(ship.getModelComponent().getRenderPosition());
		Size shipSize = ShipSizeCalculator.getShipSizeForLevel(playerModel.getShipLevel());
		ship.getModelComponent().setSize(shipSize);
		ship.getModelComponent().getRenderSize().setFrom(shipSize);

		// here we go through the buildings and place them on the ship
		IBuildingController puzzleBuildingController = null;
		// Every cached controller is re-added to the ship, but only those inside the ship are
		// placed on the grid here. Outside-of-ship ones are attached only when a camp is restored
		// below.
		for (IBuildingController buildingController : cachedControllers) {
			Sandship.API().Ship().addBuildingControllerForShip(buildingController);

			if (!buildingController.isOutsideOfShip()) {
				// If several buildings are PUZZLE type, the last one in cache order becomes the
				// ship's puzzle building controller. If there are none, null is set.
				if (buildingController.getBuilding().getModelComponent().getBuildingStats().getBuildingType().equals(BuildingType.PUZZLE)) {
					puzzleBuildingController = buildingController;
				}
				// The same place, throughput and execution-state events as in registerOnShip are
				// re-fired, so listeners rebuild their view of each building. The execution state
				// is read from the live controller, not from saved data.
				ship.modelComponent.addBuilding(buildingController.getBuilding(), buildingController.getThroughput());
				ship.modelComponent.dropBuilding(buildingController.getBuilding());

				BuildingPlaceEvent placeEvent = Sandship.API().Events().obtainFreeEvent(BuildingPlaceEvent.class);
				placeEvent.set(buildingController.getBuilding());
				Sandship.API().Events().fireEvent(placeEvent);

				BuildingThroughputRemoteUpdateEvent buildingThroughputRemoteUpdateEvent = Sandship.API().Events().obtainFreeEvent(BuildingThroughputRemoteUpdateEvent.class);
				buildingThroughputRemoteUpdateEvent.set(buildingController.getBuilding(), buildingController.getThroughput());
				Sandship.API().Events().fireEvent(buildingThroughputRemoteUpdateEvent);

				BuildingExecutionStateChangeEvent stateChangeEvent = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
				stateChangeEvent.setStopped(!buildingController.isExecuting());
				stateChangeEvent.set(buildingController.getBuilding());
				stateChangeEvent.setImmediate(true);
				Sandship.API().Events().fireEvent(stateChangeEvent);

				Sandship.API().Render().getBuildingRenderSystem().registerBuildingParticles(buildingController.getBuilding());
			}
		}

		Sandship.API().Ship().setPuzzleBuildingController(puzzleBuildingController);

		ship.getModelComponent().sortRender();

		Sandship.API().Ship().setShipViewComponentForCurrentSize(ship);

		// Damage views come from the player's model, which the visit never changed.
		changeShipDamagedView(playerModel.isShipDamaged(), true);
		changeShipEngineView(playerModel.isEngineDamaged(), true);

		if (playerCampID != null) {
			Sandship.API().Ship().stopMoving(true);

			playerModel.getCampProvider().setInCamp(playerCampID);
			// Building tags are re-attached before the camp buildings are imported and the camp
			// controller configured.
			playerModel.getCampProvider().reAttachBuildingTags();

			Array<EngineComponent<BuildingModel, BuildingView>> buildingsReadyForCamp = new Array<>();
			// Outside-of-ship controllers are added to the ship network only when returning into a
			// camp.
			for (IBuildingController buildingController : cachedControllers) {
				if (buildingController.isOutsideOfShip()) {
					ship.modelComponent.getShipNetwork().addBuilding(
							buildingController.getBuilding().getModelComponent(), buildingController.getThroughput());

					buildingsReadyForCamp.add(buildingController.getBuilding());

					BuildingThroughputRemoteUpdateEvent buildingThroughputRemoteUpdateEvent = Sandship.API().Events().obtainFreeEvent(BuildingThroughputRemoteUpdateEvent.class);
					buildingThroughputRemoteUpdateEvent.set(buildingController.getBuilding(), buildingController.getThroughput());
					Sandship.API().Events().fireEvent(buildingThroughputRemoteUpdateEvent);

					BuildingExecutionStateChangeEvent stateChangeEvent = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
					stateChangeEvent.setStopped(!buildingController.isExecuting());
					stateChangeEvent.set(buildingController.getBuilding());
					stateChangeEvent.setImmediate(true);
					Sandship.API().Events().fireEvent(stateChangeEvent);
				}
			}

			playerModel.getCampProvider().importCampBuildings(buildingsReadyForCamp);
			playerModel.getCampProvider().getCurrentCampController().configureInitialState();
		} else {
			if (hasCompletedTutorial()) {
				Sandship.API().Ship().startMoving(true);
				ShipView shipView = ship.getViewComponent();
				shipView.startTrackMarksWarmUp(Sandship.API().Ship().getMaxVelocity());
			}
		}

		// Cached tower messages are appended to the new ship's batch list.
		Sandship.API().Ship().getMessageBatches().addAll(shipMessages);

		for (ConsumableModel consumableModel : playerModel.getOngoingConsumables()) {
			if (consumableModel instanceof ShipVFXConsumable) {
				applyShipVfxConsumable(((ShipVFXConsumable) consumableModel));
			}
		}

		// The recipe provider is re-initialised with the map cached before the visit, together
		// with its own full recipe list.
		Sandship.API().Player().getRecipeProvider().init(unlockedRecipes, Sandship.API().Player().getRecipeProvider().getAllRecipes());
	}

	/**
	 * Fills levelUpEvents for UI levels 1 to 19, which matches the default cap in getLevelCap,
	 * then registers user properties. Each provider is an anonymous class read when properties are
	 * synchronised, so values reflect state at sync time, not at registration. This runs on every
	 * initializeShipData call.
	 */
	private void registerPlayerAnalytics() {
		int startLevel = 1;
		int endLevel = 19;
		for (int i = startLevel; i <= endLevel; i++) {
			levelUpEvents.put(i, "LevelUp" + i);
		}

		IAnalytics analytics = Sandship.API().Platform().Analytics();
		analytics.registerSynchronizedUserProperty("xp", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return getExperience();
			}
		});
		analytics.registerSynchronizedUserProperty("level", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return getLevelForUI();
			}
		});
		analytics.registerSynchronizedUserProperty("ship_level", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return getShipLevelForUI();
			}
		});
		analytics.registerSynchronizedUserProperty("ship_building_count", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return Sandship.API().Ship().getBuildings().size;
			}
		});
		analytics.registerSynchronizedUserProperty("warehouse_building_count", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return getBuildingWarehouseProvider().getAllWarehouseBuildings().size;
			}
		});
		analytics.registerSynchronizedUserProperty("crystals", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return getCrystals();
			}
		});
		analytics.registerSynchronizedUserProperty("coins", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				// Reports permanent-warehouse coins only. Temporary coins are not included.
				return getCoins(WarehouseType.PERMANENT);
			}
		});
		analytics.registerSynchronizedUserProperty("total_spent_coins", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getCoinsSpent();
			}
		});
		analytics.registerSynchronizedUserProperty("total_spent_crystals", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getCrystalsSpent();
			}
		});
		analytics.registerSynchronizedUserProperty("number_of_contracts", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getContractCount();
			}
		});
		analytics.registerSynchronizedUserProperty("number_of_quests", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getQuestCount();
			}
		});
		analytics.registerSynchronizedUserProperty("gameplay_hours", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return DurationUtils.getHours((long) playerModel.getGameplayMilliseconds());
			}
		});
		// Returns the milliseconds elapsed since Sandship.getGameOpenTime, worked out at each
		// synchronisation.
		analytics.registerSynchronizedUserProperty("time_since_opened", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				long gameOpenTime = Sandship.getGameOpenTime();
				long start = System.currentTimeMillis();
				return start - gameOpenTime;
			}
		});
		analytics.registerSynchronizedUserProperty("number_of_sessions", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getSessionCount();
			}
		});
		analytics.registerSynchronizedUserProperty("total_real_money_spent", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return playerModel.getTotalSpentMoney();
			}
		});
		analytics.registerSynchronizedUserProperty("currency", new UserPropertyProvider() {
			@Override
			public Object provideLatestObject() {
				return Sandship.API().Platform().Billing().getCurrencyCode();
			}
		});
	}

	private void initializeJobTasks(UserGameDataPacket.UserData data, EngineComponent<ShipModel,ShipView> ship) {
		// For each saved job, a model and a task class are chosen by job type. A job type that is
		// not listed, or a consumable expiration with no time left, leaves taskClass null and no
		// task is added. All tasks share the same setup and go onto the ship network passed in.
		for (UserGameDataPacket.JobData jobData : data.getJobs()) {
			JobTaskModel jobTaskModel = null;
			Class taskClass = null;

			switch (jobData.getJobType()) {
				case BUILDING_UPGRADE:
					String buildingId = jobData.getDataString();
					IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingId);

					// The building's model serves as the job model, found through the controller
					// registered earlier by unique id.
					jobTaskModel = (JobTaskModel) buildingController.getBuilding().getModelComponent();

					taskClass = BuildingUpgradeJobTask.class;
					break;
				case NEXT_EPISODE:
					ComponentID dataComponentID = jobData.getDataComponentID();
					jobTaskModel = Sandship.API().Player().getEpisodeProvider().getEpisodeById(dataComponentID);
					taskClass = EpisodeJobTask.class;
					break;
				case RESEARCH:
					ComponentID researchId = jobData.getDataComponentID();
					jobTaskModel = Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchId);
					taskClass = ResearchJobTask.class;
					break;
				case CONTRACT:
					ComponentID contractId = jobData.getDataComponentID();
					ContractModel contractById = Sandship.API().Player().getContractProvider().getActiveContractById(contractId);
					// If the contract is not among the active contracts, a fresh model from the
					// component library is used instead.
					if (contractById == null) {
						contractById = (ContractModel) Sandship.API().Components().modelFor(contractId);
					}
					jobTaskModel = contractById;
					taskClass = ContractJobTask.class;
					break;
				case CONTRACT_CONFIGURATION:
					int index = jobData.getDataInt();

					// Each slot cooldown gets a new model holding the remaining time and slot
					// index, and ContractSlotCooldownEvent is fired before the task exists.
					ContractSlotCooldownModel cooldownModel = new ContractSlotCooldownModel();
					jobTaskModel = cooldownModel;
					cooldownModel.setTimeRemainingMilli(jobData.getJobTimeRemainingMillis());
					cooldownModel.setSlotIndex(index);

					ContractSlotCooldownEvent event = Sandship.API().Events().obtainFreeEvent(ContractSlotCooldownEvent.class);
					event.set(cooldownModel);
					Sandship.API().Events().fireEvent(event);

					taskClass = ContractSlotCooldownJobTask.class;
					break;
				case CONSUMABLE_EXPIRATION:
					// Only expirations with time left are restored. The model is found by job id
					// in the ongoing list filled by importFromUserData.
					if (jobData.getJobTimeRemainingMillis() > 0) {
						ConsumableModel consumableModel = Sandship.API().Player().getOngoingConsumableModelByJobID(jobData.getJobId());
						jobTaskModel = consumableModel;
						consumableModel.setTimeRemainingMilli(jobData.getJobTimeRemainingMillis());
						taskClass = ConsumableExpirationJobTask.class;
					}
					break;
			}

			if (taskClass != null) {
				JobTask jobTask = Sandship.API().Tasks().obtainFreeTask(taskClass);
				jobTask.setEventModule(Sandship.API().Events());
				jobTask.setPlayerController(this);
				jobTask.setJobId(jobData.getJobId());
				jobTask.setJobDoer(jobData.getJobDoer());
				jobTask.setTime(jobData.getJobTimeRemainingMillis());
				jobTask.setJobTaskModel(jobTaskModel);

				// A job loaded with zero time left still gets a task, flagged to ignore
				// completion. For example, a research job saved at 0 ms becomes a task with time 0
				// and that flag set.
				if(jobData.getJobTimeRemainingMillis() == 0){
					jobTask.setIgnoreOnComplete(true);
				}

				if (jobTask instanceof ConsumableExpirationJobTask) {
					((ConsumableExpirationJobTask) jobTask).setPayloadProvisioningController(Sandship.API().PayloadProvisioning());
				}

				ship.modelComponent.getShipNetwork().addJobTask(jobTask);
			}
		}
	}

	// building controllers of the player's ship, kept while visiting another ship
	private Array<IBuildingController> cachedControllers = new Array<>();

	// the campProvider stores this value but it's a local variable
	// here we store it when killing the ship and give it back to
	// camp provider when creating the ship again
	private ComponentID playerCampID;

	// tower messages of the player's ship, kept while visiting another ship
	private Array<ShipTowerMessageBatch> shipMessages = new Array<>();

	// cached existing jobs to not lose progress when visiting
	private Array<JobTask> cachedJobTasks = new Array<>();

	/**
	 * Set only through setUsernameExists. Nothing here derives it from the model or the backend
	 * data.
	 */
	private boolean usernameExists;

	// This is used to see what is the proper time when calculating ship simulation
	// when visiting shipNetworks on end of simulation,
	// we track the last time the visited ship was simulated
	private long shipSimLastTime = 0;

	// consumables of the visited ship by unique id
	private ObjectMap<String, ConsumableModel> visitShipConsumables = new ObjectMap<>();

	// Placeholder for uninitialized buildings (with unapplied configs)
	// map of the actual building EC -> its json represent, so in case of visiting ship
	// we can cache them together for when we return to player ship
	// we don't want to initialize those configs when jumping from one ship to other
	// so keep hold of these in here
	private ObjectMap<EngineComponent<BuildingModel, BuildingView>, UserGameDataPacket.BuildingData> uninitializedBuildings =
			new ObjectMap<>();

	// unlocked recipes of the player, kept while visiting another ship
	private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes;

	@Override
	public UserGameDataPacket exportToUserGameDataPacket(UserGameDataPacket data) {
		throw new GdxRuntimeException("Client does not support exportToData");
	}

	@Override
	public void resetToDefault() {
		throw new GdxRuntimeException("Client does not support resetToDefault");
	}

	@Override
	public int getBuildingUpgradeCost(EngineComponent<BuildingModel, BuildingView> engineComponent) {
		return engineComponent.modelComponent.buildingStats.buildingCostMap.get(engineComponent.modelComponent.getLevel() + 1);
	}

	@Override
	public int getBuildingUpgradeTimeSeconds(EngineComponent<BuildingModel, BuildingView> engineComponent) {
		return engineComponent.modelComponent.buildingStats.getBuildingUpgradeTimeSeconds(
				engineComponent.modelComponent.getLevel() + 1);
	}

	@Override
	public IDeviceDataProvider getDeviceDataProvider() {
		return playerModel.getDeviceDataProvider();
	}

	@Override
	public boolean canAfford(CostWithExperience cost) {
		return getWarehouse().canAfford(cost, WarehouseType.PERMANENT) && cost.getLevelRequired() <= getLevelForUI();
	}

	@Override
	public boolean canManageCost(CostWithExperience materials) {
		return getWarehouse().canManage(materials);
	}

	// get max throughputs out of all active buildings
	// with ability to calculate throughput on
	@Override
	public float getMaxThroughputForMaterial(ComponentID componentID) {
		// Within each building, base velocities for the material are summed. Across buildings the
		// largest sum wins, not the total. If building A has entries 2 and 3 and building B has 4,
		// the result is 5. Stopped buildings and buildings whose model disables throughput
		// calculation are skipped, and 0 is returned when nothing matches.
		Array<IBuildingController> buildingControllers = Sandship.API().Ship().getBuildingControllers();
		float maxThroughput = 0;
		for (IBuildingController buildingController : buildingControllers) {
			if(!buildingController.isExecuting()) continue;
			ComponentID buildingEC = buildingController.getBuilding().getComponentID();
			boolean calculateThroughput =
					((BuildingModel) Sandship.API().Components().engineReference(buildingEC).getModelComponent())
					.isCalculateThroughput();
			if (!calculateThroughput) continue;

			Array<ResourceVelocityProvider> resourceVelocities = buildingController.getThroughput().getResourceVelocities();

			// get sum throughput for this resource. Most of the cases not so many throughputs for one material
			float materialThroughput = 0;
			for (ResourceVelocityProvider resourceVelocity : resourceVelocities) {
				if (resourceVelocity.getResource().equals(componentID)) {
					materialThroughput += resourceVelocity.getBaseVelocity();
				}
			}

			if (materialThroughput > maxThroughput){
				maxThroughput = materialThroughput;
			}
		}

		return maxThroughput;
	}

	@Override
	public void upgradeShip() {
		// we simply increase ship level
		playerModel.setShipLevel(getShipLevel() + 1);
		// get ship model component
		ShipModel shipMC = Sandship.API().Ship().getShip().getModelComponent();
		shipMC.setShipLevel(getShipLevel());
		shipMC.setSize(ShipSizeCalculator.getShipSizeForLevel(getShipLevel()));

		// set substance per second
		GlobalGameSettings globalGameSettings = Sandship.API().Config().getGlobalGameSettings();

		ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = globalGameSettings.getShipUpgradeCostMap();
		ShipUpgradeCost shipUpgradeCost = shipUpgradeCostMap.get(getShipLevelForUI());

		playerModel.setSubstancePerSecond(shipUpgradeCost.getSynthRate());

		// Purchase the cost
		getWarehouse().purchase(shipUpgradeCost.getCost(), WarehouseType.PERMANENT, "SHIP_UPGRADE");

		// Fire event
		ShipUpgradeEvent event = Sandship.API().Events().obtainFreeEvent(ShipUpgradeEvent.class);
		// The event carries the new UI level, stored level plus one. onShipUpgrade in this class
		// reacts to it by re-checking upgrade state.
		event.setLevel(playerModel.getShipLevel() + 1);
		Sandship.API().Events().fireEvent(event);
	}

	/**
	 * Get Level of the ship
	 *
	 * This corresponds to the config level
	 *
	 */
	@Override
	public int getShipLevel() {
		return playerModel.getShipLevel();
	}

	// ship level as shown in UI
	@Override
	public int getShipLevelForUI() {
		// Stored ship level 0 is shown as 1. The cost map keys line up with this UI numbering.
		return playerModel.getShipLevel() + 1;
	}

	@Override
	public boolean canUpgradeShip() {
		return this.canUpgradeShip;
	}

	@Override
	public Cost getShipUpgradeCost() {
		// We want to show next level in config
		int indexOfNextLevel = playerModel.getShipLevel() + 1 + 1;

		// We get the cost for next index in config from global game settings
		ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = null;
		shipUpgradeCostMap = Sandship.API().Config().getGlobalGameSettings().getShipUpgradeCostMap();

		ShipUpgradeCost shipUpgradeCost = shipUpgradeCostMap.get(indexOfNextLevel);
		return shipUpgradeCost.getCost();
	}

	// checks for minimal player and ship level to allow ship upgrade
	@Override
	public boolean isUpgradeShipUnlocked() {
		// We want to show next level in config
		int indexOfNextLevel = playerModel.getShipLevel() + 1 + 1;

		// We get the cost for next index in config from global game settings
		ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = null;
		shipUpgradeCostMap = Sandship.API().Config().getGlobalGameSettings().getShipUpgradeCostMap();
		// All four conditions must hold: the zero-based player level is at least
		// SHIP_UPGRADE_MIN_PLAYER_LVL, the map has the next key, the cost's required level is at
		// most the zero-based player level, and the key is at most MAX_SHIP_LVL. With a ship at
		// stored level 2 (key 4) and a player at stored level 3, a required level of 3 passes,
		// since 4 ≤ 8.
		if (getLevel() >= SHIP_UPGRADE_MIN_PLAYER_LVL && shipUpgradeCostMap.containsKey(indexOfNextLevel)) {
			ShipUpgradeCost upgradeCost = shipUpgradeCostMap.get(indexOfNextLevel);
			// The level comparison here uses the zero-based level, while canAfford, used by
			// checkShipUpgradeState, compares the same required level against the UI level.
			if (upgradeCost.getCost().getLevelRequired() <= getLevel() && indexOfNextLevel <= MAX_SHIP_LVL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes canUpgradeShip without firing events. It is false whenever the upgrade is locked, and
	 * otherwise true only when the next level's cost passes canAfford.
	 */
	private void checkShipUpgradeState() {
		// We want to show next level in config
		int indexOfNextLevel = playerModel.getShipLevel() + 1 + 1;

		// We get the cost for next index in config from global game settings
		ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = null;
		shipUpgradeCostMap = Sandship.API().Config().getGlobalGameSettings().getShipUpgradeCostMap();

		if (isUpgradeShipUnlocked()) {
			ShipUpgradeCost upgradeCost = shipUpgradeCostMap.get(indexOfNextLevel);

			canUpgradeShip = canAfford(upgradeCost.getCost());
		} else {
			canUpgradeShip = false;
		}
	}

	@EventHandler
	public void onTransferResources(TransferResourcesEvent event) {
		// Here we only check for temporary warehouse,
		// the rest is checked by other events
		if(event.getFromWarehouseType() == WarehouseType.TEMPORARY) {
			syncUpgradeState();
		}
	}

	// If can upgrade turned false to true
	// Fire ShipReadyToUpgradeEvent
	@EventHandler
	public void onResourceGain(MaterialChangeEvent mre) {
		// Only permanent-warehouse changes matter, because canAfford checks the permanent
		// warehouse.
		if (mre.getWarehouseType() == WarehouseType.PERMANENT) {
			// sync the state
			syncUpgradeState();
		}
	}

	@EventHandler
	public void onExperienceChangeEvent(ExperienceChangeEvent event) {

		syncUpgradeState();
	}

	@EventHandler
	public void onRealPurchaseDone(RealProductPurchaseRequestResponseEvent event) {
		String currency = event.getCurrency();
		float rawPrice = event.getPriceNumber();
		float convertedPrice = getConvertedPrice(currency, rawPrice);
		if (convertedPrice == -1) return;
		float currentValue = playerModel.getTotalSpentMoney();
		float newValue = currentValue + convertedPrice;
		playerModel.setTotalSpentMoney(newValue);
		Sandship.API().Platform().Analytics().synchronizeUserProperties();

		PlayerTotalSpentChangeEvent event1 = Sandship.API().Events().obtainFreeEvent(PlayerTotalSpentChangeEvent.class);
		event1.setTotalSpentAmount(newValue);
		Sandship.API().Events().fireEvent(event1);
	}

	private float getConvertedPrice(String currency, float price) {
		// Dividing by the rate: a price of 4.5 at a rate of 0.9 gives 5.0. A missing currency
		// returns -1, which the caller treats as "skip".
		ObjectMap<String, Float> exchangeRates = Sandship.API().Config().getDynamicCurrencyConfig().getExchangeRates();
		if (exchangeRates.containsKey(currency)) {
			return price / exchangeRates.get(currency);
		}
		return -1;
	}

	@EventHandler
	public void onTutorialCompletedEvent(TutorialStageCompleteEvent evt) {
		if (evt.getTutorial().equals(TutorialType.MAINTUTORIAL) && evt.isTutorialCompleted()) {
			playerModel.setTutorialCompleted(evt.isTutorialCompleted());
		}
	}

	@EventHandler
	public void onPushNotificationSettingChange(PushNotificationSettingChangeEvent event) {
		playerModel.setNotificationsDisabled(event.isPushNotificationsDisabled());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onShipUpgrade(ShipUpgradeEvent event) {
		syncUpgradeState();
	}

	private void syncUpgradeState() {
		// Fires ShipReadyToUpgradeEvent only when the state goes from false to true. Staying true,
		// or dropping to false, fires nothing.
		boolean previousState = canUpgradeShip;

		checkShipUpgradeState();

		if (canUpgradeShip && !previousState) {
			ShipReadyToUpgradeEvent shipReadyToUpgradeEvent =
					Sandship.API().Events().obtainFreeEvent(ShipReadyToUpgradeEvent.class);
			Sandship.API().Events().fireEvent(shipReadyToUpgradeEvent);
		}
	}

	@Override
	public CostWithExperience getShipUpgradeCostForNextLevel() {
		// We want to show next level in config
		int indexOfNextLevel =
				Sandship.API().Ship().getShip().getModelComponent().getShipLevel() + 1 + 1;

		// We get the cost for next index in config from global game settings
		ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = null;
		shipUpgradeCostMap = Sandship.API().Config().getGlobalGameSettings().getShipUpgradeCostMap();

		if (shipUpgradeCostMap.containsKey(indexOfNextLevel)) {
			return shipUpgradeCostMap.get(indexOfNextLevel).getCost();
		}

		return null;
	}

	@Override
	public void changeShipDamageState(boolean damaged, boolean instant) {
		playerModel.setShipDamaged(damaged);

		changeShipDamagedView(damaged, instant);

		ShipDamagedStateChangeEvent damagedStateChangeEvent = Sandship.API().Events().obtainFreeEvent(ShipDamagedStateChangeEvent.class);
		damagedStateChangeEvent.set(damaged);
		Sandship.API().Events().fireEvent(damagedStateChangeEvent);
	}

	@Override
	public void changeEngineDamageState(boolean damaged, boolean instant) {
		playerModel.setEngineDamaged(damaged);

		changeShipEngineView(damaged, instant);

		EngineDamageStateChangeEvent engineDamageStateChangeEvent = Sandship.API().Events().obtainFreeEvent(EngineDamageStateChangeEvent.class);
		engineDamageStateChangeEvent.set(damaged);
		Sandship.API().Events().fireEvent(engineDamageStateChangeEvent);
	}

	@Override
	public void loadPuzzleIntoBuilding(PuzzleRequest.PuzzleData puzzleData,
			EngineComponent<BuildingModel, BuildingView> component, boolean edit) {

		BuildingModel buildingMC = component.getModelComponent();

		// if player inside the game, we unregister Wwise objects from previous layout
		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			for (EngineComponent engineComponent : buildingMC.getEngineComponents()) {
				DeviceViewComponent viewComponent = (DeviceViewComponent) engineComponent.getViewComponent();

				Sandship.API().Audio().unregisterAKGameObject(viewComponent.getAkGameObject());
			}
		}

		buildingMC.getInsideSize().setFrom(puzzleData.getSize());

		TransportNetwork network;
		// Edit mode loads the saved solution without node modifiers. Otherwise the puzzle's own
		// layout is loaded with its modifiers.
		if (edit) {
			network = getTransportNetworkFor(component, puzzleData.getPuzzleSolutionData(), new Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData>());
		} else {
			network = getTransportNetworkFor(component, puzzleData, puzzleData.getNodeModifiers());
		}

		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			network.setObserved(true);
			for (EngineComponent engineComponent : buildingMC.getEngineComponents()) {
				DeviceViewComponent viewComponent = (DeviceViewComponent) engineComponent.getViewComponent();
				Sandship.API().Audio().registerAKGameObject(viewComponent.getAkGameObject());
				viewComponent.setAudioEnabled(true);
			}
		}

		buildingMC.getPuzzleRequirements().addAll(puzzleData.getPuzzleBuildingRequirements());
	}

	@Override
	public void loadBlueprintIntoBuilding(BlueprintResource blueprint,
			EngineComponent<BuildingModel, BuildingView> component) {
		getTransportNetworkFor(component, Sandship.API().Blueprints().loadBlueprintFromFile(blueprint), new Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData>());
	}

	@Override
	public <T extends NetworkItemModel & UndergroundPair> TransportNetwork getTransportNetworkFor(
			EngineComponent<BuildingModel, BuildingView> component,
			UserGameDataPacket.PreconfiguredBuildingData puzzleBuildingData,
			Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> modifiers) {
		Size size = puzzleBuildingData.getSize();
		BuildingModel model = component.getModelComponent();

		TransportNetwork network = new TransportNetwork(component,
				(int) size.getWidth(), (int) size.getHeight(),
				null,
				Sandship.API().Player().getRecipeProvider(),
				new BuildingSpawnedDeviceProvider(component, this));

		Array<UserGameDataPacket.BuildingDeviceData> devices = puzzleBuildingData.getDevices();
		Array<TransportNode<T>> undergroundInputPipesInBuilding = new Array<>();

		for (int i = 0; i < devices.size; i++) {
			buildDeviceForBuilding(model, network, devices.get(i),
					undergroundInputPipesInBuilding);
		}

		for (int i = 0; i < modifiers.size; i++) {
			UserGameDataPacket.BuildingDeviceData.NodeModifierData modifier = modifiers.get(i);
			network.setModifierMask(modifier.getX(), modifier.getY(), modifier.getCombinedMask());
		}

		model.sortDevices();

		model.setTransportNetwork(network);

		network.setMaterialProvider(new BuildingMaterialProvider(component));

		network.linkUndergroundPairs(undergroundInputPipesInBuilding);

		network.setStopped(true);

		return network;
	}

	@Override
	public <T extends NetworkItemModel & UndergroundPair> EngineComponent<BuildingModel, BuildingView> getBuildingECCopy(
			EngineComponent<BuildingModel, BuildingView> buildingEngineComp) {
		ComponentID engineComponent = buildingEngineComp.getComponentID();
		EngineComponent<BuildingModel, BuildingView> buildingModelBuildingViewEngineComponent =
				Sandship.API().Components().engineFor(engineComponent);

		BuildingModel modelComponent = buildingModelBuildingViewEngineComponent.getModelComponent();

		Size puzzleInternalSize = buildingEngineComp.getModelComponent().getInsideSize();

		modelComponent.getInsideSize().setFrom(puzzleInternalSize);


		TransportNetwork network = new TransportNetwork(buildingModelBuildingViewEngineComponent,
				(int) puzzleInternalSize.getWidth(), (int) puzzleInternalSize.getHeight(),
				null,
				Sandship.API().Player().getRecipeProvider(),
				new BaseDeviceProvider(Sandship.API().Components(), this));


		Array<TransportNode<T>> undergroundInputPipesInBuilding = new Array<>();

		Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices =
				buildingEngineComp.getModelComponent().getEngineComponents();

		for (int i = 0; i < devices.size; i++) {
			EngineComponent<NetworkItemModel, DeviceViewComponent> copy = copyDeviceEC(devices.get(i));

			addDeviceToTN(copy, network, undergroundInputPipesInBuilding, buildingModelBuildingViewEngineComponent.getModelComponent());
		}

		// copy node modifiers from the original network
		TransportNetwork oldTransportNetwork =
				buildingEngineComp.getModelComponent().getTransportNetwork();

		// Cells are visited over the whole width and height, so modifier masks are copied even for
		// cells that hold no device.
		for (int x = 0; x < puzzleInternalSize.getWidth(); x++) {
			for (int y = 0; y < puzzleInternalSize.getHeight(); y++) {
				network.setModifierMask(x, y, oldTransportNetwork.getModifierMask(x, y));
			}
		}

		modelComponent.sortDevices();

		modelComponent.setTransportNetwork(network);

		network.setMaterialProvider(new BuildingMaterialProvider(buildingModelBuildingViewEngineComponent));

		network.linkUndergroundPairs(undergroundInputPipesInBuilding);

		network.setStopped(true);

		return buildingModelBuildingViewEngineComponent;
	}

	private EngineComponent<NetworkItemModel, DeviceViewComponent> copyDeviceEC(
			EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
		ComponentID engineComponent1 = engineComponent.getComponentID();
		EngineComponent<NetworkItemModel, DeviceViewComponent> networkItemModelDeviceViewComponentEngineComponent =
				Sandship.API().Components().engineFor(engineComponent1);

		NetworkItemModel networkCopy = networkItemModelDeviceViewComponentEngineComponent.getModelComponent();
		NetworkItemModel oldNetwork = engineComponent.getModelComponent();

		//Copy all needed things from model
		networkCopy.setOrientation(oldNetwork.getOrientation());
		Position oldPosition = oldNetwork.getPosition();
		networkCopy.getPosition().setFrom(oldPosition);

		if (networkCopy instanceof OutputContainerModel) {
			((OutputContainerModel)networkCopy)
					.setMaterialComponentECID(((OutputContainerModel)oldNetwork).getMaterialComponentECID());
		}

		if (networkCopy instanceof InputContainerModel) {
			((InputContainerModel)networkCopy)
					.setMaterialComponentId(((InputContainerModel)oldNetwork).getMaterialComponentId());
		}

		if (networkCopy instanceof SubstanceCraftingDevice) {
			((SubstanceCraftingDevice)networkCopy)
					.setMaterialComponentId(((SubstanceCraftingDevice)oldNetwork).getMaterialComponentId());
		}

		if (networkCopy instanceof  UndergroundPair) {
			// set the underground pairs, this is needed so we can display underground pipes links
			((UndergroundPair)networkCopy)
					.setUndergroundInputOutputType(((UndergroundPair)oldNetwork).getUndergroundInputOutputType());

			((UndergroundPair)networkCopy).setLinked(((UndergroundPair)oldNetwork).isLinked());

			((UndergroundPair)networkCopy).setLocationOfOtherPair(
					(int) ((UndergroundPair)oldNetwork).getLocationOfOtherPair().getX(),
					(int) ((UndergroundPair)oldNetwork).getLocationOfOtherPair().getY()
			);
		}

		if (networkCopy instanceof BaseRecipeDevice) {
			((BaseRecipeDevice)networkCopy).setActiveRecipe(((BaseRecipeDevice)oldNetwork).getActiveRecipeID());
		}

		if (networkCopy instanceof PrinterModel) {
			((PrinterModel)networkCopy).getPattern()
					.decodeFromPatternEncoding(((PrinterModel)oldNetwork).getPattern().getPatternEncoding());
		}

		if (networkCopy instanceof ElectricPowerBankModel) {
			((ElectricPowerBankModel)networkCopy).setInput(((ElectricPowerBankModel)oldNetwork).isInput());
		}

		if (networkCopy instanceof SmartFilterable) {
			((SmartFilterable)networkCopy).setDeviceFilter(((SmartFilterable)oldNetwork).getDeviceFilter());
		}

		if (networkCopy instanceof ThrowerDeviceModel) {
			((ThrowerDeviceModel)networkCopy).targetTo(
					((ThrowerDeviceModel)engineComponent.getModelComponent()).getRelativeTargetPosition()
			);
		}

		return networkItemModelDeviceViewComponentEngineComponent;
	}

	// add all the buildings and devices that
	// were there in last session of the player
	private <T extends NetworkItemModel & UndergroundPair>
	void buildingBuildingForShip(ComponentLibrary componentLibrary,
								 EngineComponent<ShipModel, ShipView> ship,
								 EngineComponent<BuildingModel, BuildingView> building,
								 UserGameDataPacket.BuildingData buildingData,
								 boolean warehouse, boolean outSideOfShip,
								 PuzzleBuildingCreationState creationState) {

		// Saved data is exported into the model first. Active building consumables are then
		// attached only if a matching ongoing model is found, from the player's list or, while
		// visiting, from visitShipConsumables. Warehouse buildings stop there: devices are not
		// built and nothing is registered on the ship.
		BuildingModel buildingModel = building.getModelComponent();

		// copy the saved details into the building model
		buildingData.export(buildingModel);

		// dealing with consumables
		for (UserGameDataPacket.ConsumableData activeBuildingConsumable : buildingData.getActiveBuildingConsumables()) {
			ConsumableModel ongoingConsumableModelByUniqueID =
					getOngoingConsumableModelByUniqueID(activeBuildingConsumable.getUniqueID());

			if(ongoingConsumableModelByUniqueID != null) {
				buildingModel.addActiveBuildingConsumableModel
						((BuildingConsumableModel) Sandship.API().Player().getOngoingConsumableModelByUniqueID(activeBuildingConsumable.getUniqueID()));
			}
		}

		if (!warehouse) {
			buildDevicesInBuilding(building, buildingData);
			registerOnShip(ship, building, buildingData, creationState, outSideOfShip);
		}
	}

	@Override
	public void buildDevicesInBuilding(EngineComponent<BuildingModel, BuildingView> building) {
		if (uninitializedBuildings.containsKey(building)) {
			buildDevicesInBuilding(building, uninitializedBuildings.get(building));
			uninitializedBuildings.remove(building);
		}
	}

	private <T extends NetworkItemModel & UndergroundPair> void buildDevicesInBuilding(
			EngineComponent<BuildingModel, BuildingView> building, UserGameDataPacket.BuildingData buildingData) {
		TransportNetwork transportNetwork =
				new TransportNetwork(building,
						(int) building.getModelComponent().getInsideSize().getWidth(),
						(int) building.getModelComponent().getInsideSize().getHeight(),
						new BuildingMaterialProvider(building),
						Sandship.API().Player().getRecipeProvider(),
						new BuildingSpawnedDeviceProvider(building, this));

		// setting building modifiers
		for (UserGameDataPacket.BuildingDeviceData.NodeModifierData modifierData : buildingData.getNodeModifiers()) {
			transportNetwork.setModifierMask(modifierData.getX(), modifierData.getY(), modifierData.getCombinedMask());
		}

		Array<UserGameDataPacket.BuildingDeviceData> devices = buildingData.getDevices();
		Array<TransportNode<T>> undergroundInputPipesInBuilding = new Array<>();

		BuildingModel buildingModel = building.getModelComponent();

		// we also need to set out it's transportNetwork in model component
		for (int i = 0; i < devices.size; i++) {
			buildDeviceForBuilding(buildingModel, transportNetwork, devices.get(i),
					undergroundInputPipesInBuilding);
		}

		buildingModel.setTransportNetwork(transportNetwork);

		buildingModel.sortDevices();

		// set building level
		buildingModel.setLevel(buildingData.getLevel());

		transportNetwork.linkUndergroundPairs(undergroundInputPipesInBuilding);

		// restart transport AI for defence buildings
		if (building.modelComponent.getBuildingStats().getBuildingType().equals(BuildingType.DEFENCE)) {
			transportNetwork.getTransportAISystem().restart();
		}
	}

	// if the building is started, we start building execution cycle, and start transport AI
	// also register it on the ship for it to start showing up in UI
	private void registerOnShip(EngineComponent<ShipModel, ShipView> ship,
								EngineComponent<BuildingModel, BuildingView> building,
								UserGameDataPacket.BuildingData buildingData,
								PuzzleBuildingCreationState state,
								boolean outsideOfShip) {

		// The ship controller is cast to ShipController to reach addBuildingController. The new
		// controller receives the defended flag, the outside-of-ship flag and the server
		// throughput before any placement event.
		BuildingController buildingController = ((ShipController) (Sandship.API().Ship())).addBuildingController(building);

		buildingController.setDefendedState(buildingData.isDefended());

		if (outsideOfShip) buildingController.setOutsideOfShip(true);

		// we updateFromRemote throughput for this network
		buildingController.getThroughput().updateFromRemote(buildingData.getServerTransportNetworkThroughput());

		// Buildings inside the ship are added and dropped onto the ship one at a time. Their own
		// modifiers are applied first, then those of each active consumable, before
		// BuildingPlaceEvent fires. Buildings outside the ship only join the ship network.
		if(!outsideOfShip) {

			// add them 1 by 1 to make things correct
			ship.modelComponent.addBuilding(building, buildingController.getThroughput());
			ship.modelComponent.dropBuilding(building);

			for (BuildingModifier modifier : building.getModelComponent().getModifiers()) {
				modifier.apply(building.getModelComponent());
			}

			for (BuildingConsumableModel buildingConsumableModel :
					building.getModelComponent().getActiveBuildingConsumables()) {
				for (BuildingModifier modifier : buildingConsumableModel.getModifiers()) {
					modifier.apply(building.getModelComponent());
				}
			}

			BuildingPlaceEvent buildingPlaceEvent = Sandship.API().Events().obtainFreeEvent(BuildingPlaceEvent.class);
			buildingPlaceEvent.set(building);
			Sandship.API().Events().fireEvent(buildingPlaceEvent);
		} else {
			ship.modelComponent.getShipNetwork().addBuilding(building.getModelComponent(), buildingController.getThroughput());
		}

		BuildingThroughputRemoteUpdateEvent throughputRemoteUpdateEvent = Sandship.API().Events().obtainFreeEvent(BuildingThroughputRemoteUpdateEvent.class);
		throughputRemoteUpdateEvent.set(building, buildingController.getThroughput());
		Sandship.API().Events().fireEvent(throughputRemoteUpdateEvent);

		// The creation state is applied only to controllers that have a puzzle building manager.
		if (buildingController.hasPuzzleBuildingManager()) {
			buildingController.getPuzzleBuildingManager().setPuzzleBuildingCreationState(state);
		}

		// make sure to sync up execution and transport AI States
		// if the building is stopped, don't even do anything about transportAI
		// just stop it immediately
		boolean stopped = !buildingData.isStarted();
		// An immediate execution-state event matching the saved started flag is always sent, so
		// listeners sync execution and transport AI without a transition.
		BuildingExecutionStateChangeEvent executionStateChangeEvent = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
		executionStateChangeEvent.setStopped(stopped);
		executionStateChangeEvent.set(building);
		executionStateChangeEvent.setImmediate(true);
		Sandship.API().Events().fireEvent(executionStateChangeEvent);
	}

	// build entity components of deviceComponenets
	// that were inside the buildings.
	// EC gets 2 fields: transport network component
	// for interactability with other devices, then node represents
	// movable part of the device, for example in a manipulator, movable part
	// that moves items. for smarter devices, they get it's material provider
	private <T extends NetworkItemModel & UndergroundPair>
	EngineComponent<NetworkItemModel, DeviceViewComponent> buildDeviceForBuilding(
			BuildingModel buildingModel, TransportNetwork transportNetwork,
			UserGameDataPacket.BuildingDeviceData deviceData,
			Array<TransportNode<T>> undergroundInputPipesInBuilding) {

		// A new device component is made for the saved type and filled from the record, then added
		// to the network and the building.
		ComponentID deviceID = deviceData.getEngineComponent();
		EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent =
				Sandship.API().Components().engineFor(deviceID);

		// Fill the details of this device
		deviceData.export(deviceEngineComponent.getModelComponent());

		// add device to transport network
		addDeviceToTN(deviceEngineComponent,
				transportNetwork, undergroundInputPipesInBuilding, buildingModel);

		return deviceEngineComponent;
	}

	private <T extends NetworkItemModel & UndergroundPair>
	void addDeviceToTN(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent,
					   TransportNetwork transportNetwork,
					   Array<TransportNode<T>> undergroundInputPipesInBuilding,
					   BuildingModel buildingModel) {

		// Container devices with a material set use pipes when the material is pipeable and belts
		// otherwise. Containers with no material keep their current type.
		ModelComponent deviceModel = deviceEngineComponent.getModelComponent();

		// set right type for the container models (pipe/belt)
		if (deviceModel instanceof ConfigurableContainerModel) {
			ConfigurableContainerModel containerModel = (ConfigurableContainerModel) deviceModel;
			ComponentID resourceTypeID = containerModel.getMaterialComponentId();

			if (resourceTypeID != null) {
				MaterialModel materialModel = (MaterialModel) Sandship.API().Components()
						.engineReference(resourceTypeID).getModelComponent();

				if (materialModel.isPipeable) {
					containerModel.setTransportType(DeviceTransportType.PIPE);
				} else {
					containerModel.setTransportType(DeviceTransportType.BELT);
				}
			}
		}

		// create transport node for device model and add to TN
		TransportNode deviceNode = transportNetwork.obtainNode(deviceEngineComponent.getModelComponent());

		// Hand devices are woken outside the network's loop when their node is created.
		if (deviceEngineComponent.getModelComponent() instanceof HandModel) {
			transportNetwork.wakeOutsideOfLoop(deviceNode);
		}

		// we check if there are both pairs linked (only need to
		// register ones for pipes that are input type)
		if (deviceEngineComponent.getModelComponent() instanceof UndergroundPair) {
			UndergroundPair undergroundPairComp = (UndergroundPair) deviceEngineComponent.getModelComponent();

			if (undergroundPairComp.isLinked()) {
				if (undergroundPairComp.getUndergroundInputOutputType() == UndergroundInputOutputType.INPUT) {
					undergroundInputPipesInBuilding.add(deviceNode);
				}
			}
		}

		// we associate device model with the transport node
		TransportNodeInteraction.add(deviceNode, transportNetwork);

		// Devices are sorted after each add, and the callers sort again once all devices are in.
		buildingModel.getEngineComponents().add(deviceEngineComponent);
		buildingModel.sortDevices();
	}

	@Override
	public boolean areBlueprintsUnlocked() {
		return playerModel.isBlueprintsUnlocked();
	}

	@Override
	public void unlockBlueprints() {
		playerModel.setBlueprintsUnlocked(true);
	}

	@Override
	public int getLevelCap() {
		if (Sandship.API().Player().getCampProvider().isInCamp()) {
			return ((CampModel) Sandship.API().Player().getCampProvider().getCampEC().modelComponent).getEndLevel();
		}

		ComponentID nextAvailableCamp = Sandship.API().Player().getCampProvider().getNextAvailableCamp();
		if (nextAvailableCamp != null) {
			return ((CampModel) Sandship.API().Components().engineReference(nextAvailableCamp).modelComponent).getStartLevel();
		}

		// no camp ahead limits the level
		return 19;
	}

	@Override
	public boolean isNotReachMaxLevel() {
		if (Sandship.API().Player().getCampProvider().isInCamp()) {
			return ((CampModel) Sandship.API().Player().getCampProvider().getCampEC().modelComponent).isNotReachMaxLevel();
		}
		return false;
	}

	@Override
	@Deprecated
	public void setShipStatus(String statusKey, BackendSafeInternationalString status) {
		Sandship.API().Ship().setShipStatus(statusKey,
				Sandship.API().Internationalization().getCachedStringForTag(status.getTagString()));
	}

	@Override
	@Deprecated
	public void addShipDamageState(Tags tags, ComponentID id) {
		Sandship.API().Ship().addShipDamageState(tags, id);
	}

	@Override
	public void removeShipStatus(String statusKey) {
		Sandship.API().Ship().removeShipStatus(statusKey);
	}

	@Override
	public void removeShipDamageState(Tags tags) {
		Sandship.API().Ship().removeShipDamageState(tags);
	}

	@Override
	public GridPosition getPlayerPosition() {
		return playerModel.getPlayerPosition();
	}

	private void changeShipDamagedView(boolean damaged, boolean instant) {
		if (damaged) {
			Sandship.API().Ship().showShipDamagedTrack(instant);
		} else {
			Sandship.API().Ship().hideShipDamagedTrack(instant);
		}
	}

	private void changeShipEngineView(boolean damaged, boolean instant) {
		if (damaged) {
			Sandship.API().Ship().showShipDamagedEngine(instant);
		} else {
			Sandship.API().Ship().hideShipDamagedEngine(instant);
		}
	}

	@Override
	public void setShipCrewStatus(String statusKey, BackendSafeInternationalString status) {
		Sandship.API().Ship().setShipScrewStatus(statusKey,
				Sandship.API().Internationalization().getCachedStringForTag(status.getTagString()));
	}

	@Override
	public void kill() {
		getTriggerProvider().reInit(new Array<>());
		Sandship.API().Events().removeEventListener((EventListener) getTriggerProvider());
		Sandship.API().Events().removeEventListener((EventListener) getResearchProvider());
		Sandship.API().Events().removeEventListener((EventListener) getContractProvider());
		Sandship.API().Events().removeEventListener((EventListener) getQuestProvider());
		Sandship.API().Events().removeEventListener((EventListener) getPuzzleProvider());

		ICampProvider campProvider = getCampProvider();
		if (campProvider.getCurrentCampController() != null
				&& campProvider.getCurrentCampController() instanceof EventListener) {
			Sandship.API().Events().removeEventListener((EventListener) campProvider.getCurrentCampController());
		}
		Sandship.API().Events().removeEventListener((EventListener) campProvider);
		Sandship.API().Events().removeEventListener(this);

		getWarehouse().kill();
		getDeviceDataProvider().kill();
	}

	@Override
	public void debugPrint(String message) {
		logger.info("Debug print: " + message);
	}

	@Override
	public void setUserName(String username) {
		playerModel.setUsername(username);
	}

	@Override
	public boolean usernameExists() {
		return usernameExists;
	}

	@Override
	public void setUsernameExists(boolean usernameExists) {
		this.usernameExists = usernameExists;
	}

	@Override
	public String getUsername() {
		return playerModel.getUsername();
	}

	@Override
	public void setBadge(String badge) {
		playerModel.setBadge(badge);
	}

	@Override
	public String getBadge() {
		return playerModel.getBadge();
	}

	@Override
	public int getMaxLevelForShipBuildings(ComponentID buildingID) {
		Array<IBuildingController> buildingControllers = Sandship.API().Ship().getBuildingControllers();
		int maxLevel = 0;
		for (IBuildingController buildingController : buildingControllers) {
			if (buildingController.getBuilding().getComponentID().equals(buildingID)) {
				maxLevel = Math.max(maxLevel, buildingController.getBuilding().modelComponent.getLevel());
			}
		}
		return maxLevel;
	}

	@Override
	public boolean isMaterialUnlocked(ComponentID materialID) {
		boolean accepted = MaterialsFilter.Filter().accept(materialID);
		if (!accepted) {
			return true;
		}

		EngineComponent materialEC = Sandship.API().Components().engineReference(materialID);
		if (((MaterialModel) materialEC.modelComponent).isRaw) {
			return Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(materialID);
		}

		if (materialEC.getComponentID().getMetaData() != null) {
			return true;
		}

		if (materialID.equals(ComponentIDLibrary.EngineComponents.GLASSEC)) {
			return Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(ComponentIDLibrary.EngineComponents.SILICAEC);
		}

		if (materialID.equals(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC)) {
			return Sandship.API().Player().getWarehouse().isMaterialCraftedIgnoreMeta(materialID);
		}

		EngineComponent<BaseRecipeDevice, ViewComponent> device =
				Sandship.API().Components().Recipes().getDeviceForOutputMaterial(materialID);
		Component recipe = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(materialID);

		// fall back to the base material of a material with meta data
		if (device == null && recipe == null && materialID.getMetaData() instanceof MaterialMetaData) {
			MaterialMetaData metaData = (MaterialMetaData) materialID.getMetaData();
			device = Sandship.API().Components().Recipes().getDeviceForOutputMaterial(metaData.getMaterialID());
			recipe = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(metaData.getMaterialID());
		}

		return device != null && recipe != null
				&& Sandship.API().Player().getRecipeProvider().isRecipeUnlocked(device.getModelComponentID(), recipe.getComponentID());
	}

	@Override
	public ConsumableModel processConsumableModel(ComponentID consumableID) {
		ConsumableModel model = (ConsumableModel) Sandship.API().Components().modelFor(consumableID);
		playerModel.getUnConsumedConsumables().add(model);
		return model;
	}

	@Override
	public ConsumableModel getUnconsumedConsumableModelByUniqueID(String uniqueID) {
		for (ConsumableModel model : playerModel.getUnConsumedConsumables()) {
			if (model.getUniqueID().equals(uniqueID)) {
				return model;
			}
		}
		return null;
	}

	@Override
	public Array<ConsumableModel> getUnconsumedConsumables() {
		return playerModel.getUnConsumedConsumables();
	}

	@Override
	public ConsumableModel getOngoingConsumableModelByUniqueID(String uniqueID) {
		if (Sandship.API().Ship().isVisiting()) {
			return visitShipConsumables.get(uniqueID, null);
		}
		for (ConsumableModel model : playerModel.getOngoingConsumables()) {
			if (model.getUniqueID().equals(uniqueID)) {
				return model;
			}
		}
		return null;
	}

	@Override
	public ConsumableModel getOngoingConsumableModelByJobID(String jobID) {
		for (ConsumableModel model : playerModel.getOngoingConsumables()) {
			if (model.getJobID().equals(jobID)) {
				return model;
			}
		}
		return null;
	}

	@Override
	public boolean hasConsumableBeenConsumed(ComponentID consumableID) {
		for (ConsumableModel model : playerModel.getOngoingConsumables()) {
			if (model.getComponentID().equalsIgnoreMeta(consumableID)) {
				return true;
			}
		}
		for (ConsumableModel model : playerModel.getCompletedConsumables()) {
			if (model.getComponentID().equalsIgnoreMeta(consumableID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void consumeConsumable(ConsumableModel model, String jobID) {
		playerModel.getUnConsumedConsumables().removeValue(model, true);
		model.setJobID(jobID);
		playerModel.getOngoingConsumables().add(model);

		if (model.isExpires()) {
			ConsumableExpirationJobTask expirationTask = Sandship.API().Tasks().obtainFreeTask(ConsumableExpirationJobTask.class);
			expirationTask.setPayloadProvisioningController(Sandship.API().PayloadProvisioning());
			expirationTask.setEventModule(Sandship.API().Events());
			expirationTask.setPlayerController(Sandship.API().Player());
			expirationTask.setJobTaskModel(model);
			expirationTask.setTime(model.getDurationMillis());
			expirationTask.setJobId(jobID);
			expirationTask.setJobDoer(JobDoer.SYSTEM);
			Sandship.API().Ship().getShip().modelComponent.getShipNetwork().addJobTask(expirationTask);
		}
	}

	@Override
	public void deactivateConsumable(ConsumableModel model) {
		playerModel.getOngoingConsumables().removeValue(model, true);
		ComponentID componentID = model.getComponentID();
		playerModel.getCompletedConsumables().add(model);

		if (model.getTargetType() == ConsumableTargetType.BUILDING) {
			BuildingConsumableTarget target = (BuildingConsumableTarget) Sandship.API().ConsumableCompatibility()
					.obtainTargetFromParams(model, model.getParams());
			String buildingUniqueID = target.getBuildingUniqueID();
			IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID);

			if (buildingController != null) {
				BuildingModel buildingModel = buildingController.getBuilding().modelComponent;
				Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer()
						.stopParticle(model, buildingModel);

				// replay particles of the consumables still active on the building
				for (BuildingConsumableModel activeConsumable : buildingModel.getActiveBuildingConsumables()) {
					Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer()
							.playParticle(activeConsumable, buildingModel);
				}

				if (!buildingModel.canStartExecuting()) {
					buildingController.stopExecution(true);
				}
			}
		}

		ConsumableDeactivatedEvent event = Sandship.API().Events().obtainFreeEvent(ConsumableDeactivatedEvent.class);
		event.set(componentID);
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public boolean hasOngoingConsumableByID(ComponentID consumableID) {
		for (ConsumableModel model : playerModel.getOngoingConsumables()) {
			if (model.getComponentID().equals(consumableID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasUnConsumedConsumableByID(ComponentID consumableID) {
		for (ConsumableModel model : playerModel.getUnConsumedConsumables()) {
			if (model.getComponentID().equals(consumableID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ConsumableModel getUnConsumedConsumableByID(ComponentID consumableID) {
		for (ConsumableModel model : playerModel.getUnConsumedConsumables()) {
			if (model.getComponentID().equals(consumableID)) {
				return model;
			}
		}
		return null;
	}

	@Override
	public Array<ConsumableModel> getAllUnconsumedConsumables() {
		return playerModel.getUnConsumedConsumables();
	}

	@Override
	public boolean isFreeConsumerAwarded() {
		return playerModel.isFreeConsumerAwarded();
	}

	@Override
	public void freeConsumerAwarded() {
		playerModel.setFreeConsumerAwarded(true);
	}

	@Override
	public boolean isUpdatedToNewVersion() {
		return playerModel.isUpdatedToNewVersion();
	}

	@Override
	public boolean isNotificationsDisabled() {
		return playerModel.isNotificationsDisabled();
	}

	@Override
	public void claimAllUnclaimedCreatorYiks() {
		CreatorYikPointsClaimEvent event = Sandship.API().Events().obtainFreeEvent(CreatorYikPointsClaimEvent.class);
		Sandship.API().Events().fireEvent(event);

		addYikPoints(getUnclaimedYikPoints());
		setZeroUnclaimedYikPoints();
	}

	@Override
	public String getUserDbId() {
		return playerModel.getUserDbId();
	}

	@Override
	public boolean isDeviceWithinShipLimit(ComponentID deviceID) {
		Integer deviceLimit = ((GlobalGameSettings) Sandship.API().Components()
				.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS)).getDeviceLimitsMap().get(deviceID);
		if (deviceLimit == null) {
			return true;
		}
		return getDeviceDataProvider().getDeviceCountByType(deviceID) < deviceLimit;
	}

	@Override
	public long getLastSimulationTimeMillis() {
		return playerModel.getLastSimulationTimeMillis();
	}

	@Override
	public void startWorldEvent(String worldEvent) {
		ComponentLibrary componentLibrary = Sandship.API().Components();
		getRecipeProvider().unlockRecipesForWorldEvent(worldEvent, componentLibrary);
		getQuestProvider().activateQuestsForWorldEvent(worldEvent);
		addWorldEventForUser(worldEvent);
	}

	@Override
	public void stopWorldEvent(String worldEvent, Array<String> activeWorldEvents) {
		ComponentLibrary componentLibrary = Sandship.API().Components();
		getRecipeProvider().cleanRecipesForWorldEvent(worldEvent, activeWorldEvents, componentLibrary);
		getQuestProvider().cleanupQuestsForWorldEvent(worldEvent, activeWorldEvents);
		removeWorldEventForUser(worldEvent);
		cleanUpConsumablesForWorldEvents();
	}

	/**
	 * Ongoing consumables that match none of the remaining active events are flagged to end early
	 * on this side. They stay in the ongoing list.
	 */
	private void cleanUpConsumablesForWorldEvents() {
		Array<String> activeWorldEvents = playerModel.getActiveWorldEvents();
		for (int i = 0; i < getOngoingConsumables().size; i++) {
			ConsumableModel model = getOngoingConsumables().get(i);
			if (!model.getCompatibleWorldEvents().isCompatibleWithAny(activeWorldEvents)) {
				model.setEndEarlyClientSide(true);
				logger.info("Force stopped consumable as no longer compatible with world events " + model.getComponentID());
				boolean isBuildingConsumable = model instanceof BuildingConsumableModel;
			}
		}
	}

	@Override
	public void addWorldEventForUser(String worldEvent) {
		playerModel.getActiveWorldEvents().add(worldEvent);
	}

	@Override
	public void removeWorldEventForUser(String worldEvent) {
		playerModel.getActiveWorldEvents().removeValue(worldEvent, false);
	}

	@Override
	public Array<String> getCurrentActiveWorldEvents() {
		return playerModel.getActiveWorldEvents();
	}

	@Override
	public Array<ConsumableModel> getOngoingConsumables() {
		return playerModel.getOngoingConsumables();
	}

	@Override
	public boolean isSeenUnderwellConfigUpdate() {
		return playerModel.isSeenUnderwellUpdate();
	}

	@Override
	public void setSeenUnderwellConfigUpdate(boolean seen) {
		playerModel.setSeenUnderwellUpdate(seen);
	}

	@Override
	public BuildingConsumableTarget getBuildingConsumableTarget(String buildingUniqueID) {
		IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID);
		// buildings not on the ship are looked up in the warehouse
		EngineComponent building = buildingController != null ? buildingController.getBuilding()
				: Sandship.API().Player().getBuildingWarehouseProvider().getBuildingByID(buildingUniqueID);
		return buildingConsumableTarget.setBuildingModel((BuildingModel) building.getModelComponent());
	}

	@Override
	public Array<ComponentID> getTransporterConsumables() {
		temp.clear();
		for (ConsumableModel model : playerModel.getOngoingConsumables()){
			if(model instanceof TransporterConsumableModel){
				temp.add(model.getComponentID());
			}
		}
		return temp;
	}

	@Override
	public Array<ComponentID> getShipVfxConsumables() {
		temp.clear();
		for (ConsumableModel model : playerModel.getOngoingConsumables()){
			if(model instanceof ShipVFXConsumable){
				temp.add(model.getComponentID());
			}
		}
		return temp;
	}

	@Override
	public void applyTransporterConsumable(ComponentID consumable) {
		TransporterConsumableModel model = (TransporterConsumableModel)Sandship.API().Components().modelReference(consumable);
		changeContractVans(model.getBotCount());
	}

	@Override
	public void deactivateTransporterConsumable(ComponentID consumable) {
		TransporterConsumableModel model = (TransporterConsumableModel)Sandship.API().Components().modelReference(consumable);
		changeContractVans(-model.getBotCount());
	}

	@Override
	public void applyShipVfxConsumable(ShipVFXConsumable consumable) {
		toggleShipVfxByConsumable(consumable, true);
	}

	@Override
	public void deactivateShipVfxConsumable(ShipVFXConsumable consumable) {
		toggleShipVfxByConsumable(consumable, false);
	}

	@Override
	public int getPlacedRecipeDeviceCount() {
		return playerModel.getPlacedRecipeDeviceCount();
	}

	@Override
	public void setPlacedRecipeDeviceCount(int amount) {
		playerModel.setPlacedRecipeDeviceCount(amount);
	}

	@Override
	public boolean isTutorialCompleted() {
		return playerModel.isTutorialCompleted();
	}

	@Override
	public boolean isTransformTutorialCompleted() {
		return playerModel.isTransformTutorialCompleted();
	}

	@Override
	public float getJobCompletePriceMultiplier() {
		return playerModel.getJobCompletePriceMultiplier();
	}

	@Override
	public void setJobCompletePriceMultiplier(float multiplier) {
		playerModel.setJobCompletePriceMultiplier(multiplier);
	}

	/**
	 * Scratch list shared by getTransporterConsumables and getShipVfxConsumables. It is cleared at
	 * the start of each.
	 */
	private Array<ComponentID> temp = new Array<>();

	/**
	 * One target object shared across every getBuildingConsumableTarget call.
	 */
	private BuildingConsumableClientTarget buildingConsumableTarget = new BuildingConsumableClientTarget();

	/**
	 * Tags in the turn-off set get the opposite of on and tags in the turn-on set get on, each
	 * with a fade transition. Applying hides the first set and shows the second, and deactivating
	 * reverses both.
	 */
	private void toggleShipVfxByConsumable(ShipVFXConsumable consumable, boolean on) {
		for (int activeTagIndex : consumable.getVfxToTurnOffTags().getActiveIndexes()){
			Sandship.API().Ship().toggleParticlesByTagName(activeTagIndex, !on, LightTransition.FADE, 0, 0f);
		}

		for (int activeTagIndex : consumable.getVfxToTurnOnTags().getActiveIndexes()){
			Sandship.API().Ship().toggleParticlesByTagName(activeTagIndex, on, LightTransition.FADE, 0, 0f);
		}
	}
}
