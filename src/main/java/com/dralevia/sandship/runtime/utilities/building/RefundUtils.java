/*
 * Computes sell-back values for buildings and their installed devices and credits them to a
 * player. A building refund first sums the building's level costs from RefundBuildingData, then
 * walks the holder's transport nodes, turning each into a NetworkItemHolder that looks up the
 * device's Cost in the ComponentLibrary. Device coins, crystals and materials are scaled by
 * deviceCostMult and the settings' device refund percentage. Single devices skip the building
 * part. refund then deposits the coins and materials into permanent storage, leaving the computed
 * crystals uncredited.
 */
package com.dralevia.sandship.runtime.utilities.building;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingStats;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import lombok.Data;

import java.util.Iterator;

public class RefundUtils {

    /**
     * Credits the refunded coins and materials to the player's permanent storage
     *
     */
    public static void refund(IPlayerController playerController, RefundResult refundResult) {
        playerController.addCoins(refundResult.totalCoins, WarehouseType.PERMANENT);
        for (ObjectMap.Entry<ComponentID, Float> material : refundResult.getMaterials()) {
            // The Float is unboxed and truncated toward zero, so an accumulated share of 2.8 of a
            // material deposits 2.
            playerController.getWarehouse().putMaterial(material.key, (int) (float) material.value,
                    WarehouseType.PERMANENT);
        }
    }

    /**
     * The holder's iterator is created once and never reset, so a holder can be summed only once.
     * A second call on the same holder returns the building part with no devices.
     */
    public static RefundResult calculateTotalSellPriceForDataListHolder(RefundDataListHolder holder,
                                                                        GlobalGameSettings globalSettings, float deviceCostMult) {

        float totalCoins = 0;
        // get the building first
        RefundBuildingData refundBuildingData = holder.getRefundBuildingData();
        // Upgrading buildings are also credited for the level they are moving to.
        if(refundBuildingData.isUpgrading()) {
            // fully credit building refund based on previous levels and upgrading level
            int currentLevel = refundBuildingData.getLevel();

            // Counts down from the current level to 2, so a level-3 building credits levels 3 and
            // 2 here and level 1 below. A level-1 building skips the loop.
            for (int levelOfCostToRefund = currentLevel; levelOfCostToRefund > 1; levelOfCostToRefund--) {
                int costOfLevel = refundBuildingData.getBuildingStats().buildingCostMap.get(levelOfCostToRefund);
                // Each level's share is truncated before summing: a cost of 75 at 0.5 adds 37, not
                // 37.5.
                totalCoins += (int)(costOfLevel * globalSettings.buildingRefundPercentage);
            }

            // also add the credit for returning current upgrade refund
            int costOfLevel = refundBuildingData.getBuildingStats().buildingCostMap.get(refundBuildingData.getLevel()+1);
            // The target level is level + 1, so an upgrading level-2 building refunds levels 2, 3
            // and 1.
            totalCoins += (int)(costOfLevel * globalSettings.buildingRefundPercentage);

            // base building 1 credit refund
            int baseLevelCost = refundBuildingData.getBuildingStats().buildingCostMap.get(1);
            totalCoins +=  (int)(baseLevelCost * globalSettings.buildingRefundPercentage);
        } else {
            // fully credit building refund based on previous levels
            int currentLevel = refundBuildingData.getLevel();

            // Without an upgrade, levels 2 and up are credited here and the base level below.
            for (int levelOfCostToRefund = currentLevel; levelOfCostToRefund > 1; levelOfCostToRefund--) {
                int costOfLevel = refundBuildingData.getBuildingStats().buildingCostMap.get(levelOfCostToRefund);
                totalCoins += (int)(costOfLevel * globalSettings.buildingRefundPercentage);
            }

            // base building 1 credit refund
            int baseLevelCost = refundBuildingData.getBuildingStats().buildingCostMap.get(1);
            totalCoins +=  (int)(baseLevelCost * globalSettings.buildingRefundPercentage);
        }

        // Buildings contribute no crystals, so crystals come only from devices.
        float totalCrystals = 0;
        RefundResult refundResult = new RefundResult();

        // for each device query cost and calculate refund result
        while (holder.hasNext()) {
            // Each call adapts the next element through the subclass's getRefundDataHolder into a
            // fresh holder.
            RefundDataHolder refundDataHolder = holder.next();
            Cost deviceCost = refundDataHolder.getCost();

            // Device amounts stay float and are truncated only once at the end: two devices of 10
            // coins at multiplier 1 and 25% give 2.5 + 2.5 = 5 coins.
            totalCoins += deviceCost.getAmountOfCoins() * deviceCostMult * globalSettings.deviceRefundPercentage;
            totalCrystals += deviceCost.getAmountOfCrystals() * deviceCostMult * globalSettings.deviceRefundPercentage;

            for (ObjectMap.Entry<ComponentID, Integer> buildingComponentIntegerEntry : deviceCost.newComponentsRequired) {

                // The 0f default starts a material's first occurrence at zero, so the same
                // ComponentID across several devices adds up into one entry.
                Float existing = refundResult.getMaterials().get(buildingComponentIntegerEntry.key, 0f);
                float result = existing + buildingComponentIntegerEntry.value * deviceCostMult * globalSettings.deviceRefundPercentage;
                refundResult.getMaterials().put(buildingComponentIntegerEntry.key, result);

            }

        }

        // Casting truncates toward zero after all fractional device shares are summed.
        refundResult.totalCoins = (int) totalCoins;
        refundResult.totalCrystals = (int) totalCrystals;

        return refundResult;
    }

    /**
     * Wraps the building's transport nodes and level data in a holder, then uses the shared list
     * calculation.
     */
    public static RefundResult calculateTotalSellPriceForBuilding(ComponentLibrary library, BuildingModel building, GlobalGameSettings globalSettings,
                                                                  float deviceCostMult) {

        return calculateTotalSellPriceForDataListHolder(new RefundDataTransportNodeListHolder(building, library),
                globalSettings, deviceCostMult);

    }


    /**
     * Prices one device with no building part, applying the same scaling as the device loop above.
     */
    public static RefundResult calculateRefundDataTotalSellPrice(RefundDataHolder holder,
                                                                 GlobalGameSettings globalSettings, float deviceCostMult) {

        float totalCoins = 0;
        float totalCrystals = 0;

        Cost deviceCost = holder.getCost();

        totalCoins += deviceCost.getAmountOfCoins() * deviceCostMult * globalSettings.deviceRefundPercentage;
        totalCrystals += deviceCost.getAmountOfCrystals() * deviceCostMult * globalSettings.deviceRefundPercentage;


        RefundResult refundResult = new RefundResult();
        refundResult.totalCoins = (int)totalCoins;
        refundResult.totalCrystals = (int)totalCrystals;


        for (ObjectMap.Entry<ComponentID, Integer> buildingComponentIntegerEntry : deviceCost.newComponentsRequired) {
            float value = buildingComponentIntegerEntry.value * deviceCostMult * globalSettings.deviceRefundPercentage;
            // Only one Cost is read, so a plain put suffices. The values stay float until refund
            // truncates them on deposit.
            refundResult.getMaterials().put(buildingComponentIntegerEntry.key, value);
        }

        return refundResult;
    }

    public static RefundResult calculateDeviceTotalSellPrice(ComponentLibrary library, NetworkItemModel networkItemModel,
                                                             GlobalGameSettings globalSettings, float deviceCostMult) {
        RefundDataHolder refundDataHolder = new NetworkItemHolder(library, networkItemModel);

        return calculateRefundDataTotalSellPrice(refundDataHolder, globalSettings, deviceCostMult);
    }


    @Data
    public static class RefundResult {
        private int totalCoins;
        private int totalCrystals;

        /**
         * Float values let fractional shares from many devices accumulate before refund truncates
         * them.
         */
        private ObjectMap<ComponentID, Float> materials = new ObjectMap<>();
    }

    @Data
    public static class RefundBuildingData {
        private final int level;
        private final boolean isUpgrading;
        private final BuildingStats buildingStats;

    }

    public static class RefundDataTransportNodeListHolder extends RefundDataListHolder<TransportNode<? extends NetworkItemModel>> {

        private ComponentLibrary componentLibrary;

        public RefundDataTransportNodeListHolder(BuildingModel buildingModel, ComponentLibrary componentLibrary) {
            // Captures the building's level, upgrade flag and stats when the holder is built;
            // later changes to the building are not seen.
            super(buildingModel.getTransportNetwork().getAllNodes(), new RefundBuildingData(buildingModel.getLevel(), buildingModel.isUpgrading(), buildingModel.getBuildingStats()));
            this.componentLibrary = componentLibrary;
        }

        @Override
        public RefundDataHolder getRefundDataHolder(TransportNode<? extends NetworkItemModel> networkItemModelTransportNode) {

            // Each node is priced by the network component it carries.
            return new NetworkItemHolder(componentLibrary, networkItemModelTransportNode.getNetworkComponent());
        }
    }

    /**
     * Pairs a building snapshot with a sequence of items whose costs are looked up one by one
     * through getRefundDataHolder.
     */
    public static abstract class RefundDataListHolder<T> implements Iterable<T>{
        protected final Iterable<T> data;
        private final RefundBuildingData refundBuildingData;
        /**
         * A single cursor shared by hasNext, next and iterator(), so all three advance the same
         * position.
         */
        private Iterator<T> iterator;

        public RefundDataListHolder(Iterable<T> data, RefundBuildingData refundBuildingData) {
            this.data = data;
            this.refundBuildingData = refundBuildingData;
            iterator = data.iterator();
        }

        public boolean hasNext() {
            return iterator.hasNext();
        }
        public RefundDataHolder next() {
            return getRefundDataHolder(iterator.next());
        }

        public abstract RefundDataHolder getRefundDataHolder(T data);

        @Override
        public Iterator<T> iterator() {

            // Returns the shared cursor, not a new one, so iterating here consumes items that next
            // would otherwise return.
            return iterator;
        }

        public RefundBuildingData getRefundBuildingData() {
            return refundBuildingData;
        }
    }
    public static class NetworkItemHolder extends RefundDataHolder<NetworkItemModel> {

        private ComponentLibrary componentLibrary;

        public NetworkItemHolder(ComponentLibrary componentLibrary, NetworkItemModel data) {
            super(data);
            this.componentLibrary = componentLibrary;
        }

        @Override
        public Cost getCost() {
            // Looks up the cost on every call by the model's component ID in the library's device
            // catalogue.
            return componentLibrary.Devices().getDeviceCost(getRefundData().getECComponentID());
        }
    }

    @Data
    public static abstract class RefundDataHolder<T> {
        private final T refundData;

        public RefundDataHolder(T refundData) {
            this.refundData = refundData;
        }

        /**
         * This should adaptively return cost per item based on refund data type
         */
        public abstract Cost getCost();
    }

}
