package com.dralevia.sandship.runtime.net.http.packets;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

/**
 * HTTP packet type whose nested UserData holds the user's game state fields and decides when two
 * such snapshots count as equal.
 */
public class UserGameDataPacket extends HttpPacket {

	/**
	 * Collection fields either start as empty containers or start as null. Code that reads the
	 * null-initialised ones must check for null before iterating. equals treats null and empty as
	 * different, so a UserData whose unlockedBuildings is null never equals one holding an empty
	 * Array.
	 */
	public static class UserData extends DataPacketObject {

		/**
		 * Created here, so this map is non-null right after construction and can take put calls
		 * without a null check.
		 */
		private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();

		/**
		 * Starts null, unlike the eagerly created collections around it, so it must be
		 * null-checked before use.
		 */
		private Array<ComponentID> unlockedBuildings;

		private Array<ResearchData> finishedResearches;

		/**
		 * Values are boxed Floats, which ObjectMap.equals compares with Float.equals. So 0.0f and
		 * -0.0f under the same key make two maps unequal, while NaN under the same key matches
		 * NaN.
		 */
		private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();
		private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();

		private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();

		private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();
		private Array<JobData> jobs = new Array<>();
		private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();
		/**
		 * Each key maps to its own Array, and those inner Arrays are compared index by index. The
		 * same recipes listed in a different order make two maps unequal.
		 */
		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();
		private Array<ComponentID> craftedMaterials = new Array<>();
		private Array<ComponentID> unlockedMaterials;

		private Array<TriggerData> triggeredTriggers;

		private Array<ComponentID> activatedTriggers;
		private Array<ComponentID> bookMarkedItems = new Array<>();
		private Array<ComponentID> lockedWarehouseItems = new Array<>();
		private Array<ComponentID> completedEpisodes;

		private Array<QuestData> quests = new Array<>();
		private Array<ComponentID> claimedQuests = new Array<>();

		private Array<BuildingData> warehouseBuildings;
		private Array<BuildingData> buildings;
		private Array<BuildingData> campBuildings;

		/**
		 * Keys are boxed Integers, which hash and compare by value, so lookups with an autoboxed
		 * int find the entry. This map and the slot maps below start null.
		 */
		private ObjectMap<Integer, ContractData> activeContracts;
		private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;
		private ObjectMap<Integer, Integer> contractSlotTotalAmounts;
		private Array<Integer> activeSlots;

		private Array<String> completedPuzzleIds;

		private Array<String> claimedPuzzleIds;
		private Array<String> createdPuzzleIds;

		private Array<String> likedPuzzleIds;
		private Array<String> unlikedPuzzleIds;
		private Array<String> skippedPuzzleIds;

		private Array<BlueprintData> createdBlueprints;

		private Array<ComponentID> visitedCamps = new Array<>();

		/**
		 * A two-level map whose inner Float values are compared with Float.equals during equals,
		 * with the same 0.0f versus -0.0f and NaN rules as resources.
		 */
		private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks = new ObjectMap<>();
		private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles = new ObjectMap<>();

		private Array<TowerMessageBatchData> messageBatchData = new Array<>();
		private Array<MarketRequest.PurchasedItemData> purchaseItems;
		private Array<ConsumableData> unconsumedConsumables = new Array<>();
		private Array<ConsumableData> ongoingConsumables = new Array<>();
		private Array<ConsumableData> completedConsumables = new Array<>();
		/**
		 * Starts empty rather than null, unlike the other slot maps above, so equals can see an
		 * empty map here and null there on the same object.
		 */
		private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();
		private Array<Integer> publicSeeds = new Array<>();
		private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();
		private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();
		private Array<String> activeWorldEvents = new Array<>();
		private Array<Integer> doubleRewardSlotIds = new Array<>();

	/**
	 * Value equality over every property listed below. The order is identity, type, the canEqual
	 * handshake, all primitive and boolean getters, then the reference getters. It returns on the
	 * first mismatch, so the cheap scalar checks run before any collection is walked.
	 */
	@Override
	public boolean equals ( final Object o ) {
		// The same instance is always equal to itself, and this skips every field comparison.
		if ( o == this ) return true;
		// instanceof is false for null, so equals(null) returns false without touching any getter.
		if ( !(o instanceof UserData) ) return false;
		final UserData other = (UserData) o;
		// Asks the other object whether it accepts this one. A subclass that overrides canEqual
		// can then refuse equality with a plain UserData, which keeps a.equals(b) and b.equals(a)
		// in agreement.
		if ( !other.canEqual( (Object) this ) ) return false;
		// Scalar properties are compared directly and need no null handling.
		if ( this.getLevel() != other.getLevel() ) return false;
		if ( this.getExperience() != other.getExperience() ) return false;
		if ( this.getShipLevel() != other.getShipLevel() ) return false;
		if ( this.getCrystals() != other.getCrystals() ) return false;
		if ( this.getUnclaimedYikPoints() != other.getUnclaimedYikPoints() ) return false;
		if ( this.getYikPoints() != other.getYikPoints() ) return false;
		if ( this.getCoinLimit() != other.getCoinLimit() ) return false;
		if ( this.getSubstanceLimit() != other.getSubstanceLimit() ) return false;
		if ( this.getElectricityLimit() != other.getElectricityLimit() ) return false;
		if ( this.getWorkers() != other.getWorkers() ) return false;
		if ( this.getScientists() != other.getScientists() ) return false;
		if ( this.getContractVans() != other.getContractVans() ) return false;
		if ( this.getFreeWorkers() != other.getFreeWorkers() ) return false;
		if ( this.getFreeScientists() != other.getFreeScientists() ) return false;
		if ( this.getFreeContractVans() != other.getFreeContractVans() ) return false;
		if ( this.isCompletedTutorial() != other.isCompletedTutorial() ) return false;
		if ( this.isPuzzleTutorialCompleted() != other.isPuzzleTutorialCompleted() ) return false;
		if ( this.isCraftingTutorialCompleted() != other.isCraftingTutorialCompleted() ) return false;
		if ( this.isCompletedTransformTutorial() != other.isCompletedTransformTutorial() ) return false;
		if ( this.isExtruderTutorialCompleted() != other.isExtruderTutorialCompleted() ) return false;
		if ( this.isShaperTutorialCompleted() != other.isShaperTutorialCompleted() ) return false;
		if ( this.isIntroWatched() != other.isIntroWatched() ) return false;
		if ( this.getUnixTimeOfLastPuzzleSubmissionMS() != other.getUnixTimeOfLastPuzzleSubmissionMS() ) return false;
		if ( this.getTutorialStage() != other.getTutorialStage() ) return false;
		if ( this.getTransformTutorialStage() != other.getTransformTutorialStage() ) return false;
		if ( this.getCraftingTutorialStage() != other.getCraftingTutorialStage() ) return false;
		if ( this.getExtruderTutorialStage() != other.getExtruderTutorialStage() ) return false;
		if ( this.getShaperTutorialStage() != other.getShaperTutorialStage() ) return false;
		if ( this.getDeviceStorageLimit() != other.getDeviceStorageLimit() ) return false;
		if ( this.getSubstancePerSecond() != other.getSubstancePerSecond() ) return false;
		if ( this.isCanStartNextEpisode() != other.isCanStartNextEpisode() ) return false;
		if ( this.getContractCount() != other.getContractCount() ) return false;
		if ( this.getQuestCount() != other.getQuestCount() ) return false;
		// Float.compare is used instead of != so that NaN equals NaN and 0.0f differs from -0.0f.
		// For example, Float.compare(0.0f, -0.0f) is 1, so those two are unequal, while 0.0f !=
		// -0.0f is false.
		if ( Float.compare( this.getGameplayMilliseconds(), other.getGameplayMilliseconds() ) != 0 ) return false;
		if ( this.getCrystalsSpend() != other.getCrystalsSpend() ) return false;
		if ( this.getCoinsSpend() != other.getCoinsSpend() ) return false;
		if ( this.getPlanetUnixTime() != other.getPlanetUnixTime() ) return false;
		if ( Float.compare( this.getPlanetCurrentDayTime(), other.getPlanetCurrentDayTime() ) != 0 ) return false;
		if ( this.getPlanetDayDurationMillis() != other.getPlanetDayDurationMillis() ) return false;
		if ( this.isShipDamaged() != other.isShipDamaged() ) return false;
		if ( this.isEngineDamaged() != other.isEngineDamaged() ) return false;
		if ( this.isPuzzleOpened() != other.isPuzzleOpened() ) return false;
		if ( this.isBlueprintsUnlocked() != other.isBlueprintsUnlocked() ) return false;
		if ( this.getLevelCap() != other.getLevelCap() ) return false;
		if ( this.isNotReachMaxLevel() != other.isNotReachMaxLevel() ) return false;
		if( this.getSessionCount() != other.getSessionCount()) return false;
		// Same float rule as gameplay milliseconds. A total of -0.0f does not equal one of 0.0f.
		if( Float.compare(this.getTotalSpentMoney(), other.getTotalSpentMoney())!= 0) return false;
		if( this.isFreeConsumerAwarded() != other.isFreeConsumerAwarded()) return false;
		// Same float rule. Two ratings that are both NaN compare equal here.
		if( Float.compare(this.getPuzzleRating(), other.getPuzzleRating()) != 0) return false;
		if( this.isUpdatedToNewVersion() != other.isUpdatedToNewVersion()) return false;
		if( this.isPushNotificationsDisabled() != other.isPushNotificationsDisabled()) return false;
		if( this.getLastSimulationTime() != other.getLastSimulationTime()) return false;
		if( this.isSeenUnderwellUpdate() != other.isSeenUnderwellUpdate()) return false;
		if( this.getPlacedRecipeDeviceCount() != other.getPlacedRecipeDeviceCount()) return false;
		// Reference properties follow one null-safe pattern. Both null counts as equal, exactly
		// one null as unequal, and otherwise this side's equals decides.
		final Object this$userDbId = this.getUserDbId();
		final Object other$userDbId = other.getUserDbId();
		if ( this$userDbId == null ? other$userDbId != null : !this$userDbId.equals( other$userDbId ) ) return false;
		final Object this$username = this.getUsername();
		final Object other$username = other.getUsername();
		if ( this$username == null ? other$username != null : !this$username.equals( other$username ) ) return false;
		final Object this$badge = this.getBadge();
		final Object other$badge = other.getBadge();
		if ( this$badge == null ? other$badge != null : !this$badge.equals( other$badge ) ) return false;
		final Object this$materialWarehouseLevelMap = this.getMaterialWarehouseLevelMap();
		final Object other$materialWarehouseLevelMap = other.getMaterialWarehouseLevelMap();
		// ObjectMap equality ignores insertion order. It needs the same size and, for each key, an
		// equal value in the other map.
		if ( this$materialWarehouseLevelMap == null ? other$materialWarehouseLevelMap != null : !this$materialWarehouseLevelMap.equals( other$materialWarehouseLevelMap ) )
			return false;
		final Object this$unlockedBuildings = this.getUnlockedBuildings();
		final Object other$unlockedBuildings = other.getUnlockedBuildings();
		// Array equality goes index by index, so [A, B] and [B, A] are unequal even with the same
		// elements.
		if ( this$unlockedBuildings == null ? other$unlockedBuildings != null : !this$unlockedBuildings.equals( other$unlockedBuildings ) )
			return false;
		final Object this$finishedResearches = this.getFinishedResearches();
		final Object other$finishedResearches = other.getFinishedResearches();
		if ( this$finishedResearches == null ? other$finishedResearches != null : !this$finishedResearches.equals( other$finishedResearches ) )
			return false;
		final Object this$resources = this.getResources();
		final Object other$resources = other.getResources();
		if ( this$resources == null ? other$resources != null : !this$resources.equals( other$resources ) ) return false;
		final Object this$permanentResources = this.getPermanentResources();
		final Object other$permanentResources = other.getPermanentResources();
		if ( this$permanentResources == null ? other$permanentResources != null : !this$permanentResources.equals( other$permanentResources ) )
			return false;
		final Object this$storedDevices = this.getStoredDevices();
		final Object other$storedDevices = other.getStoredDevices();
		if ( this$storedDevices == null ? other$storedDevices != null : !this$storedDevices.equals( other$storedDevices ) )
			return false;
		final Object this$trophies = this.getTrophies();
		final Object other$trophies = other.getTrophies();
		if ( this$trophies == null ? other$trophies != null : !this$trophies.equals( other$trophies ) ) return false;
		final Object this$jobs = this.getJobs();
		final Object other$jobs = other.getJobs();
		// jobs starts empty, so a freshly built UserData differs from one whose jobs was set to
		// null.
		if ( this$jobs == null ? other$jobs != null : !this$jobs.equals( other$jobs ) ) return false;
		final Object this$devices = this.getDevices();
		final Object other$devices = other.getDevices();
		if ( this$devices == null ? other$devices != null : !this$devices.equals( other$devices ) ) return false;
		final Object this$unlockedRecipes = this.getUnlockedRecipes();
		final Object other$unlockedRecipes = other.getUnlockedRecipes();
		// Comparing this nested map walks every inner recipe Array, which makes it one of the
		// costlier checks and a reason it comes after the scalar checks.
		if ( this$unlockedRecipes == null ? other$unlockedRecipes != null : !this$unlockedRecipes.equals( other$unlockedRecipes ) )
			return false;
		final Object this$unlockedMaterials = this.getUnlockedMaterials();
		final Object other$unlockedMaterials = other.getUnlockedMaterials();
		if ( this$unlockedMaterials == null ? other$unlockedMaterials != null : !this$unlockedMaterials.equals( other$unlockedMaterials ) )
			return false;
		final Object this$triggeredTriggers = this.getTriggeredTriggers();
		final Object other$triggeredTriggers = other.getTriggeredTriggers();
		if ( this$triggeredTriggers == null ? other$triggeredTriggers != null : !this$triggeredTriggers.equals( other$triggeredTriggers ) )
			return false;
		final Object this$activatedTriggers = this.getActivatedTriggers();
		final Object other$activatedTriggers = other.getActivatedTriggers();
		if ( this$activatedTriggers == null ? other$activatedTriggers != null : !this$activatedTriggers.equals( other$activatedTriggers ) )
			return false;
		final Object this$completedEpisodes = this.getCompletedEpisodes();
		final Object other$completedEpisodes = other.getCompletedEpisodes();
		if ( this$completedEpisodes == null ? other$completedEpisodes != null : !this$completedEpisodes.equals( other$completedEpisodes ) )
			return false;
		final Object this$warehouseBuildings = this.getWarehouseBuildings();
		final Object other$warehouseBuildings = other.getWarehouseBuildings();
		if ( this$warehouseBuildings == null ? other$warehouseBuildings != null : !this$warehouseBuildings.equals( other$warehouseBuildings ) )
			return false;
		final Object this$buildings = this.getBuildings();
		final Object other$buildings = other.getBuildings();
		if ( this$buildings == null ? other$buildings != null : !this$buildings.equals( other$buildings ) ) return false;
		final Object this$campBuildings = this.getCampBuildings();
		final Object other$campBuildings = other.getCampBuildings();
		if ( this$campBuildings == null ? other$campBuildings != null : !this$campBuildings.equals( other$campBuildings ) )
			return false;
		final Object this$currentEpisode = this.getCurrentEpisode();
		final Object other$currentEpisode = other.getCurrentEpisode();
		if ( this$currentEpisode == null ? other$currentEpisode != null : !this$currentEpisode.equals( other$currentEpisode ) )
			return false;
		final Object this$activeContracts = this.getActiveContracts();
		final Object other$activeContracts = other.getActiveContracts();
		// Compared as whole maps keyed by slot number. Two objects with the same contracts under
		// different slot keys are unequal.
		if ( this$activeContracts == null ? other$activeContracts != null : !this$activeContracts.equals( other$activeContracts ) )
			return false;
		final Object this$contractSlotTotalAmounts = this.getContractSlotTotalAmounts();
		final Object other$contractSlotTotalAmounts = other.getContractSlotTotalAmounts();
		if ( this$contractSlotTotalAmounts == null ? other$contractSlotTotalAmounts != null : !this$contractSlotTotalAmounts.equals( other$contractSlotTotalAmounts ) )
			return false;
		final Object this$contractSlotRemainingAmounts = this.getContractSlotRemainingAmounts();
		final Object other$contractSlotRemainingAmounts = other.getContractSlotRemainingAmounts();
		if ( this$contractSlotRemainingAmounts == null ? other$contractSlotRemainingAmounts != null : !this$contractSlotRemainingAmounts.equals( other$contractSlotRemainingAmounts ) )
			return false;
		final Object this$activeSlots = this.getActiveSlots();
		final Object other$activeSlots = other.getActiveSlots();
		// Slot order matters here because Array compares by position.
		if ( this$activeSlots == null ? other$activeSlots != null : !this$activeSlots.equals( other$activeSlots ) )
			return false;
		final Object this$craftedMaterials = this.getCraftedMaterials();
		final Object other$craftedMaterials = other.getCraftedMaterials();
		if ( this$craftedMaterials == null ? other$craftedMaterials != null : !this$craftedMaterials.equals( other$craftedMaterials ) )
			return false;
		final Object this$bookMarkedItems = this.getBookMarkedItems();
		final Object other$bookMarkedItems = other.getBookMarkedItems();
		if ( this$bookMarkedItems == null ? other$bookMarkedItems != null : !this$bookMarkedItems.equals( other$bookMarkedItems ) )
			return false;
		final Object this$lockedWarehouseItems = this.getLockedWarehouseItems();
		final Object other$lockedWarehouseItems = other.getLockedWarehouseItems();
		if ( this$lockedWarehouseItems == null ? other$lockedWarehouseItems != null : !this$lockedWarehouseItems.equals( other$lockedWarehouseItems ) )
			return false;
		final Object this$quests = this.getQuests();
		final Object other$quests = other.getQuests();
		if ( this$quests == null ? other$quests != null : !this$quests.equals( other$quests ) ) return false;
		final Object this$claimedQuests = this.getClaimedQuests();
		final Object other$claimedQuests = other.getClaimedQuests();
		if ( this$claimedQuests == null ? other$claimedQuests != null : !this$claimedQuests.equals( other$claimedQuests ) )
			return false;
		final Object this$currentCampID = this.getCurrentCampID();
		final Object other$currentCampID = other.getCurrentCampID();
		if ( this$currentCampID == null ? other$currentCampID != null : !this$currentCampID.equals( other$currentCampID ) )
			return false;
		final Object this$campStateData = this.getCampStateData();
		final Object other$campStateData = other.getCampStateData();
		if ( this$campStateData == null ? other$campStateData != null : !this$campStateData.equals( other$campStateData ) )
			return false;
		final Object this$completedPuzzleIds = this.getCompletedPuzzleIds();
		final Object other$completedPuzzleIds = other.getCompletedPuzzleIds();
		// The puzzle id lists are Arrays of String. Equal ids in another order, or a repeated id
		// in one list only, make the objects unequal.
		if ( this$completedPuzzleIds == null ? other$completedPuzzleIds != null : !this$completedPuzzleIds.equals( other$completedPuzzleIds ) )
			return false;
		final Object this$claimedPuzzleIds = this.getClaimedPuzzleIds();
		final Object other$claimedPuzzleIds = other.getClaimedPuzzleIds();
		if ( this$claimedPuzzleIds == null ? other$claimedPuzzleIds != null : !this$claimedPuzzleIds.equals( other$claimedPuzzleIds ) )
			return false;
		final Object this$createdPuzzleIds = this.getCreatedPuzzleIds();
		final Object other$createdPuzzleIds = other.getCreatedPuzzleIds();
		if ( this$createdPuzzleIds == null ? other$createdPuzzleIds != null : !this$createdPuzzleIds.equals( other$createdPuzzleIds ) )
			return false;
		final Object this$currentPuzzle = this.getCurrentPuzzle();
		final Object other$currentPuzzle = other.getCurrentPuzzle();
		if ( this$currentPuzzle == null ? other$currentPuzzle != null : !this$currentPuzzle.equals( other$currentPuzzle ) )
			return false;
		final Object this$activeEditingPuzzle = this.getActiveEditingPuzzle();
		final Object other$activeEditingPuzzle = other.getActiveEditingPuzzle();
		if ( this$activeEditingPuzzle == null ? other$activeEditingPuzzle != null : !this$activeEditingPuzzle.equals( other$activeEditingPuzzle ) )
			return false;
		final Object this$likedPuzzleIds = this.getLikedPuzzleIds();
		final Object other$likedPuzzleIds = other.getLikedPuzzleIds();
		if ( this$likedPuzzleIds == null ? other$likedPuzzleIds != null : !this$likedPuzzleIds.equals( other$likedPuzzleIds ) )
			return false;
		final Object this$unlikedPuzzleIds = this.getUnlikedPuzzleIds();
		final Object other$unlikedPuzzleIds = other.getUnlikedPuzzleIds();
		if ( this$unlikedPuzzleIds == null ? other$unlikedPuzzleIds != null : !this$unlikedPuzzleIds.equals( other$unlikedPuzzleIds ) )
			return false;
		final Object this$skippedPuzzleIds = this.getSkippedPuzzleIds();
		final Object other$skippedPuzzleIds = other.getSkippedPuzzleIds();
		if ( this$skippedPuzzleIds == null ? other$skippedPuzzleIds != null : !this$skippedPuzzleIds.equals( other$skippedPuzzleIds ) )
			return false;
		final Object this$createdBlueprints = this.getCreatedBlueprints();
		final Object other$createdBlueprints = other.getCreatedBlueprints();
		if ( this$createdBlueprints == null ? other$createdBlueprints != null : !this$createdBlueprints.equals( other$createdBlueprints ) )
			return false;
		final Object this$puzzleBuildingCreationState = this.getPuzzleBuildingCreationState();
		final Object other$puzzleBuildingCreationState = other.getPuzzleBuildingCreationState();
		if ( this$puzzleBuildingCreationState == null ? other$puzzleBuildingCreationState != null : !this$puzzleBuildingCreationState.equals( other$puzzleBuildingCreationState ) )
			return false;
		final Object this$visitedCamps = this.getVisitedCamps();
		final Object other$visitedCamps = other.getVisitedCamps();
		if ( this$visitedCamps == null ? other$visitedCamps != null : !this$visitedCamps.equals( other$visitedCamps ) )
			return false;
		final Object this$shipStatesData = this.getShipStatesData();
		final Object other$shipStatesData = other.getShipStatesData();
		if ( this$shipStatesData == null ? other$shipStatesData != null : !this$shipStatesData.equals( other$shipStatesData ) )
			return false;
		final Object this$chestIDRarityMapForDataSticks = this.getChestIDRarityMapForDataSticks();
		final Object other$chestIDRarityMapForDataSticks = other.getChestIDRarityMapForDataSticks();
		// Nested maps compare recursively. The outer maps compare by key, then the inner Rarity
		// maps by key with Float.equals on each value.
		if ( this$chestIDRarityMapForDataSticks == null ? other$chestIDRarityMapForDataSticks != null : !this$chestIDRarityMapForDataSticks.equals( other$chestIDRarityMapForDataSticks ) )
			return false;
		final Object this$chestIDRarityMapForCollectibles = this.getChestIDRarityMapForCollectibles();
		final Object other$chestIDRarityMapForCollectibles = other.getChestIDRarityMapForCollectibles();
		if ( this$chestIDRarityMapForCollectibles == null ? other$chestIDRarityMapForCollectibles != null : !this$chestIDRarityMapForCollectibles.equals( other$chestIDRarityMapForCollectibles ) )
			return false;
		final Object this$playerPosition = this.getPlayerPosition();
		final Object other$playerPosition = other.getPlayerPosition();
		if ( this$playerPosition == null ? other$playerPosition != null : !this$playerPosition.equals( other$playerPosition ) )
			return false;
		final Object this$messageBatchData = this.getMessageBatchData();
		final Object other$messageBatchData = other.getMessageBatchData();
		if ( this$messageBatchData == null ? other$messageBatchData != null : !this$messageBatchData.equals( other$messageBatchData ) )
			return false;
		final Object this$purchaseItems = this.getPurchaseItems();
		final Object other$purchaseItems = other.getPurchaseItems();
		// purchaseItems starts null while the consumable lists below start empty, so the
		// null-versus-empty rule applies differently across neighbouring fields.
		if ( this$purchaseItems == null ? other$purchaseItems != null : !this$purchaseItems.equals( other$purchaseItems ) )
			return false;
		final Object this$unconsumedConsumables = this.getUnconsumedConsumables();
		final Object other$unconsumedConsumables = other.getUnconsumedConsumables();
		if ( this$unconsumedConsumables == null ? other$unconsumedConsumables != null : !this$unconsumedConsumables.equals( other$unconsumedConsumables ) )
			return false;
		final Object this$ongoingConsumables = this.getOngoingConsumables();
		final Object other$ongoingConsumables = other.getOngoingConsumables();
		if ( this$ongoingConsumables == null ? other$ongoingConsumables != null : !this$ongoingConsumables.equals( other$ongoingConsumables ) )
			return false;
		final Object this$completedConsumables = this.getCompletedConsumables();
		final Object other$completedConsumables = other.getCompletedConsumables();
		if ( this$completedConsumables == null ? other$completedConsumables != null : !this$completedConsumables.equals( other$completedConsumables ) )
			return false;
		final Object this$contractSlotMultipliers = this.getContractSlotMultipliers();
		final Object other$contractSlotMultipliers = other.getContractSlotMultipliers();
		// Float values in this map follow Float.equals. A multiplier of NaN equals NaN here, while
		// a scalar compared with != never would.
		if ( this$contractSlotMultipliers == null ? other$contractSlotMultipliers != null : !this$contractSlotMultipliers.equals( other$contractSlotMultipliers ) )
			return false;
		final Object this$publicSeeds = this.getPublicSeeds();
		final Object other$publicSeeds = other.getPublicSeeds();
		if ( this$publicSeeds == null ? other$publicSeeds != null : !this$publicSeeds.equals( other$publicSeeds ) )
			return false;
		final Object this$typedComponentsLatestConfigDataArray = this.getTypedComponentsLatestConfigDataArray();
		final Object other$typedComponentsLatestConfigDataArray = other.getTypedComponentsLatestConfigDataArray();
		if ( this$typedComponentsLatestConfigDataArray == null ? other$typedComponentsLatestConfigDataArray != null : !this$typedComponentsLatestConfigDataArray.equals( other$typedComponentsLatestConfigDataArray ) )
			return false;
		final Object this$craftedConsumablesInCoolDown = this.getCraftedConsumablesInCoolDown();
		final Object other$craftedConsumablesInCoolDown = other.getCraftedConsumablesInCoolDown();
		if ( this$craftedConsumablesInCoolDown == null ? other$craftedConsumablesInCoolDown != null : !this$craftedConsumablesInCoolDown.equals( other$craftedConsumablesInCoolDown ) )
			return false;
		final Object this$activeWorldEvents = this.getActiveWorldEvents();
		final Object other$activeWorldEvents = other.getActiveWorldEvents();
		if ( this$activeWorldEvents == null ? other$activeWorldEvents != null : !this$activeWorldEvents.equals( other$activeWorldEvents ) )
			return false;
		final Object this$doubleRewardSlotIds = this.getDoubleRewardSlotIds();
		final Object other$doubleRewardSlotIds = other.getDoubleRewardSlotIds();
		if ( this$doubleRewardSlotIds == null ? other$doubleRewardSlotIds != null : !this$doubleRewardSlotIds.equals( other$doubleRewardSlotIds ) )
			return false;
		// Reached only when every scalar and every reference property has matched.
		return true;
	}

	}
}
