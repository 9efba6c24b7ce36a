/*
 * Declares the contract for one player's game state: currencies (substance, crystals, Yik points,
 * coins), experience and levels, ship upgrades, tutorial progress, bookmarks, trophies,
 * consumables, warehouse locks and world events. It also hands out the per-feature providers for
 * crafting, quests, puzzles, research, triggers, blueprints and others through getters. Save data
 * enters through importFromUserData and the initialize methods that take parts of
 * UserGameDataPacket. It leaves through exportToUserGameDataPacket. The ship status and
 * damage-state methods that take tags or strings are marked deprecated.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.building.IBuildingCustomBehaviourResolver;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ShipVFXConsumable;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ShipVfxConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.TransporterConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;

/**
 * Every method is abstract. Checks on amounts, storage and persistence all belong to the
 * implementing class.
 */
public interface IPlayerController {

	void init();

	void resetToDefault();

	void setUsernameExists(boolean exists);

	boolean usernameExists();

	void setUserName(String userName);

	void setPuzzleRating(float rating);

	void upgradeShip();

	void unlockBlueprints();

	boolean isUpgradeShipUnlocked();

	void setBadge(String badge);

	String getBadge();

	/**
	 * Deprecated together with addShipDamageState, removeShipDamageState, setShipCrewStatus and
	 * setShipStatus. The boolean changeShipDamageState and changeEngineDamageState sit alongside
	 * them.
	 */
	@Deprecated
	void removeShipStatus(String statusKey);

	@Deprecated
	void addShipDamageState(Tags tag, ComponentID questID);

	@Deprecated
	void removeShipDamageState(Tags tag);

	IBuildingWarehouseProvider getBuildingWarehouseProvider();
	IBuildingCustomBehaviourResolver getBuildingCustomBehaviourResolver();
	/**
	 * Returned with a wildcard type argument. Java therefore lets callers read from the provider
	 * but not pass its type parameter as an argument, other than null, without a cast.
	 */
	ICraftingProvider<?> getCraftingProvider();
	IChestProvider getChestProvider();
	IContractProvider getContractProvider();
	/**
	 * Returned as a raw IQuestProvider even though that interface is generic in T. Calls such as
	 * getAvailableQuests and getAvailableQuestList give raw Array and List types, so callers need
	 * a cast to use the elements.
	 */
	IQuestProvider getQuestProvider();
	/**
	 * Typed with the puzzle data that the game's PuzzleProvider works with.
	 */
	IPuzzleProvider<PuzzleRequest.PuzzleData> getPuzzleProvider();
	IDeviceDataProvider getDeviceDataProvider();
	ITriggerProvider getTriggerProvider();
	IResearchProvider getResearchProvider();
	IEpisodeProvider getEpisodeProvider();

	ICampProvider getCampProvider();

	RecipeProvider getRecipeProvider();

	/**
	 * Typed with the save-packet blueprint data, UserGameDataPacket.BlueprintData.
	 */
	IBlueprintProvider<UserGameDataPacket.BlueprintData> getBlueprintProvider();

	WarehouseProvider getWarehouse();

	TransporterConsumableTarget getTransporterConsumableTarget();

	ShipVfxConsumableTarget getShipVfxConsumableTarget();

	/**
	 * Keyed by a string id. The transporter and ship-VFX targets above take no key and come back
	 * as single objects.
	 */
	BuildingConsumableTarget getBuildingConsumableTarget(String id);

	void debugPrint(String s);

	void freeConsumerAwarded();

	void freeScientist();

	/**
	 * Scientists, workers and contract vans share one pattern: a count, a free count or has-free
	 * check, and a send-to-work/free pair that takes no count argument.
	 */
	void sendScientistToWork();

	void freeWorker();

	void sendWorkerToWork();

	/**
	 * Substance and coins are read and added per WarehouseType. getSubstanceCap and getCoinsCap
	 * take no warehouse argument.
	 */
	void addSubstance(int amount, WarehouseType warehouseType);

	void setSubstancePerSecond(int amount);

	int getSubstancePerSecond();

	int getSubstance(WarehouseType warehouse);

	int getSubstanceCap();

	/**
	 * One overload records a PayloadSource and the other does not. spendCrystals likewise has a
	 * variant with a free-form String source.
	 */
	void addCrystals(int amount, PayloadSource source);
	void addCrystals(int amount);

	void spendCrystals(int amount);
	void spendCrystals(int amount, String source);

	/**
	 * Sets the crystal total directly, unlike addCrystals and spendCrystals, which take an amount
	 * relative to the current value.
	 */
	void setCrystals(int amount);
	int getCrystals();

	int getYikPoints();

	int getUnclaimedYikPoints();

	boolean isSeenUnderwellConfigUpdate();

	void setYikPoints(int points);

	/**
	 * Clears the count read back by getUnclaimedYikPoints. claimAllUnclaimedCreatorYiks is a
	 * separate method.
	 */
	void setZeroUnclaimedYikPoints();

	void addYikPoints(int amount, PayloadSource source);
	void addYikPoints(int amount);

	void spendYikPoints(int amount);

	int getCoins(WarehouseType warehouseType);

	void addCoins(int amount, WarehouseType warehouseType, PayloadSource payloadSource);

	void addCoins(int amount, WarehouseType warehouseType);

	/**
	 * The name sets these apart from addCoins by bypassing a limit. The only coin limit readable
	 * through this interface is getCoinsCap.
	 */
	void addCoinsBypassingLimit(int amount, WarehouseType warehouseType, PayloadSource payloadSource);
	void addCoinsBypassingLimit(int amount, WarehouseType warehouseType);

	int getCoinsCap();

	int getElectricityCap();

	void addExperience(int amount);

	int getExperience();

	GridPosition getPlayerPosition();

	String getUserDbId();

	String getUsername();

	int getLevel();

	/**
	 * getLevel and getLevelForUI are separate methods, as are getShipLevel and getShipLevelForUI.
	 * The stored level and the displayed one are therefore read through different calls.
	 */
	int getLevelForUI();

	void setLevel(int lvl);

	void addWorldEventForUser(String slug);

	void removeWorldEventForUser(String slug);

	/**
	 * Trophies are counted per ComponentID with int amounts. The same counts come back whole from
	 * getTrophies as an ObjectIntMap.
	 */
	void addTrophy(ComponentID id, int amount);
	void setTrophy(ComponentID id, int amount);
	void removeTrophy(ComponentID id, int amount);

	void addBookmark(ComponentID componentID);

	void removeBookmark(ComponentID componentID);

	Array<ComponentID> getItemBookmarks();
	boolean isBookmarked(ComponentID componentID);

	Array<ComponentID> getUnlockedBuildingsForLevel(int lvl);

	/**
	 * The counterpart to getUnlockedBuildingsForLevel. Both take a level number.
	 */
	void unlockBuildingsForLevel(int level);

	int getLevelCap();
	/**
	 * A negated check, true while the level is below the maximum. The cap itself comes from
	 * getLevelCap.
	 */
	boolean isNotReachMaxLevel();

	int getShipLevel();

	int getShipLevelForUI();

	Cost getShipUpgradeCost();

	/**
	 * Uses the same CostWithExperience type that canAfford and canManageCost accept, so its result
	 * can be passed straight to either check.
	 */
	CostWithExperience getShipUpgradeCostForNextLevel();

	boolean canUpgradeShip();

	void kill();

	/**
	 * Takes a packet and returns a packet. The signature does not say whether the result is the
	 * argument filled in or a new object.
	 */
	UserGameDataPacket exportToUserGameDataPacket(UserGameDataPacket playerModelData);

	void importFromUserData(UserGameDataPacket.UserData userData);

	/**
	 * initializeShipData takes private UserData, while initializeShipDataFromPublicData takes
	 * UserPublicData. initializeShipFromPlayerModel takes no packet at all.
	 */
	void initializeShipData(UserGameDataPacket.UserData userData);

	void initializeShipFromPlayerModel();

	/**
	 * The transform, shaper, crafting and extruder tutorials each have a completed flag and an int
	 * stage. The puzzle tutorial has only a flag. The overall tutorial has both, through
	 * setTutorialCompleted and setCurrentTutorialStage.
	 */
	void setTransformTutorialCompleted(boolean completed);
	void setShaperTutorialCompleted(boolean completed);
	void setCraftingTutorialCompleted(boolean completed);
	void setPuzzleTutorialCompleted(boolean completed);

	void setExtruderTutorialCompleted(boolean completed);

	void setTransformTutorialStage(int stage);
	void setShaperTutorialStage(int stage);
	/**
	 * The crafting stage is set here and read by getCraftingTutorialStage.
	 */
	void setCurrentCraftingTutorialStage(int stage);
	void setExtruderTutorialStage(int stage);

	int getTransformTutorialStage();
	int getShaperTutorialStage();
	int getCraftingTutorialStage();
	int getExtruderTutorialStage();

	int getPlacedRecipeDeviceCount();
	void setPlacedRecipeDeviceCount(int count);

	boolean hasCompletedTransformTutorial();
	boolean hasCompletedShaperTutorial();
	boolean hasCompletedCraftingTutorial();
	boolean hasCompletedPuzzleTutorial();
	boolean hasCompletedExtruderTutorial();
	boolean hasCompletedTutorial();

	/**
	 * A second reader for the transform tutorial, next to hasCompletedTransformTutorial.
	 */
	boolean isTransformTutorialCompleted();

	void setTutorialCompleted(boolean completed);
	boolean isTutorialCompleted();

	void setCurrentTutorialStage(int stage);

	int getTutorialStage();

	@Deprecated
	void setShipCrewStatus(String statusKey, BackendSafeInternationalString message);

	@Deprecated
	void setShipStatus(String statusKey, BackendSafeInternationalString message);

	int getMaxLevelForShipBuildings(ComponentID componentID);

	void buildDevicesInBuilding(EngineComponent<BuildingModel, BuildingView> building);

	void claimAllUnclaimedCreatorYiks();

	boolean hasFreeScientists();

	int getScientists();

	int getFreeScientists();

	boolean hasFreeWorkers();

	int getFreeWorkers();

	int getBuildingUpgradeCost(EngineComponent<BuildingModel, BuildingView> building);

	int getBuildingUpgradeTimeSeconds(EngineComponent<BuildingModel, BuildingView> building);

	int getWorkers();

	<T extends NetworkItemModel & UndergroundPair> TransportNetwork getTransportNetworkFor(EngineComponent<BuildingModel, BuildingView> buildingToPreviewTransport, UserGameDataPacket.PreconfiguredBuildingData preconfiguredData, Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> nodeModifiers);

	void loadPuzzleIntoBuilding(PuzzleRequest.PuzzleData puzzle, EngineComponent<BuildingModel, BuildingView> component, boolean edit);

	boolean canAfford(CostWithExperience upgradeCost);

	boolean canManageCost(CostWithExperience upgradeCost);

	void initializeShipDataFromPublicData(UserGameDataPacket.UserPublicData userPublicData);

	void loadBlueprintIntoBuilding(BlueprintResource _blueprintResource, EngineComponent<BuildingModel, BuildingView> engineComponent);

	<T extends NetworkItemModel & UndergroundPair> EngineComponent<BuildingModel, BuildingView> getBuildingECCopy(EngineComponent<BuildingModel, BuildingView> building);

	boolean isNotificationsDisabled();

	/**
	 * Takes a signed delta rather than a new total.
	 */
	void changeContractVans(int delta);

	/**
	 * The instant flag is passed on to the ship view, so a state change can be shown at once or
	 * played as its animated sequence.
	 */
	void changeShipDamageState(boolean shipIsDamaged, boolean instant);
	/**
	 * The instant flag has the same meaning as in changeShipDamageState.
	 */
	void changeEngineDamageState(boolean engineIsDamaged, boolean instant);

	void logPlayerModel();

	boolean areBlueprintsUnlocked();

	void freeContractVan();

	void sendContractVanToWork();

	boolean hasFreeContractVans();

	int getContractVans();

	int getAmountOfContractVans();

	/**
	 * Milliseconds as a long.
	 */
	long getLastSimulationTimeMillis();

	void applyTransporterConsumable(ComponentID id);

	void applyShipVfxConsumable(ShipVFXConsumable shipVFXConsumable);

	void deactivateTransporterConsumable(ComponentID consumableID);

	void deactivateShipVfxConsumable(ShipVFXConsumable shipVFXConsumable);

	/**
	 * Consumables are queried in three states here: unconsumed, ongoing and already consumed.
	 */
	boolean hasUnConsumedConsumableByID(ComponentID consumableID);

	boolean hasOngoingConsumableByID(ComponentID consumableID);

	boolean hasConsumableBeenConsumed(ComponentID consumableID);

	/**
	 * Locks are kept per item ComponentID. getWarehouseLocks returns them all as one Array.
	 */
	void addWarehouseLock(ComponentID item);

	void removeWarehouseLock(ComponentID item);

	boolean isWarehouseItemLocked(ComponentID item);

	Array<ComponentID> getWarehouseLocks();

	ConsumableModel getUnConsumedConsumableByID(ComponentID itemID);

	ConsumableModel getOngoingConsumableModelByJobID(String jobID);

	Array<ConsumableModel> getAllUnconsumedConsumables();

	Array<ConsumableModel> getUnconsumedConsumables();

	/**
	 * Takes a job id. getOngoingConsumableModelByJobID looks ongoing models up by a job id.
	 */
	void consumeConsumable(ConsumableModel consumableModel, String jobID  );

	void deactivateConsumable(ConsumableModel consumableModel);

	Array<ComponentID> getTransporterConsumables();

	Array<ComponentID> getShipVfxConsumables();

	Array<ConsumableModel> getOngoingConsumables();

	/**
	 * Ongoing and unconsumed models can also be found by a string unique id, apart from the
	 * ComponentID lookups.
	 */
	ConsumableModel getOngoingConsumableModelByUniqueID(String usedUID);

	ConsumableModel getUnconsumedConsumableModelByUniqueID(String uniqueID);

	Array<String> getCurrentActiveWorldEvents();

	void startWorldEvent(String worldEventID);

	/**
	 * The caller passes the list of active world events along with the event being stopped.
	 * IQuestProvider.cleanupQuestsForWorldEvent takes the same pair.
	 */
	void stopWorldEvent(String worldEventID, Array<String> activeWorldEvents);

	float getPuzzleRating();

	boolean isUpdatedToNewVersion();

	void setJobCompletePriceMultiplier(float v);

	boolean isDeviceWithinShipLimit(ComponentID deviceComponentId);

	boolean isMaterialUnlocked(ComponentID materialId);

	float getMaxThroughputForMaterial(ComponentID item);

	void setSeenUnderwellConfigUpdate(boolean seenUnderwellConfigUpdated);

	float getJobCompletePriceMultiplier();

	ConsumableModel processConsumableModel(ComponentID consumableId);

	boolean isPuzzleCooldown();

	Array<MarketRequest.PurchasedItemData> getPurchasedItems();

	/**
	 * Cooldown in milliseconds as a long, paired with setPuzzleUpdateTimeMS and the
	 * isPuzzleCooldown check.
	 */
	long getPuzzleCooldownMS();

	void setPuzzleUpdateTimeMS(long puzzleUpdateTimeMS);

	boolean hasWatchedIntro();

	void setWatchedIntro(boolean status);

	ObjectIntMap<ComponentID> getTrophies();

	boolean isFreeConsumerAwarded();
}
