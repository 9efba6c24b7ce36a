/*
 * Request payloads and their matching result objects for reward and consumable packets, all built
 * on DataPacketObject. Each PayloadData subclass names its result class in the generic argument,
 * and each of its constructors passes one fixed PayloadDataType tag to the base. That tag is the
 * only field the base holds. PayloadArrayContainer and PayloadResultArrayContainer group payloads
 * and results into lists. The consumable parameter classes form a small hierarchy that
 * ConsumableConsumeParamType maps enum values onto. Lombok generates the accessors, toString and
 * equals/hashCode; with callSuper = false, equality compares only the fields a class declares
 * itself.
 */
package com.dralevia.sandship.runtime.net.http.packets.payloads;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

public class PayloadDataObjects {
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class PayloadResultData extends DataPacketObject {

    }

    /**
     * The type parameter T is used by no field or method; it only ties a payload class to its
     * result class at compile time. The Lombok no-argument constructor with force = true sets the
     * final type to null, so a tag exists only when the type constructor runs.
     */
    @Getter
    @NoArgsConstructor(force = true)
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class PayloadData<T extends PayloadResultData> extends DataPacketObject {
        /**
         * The tag is final and has a getter but no setter; subclasses fix it in every constructor
         * they declare.
         */
        private final PayloadDataType type;
        public PayloadData(PayloadDataType type) {
            this.type = type;
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class MessagePayloadData extends PayloadData<MessageRewardPayloadData> {
        private String message;
        public MessagePayloadData(String message) {
            super(PayloadDataType.MESSAGE);
            this.message = message;
        }

        /**
         * Keeps the MESSAGE tag while leaving message null until the setter is called.
         */
        public MessagePayloadData() {
            super(PayloadDataType.MESSAGE);
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class ChestDoublerPayloadData extends PayloadData<ChestDoublerPayloadResultData> {
        /**
         * The same slot number appears in ChestDoublerPayloadResultData, so request and result can
         * refer to the same chest slot.
         */
        private int slotID;

        public ChestDoublerPayloadData() {
            super(PayloadDataType.DOUBLE_CHEST_REWARD);
        }
    }

    @Setter
    @ToString
    @Getter
    @EqualsAndHashCode(callSuper = false)
    public static class ChestDoublerPayloadResultData extends PayloadResultData {
        private int slotID;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class CrystalPayloadData extends PayloadData<CrystalRewardPayloadData> {
        private int totalCrystals;
        public CrystalPayloadData(int totalCrystals) {
            super(PayloadDataType.CRYSTAL);
            this.totalCrystals = totalCrystals;
        }
        public CrystalPayloadData() {
            super(PayloadDataType.CRYSTAL);
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class TrophyPayloadData extends PayloadData<TrophyRewardPayloadData> {
        /**
         * These fields are package-private, but the class-level Lombok annotations still generate
         * getters and setters for them.
         */
        ComponentID trophyID;
        int totalAmount;
        public TrophyPayloadData(ComponentID trophyID) {
            super(PayloadDataType.TROPHY);
            this.trophyID = trophyID;
            // Building with a trophy ID counts one trophy, while the no-argument constructor
            // leaves totalAmount at 0.
            this.totalAmount = 1;
        }
        public TrophyPayloadData() {
            super(PayloadDataType.TROPHY);
        }

    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class CreditPayloadData extends PayloadData<CreditRewardPayloadData> {
        private int totalCredits;
        public CreditPayloadData(int totalCredits) {
            super(PayloadDataType.CREDITS);
            this.totalCredits = totalCredits;
        }
        public CreditPayloadData() {
            super(PayloadDataType.CREDITS);
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class ResourcePayloadData extends PayloadData<ResourceRewardPayloadData> {
        /**
         * Starts as an empty map, so the getter returns a usable map unless a caller sets null.
         */
        private ObjectMap<ComponentID, Integer> resources = new ObjectMap<>();

        public ResourcePayloadData() {
            super(PayloadDataType.RESOURCE);
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class BuildingPayloadData extends PayloadData<BuildingPayloadResultData> {
        private ComponentID buildingID;

        public BuildingPayloadData() {
            super(PayloadDataType.BUILDING);
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class ChestPayloadData extends PayloadData<ChestRewardPayloadData> {
        /**
         * As in TrophyPayloadData, these are package-private with generated accessors; totalAmount
         * starts at 0 because no constructor sets it.
         */
        ComponentID chestID;
        int totalAmount;

        public ChestPayloadData() {
            super(PayloadDataType.CHEST);
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class ConsumableData extends PayloadData<ConsumableResultData> {
        private ComponentID consumableID;
        private Array<String> consumableUniqueIds = new Array<>();
        private int count;
        /**
         * Consumption is on by default and must be turned off explicitly; the full-row flag
         * defaults to off.
         */
        private boolean shouldConsume = true;
        /**
         * Because this boolean name starts with "is", Lombok names its accessors isSubCardFullRow
         * and setSubCardFullRow rather than adding another prefix.
         */
        private boolean isSubCardFullRow = false;

        public ConsumableData() {
            super(PayloadDataType.CONSUMABLE);
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class PayloadArrayContainer<T extends PayloadData<? extends PayloadResultData>> extends PayloadData<PayloadResultArrayContainer> {
        private Array<T> payloadData = new Array<>();

        public PayloadArrayContainer() {
            super(PayloadDataType.CONTAINER);
        }

        /**
         * Appends in call order and does not check for null or duplicate entries.
         */
        public void add(T data) {
            payloadData.add(data);
        }

    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class PayloadResultArrayContainer extends PayloadResultData {
        private Array<PayloadResultData> payloadResultData = new Array<>();

        /**
         * Mirrors PayloadArrayContainer.add for results and keeps insertion order.
         */
        public void add(PayloadResultData data) {
            payloadResultData.add(data);
        }
    }

    @Getter
    @Setter
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class BuildingPayloadResultData extends PayloadResultData {
        private String buildingUniqueID;
        private ComponentID buildingID;
    }

    @Getter
    @Setter
    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class ConsumableResultData extends PayloadResultData {
        private ComponentID consumableID;
        /**
         * Starts empty, like consumableUniqueIds on the request side, so a result without IDs
         * yields an empty list rather than null.
         */
        private Array<String> consumableIDs = new Array<>();
        private boolean shouldConsume;
        private int count;
    }


    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class MessageRewardPayloadData extends PayloadResultData {
        private String message;
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class ChestRewardPayloadData extends PayloadResultData {
        /**
         * Unlike the resource maps, this list has no initializer and stays null until it is set.
         */
        private Array<OpenChestData> chestRewards;
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class TrophyRewardPayloadData extends PayloadResultData {
        private int totalTrophies;
        private ComponentID trophyID;
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class ResourceRewardPayloadData extends PayloadResultData {
        private ObjectMap<ComponentID, Integer> resources = new ObjectMap<>();
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class CreditRewardPayloadData extends PayloadResultData {
        private int totalCredits;
    }

    /**
     * This is the only result class with generated no-argument and all-argument constructors, so a
     * crystal result can be built in one call, for example new CrystalRewardPayloadData(50).
     */
    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CrystalRewardPayloadData extends PayloadResultData {
        private int totalCrystals;
    }



    /**
     * Each value is passed by exactly one payload class: CONTAINER by PayloadArrayContainer, and
     * DOUBLE_CHEST_REWARD by ChestDoublerPayloadData.
     */
    public enum PayloadDataType {
        MESSAGE,
        CRYSTAL,
        CREDITS,
        CHEST,
        RESOURCE,
        CONSUMABLE,
        CONTAINER,
        TROPHY,
        BUILDING,
        DOUBLE_CHEST_REWARD
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class ConsumableConsumeParam implements Serializable {
        /**
         * Fixes the Java serialization version for this class only; the subclasses declare no UID
         * of their own, so the JVM computes one for each of them.
         */
        private static final long serialVersionUID = 3011084140841027582L;
    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    public static class ConsumableTargetParam extends ConsumableConsumeParam {

    }

    @EqualsAndHashCode(callSuper = false)
    @ToString
    @Getter
    @Setter
    public static class ConsumableBuildingTargetParam extends ConsumableTargetParam {
        String buildingID;
    }

    /**
     * Maps each parameter kind to its concrete class, so code that holds only the enum value can
     * reach that class, for example BUILDING_TARGET gives ConsumableBuildingTargetParam.
     */
    public enum ConsumableConsumeParamType {
        EMPTY_ROOT(ConsumableConsumeParam.class),
        TARGET_PARAM(ConsumableTargetParam.class),
        BUILDING_TARGET(ConsumableBuildingTargetParam.class),
        /**
         * This lone semicolon ends the constant list; Java requires it because fields and methods
         * follow in the enum body.
         */
        ;

        public Class<? extends ConsumableConsumeParam> getClazz() {
            return clazz;
        }

        private final Class<? extends ConsumableConsumeParam> clazz;

        ConsumableConsumeParamType(Class<? extends ConsumableConsumeParam> clazz) {
            this.clazz = clazz;
        }
    }
}
