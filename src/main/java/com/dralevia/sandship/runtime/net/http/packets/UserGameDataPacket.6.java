package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;

/**
 * Holds the nested UserData class: a player's game state fields and their setters.
 */
public class UserGameDataPacket extends HttpPacket {
	/**
	 * Plain state holder for one player's game data. It has no logic beyond setters, so whoever
	 * fills it must keep any relation between its fields.
	 */
	public static class UserData extends DataPacketObject {
		/**
		 * These collection fields start as empty containers, so a fresh instance holds no entries
		 * rather than nulls. A setter can still replace one with null, which undoes that.
		 */
		private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();
		private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();
		private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();
		private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();
		private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();

		private int experience;
		private int level;
		private int levelCap;

		private int sessionCount;

		private Array<JobData> jobs = new Array<>();
		private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();
		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();
		private int substancePerSecond;
		private int substanceLimit;

		private int electricityLimit;

		private Array<ComponentID> craftedMaterials = new Array<>();

		private boolean engineDamaged;

		private GridPosition playerPosition;

		/**
		 * As a float this holds exact whole milliseconds only up to 2^24 = 16,777,216 (about 4.7
		 * hours). Past that, neighbouring values are at least 2 apart, so small additions can
		 * round away.
		 */
		private float gameplayMilliseconds;
		/**
		 * Held as a long, so large time counts stay exact. An int would overflow past
		 * 2,147,483,647.
		 */
		private long lastSimulationTime;

		private ComponentID currentEpisode;

		private boolean shipDamaged;
		/**
		 * Totals and their free counterparts are set independently: scientists/freeScientists,
		 * workers/freeWorkers, and contractVans/freeContractVans below. Nothing here keeps a free
		 * count at or under its total.
		 */
		private int scientists;
		private int workers;
		private int freeScientists;
		private int freeWorkers;

		private Array<ComponentID> lockedWarehouseItems = new Array<>();
		private Array<QuestData> quests = new Array<>();

		private Array<ComponentID> visitedCamps = new Array<>();

		private Array<TowerMessageBatchData> messageBatchData = new Array<>();

		private Array<ConsumableData> unconsumedConsumables = new Array<>();
		private Array<ConsumableData> ongoingConsumables = new Array<>();

		/**
		 * Unlike contractSlotMultipliers, these two maps have no initializer and stay null until
		 * their setters run, so readers must check for null first.
		 */
		private ObjectMap<Integer, Integer> contractSlotTotalAmounts;
		private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;

		private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();

		private Array<Integer> publicSeeds = new Array();

		private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();

		private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();

		private int contractVans;
		private int freeContractVans;

		private Array<Integer> doubleRewardSlotIds = new Array<>();

		private int contractCount;

		private boolean completedTransformTutorial;
		private boolean completedTutorial;
		private boolean craftingTutorialCompleted;
		private int craftingTutorialStage;
		/**
		 * From here on no field has an initializer. Object and collection fields are null, numbers
		 * 0 and flags false until set, so an unset Array here is null, not empty.
		 */
		private Array<BlueprintData> createdBlueprints;
		private Array<String> createdPuzzleIds;
		private int crystals;
		private int crystalsSpend;
		private ComponentID currentCampID;
		private PuzzleRequest.PuzzleData currentPuzzle;
		private int deviceStorageLimit;
		private boolean extruderTutorialCompleted;
		private int extruderTutorialStage;
		private Array<ResearchData> finishedResearches;
		private boolean freeConsumerAwarded;
		private boolean introWatched;
		private Array<String> likedPuzzleIds;
		private boolean notReachMaxLevel;
		private int placedRecipeDeviceCount;
		private float planetCurrentDayTime;
		private long planetDayDurationMillis;
		private long planetUnixTime;
		private Array<MarketRequest.PurchasedItemData> purchaseItems;
		private boolean pushNotificationsDisabled;
		private PuzzleBuildingCreationState puzzleBuildingCreationState;
		private boolean puzzleOpened;
		private float puzzleRating;
		private boolean puzzleTutorialCompleted;
		private int questCount;
		private boolean seenUnderwellUpdate;
		private boolean shaperTutorialCompleted;
		private int shaperTutorialStage;
		private int shipLevel;
		private ShipStatesData shipStatesData;
		private Array<String> skippedPuzzleIds;
		private float totalSpentMoney;
		private int transformTutorialStage;
		private Array<TriggerData> triggeredTriggers;
		private int tutorialStage;
		private int unclaimedYikPoints;
		private long unixTimeOfLastPuzzleSubmissionMS;
		private Array<String> unlikedPuzzleIds;
		private Array<ComponentID> unlockedBuildings;
		private Array<ComponentID> unlockedMaterials;
		private boolean updatedToNewVersion;
		private String userDbId;
		private String username;
		private Array<BuildingData> warehouseBuildings;
		private int yikPoints;

		/**
		 * Each setter assigns its argument directly, with no validation, copy or range check. For
		 * collections the caller's instance is kept, so later changes made through that reference
		 * show up here.
		 */
		public void setCompletedTransformTutorial(boolean completedTransformTutorial) {
			this.completedTransformTutorial = completedTransformTutorial;
		}

		public void setCompletedTutorial(boolean completedTutorial) {
			this.completedTutorial = completedTutorial;
		}

		public void setContractCount(int contractCount) {
			this.contractCount = contractCount;
		}

		/**
		 * Replaces the empty map created at construction. Passing null leaves the field null
		 * rather than empty.
		 */
		public void setContractSlotMultipliers(ObjectMap<Integer, Float> contractSlotMultipliers) {
			this.contractSlotMultipliers = contractSlotMultipliers;
		}

		public void setContractSlotRemainingAmounts(ObjectMap<Integer, Integer> contractSlotRemainingAmounts) {
			this.contractSlotRemainingAmounts = contractSlotRemainingAmounts;
		}

		public void setContractSlotTotalAmounts(ObjectMap<Integer, Integer> contractSlotTotalAmounts) {
			this.contractSlotTotalAmounts = contractSlotTotalAmounts;
		}

		public void setContractVans(int contractVans) {
			this.contractVans = contractVans;
		}

		public void setCraftedConsumablesInCoolDown(Array<ItemWithCoolDownData> craftedConsumablesInCoolDown) {
			this.craftedConsumablesInCoolDown = craftedConsumablesInCoolDown;
		}

		public void setCraftedMaterials(Array<ComponentID> craftedMaterials) {
			this.craftedMaterials = craftedMaterials;
		}

		public void setCraftingTutorialCompleted(boolean craftingTutorialCompleted) {
			this.craftingTutorialCompleted = craftingTutorialCompleted;
		}

		public void setCraftingTutorialStage(int craftingTutorialStage) {
			this.craftingTutorialStage = craftingTutorialStage;
		}

		public void setCreatedBlueprints(Array<BlueprintData> createdBlueprints) {
			this.createdBlueprints = createdBlueprints;
		}

		public void setCreatedPuzzleIds(Array<String> createdPuzzleIds) {
			this.createdPuzzleIds = createdPuzzleIds;
		}

		/**
		 * Any int is stored, negatives included; nothing here bounds crystals or crystalsSpend
		 * against each other.
		 */
		public void setCrystals(int crystals) {
			this.crystals = crystals;
		}

		public void setCrystalsSpend(int crystalsSpend) {
			this.crystalsSpend = crystalsSpend;
		}

		public void setCurrentCampID(ComponentID currentCampID) {
			this.currentCampID = currentCampID;
		}

		public void setCurrentEpisode(ComponentID currentEpisode) {
			this.currentEpisode = currentEpisode;
		}

		public void setCurrentPuzzle(PuzzleRequest.PuzzleData currentPuzzle) {
			this.currentPuzzle = currentPuzzle;
		}

		public void setDeviceStorageLimit(int deviceStorageLimit) {
			this.deviceStorageLimit = deviceStorageLimit;
		}

		public void setDevices(ObjectMap<ComponentID, Integer> devices) {
			this.devices = devices;
		}

		public void setDoubleRewardSlotIds(Array<Integer> doubleRewardSlotIds) {
			this.doubleRewardSlotIds = doubleRewardSlotIds;
		}

		public void setElectricityLimit(int electricityLimit) {
			this.electricityLimit = electricityLimit;
		}

		public void setEngineDamaged(boolean engineDamaged) {
			this.engineDamaged = engineDamaged;
		}

		public void setExperience(int experience) {
			this.experience = experience;
		}

		public void setExtruderTutorialCompleted(boolean extruderTutorialCompleted) {
			this.extruderTutorialCompleted = extruderTutorialCompleted;
		}

		public void setExtruderTutorialStage(int extruderTutorialStage) {
			this.extruderTutorialStage = extruderTutorialStage;
		}

		public void setFinishedResearches(Array<ResearchData> finishedResearches) {
			this.finishedResearches = finishedResearches;
		}

		public void setFreeConsumerAwarded(boolean freeConsumerAwarded) {
			this.freeConsumerAwarded = freeConsumerAwarded;
		}

		public void setFreeContractVans(int freeContractVans) {
			this.freeContractVans = freeContractVans;
		}

		public void setFreeScientists(int freeScientists) {
			this.freeScientists = freeScientists;
		}

		public void setFreeWorkers(int freeWorkers) {
			this.freeWorkers = freeWorkers;
		}

		/**
		 * Values above 16,777,216 lose whole-millisecond precision once stored, as noted on the
		 * field.
		 */
		public void setGameplayMilliseconds(float gameplayMilliseconds) {
			this.gameplayMilliseconds = gameplayMilliseconds;
		}

		public void setIntroWatched(boolean introWatched) {
			this.introWatched = introWatched;
		}

		/**
		 * Replaces the whole job list instead of merging, so entries from the previous list are
		 * dropped from this object.
		 */
		public void setJobs(Array<JobData> jobs) {
			this.jobs = jobs;
		}

		public void setLastSimulationTime(long lastSimulationTime) {
			this.lastSimulationTime = lastSimulationTime;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * level and levelCap are set separately; nothing here keeps level at or under levelCap.
		 */
		public void setLevelCap(int levelCap) {
			this.levelCap = levelCap;
		}

		public void setLikedPuzzleIds(Array<String> likedPuzzleIds) {
			this.likedPuzzleIds = likedPuzzleIds;
		}

		public void setLockedWarehouseItems(Array<ComponentID> lockedWarehouseItems) {
			this.lockedWarehouseItems = lockedWarehouseItems;
		}

		public void setMaterialWarehouseLevelMap(ObjectMap<ComponentID, Integer> materialWarehouseLevelMap) {
			this.materialWarehouseLevelMap = materialWarehouseLevelMap;
		}

		public void setMessageBatchData(Array<TowerMessageBatchData> messageBatchData) {
			this.messageBatchData = messageBatchData;
		}

		public void setNotReachMaxLevel(boolean notReachMaxLevel) {
			this.notReachMaxLevel = notReachMaxLevel;
		}

		public void setOngoingConsumables(Array<ConsumableData> ongoingConsumables) {
			this.ongoingConsumables = ongoingConsumables;
		}

		public void setPermanentResources(ObjectMap<ComponentID, Float> permanentResources) {
			this.permanentResources = permanentResources;
		}

		public void setPlacedRecipeDeviceCount(int placedRecipeDeviceCount) {
			this.placedRecipeDeviceCount = placedRecipeDeviceCount;
		}

		public void setPlanetCurrentDayTime(float planetCurrentDayTime) {
			this.planetCurrentDayTime = planetCurrentDayTime;
		}

		public void setPlanetDayDurationMillis(long planetDayDurationMillis) {
			this.planetDayDurationMillis = planetDayDurationMillis;
		}

		public void setPlanetUnixTime(long planetUnixTime) {
			this.planetUnixTime = planetUnixTime;
		}

		public void setPlayerPosition(GridPosition playerPosition) {
			this.playerPosition = playerPosition;
		}

		public void setPublicSeeds(Array<Integer> publicSeeds) {
			this.publicSeeds = publicSeeds;
		}

		public void setPurchaseItems(Array<MarketRequest.PurchasedItemData> purchaseItems) {
			this.purchaseItems = purchaseItems;
		}

		public void setPushNotificationsDisabled(boolean pushNotificationsDisabled) {
			this.pushNotificationsDisabled = pushNotificationsDisabled;
		}

		/**
		 * Enum field with no default, so it stays null until this runs.
		 */
		public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
			this.puzzleBuildingCreationState = puzzleBuildingCreationState;
		}

		public void setPuzzleOpened(boolean puzzleOpened) {
			this.puzzleOpened = puzzleOpened;
		}

		public void setPuzzleRating(float puzzleRating) {
			this.puzzleRating = puzzleRating;
		}

		public void setPuzzleTutorialCompleted(boolean puzzleTutorialCompleted) {
			this.puzzleTutorialCompleted = puzzleTutorialCompleted;
		}

		public void setQuestCount(int questCount) {
			this.questCount = questCount;
		}

		public void setQuests(Array<QuestData> quests) {
			this.quests = quests;
		}

		public void setResources(ObjectMap<ComponentID, Float> resources) {
			this.resources = resources;
		}

		public void setScientists(int scientists) {
			this.scientists = scientists;
		}

		public void setSeenUnderwellUpdate(boolean seenUnderwellUpdate) {
			this.seenUnderwellUpdate = seenUnderwellUpdate;
		}

		public void setSessionCount(int sessionCount) {
			this.sessionCount = sessionCount;
		}

		public void setShaperTutorialCompleted(boolean shaperTutorialCompleted) {
			this.shaperTutorialCompleted = shaperTutorialCompleted;
		}

		public void setShaperTutorialStage(int shaperTutorialStage) {
			this.shaperTutorialStage = shaperTutorialStage;
		}

		public void setShipDamaged(boolean shipDamaged) {
			this.shipDamaged = shipDamaged;
		}

		public void setShipLevel(int shipLevel) {
			this.shipLevel = shipLevel;
		}

		public void setShipStatesData(ShipStatesData shipStatesData) {
			this.shipStatesData = shipStatesData;
		}

		public void setSkippedPuzzleIds(Array<String> skippedPuzzleIds) {
			this.skippedPuzzleIds = skippedPuzzleIds;
		}

		public void setStoredDevices(ObjectMap<ComponentID, Integer> storedDevices) {
			this.storedDevices = storedDevices;
		}

		public void setSubstanceLimit(int substanceLimit) {
			this.substanceLimit = substanceLimit;
		}

		public void setSubstancePerSecond(int substancePerSecond) {
			this.substancePerSecond = substancePerSecond;
		}

		public void setTotalSpentMoney(float totalSpentMoney) {
			this.totalSpentMoney = totalSpentMoney;
		}

		public void setTransformTutorialStage(int transformTutorialStage) {
			this.transformTutorialStage = transformTutorialStage;
		}

		public void setTriggeredTriggers(Array<TriggerData> triggeredTriggers) {
			this.triggeredTriggers = triggeredTriggers;
		}

		public void setTrophies(ObjectMap<ComponentID, Integer> trophies) {
			this.trophies = trophies;
		}

		public void setTutorialStage(int tutorialStage) {
			this.tutorialStage = tutorialStage;
		}

		public void setTypedComponentsLatestConfigDataArray(Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray) {
			this.typedComponentsLatestConfigDataArray = typedComponentsLatestConfigDataArray;
		}

		public void setUnclaimedYikPoints(int unclaimedYikPoints) {
			this.unclaimedYikPoints = unclaimedYikPoints;
		}

		public void setUnconsumedConsumables(Array<ConsumableData> unconsumedConsumables) {
			this.unconsumedConsumables = unconsumedConsumables;
		}

		public void setUnixTimeOfLastPuzzleSubmissionMS(long unixTimeOfLastPuzzleSubmissionMS) {
			this.unixTimeOfLastPuzzleSubmissionMS = unixTimeOfLastPuzzleSubmissionMS;
		}

		public void setUnlikedPuzzleIds(Array<String> unlikedPuzzleIds) {
			this.unlikedPuzzleIds = unlikedPuzzleIds;
		}

		public void setUnlockedBuildings(Array<ComponentID> unlockedBuildings) {
			this.unlockedBuildings = unlockedBuildings;
		}

		public void setUnlockedMaterials(Array<ComponentID> unlockedMaterials) {
			this.unlockedMaterials = unlockedMaterials;
		}

		/**
		 * The outer map and each inner Array are kept as given. Replacing the map does not copy
		 * the inner arrays, so a shared inner Array stays shared.
		 */
		public void setUnlockedRecipes(ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes) {
			this.unlockedRecipes = unlockedRecipes;
		}

		public void setUpdatedToNewVersion(boolean updatedToNewVersion) {
			this.updatedToNewVersion = updatedToNewVersion;
		}

		/**
		 * Stored as given; nothing here rejects a null or empty id.
		 */
		public void setUserDbId(String userDbId) {
			this.userDbId = userDbId;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setVisitedCamps(Array<ComponentID> visitedCamps) {
			this.visitedCamps = visitedCamps;
		}

		public void setWarehouseBuildings(Array<BuildingData> warehouseBuildings) {
			this.warehouseBuildings = warehouseBuildings;
		}

		public void setWorkers(int workers) {
			this.workers = workers;
		}

		public void setYikPoints(int yikPoints) {
			this.yikPoints = yikPoints;
		}
	}
}
