package com.dralevia.sandship.runtime.net.http.packets;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class UserGameDataPacket extends HttpPacket {

	@Setter
	@Getter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class UserPublicData extends DataPacketObject {

		private String userDbId;
		private String username;
		private String badge;

		private int level;
		private int experience;

		private int shipLevel;
		private Array<BuildingData> buildings;
		private Array<BuildingData> campBuildings;
		private ComponentID currentCampID;
		private long planetUnixTime;
		private long planetDayDurationMillis;
		private boolean shipDamaged;
		private boolean engineDamaged;

		/**
		 * This starts as an empty array, while buildings, campBuildings and unlockedRecipes stay
		 * null until set.
		 */
		private Array<ConsumableData> ongoingConsumables = new Array<>();

		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes;
	}

	@Getter
	@Setter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class UserTnUnlockData extends DataPacketObject {
		// devices available to user
		private ObjectMap<ComponentID, Integer> unlockedDevices = new ObjectMap<>();

		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();

		private Array<ComponentID> unlockedMaterials = new Array<>();
	}


	/**
	 * This class has no Lombok annotations, so its fields are reachable only through the getters
	 * written here. The two resource maps are read only via getCoins and getSubstance.
	 */
	public static class UserData extends DataPacketObject {

		public ObjectMap<Integer, Float> getContractSlotMultipliers() {
			return contractSlotMultipliers;
		}

		public Array<Integer> getPublicSeeds() {
			return publicSeeds;
		}

		public Array<MarketRequest.PurchasedItemData> getPurchaseItems() {
			return purchaseItems;
		}

		public boolean isUpdatedToNewVersion() {
			return updatedToNewVersion;
		}

		public boolean isPushNotificationsDisabled() {
			return pushNotificationsDisabled;
		}

		public long getLastSimulationTime() {
			return lastSimulationTime;
		}

		public boolean isSeenUnderwellUpdate() {
			return seenUnderwellUpdate;
		}

		public Array<TypedComponentLatestConfigData> getTypedComponentsLatestConfigDataArray() {
			return typedComponentsLatestConfigDataArray;
		}

		public Array<ItemWithCoolDownData> getCraftedConsumablesInCoolDown() {
			return craftedConsumablesInCoolDown;
		}

		public Array<String> getActiveWorldEvents() {
			return activeWorldEvents;
		}

		public Array<Integer> getDoubleRewardSlotIds() {
			return doubleRewardSlotIds;
		}

		public int getPlacedRecipeDeviceCount() {
			return placedRecipeDeviceCount;
		}

		/**
		 * PERMANENT reads permanentResources. Any other type, null included, reads resources. A
		 * missing COINS entry gives 0 rather than null.
		 */
		public float getCoins(WarehouseType type) {
			if (type == WarehouseType.PERMANENT) {
				return permanentResources.get(ComponentIDLibrary.EngineComponents.COINS, 0f);
			} else {
				return resources.get(ComponentIDLibrary.EngineComponents.COINS, 0f);
			}
		}

		/**
		 * Substance is read only from the non-permanent map, and an absent entry gives 0.
		 */
		public float getSubstance() {
			return resources.get(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0f);
		}

		public float getPuzzleRating() {
			return puzzleRating;
		}

		private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();
		private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();
		private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();

		private Array<Integer> publicSeeds = new Array<>();

		private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();
		private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();

		/**
		 * This is the only collection here with no initializer, so getPurchaseItems can return
		 * null.
		 */
		private Array<MarketRequest.PurchasedItemData> purchaseItems;

		private boolean pushNotificationsDisabled;

		private boolean seenUnderwellUpdate;

		private long lastSimulationTime;
		private Array<String> activeWorldEvents = new Array<>();

		private Array<Integer> doubleRewardSlotIds = new Array<>();

		private int placedRecipeDeviceCount;

		private boolean updatedToNewVersion;

		private float puzzleRating;

		/**
		 * This appends without a duplicate check, so adding the same data twice stores it twice.
		 */
		public void addTypedComponent(TypedComponentLatestConfigData data) {
			typedComponentsLatestConfigDataArray.add(data);
		}
	}

	@Getter
	@Setter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class ShipData extends DataPacketObject {

		private Size size = new Size();
	}

}
