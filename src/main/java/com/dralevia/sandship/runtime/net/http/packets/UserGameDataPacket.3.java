package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

public class UserGameDataPacket extends HttpPacket {

    /**
     * Holder for a player's saved game state.
     */
    @Data
    public static class UserData extends DataPacketObject {
        private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();
        private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();

        private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();

        private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();

        private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();

        private Array<JobData> jobs = new Array<>();

        private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();

        private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();

        private Array<ComponentID> craftedMaterials = new Array<>();

        private Array<ComponentID> bookMarkedItems = new Array<>();

        private Array<ComponentID> lockedWarehouseItems = new Array<>();

        private Array<QuestData> quests = new Array<>();
        private Array<ComponentID> claimedQuests = new Array<>();

        /**
         * Unlike most collections here, this has no initializer and stays null until set, so check
         * for null before iterating.
         */
        private Array<TriggerData> triggeredTriggers;

        /**
         * Starts null, not empty; check for null before reading.
         */
        private Array<ComponentID> unlockedMaterials;

        private Array<ComponentID> visitedCamps = new Array<>();

        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks = new ObjectMap<>();

        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles = new ObjectMap<>();

        private Array<TowerMessageBatchData> messageBatchData = new Array<>();

        private Array<ConsumableData> unconsumedConsumables = new Array<>();

        private Array<ConsumableData> ongoingConsumables = new Array<>();
        private Array<ConsumableData> completedConsumables = new Array<>();
        private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();

        private Array<Integer> publicSeeds = new Array<>();

        private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();

        private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();

        private Array<String> activeWorldEvents = new Array<>();

        /**
         * Starts null, not empty; check for null before reading.
         */
        private Array<ComponentID> unlockedBuildings;

        /**
         * Starts null, not empty; check for null before reading.
         */
        private Array<BuildingData> warehouseBuildings;

        private Array<Integer> doubleRewardSlotIds = new Array<>();

        private String userDbId;
        private String username;
        private int workers;
        private int substanceLimit;
        private int substancePerSecond;
        private int tutorialStage;
        private int transformTutorialStage;
        private float totalSpentMoney;
        private long unixTimeOfLastPuzzleSubmissionMS;
        private int yikPoints;
        private int unclaimedYikPoints;
        /**
         * Both puzzle id lists start null, unlike the other arrays in this class.
         */
        private Array<String> unlikedPuzzleIds;
        private Array<String> skippedPuzzleIds;

        private boolean updatedToNewVersion;
    }

}
