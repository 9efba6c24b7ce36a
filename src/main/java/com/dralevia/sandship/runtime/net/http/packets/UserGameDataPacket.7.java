package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;

public class UserGameDataPacket extends HttpPacket {

    /**
     * Collections come in two groups. Some start as empty instances and some stay null until
     * assigned. Null until assigned: unlockedBuildings, finishedResearches, triggeredTriggers,
     * activatedTriggers, completedEpisodes, activeContracts, the two contractSlot maps,
     * activeSlots, unlockedMaterials, the puzzle id arrays, createdBlueprints and the three
     * building arrays. Readers must null-check these. Every getter returns the field itself, so
     * mutating a returned Array or ObjectMap changes this object.
     */
    public static class UserData extends DataPacketObject {
        private String userDbId;
        private String username;
        private String badge;
        private int level;
        private int shipLevel;
        private int crystals;
        private int unclaimedYikPoints;
        private int yikPoints;
        private int experience;
        private int coinLimit;
        private int substanceLimit;
        private int electricityLimit;
        private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();
        private int substancePerSecond;
        /**
         * Totals and free counts are stored independently. Nothing here keeps a free count at or
         * below its total.
         */
        private int workers;
        private int scientists;
        private int contractVans;
        private int freeWorkers;
        private int freeScientists;
        private int freeContractVans;

        /**
         * Each tutorial keeps a completion flag and a stage counter side by side. Nothing here
         * ties a true flag to any particular stage value, so read both.
         */
        private boolean completedTutorial;
        private int tutorialStage;
        private boolean puzzleTutorialCompleted;
        private boolean completedTransformTutorial;
        private int transformTutorialStage;
        private boolean craftingTutorialCompleted;
        private int craftingTutorialStage;
        private boolean extruderTutorialCompleted;
        private int extruderTutorialStage;
        private boolean shaperTutorialCompleted;
        private int shaperTutorialStage;
        private boolean introWatched;
        /**
         * Epoch milliseconds. If never assigned it stays 0, which date arithmetic treats as the
         * epoch itself.
         */
        private long unixTimeOfLastPuzzleSubmissionMS;

        /**
         * The three planet clock fields use different types (long, float, long). No relation
         * between them is enforced in this class, so convert explicitly before combining them.
         */
        private long planetDayDurationMillis;
        private float planetCurrentDayTime;
        private long planetUnixTime;

        private Array<ComponentID> unlockedBuildings;
        private Array<ResearchData> finishedResearches;
        /**
         * Values are boxed. ObjectMap.get returns null for an absent ComponentID, and unboxing
         * that null into a float throws NullPointerException. The same holds for the Integer maps
         * in this class.
         */
        private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();
        private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();
        private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();
        private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();
        private Array<TriggerData> triggeredTriggers;
        private Array<ComponentID> activatedTriggers;
        private Array<ComponentID> completedEpisodes;
        private ObjectMap<Integer, ContractData> activeContracts;
        /**
         * The total and remaining maps are separate. A key present in one need not be present in
         * the other, so check each lookup for null on its own.
         */
        private ObjectMap<Integer, Integer> contractSlotTotalAmounts;
        private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;
        /**
         * The values are boxed Integers. Array.contains(value, true) compares by identity and only
         * matches reliably inside the Integer cache (-128 to 127). Use contains(value, false) to
         * compare with equals.
         */
        private Array<Integer> activeSlots;
        private int deviceStorageLimit;
        private Array<JobData> jobs = new Array<>();
        private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();
        /**
         * Each key maps to its own Array. get on a key with no entry returns null, not an empty
         * Array, and mutating a returned inner Array changes this object.
         */
        private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();
        private Array<ComponentID> unlockedMaterials;

        /**
         * These three start empty, so readers can iterate without a null check.
         */
        private Array<ComponentID> craftedMaterials = new Array<>();;
        private Array<ComponentID> bookMarkedItems = new Array<>();;
        private Array<ComponentID> lockedWarehouseItems = new Array<>();;
        private ComponentID currentEpisode;
        private boolean canStartNextEpisode;
        private boolean shipDamaged;
        private boolean engineDamaged;

        private Array<QuestData> quests = new Array<>();
        private Array<ComponentID> claimedQuests = new Array<>();
        private Array<String> completedPuzzleIds;

        private Array<String> claimedPuzzleIds;

        private Array<String> createdPuzzleIds;
        /**
         * These are two separate references and either or both may be null.
         */
        private PuzzleRequest.PuzzleData currentPuzzle;
        private PuzzleRequest.PuzzleData activeEditingPuzzle;

        /**
         * The liked and unliked lists are independent. Nothing here keeps an id out of both, or
         * out of skippedPuzzleIds.
         */
        private Array<String> likedPuzzleIds;
        private Array<String> unlikedPuzzleIds;
        private Array<String> skippedPuzzleIds;

        private Array<BlueprintData> createdBlueprints;

        private Array<BuildingData> buildings;
        private Array<BuildingData> warehouseBuildings;
        private Array<BuildingData> campBuildings;

        private CampStateData campStateData;

        private int contractCount;
        private int questCount;

        /**
         * This total is a float. Above 2^24 = 16,777,216 ms (about 4.7 hours) a float can no
         * longer hold every whole millisecond, so adding small increments to a large total can
         * round them away.
         */
        private float gameplayMilliseconds;
        /**
         * Plain ints: a running total past 2,147,483,647 wraps to a negative value.
         */
        private int crystalsSpend;

        private int coinsSpend;
        private ComponentID currentCampID;

        private boolean puzzleOpened;
        private PuzzleBuildingCreationState puzzleBuildingCreationState;
        private boolean blueprintsUnlocked;

        private int levelCap;
        /**
         * This flag is stored as given. It is not derived from level and levelCap here, so it can
         * disagree with them.
         */
        private boolean notReachMaxLevel;

        private Array<ComponentID> visitedCamps = new Array<>();

        private ShipStatesData shipStatesData;

        /**
         * The outer key is a chest ComponentID and the inner map holds one float per Rarity.
         * Nothing here requires the inner values to sum to any fixed total. Both maps start empty,
         * and get on an unknown chest returns null.
         */
        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks = new ObjectMap<>();
        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles = new ObjectMap<>();

        private boolean freeConsumerAwarded;

        private Array<ConsumableData> unconsumedConsumables = new Array<>();
        private Array<ConsumableData> ongoingConsumables = new Array<>();
        private Array<ConsumableData> completedConsumables = new Array<>();

        private GridPosition playerPosition;

        private Array<TowerMessageBatchData> messageBatchData = new Array<>();

        private int sessionCount;
        private float totalSpentMoney;

        /**
         * Fields are printed in a different order from their declaration. ObjectMap entries print
         * in hash order, not insertion order, so two equal states can produce different strings.
         * Unassigned reference fields print as "null".
         */
        @Override
        public String toString() {
            return "UserGameDataPacket.UserData(userDbId=" + this.getUserDbId() + ", username=" + this.getUsername() + ", badge=" + this.getBadge() + ", level=" + this.getLevel() + ", experience=" + this.getExperience() + ", shipLevel=" + this.getShipLevel() + ", crystals=" + this.getCrystals() + ", unclaimedYikPoints=" + this.getUnclaimedYikPoints() + ", yikPoints=" + this.getYikPoints() + ", coinLimit=" + this.getCoinLimit() + ", substanceLimit=" + this.getSubstanceLimit() + ", electricityLimit=" + this.getElectricityLimit() + ", materialWarehouseLevelMap=" + this.getMaterialWarehouseLevelMap() + ", workers=" + this.getWorkers() + ", scientists=" + this.getScientists() + ", contractVans=" + this.getContractVans() + ", freeWorkers=" + this.getFreeWorkers() + ", freeScientists=" + this.getFreeScientists() + ", freeContractVans=" + this.getFreeContractVans() + ", completedTutorial=" + this.isCompletedTutorial() + ", puzzleTutorialCompleted=" + this.isPuzzleTutorialCompleted() + ", craftingTutorialCompleted=" + this.isCraftingTutorialCompleted() + ", completedTransformTutorial=" + this.isCompletedTransformTutorial() + ", extruderTutorialCompleted=" + this.isExtruderTutorialCompleted() + ", shaperTutorialCompleted=" + this.isShaperTutorialCompleted() + ", introWatched=" + this.isIntroWatched() + ", unixTimeOfLastPuzzleSubmissionMS=" + this.getUnixTimeOfLastPuzzleSubmissionMS() + ", tutorialStage=" + this.getTutorialStage() + ", transformTutorialStage=" + this.getTransformTutorialStage() + ", craftingTutorialStage=" + this.getCraftingTutorialStage() + ", extruderTutorialStage=" + this.getExtruderTutorialStage() + ", shaperTutorialStage=" + this.getShaperTutorialStage() + ", unlockedBuildings=" + this.getUnlockedBuildings() + ", finishedResearches=" + this.getFinishedResearches() + ", resources=" + this.getResources() + ", permanentResources=" + this.getPermanentResources() + ", storedDevices=" + this.getStoredDevices() + ", trophies=" + this.getTrophies() + ", deviceStorageLimit=" + this.getDeviceStorageLimit() + ", jobs=" + this.getJobs() + ", devices=" + this.getDevices() + ", unlockedRecipes=" + this.getUnlockedRecipes() + ", unlockedMaterials=" + this.getUnlockedMaterials() + ", substancePerSecond=" + this.getSubstancePerSecond() + ", triggeredTriggers=" + this.getTriggeredTriggers() + ", activatedTriggers=" + this.getActivatedTriggers() + ", completedEpisodes=" + this.getCompletedEpisodes() + ", warehouseBuildings=" + this.getWarehouseBuildings() + ", buildings=" + this.getBuildings() + ", campBuildings=" + this.getCampBuildings() + ", currentEpisode=" + this.getCurrentEpisode() + ", canStartNextEpisode=" + this.isCanStartNextEpisode() + ", activeContracts=" + this.getActiveContracts() + ", contractSlotTotalAmounts=" + this.getContractSlotTotalAmounts() + ", contractSlotRemainingAmounts=" + this.getContractSlotRemainingAmounts() + ", activeSlots=" + this.getActiveSlots() + ", craftedMaterials=" + this.getCraftedMaterials() + ", bookMarkedItems=" + this.getBookMarkedItems() + ", lockedWarehouseItems=" + this.getLockedWarehouseItems() + ", quests=" + this.getQuests() + ", claimedQuests=" + this.getClaimedQuests() + ", contractCount=" + this.getContractCount() + ", questCount=" + this.getQuestCount() + ", gameplayMilliseconds=" + this.getGameplayMilliseconds() + ", crystalsSpend=" + this.getCrystalsSpend() + ", coinsSpend=" + this.getCoinsSpend() + ", currentCampID=" + this.getCurrentCampID() + ", planetUnixTime=" + this.getPlanetUnixTime() + ", campStateData=" + this.getCampStateData() + ", planetCurrentDayTime=" + this.getPlanetCurrentDayTime() + ", planetDayDurationMillis=" + this.getPlanetDayDurationMillis() + ", shipDamaged=" + this.isShipDamaged() + ", engineDamaged=" + this.isEngineDamaged() + ", completedPuzzleIds=" + this.getCompletedPuzzleIds() + ", claimedPuzzleIds=" + this.getClaimedPuzzleIds() + ", createdPuzzleIds=" + this.getCreatedPuzzleIds() + ", currentPuzzle=" + this.getCurrentPuzzle() + ", activeEditingPuzzle=" + this.getActiveEditingPuzzle() + ", likedPuzzleIds=" + this.getLikedPuzzleIds() + ", unlikedPuzzleIds=" + this.getUnlikedPuzzleIds() + ", skippedPuzzleIds=" + this.getSkippedPuzzleIds() + ", createdBlueprints=" + this.getCreatedBlueprints() + ", puzzleOpened=" + this.isPuzzleOpened() + ", puzzleBuildingCreationState=" + this.getPuzzleBuildingCreationState() + ", blueprintsUnlocked=" + this.isBlueprintsUnlocked() + ", levelCap=" + this.getLevelCap() + ", notReachMaxLevel=" + this.isNotReachMaxLevel() + ", visitedCamps=" + this.getVisitedCamps() + ", shipStatesData=" + this.getShipStatesData() + ", chestIDRarityMapForDataSticks=" + this.getChestIDRarityMapForDataSticks() + ", chestIDRarityMapForCollectibles=" + this.getChestIDRarityMapForCollectibles() + ", playerPosition=" + this.getPlayerPosition() + ", messageBatchData=" + this.getMessageBatchData() + ", purchaseItems=" + this.getPurchaseItems() + ", sessionCount=" + this.getSessionCount() + ", totalSpentMoney=" + this.getTotalSpentMoney() + ", freeConsumerAwarded=" + this.isFreeConsumerAwarded() + ", unconsumedConsumables=" + this.getUnconsumedConsumables() + ", ongoingConsumables=" + this.getOngoingConsumables() + ", completedConsumables=" + this.getCompletedConsumables() + ", contractSlotMultipliers=" + this.getContractSlotMultipliers() + ", publicSeeds=" + this.getPublicSeeds() + ", puzzleRating=" + this.getPuzzleRating() + ", updatedToNewVersion=" + this.isUpdatedToNewVersion() + ", pushNotificationsDisabled=" + this.isPushNotificationsDisabled() + ", lastSimulationTime=" + this.getLastSimulationTime() + ", seenUnderwellUpdate=" + this.isSeenUnderwellUpdate() + ", typedComponentsLatestConfigDataArray=" + this.getTypedComponentsLatestConfigDataArray() + ", craftedConsumablesInCoolDown=" + this.getCraftedConsumablesInCoolDown() + ", activeWorldEvents=" + this.getActiveWorldEvents() + ", doubleRewardSlotIds=" + this.getDoubleRewardSlotIds() + ", placedRecipeDeviceCount=" + this.getPlacedRecipeDeviceCount() + ")";
        }

        public String getUserDbId() {
            return this.userDbId;
        }

        public String getUsername() {
            return this.username;
        }

        public String getBadge() {
            return this.badge;
        }

        public int getLevel() {
            return this.level;
        }

        public int getExperience() {
            return this.experience;
        }

        public int getShipLevel() {
            return this.shipLevel;
        }

        public int getCrystals() {
            return this.crystals;
        }

        public int getUnclaimedYikPoints() {
            return this.unclaimedYikPoints;
        }

        public int getYikPoints() {
            return this.yikPoints;
        }

        public int getCoinLimit() {
            return this.coinLimit;
        }

        public int getSubstanceLimit() {
            return this.substanceLimit;
        }

        public int getElectricityLimit() {
            return this.electricityLimit;
        }

        public ObjectMap<ComponentID, Integer> getMaterialWarehouseLevelMap() {
            return this.materialWarehouseLevelMap;
        }

        public int getWorkers() {
            return this.workers;
        }

        public int getScientists() {
            return this.scientists;
        }

        public int getContractVans() {
            return this.contractVans;
        }

        public int getFreeWorkers() {
            return this.freeWorkers;
        }

        public int getFreeScientists() {
            return this.freeScientists;
        }

        public int getFreeContractVans() {
            return this.freeContractVans;
        }

        public boolean isCompletedTutorial() {
            return this.completedTutorial;
        }

        public boolean isPuzzleTutorialCompleted() {
            return this.puzzleTutorialCompleted;
        }

        public boolean isCraftingTutorialCompleted() {
            return this.craftingTutorialCompleted;
        }

        public boolean isCompletedTransformTutorial() {
            return this.completedTransformTutorial;
        }

        public boolean isExtruderTutorialCompleted() {
            return this.extruderTutorialCompleted;
        }

        public boolean isShaperTutorialCompleted() {
            return this.shaperTutorialCompleted;
        }

        public boolean isIntroWatched() {
            return this.introWatched;
        }

        public long getUnixTimeOfLastPuzzleSubmissionMS() {
            return this.unixTimeOfLastPuzzleSubmissionMS;
        }

        public int getTutorialStage() {
            return this.tutorialStage;
        }

        public int getTransformTutorialStage() {
            return this.transformTutorialStage;
        }

        public int getCraftingTutorialStage() {
            return this.craftingTutorialStage;
        }

        public int getExtruderTutorialStage() {
            return this.extruderTutorialStage;
        }

        public int getShaperTutorialStage() {
            return this.shaperTutorialStage;
        }

        public Array<ComponentID> getUnlockedBuildings() {
            return this.unlockedBuildings;
        }

        public Array<ResearchData> getFinishedResearches() {
            return this.finishedResearches;
        }

        public ObjectMap<ComponentID, Float> getResources() {
            return this.resources;
        }

        public ObjectMap<ComponentID, Float> getPermanentResources() {
            return this.permanentResources;
        }

        public ObjectMap<ComponentID, Integer> getStoredDevices() {
            return this.storedDevices;
        }

        public ObjectMap<ComponentID, Integer> getTrophies() {
            return this.trophies;
        }

        public int getDeviceStorageLimit() {
            return this.deviceStorageLimit;
        }

        public Array<JobData> getJobs() {
            return this.jobs;
        }

        public ObjectMap<ComponentID, Integer> getDevices() {
            return this.devices;
        }

        /**
         * The nested Arrays are live too: adding to one through this getter changes this object's
         * unlocked recipes.
         */
        public ObjectMap<ComponentID, Array<ComponentID>> getUnlockedRecipes() {
            return this.unlockedRecipes;
        }

        public Array<ComponentID> getUnlockedMaterials() {
            return this.unlockedMaterials;
        }

        public int getSubstancePerSecond() {
            return this.substancePerSecond;
        }

        public Array<TriggerData> getTriggeredTriggers() {
            return this.triggeredTriggers;
        }

        public Array<ComponentID> getActivatedTriggers() {
            return this.activatedTriggers;
        }

        public Array<ComponentID> getCompletedEpisodes() {
            return this.completedEpisodes;
        }

        public Array<BuildingData> getWarehouseBuildings() {
            return this.warehouseBuildings;
        }

        public Array<BuildingData> getBuildings() {
            return this.buildings;
        }

        public Array<BuildingData> getCampBuildings() {
            return this.campBuildings;
        }

        public ComponentID getCurrentEpisode() {
            return this.currentEpisode;
        }

        public boolean isCanStartNextEpisode() {
            return this.canStartNextEpisode;
        }

        public ObjectMap<Integer, ContractData> getActiveContracts() {
            return this.activeContracts;
        }

        public ObjectMap<Integer, Integer> getContractSlotTotalAmounts() {
            return this.contractSlotTotalAmounts;
        }

        public ObjectMap<Integer, Integer> getContractSlotRemainingAmounts() {
            return this.contractSlotRemainingAmounts;
        }

        public Array<Integer> getActiveSlots() {
            return this.activeSlots;
        }

        public Array<ComponentID> getCraftedMaterials() {
            return this.craftedMaterials;
        }

        public Array<ComponentID> getBookMarkedItems() {
            return this.bookMarkedItems;
        }

        public Array<ComponentID> getLockedWarehouseItems() {
            return this.lockedWarehouseItems;
        }

        public Array<QuestData> getQuests() {
            return this.quests;
        }

        public Array<ComponentID> getClaimedQuests() {
            return this.claimedQuests;
        }

        public int getContractCount() {
            return this.contractCount;
        }

        public int getQuestCount() {
            return this.questCount;
        }

        public float getGameplayMilliseconds() {
            return this.gameplayMilliseconds;
        }

        public int getCrystalsSpend() {
            return this.crystalsSpend;
        }

        public int getCoinsSpend() {
            return this.coinsSpend;
        }

        public ComponentID getCurrentCampID() {
            return this.currentCampID;
        }

        public long getPlanetUnixTime() {
            return this.planetUnixTime;
        }

        public CampStateData getCampStateData() {
            return this.campStateData;
        }

        public float getPlanetCurrentDayTime() {
            return this.planetCurrentDayTime;
        }

        public long getPlanetDayDurationMillis() {
            return this.planetDayDurationMillis;
        }

        public boolean isShipDamaged() {
            return this.shipDamaged;
        }

        public boolean isEngineDamaged() {
            return this.engineDamaged;
        }

        public Array<String> getCompletedPuzzleIds() {
            return this.completedPuzzleIds;
        }

        public Array<String> getClaimedPuzzleIds() {
            return this.claimedPuzzleIds;
        }

        public Array<String> getCreatedPuzzleIds() {
            return this.createdPuzzleIds;
        }

        public PuzzleRequest.PuzzleData getCurrentPuzzle() {
            return this.currentPuzzle;
        }

        public PuzzleRequest.PuzzleData getActiveEditingPuzzle() {
            return this.activeEditingPuzzle;
        }

        public Array<String> getLikedPuzzleIds() {
            return this.likedPuzzleIds;
        }

        public Array<String> getUnlikedPuzzleIds() {
            return this.unlikedPuzzleIds;
        }

        public Array<String> getSkippedPuzzleIds() {
            return this.skippedPuzzleIds;
        }

        public Array<BlueprintData> getCreatedBlueprints() {
            return this.createdBlueprints;
        }

        public boolean isPuzzleOpened() {
            return this.puzzleOpened;
        }

        public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
            return this.puzzleBuildingCreationState;
        }

        public boolean isBlueprintsUnlocked() {
            return this.blueprintsUnlocked;
        }

        public int getLevelCap() {
            return this.levelCap;
        }

        public boolean isNotReachMaxLevel() {
            return this.notReachMaxLevel;
        }

        public Array<ComponentID> getVisitedCamps() {
            return this.visitedCamps;
        }

        public ShipStatesData getShipStatesData() {
            return this.shipStatesData;
        }

        public ObjectMap<ComponentID, ObjectMap<Rarity, Float>> getChestIDRarityMapForDataSticks() {
            return this.chestIDRarityMapForDataSticks;
        }

        public ObjectMap<ComponentID, ObjectMap<Rarity, Float>> getChestIDRarityMapForCollectibles() {
            return this.chestIDRarityMapForCollectibles;
        }

        public GridPosition getPlayerPosition() {
            return this.playerPosition;
        }

        public Array<TowerMessageBatchData> getMessageBatchData() {
            return this.messageBatchData;
        }

        public int getSessionCount() {
            return this.sessionCount;
        }

        public float getTotalSpentMoney() {
            return this.totalSpentMoney;
        }

        public boolean isFreeConsumerAwarded() {
            return this.freeConsumerAwarded;
        }

        public Array<ConsumableData> getUnconsumedConsumables() {
            return this.unconsumedConsumables;
        }

        public Array<ConsumableData> getOngoingConsumables() {
            return this.ongoingConsumables;
        }

        public Array<ConsumableData> getCompletedConsumables() {
            return this.completedConsumables;
        }
    }
}
