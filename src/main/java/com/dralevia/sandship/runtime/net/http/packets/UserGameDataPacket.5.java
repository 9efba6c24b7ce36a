package com.dralevia.sandship.runtime.net.http.packets;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

/**
 * Request/response packet for a user's game state; the state itself travels in the nested
 * UserData.
 */
public class UserGameDataPacket extends HttpPacket {

    /**
     * Snapshot of one player's progress. Several collections start empty and several start null,
     * so readers must handle both until a setter or deserializer fills them.
     */
    public static class UserData extends DataPacketObject {

        private int coinLimit;

        private boolean canStartNextEpisode;
        private int coinsSpend;
        private boolean blueprintsUnlocked;

        private String badge;

        /**
         * Initialized empty so callers can read or add entries without a null check. The setters
         * can still replace this with null.
         */
        private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();
        /**
         * Left null until assigned. Null here is different from an empty array, both for readers
         * and for hashCode.
         */
        private Array<ComponentID> unlockedBuildings;
        private Array<ResearchData> finishedResearches;
        private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();
        private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();
        private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();
        private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();
        private Array<JobData> jobs = new Array<>();

        private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();

        private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();

        private Array<ComponentID> unlockedMaterials;
        private Array<TriggerData> triggeredTriggers;
        private Array<ComponentID> activatedTriggers;
        private Array<ComponentID> completedEpisodes;

        private Array<BuildingData> warehouseBuildings;
        private Array<BuildingData> buildings;
        private Array<BuildingData> campBuildings;

        /**
         * Contract data, slot totals, remaining amounts and multipliers are all keyed by boxed
         * Integer slot ids. Nothing in this class keeps their key sets in step.
         */
        private ObjectMap<Integer, ContractData> activeContracts;
        private ObjectMap<Integer, Integer> contractSlotTotalAmounts;
        private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;
        private Array<Integer> activeSlots;

        private Array<ComponentID> craftedMaterials = new Array<>();
        private Array<ComponentID> bookMarkedItems = new Array<>();
        private Array<ComponentID> lockedWarehouseItems = new Array<>();

        private Array<QuestData> quests = new Array<>();
        private Array<ComponentID> claimedQuests = new Array<>();

        private CampStateData campStateData;
        private Array<String> completedPuzzleIds;
        private Array<String> claimedPuzzleIds;

        private Array<String> createdPuzzleIds;
        private PuzzleRequest.PuzzleData activeEditingPuzzle;

        private Array<String> likedPuzzleIds;
        private Array<String> unlikedPuzzleIds;
        private Array<String> skippedPuzzleIds;

        private Array<BlueprintData> createdBlueprints;

        private Array<ComponentID> visitedCamps = new Array<>();
        /**
         * Nested maps of chest id to rarity to float. The inner maps are shared by reference like
         * every other collection here.
         */
        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks = new ObjectMap<>();
        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles = new ObjectMap<>();
        private Array<TowerMessageBatchData> messageBatchData = new Array<>();

        private Array<MarketRequest.PurchasedItemData> purchaseItems;
        private Array<ConsumableData> unconsumedConsumables = new Array<>();
        private Array<ConsumableData> ongoingConsumables = new Array<>();
        private Array<ConsumableData> completedConsumables = new Array<>();
        /**
         * Keyed by the same Integer slot ids as the contract maps above. It starts empty, not
         * null.
         */
        private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();
        private Array<Integer> publicSeeds = new Array<>();

        private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();
        private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();
        private Array<String> activeWorldEvents = new Array<>();
        private Array<Integer> doubleRewardSlotIds = new Array<>();

        /**
         * Hash built from every value reachable through the getters, including the collection
         * contents. Mutating any map or array changes the result, so a UserData used as a key in a
         * hashed collection must not be modified while it is stored there.
         */
        @Override
        public int hashCode() {
            // Each step computes result * 59 + term, so the order of the lines below is part of
            // the value. For example, with level 3 and experience 10 the first two steps give
            // 1*59+3 = 62, then 62*59+10 = 3668. Reordering gives different hashes for the same
            // data. int overflow simply wraps, which is acceptable for a hash.
            final int prime = 59;
            int result = 1;
            result = result * prime + getLevel();
            result = result * prime + getExperience();
            result = result * prime + getShipLevel();
            result = result * prime + getCrystals();
            result = result * prime + getUnclaimedYikPoints();
            result = result * prime + getYikPoints();
            result = result * prime + getCoinLimit();
            result = result * prime + getSubstanceLimit();
            result = result * prime + getElectricityLimit();
            result = result * prime + getWorkers();
            result = result * prime + getScientists();
            result = result * prime + getContractVans();
            result = result * prime + getFreeWorkers();
            result = result * prime + getFreeScientists();
            result = result * prime + getFreeContractVans();
            // Booleans contribute two distinct non-zero constants, 79 for true and 97 for false,
            // so a false flag still shifts the result instead of adding zero.
            result = result * prime + (isCompletedTutorial() ? 79 : 97);
            result = result * prime + (isPuzzleTutorialCompleted() ? 79 : 97);
            result = result * prime + (isCraftingTutorialCompleted() ? 79 : 97);
            result = result * prime + (isCompletedTransformTutorial() ? 79 : 97);
            result = result * prime + (isExtruderTutorialCompleted() ? 79 : 97);
            result = result * prime + (isShaperTutorialCompleted() ? 79 : 97);
            result = result * prime + (isIntroWatched() ? 79 : 97);
            // A long is folded into an int by XORing its high and low 32-bit halves. For example,
            // 0x1_00000005 gives 1 ^ 5 = 4. Values that differ only by equal changes in both
            // halves collide.
            final long $unixTimeOfLastPuzzleSubmissionMS = getUnixTimeOfLastPuzzleSubmissionMS();
            result = result * prime + (int) ($unixTimeOfLastPuzzleSubmissionMS ^ ($unixTimeOfLastPuzzleSubmissionMS >>> 32));
            result = result * prime + getTutorialStage();
            result = result * prime + getTransformTutorialStage();
            result = result * prime + getCraftingTutorialStage();
            result = result * prime + getExtruderTutorialStage();
            result = result * prime + getShaperTutorialStage();
            result = result * prime + getDeviceStorageLimit();
            result = result * prime + getSubstancePerSecond();
            result = result * prime + (isCanStartNextEpisode() ? 79 : 97);
            result = result * prime + getContractCount();
            result = result * prime + getQuestCount();
            // Floats are hashed by their bit pattern, so 0.0f and -0.0f hash differently and every
            // NaN hashes alike.
            result = result * prime + Float.floatToIntBits(getGameplayMilliseconds());
            result = result * prime + getCrystalsSpend();
            result = result * prime + getCoinsSpend();
            final long $planetUnixTime = getPlanetUnixTime();
            result = result * prime + (int) ($planetUnixTime ^ ($planetUnixTime >>> 32));
            result = result * prime + Float.floatToIntBits(getPlanetCurrentDayTime());
            final long $planetDayDurationMillis = getPlanetDayDurationMillis();
            result = result * prime + (int) ($planetDayDurationMillis ^ ($planetDayDurationMillis >>> 32));
            result = result * prime + (isShipDamaged() ? 79 : 97);
            result = result * prime + (isEngineDamaged() ? 79 : 97);
            result = result * prime + (isPuzzleOpened() ? 79 : 97);
            result = result * prime + (isBlueprintsUnlocked() ? 79 : 97);
            result = result * prime + getLevelCap();
            result = result * prime + (isNotReachMaxLevel() ? 79 : 97);
            result = result * prime + getSessionCount();
            result = result * prime + Float.floatToIntBits(getTotalSpentMoney());
            result = result * prime + (isFreeConsumerAwarded() ? 79 : 97);
            result = result * prime + Float.floatToIntBits(getPuzzleRating());
            result = result * prime + (isUpdatedToNewVersion() ? 79 : 97);
            result = result * prime + (isPushNotificationsDisabled() ? 79 : 97);
            final long $lastSimulationTime = getLastSimulationTime();
            result = result * prime + (int) ($lastSimulationTime ^ ($lastSimulationTime >>> 32));
            result = result * prime + (isSeenUnderwellUpdate() ? 79 : 97);
            result = result * prime + getPlacedRecipeDeviceCount();
            // A null reference contributes the constant 43 instead of throwing, so any of these
            // object fields may be null when the hash is taken.
            result = result * prime + (getUserDbId() == null ? 43 : getUserDbId().hashCode());
            result = result * prime + (getUsername() == null ? 43 : getUsername().hashCode());
            result = result * prime + (getBadge() == null ? 43 : getBadge().hashCode());
            // Array and ObjectMap hash their elements, so the cost of this method grows with the
            // size of the player's collections.
            result = result * prime + (getMaterialWarehouseLevelMap() == null ? 43 : getMaterialWarehouseLevelMap().hashCode());
            result = result * prime + (getUnlockedBuildings() == null ? 43 : getUnlockedBuildings().hashCode());
            result = result * prime + (getFinishedResearches() == null ? 43 : getFinishedResearches().hashCode());
            result = result * prime + (getResources() == null ? 43 : getResources().hashCode());
            result = result * prime + (getPermanentResources() == null ? 43 : getPermanentResources().hashCode());
            result = result * prime + (getStoredDevices() == null ? 43 : getStoredDevices().hashCode());
            result = result * prime + (getTrophies() == null ? 43 : getTrophies().hashCode());
            result = result * prime + (getJobs() == null ? 43 : getJobs().hashCode());
            result = result * prime + (getDevices() == null ? 43 : getDevices().hashCode());
            result = result * prime + (getUnlockedRecipes() == null ? 43 : getUnlockedRecipes().hashCode());
            result = result * prime + (getUnlockedMaterials() == null ? 43 : getUnlockedMaterials().hashCode());
            result = result * prime + (getTriggeredTriggers() == null ? 43 : getTriggeredTriggers().hashCode());
            result = result * prime + (getActivatedTriggers() == null ? 43 : getActivatedTriggers().hashCode());
            result = result * prime + (getCompletedEpisodes() == null ? 43 : getCompletedEpisodes().hashCode());
            result = result * prime + (getWarehouseBuildings() == null ? 43 : getWarehouseBuildings().hashCode());
            result = result * prime + (getBuildings() == null ? 43 : getBuildings().hashCode());
            result = result * prime + (getCampBuildings() == null ? 43 : getCampBuildings().hashCode());
            result = result * prime + (getCurrentEpisode() == null ? 43 : getCurrentEpisode().hashCode());
            result = result * prime + (getActiveContracts() == null ? 43 : getActiveContracts().hashCode());
            result = result * prime + (getContractSlotTotalAmounts() == null ? 43 : getContractSlotTotalAmounts().hashCode());
            result = result * prime + (getContractSlotRemainingAmounts() == null ? 43 : getContractSlotRemainingAmounts().hashCode());
            result = result * prime + (getActiveSlots() == null ? 43 : getActiveSlots().hashCode());
            result = result * prime + (getCraftedMaterials() == null ? 43 : getCraftedMaterials().hashCode());
            result = result * prime + (getBookMarkedItems() == null ? 43 : getBookMarkedItems().hashCode());
            result = result * prime + (getLockedWarehouseItems() == null ? 43 : getLockedWarehouseItems().hashCode());
            result = result * prime + (getQuests() == null ? 43 : getQuests().hashCode());
            result = result * prime + (getClaimedQuests() == null ? 43 : getClaimedQuests().hashCode());
            result = result * prime + (getCurrentCampID() == null ? 43 : getCurrentCampID().hashCode());
            result = result * prime + (getCampStateData() == null ? 43 : getCampStateData().hashCode());
            result = result * prime + (getCompletedPuzzleIds() == null ? 43 : getCompletedPuzzleIds().hashCode());
            result = result * prime + (getClaimedPuzzleIds() == null ? 43 : getClaimedPuzzleIds().hashCode());
            result = result * prime + (getCreatedPuzzleIds() == null ? 43 : getCreatedPuzzleIds().hashCode());
            result = result * prime + (getCurrentPuzzle() == null ? 43 : getCurrentPuzzle().hashCode());
            result = result * prime + (getActiveEditingPuzzle() == null ? 43 : getActiveEditingPuzzle().hashCode());
            result = result * prime + (getLikedPuzzleIds() == null ? 43 : getLikedPuzzleIds().hashCode());
            result = result * prime + (getUnlikedPuzzleIds() == null ? 43 : getUnlikedPuzzleIds().hashCode());
            result = result * prime + (getSkippedPuzzleIds() == null ? 43 : getSkippedPuzzleIds().hashCode());
            result = result * prime + (getCreatedBlueprints() == null ? 43 : getCreatedBlueprints().hashCode());
            result = result * prime + (getPuzzleBuildingCreationState() == null ? 43 : getPuzzleBuildingCreationState().hashCode());
            result = result * prime + (getVisitedCamps() == null ? 43 : getVisitedCamps().hashCode());
            result = result * prime + (getShipStatesData() == null ? 43 : getShipStatesData().hashCode());
            result = result * prime + (getChestIDRarityMapForDataSticks() == null ? 43 : getChestIDRarityMapForDataSticks().hashCode());
            result = result * prime + (getChestIDRarityMapForCollectibles() == null ? 43 : getChestIDRarityMapForCollectibles().hashCode());
            result = result * prime + (getPlayerPosition() == null ? 43 : getPlayerPosition().hashCode());
            result = result * prime + (getMessageBatchData() == null ? 43 : getMessageBatchData().hashCode());
            result = result * prime + (getPurchaseItems() == null ? 43 : getPurchaseItems().hashCode());
            result = result * prime + (getUnconsumedConsumables() == null ? 43 : getUnconsumedConsumables().hashCode());
            result = result * prime + (getOngoingConsumables() == null ? 43 : getOngoingConsumables().hashCode());
            result = result * prime + (getCompletedConsumables() == null ? 43 : getCompletedConsumables().hashCode());
            result = result * prime + (getContractSlotMultipliers() == null ? 43 : getContractSlotMultipliers().hashCode());
            result = result * prime + (getPublicSeeds() == null ? 43 : getPublicSeeds().hashCode());
            result = result * prime + (getTypedComponentsLatestConfigDataArray() == null ? 43 : getTypedComponentsLatestConfigDataArray().hashCode());
            result = result * prime + (getCraftedConsumablesInCoolDown() == null ? 43 : getCraftedConsumablesInCoolDown().hashCode());
            result = result * prime + (getActiveWorldEvents() == null ? 43 : getActiveWorldEvents().hashCode());
            result = result * prime + (getDoubleRewardSlotIds() == null ? 43 : getDoubleRewardSlotIds().hashCode());
            return result;
        }

        /**
         * Setters store the caller's reference without copying. Later changes the caller makes to
         * the array show up in this packet and in its hash.
         */
        public void setActivatedTriggers(Array<ComponentID> activatedTriggers) {
            this.activatedTriggers = activatedTriggers;
        }

        /**
         * Accepts null, which drops any existing map. The field has no empty default to fall back
         * on.
         */
        public void setActiveContracts(ObjectMap<Integer, ContractData> activeContracts) {
            this.activeContracts = activeContracts;
        }

        public void setCoinLimit(int coinLimit) {
            this.coinLimit = coinLimit;
        }

        /**
         * Plain assignment with no range check; negative values are stored as given.
         */
        public void setCoinsSpend(int coinsSpend) {
            this.coinsSpend = coinsSpend;
        }

        public void setCompletedEpisodes(Array<ComponentID> completedEpisodes) {
            this.completedEpisodes = completedEpisodes;
        }

        public void setCompletedPuzzleIds(Array<String> completedPuzzleIds) {
            this.completedPuzzleIds = completedPuzzleIds;
        }

        public void setCampStateData(CampStateData campStateData) {
            this.campStateData = campStateData;
        }

        public void setCanStartNextEpisode(boolean canStartNextEpisode) {
            this.canStartNextEpisode = canStartNextEpisode;
        }

        public void setBuildings(Array<BuildingData> buildings) {
            this.buildings = buildings;
        }

        public void setBookMarkedItems(Array<ComponentID> bookMarkedItems) {
            this.bookMarkedItems = bookMarkedItems;
        }

        public void setBlueprintsUnlocked(boolean blueprintsUnlocked) {
            this.blueprintsUnlocked = blueprintsUnlocked;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setActiveWorldEvents(Array<String> activeWorldEvents) {
            this.activeWorldEvents = activeWorldEvents;
        }

        public void setActiveSlots(Array<Integer> activeSlots) {
            this.activeSlots = activeSlots;
        }

        public void setActiveEditingPuzzle(PuzzleRequest.PuzzleData activeEditingPuzzle) {
            this.activeEditingPuzzle = activeEditingPuzzle;
        }

        public void setClaimedPuzzleIds(Array<String> claimedPuzzleIds) {
            this.claimedPuzzleIds = claimedPuzzleIds;
        }

        public void setClaimedQuests(Array<ComponentID> claimedQuests) {
            this.claimedQuests = claimedQuests;
        }

        public void setCompletedConsumables(Array<ConsumableData> completedConsumables) {
            this.completedConsumables = completedConsumables;
        }

        /**
         * Replaces the whole outer map, including the empty one the field started with. Passing
         * null leaves the field null.
         */
        public void setChestIDRarityMapForDataSticks(ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks) {
            this.chestIDRarityMapForDataSticks = chestIDRarityMapForDataSticks;
        }

        public void setChestIDRarityMapForCollectibles(ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles) {
            this.chestIDRarityMapForCollectibles = chestIDRarityMapForCollectibles;
        }

        public void setCampBuildings(Array<BuildingData> campBuildings) {
            this.campBuildings = campBuildings;
        }

    }

}
