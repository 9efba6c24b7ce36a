/*
 * Records player moves and state changes as small pooled value objects that carry only the
 * identifiers and values a later consumer reads. A caller obtains an instance by its class and
 * fills it through a typed set method, which usually copies fields out of a game event or the
 * event's engine components. The caller then reads the instance back through getters and returns
 * it with free. The outer class keeps one pool per registered action class and creates instances
 * by reflection. The nested types form a hierarchy rooted at PlayerAction, with building, device,
 * contract, quest, camp, research and puzzle bases sharing identifier fields, and every instance
 * also carries a success flag, a failure message and a simulation flag.
 */
package com.dralevia.sandship.runtime.gameactions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreateRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDeleteRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingActivateSegmentEvent;
import com.dralevia.sandship.runtime.events.building.BuildingColorsChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingDeleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingInstantUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingMoveEvent;
import com.dralevia.sandship.runtime.events.building.BuildingNameChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPurchaseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingResizeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferFromWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnlockEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileAppliedEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileClearAllEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileRemovedEvent;
import com.dralevia.sandship.runtime.events.camp.BaseCampEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampUITriggerEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableRequestEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceGroupMoveEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePurchaseEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUndergroundLinkEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUpgradeEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.TargetPlaceEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetUnixTimeSetEvent;
import com.dralevia.sandship.runtime.events.player.BaseColorsPurchaseEvent;
import com.dralevia.sandship.runtime.events.player.DailyProductsSyncEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.JobCompletePriceMultiplierSyncEvent;
import com.dralevia.sandship.runtime.events.player.MissingResourcePurchaseEvent;
import com.dralevia.sandship.runtime.events.player.OffersForSpenderTypeSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerTotalSpentChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.player.SingleTransferResourceEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.player.contract.BaseContractEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractClaimedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeStartedEvent;
import com.dralevia.sandship.runtime.events.puzzle.BasePuzzleIdEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.CreatorYikPointsClaimEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleResetEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSubmitEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.events.quest.BaseQuestEvent;
import com.dralevia.sandship.runtime.events.quest.QuestMainMessageReachEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.dralevia.sandship.runtime.events.ship.EngineDamageStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipDamagedStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageBatchAddEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.trigger.TriggerFiredEvent;
import com.dralevia.sandship.runtime.events.tutorial.AddMaterialForTutorialEvent;
import com.dralevia.sandship.runtime.events.userdata.FirebaseMessagingTokenUpdateEvent;
import com.dralevia.sandship.runtime.events.userdata.PushNotificationSettingChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameChangeEvent;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigLevelUpRewardSync;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.ContractSlotCooldownJobTask;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class PlayerActions {

	/**
	 * One pool per action class, keyed by the exact class object; a subclass such as
	 * LinkedDevicePlace has its own entry and never shares its parent's pool.
	 */
	private ObjectMap<Class<? extends PlayerAction>, PoolWithBookkeeping<PlayerAction>> pools = new ObjectMap<>();
	/**
	 * Classes in the order createPool received them, exposed through getAvailableActions.
	 */
	private Array<Class<? extends PlayerAction>> availableActions = new Array<>();

	/**
	 * Every class that obtain or free will be used with must get a createPool call here. pools.get
	 * returns null for a class without one, such as DevicePurchase or the deprecated
	 * BuildingThroughputCalculate, so obtain and free then throw NullPointerException.
	 */
	public PlayerActions () {
		createPool(DeviceMove.class);
		createPool(GroupDeviceMove.class);
		createPool(DevicePlace.class);
		createPool(DeviceDelete.class);
		createPool(DeviceUpgrade.class);
		createPool(DevicePlace.class);
		createPool(DeviceRotate.class);
		createPool(DeviceIOUpdate.class);
		createPool(ThrowerDeviceTargetPlace.class);
		createPool(DeviceUndergroundLink.class);
		createPool(LinkedDevicePlace.class);

		createPool(BuildingMove.class);
		createPool(BuildingDelete.class);
		createPool(BuildingUnlock.class);
		createPool(BuildingUpgrade.class);
		createPool(BuildingInstantUpgrade.class);
		createPool(BuildingActivateSegment.class);
		createPool(BuildingPurchase.class);
		createPool(BuildingTransferToWarehouse.class);
		createPool(BuildingTransferFromWarehouse.class);
		createPool(BuildingColorsChangeAction.class);

		createPool(ShipUpgrade.class);

		createPool(StartResearchAction.class);
		createPool(CloseResearchAction.class);
		createPool(JobCompleteAction.class);
		createPool(ResourceTransferAction.class);
		createPool(SingleResourceTransferAction.class);
		createPool(TriggerCompleteAction.class);
		createPool(EpisodeStartAction.class);
		createPool(ContractStartAction.class);
		createPool(ContractClaimAction.class);
		createPool(ContractSkipAction.class);
		createPool(TutorialStageCompleteAction.class);
		createPool(IntroWatchCompleteAction.class);
		createPool(PuzzleTutorialCompleteAction.class);
		createPool(BookmarkItemAction.class);
		createPool(WarehouseItemLockAction.class);
		createPool(BuildingNameChangeAction.class);
		createPool(BuildingResizeAction.class);
		createPool(QuestRewardClaimAction.class);
		createPool(QuestStartAction.class);
		createPool(QuestMainMessageReachAction.class);

		createPool(GamePauseAction.class);

		createPool(CampVisitAction.class);
		createPool(CampLeaveAction.class);
		createPool(PlanetDayTimeSetAction.class);
		createPool(ShipDamagedStateChangeAction.class);
		createPool(EngineDamageStateChangeAction.class);

		createPool(PuzzleSubmitAction.class);
		createPool(PuzzleSyncAction.class);
		createPool(SkipCurrentPuzzleAction.class);
		createPool(ClaimCompletedPuzzleAction.class);
		createPool(PuzzleOpenedAction.class);
		createPool(PuzzleLoadByIdAction.class);
		createPool(LoadFirstPuzzleAction.class);
		createPool(LoadNextPuzzleAction.class);
		createPool(CreatorYikPointsClaimAction.class);
		createPool(PuzzleResetAction.class);

		createPool(BlueprintCreateAction.class);
		createPool(BlueprintDeleteAction.class);
		createPool(BlueprintUpdateAction.class);

		createPool(CampUITriggerAction.class);

		createPool(AddMessageBatchAction.class);
		createPool(RemoveMessageBatchAction.class);

		createPool(AddMaterialForTutorialAction.class);

		createPool(UsernameChangeAction.class);
		createPool(BadgeChangeAction.class);

		createPool(CraftConsumableAction.class);
		createPool(ConsumeConsumableAction.class);

		createPool(MissingResourcesPurchaseAction.class);
		createPool(BaseColorsPurchaseAction.class);

		createPool(WarehouseItemUpgradeAction.class);

		createPool(FirebaseMessagingTokenUpdateAction.class);
		createPool(PushNotificationSettingChangeAction.class);

		createPool(FloorTileAppliedAction.class);
		createPool(FloorTileRemovedAction.class);
		createPool(FloorTileClearAllAction.class);

		createPool(UnderwellConfigChangeAknowledgeAction.class);

		createPool(PlayerTotalSpendChangeAction.class);
		createPool(ContractAddProbabilitiesSyncAction.class);

		createPool(URLClickAction.class);

		createPool((JobCompletePriceMultiplierSyncAction.class));
		createPool(RemoteConfigLevelUpRewardSyncAction.class);

		createPool(OffersForSpenderTypeSyncAction.class);
		createPool(DailyProductsSyncAction.class);
 	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes what every later
	 * caller sees.
	 */
	public Array<Class<? extends PlayerAction>> getAvailableActions () {
		return availableActions;
	}

	/**
	 * Adds clazz to the list and builds its pool. newObject creates instances through libGDX
	 * ClassReflection.newInstance, which needs a public no-argument constructor; each nested
	 * action is a public static class with no explicit constructor arguments.
	 */
	private void createPool (Class<? extends PlayerAction> clazz) {
		availableActions.add(clazz);
		// The label is built from the simple class name, for example "PlayerActions: DeviceMove",
		// and names this pool in the bookkeeping.
		pools.put(clazz, new PoolWithBookkeeping<PlayerAction>("PlayerActions: " + clazz.getSimpleName()) {
			@Override
			protected PlayerAction newObject () {
				try {
					return ClassReflection.newInstance(clazz);
				} catch (ReflectionException e) {
					e.printStackTrace();
				}
				// Reached only after a ReflectionException has been printed, so the pool hands out
				// null and obtain returns null to its caller.
				return null;
			}
		});
	}

	/**
	 * The cast is unchecked but holds, because each pool only creates instances of its own class
	 * and free files each action under its runtime class. An unregistered class throws
	 * NullPointerException at pools.get(c).obtain().
	 */
	public <T extends PlayerAction> T obtain (Class<T> c) {
		return (T) pools.get(c).obtain();
	}

	/**
	 * Looks up the pool by action.getClass(), so an instance always goes back to the pool of its
	 * concrete class, even when the caller holds it as a base type. Actions nested inside another
	 * action are not reached here.
	 */
	public void free (PlayerAction action) {
		pools.get(action.getClass()).free(action);
	}

	/**
	 * Frees a whole batch. The nested moves and deletes of each GroupDeviceMove go back to their
	 * own pools before the group itself. An action stored inside a group must not also be listed
	 * in the batch, or it would be freed twice.
	 */
	public void free (Array<PlayerAction> actions) {
		for (PlayerAction action : actions) {
			// always free group moves separately
			if (action instanceof GroupDeviceMove) {
				// The nested lists are walked before free(action) because GroupDeviceMove.reset
				// clears both lists. Once the group has been reset, its nested actions could no
				// longer be reached to be returned.
				GroupDeviceMove groupDeviceMove = (GroupDeviceMove) action;
				for (int i = 0; i < groupDeviceMove.deviceMoves.size; i++) {
					free(groupDeviceMove.deviceMoves.get(i));
				}
				for (int i = 0; i < groupDeviceMove.deviceDeletes.size; i++) {
					free(groupDeviceMove.deviceDeletes.get(i));
				}
			}
			free(action);
		}
	}


	/**
	 * Carries two product-set identifiers copied from the event. Like most actions here it has no
	 * reset of its own, so a pooled instance keeps these values until the next set overwrites
	 * them.
	 */
	public static class DailyProductsSyncAction extends PlayerAction{

		private int dailyAdProductsIdentifier;
		private int dailyProductsIdentifier;

		public int getDailyProductsIdentifier() {
			return dailyProductsIdentifier;
		}

		public int getDailyAdProductsIdentifier() {
			return dailyAdProductsIdentifier;
		}

		public void set (DailyProductsSyncEvent event) {
			dailyProductsIdentifier = event.getDailyProductsIdentifier();
			dailyAdProductsIdentifier = event.getDailyAdProductsIdentifier();
		}
	}

	/**
	 * Keeps whatever array the event returns; no copy is made here, so changes to that array show
	 * through this action.
	 */
	public static class OffersForSpenderTypeSyncAction extends PlayerAction{

		private Array<String> predictionKeys;

		public Array<String> getPredictionKeys() {
			return predictionKeys;
		}

		public void set (OffersForSpenderTypeSyncEvent event) {
			this.predictionKeys = event.getPredictionKeys();
		}
	}

	/**
	 * The price multiplier is stored exactly as the event gives it; no range is checked here.
	 */
	public static class JobCompletePriceMultiplierSyncAction extends PlayerAction{
		private float multiplier;

		public float getMultiplier() {
			return multiplier;
		}

		public void set(JobCompletePriceMultiplierSyncEvent event) {
			this.multiplier = event.getMultiplier();
		}
	}


	/**
	 * Has no set method: callers fill the map through getProbabilities. The map is created once
	 * per instance, reset does not clear it, and it maps integer keys to float values.
	 */
	public static class ContractAddProbabilitiesSyncAction extends PlayerAction{

		private ObjectFloatMap<Integer> probabilities = new ObjectFloatMap<>();

		public ObjectFloatMap<Integer> getProbabilities () {
			return probabilities;
		}
	}

	public static class PlayerTotalSpendChangeAction extends PlayerAction{
		private float totalSpentAmount;

		public float getTotalSpentAmount() {
			return totalSpentAmount;
		}

		/**
		 * Copies the player's total spent amount as a float, unchanged.
		 */
		public void set(PlayerTotalSpentChangeEvent event){
			this.totalSpentAmount = event.getTotalSpentAmount();
		}
	}

	public static class RemoteConfigLevelUpRewardSyncAction extends PlayerAction {
		private int levelUpRewardMinLevel;
		private float levelUpRewardCoinRefundFraction;

		public int getLevelUpRewardMinLevel() {
			return levelUpRewardMinLevel;
		}

		public float getLevelUpRewardCoinRefundFraction() {
			return levelUpRewardCoinRefundFraction;
		}

		/**
		 * Copies a minimum level and a coin refund fraction from the sync event as given, with no
		 * bounds check.
		 */
		public void set (RemoteConfigLevelUpRewardSync event) {
			this.levelUpRewardMinLevel = event.getLevelUpRewardMinLevel();
			this.levelUpRewardCoinRefundFraction = event.getLevelUpRewardCoinRefundFraction();
		}
	}

	/**
	 * Carries no data of its own; only the base success, failure message and simulation flags
	 * travel with it.
	 */
	public static class UnderwellConfigChangeAknowledgeAction extends PlayerAction{

	}

	public static class FloorTileClearAllAction extends BuildingAction{
		/**
		 * Identifies the building only by its model's unique ID string, through
		 * BuildingAction.set(String).
		 */
		public void set(FloorTileClearAllEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
		}
	}

	public static class FloorTileRemovedAction extends BuildingAction{

		/**
		 * Owned Position that set fills through setFrom. The field is never reassigned, so the
		 * action never holds the event's Position object.
		 */
		private Position position = new Position();

		public Position getPosition() {
			return position;
		}

		/**
		 * Stores the building ID first, then the cell of the removed tile.
		 */
		public void set(FloorTileRemovedEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			this.position.setFrom(event.getPosition());
		}
	}

	public static class FloorTileAppliedAction extends BuildingAction{

		private ComponentID tileMaterialID;
		private Position position = new Position();

		public ComponentID getTileMaterialID() {
			return tileMaterialID;
		}

		public Position getPosition() {
			return position;
		}

		/**
		 * Keeps the material ID reference from the event and copies the tile cell into the
		 * action's own position.
		 */
		public void set(FloorTileAppliedEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			tileMaterialID = event.getTiledMaterialID();
			position.setFrom(event.getPosition());
		}
	}

	public static class PushNotificationSettingChangeAction extends PlayerAction{
		private boolean disabled;

		public boolean isDisabled() {
			return disabled;
		}

		/**
		 * A true value means the player has switched push notifications off.
		 */
		public void set(PushNotificationSettingChangeEvent event) {
			disabled = event.isPushNotificationsDisabled();
		}
	}

	public static class FirebaseMessagingTokenUpdateAction extends PlayerAction{
		private String token;

		public String getToken() {
			return token;
		}

		/**
		 * Stores the messaging token string as received, with no check for null or empty.
		 */
		public void set(FirebaseMessagingTokenUpdateEvent event) {
			token = event.getFirebaseMessagingToken();
		}
	}

	public static class WarehouseItemUpgradeAction extends PlayerAction{
		private ComponentID materialID;

		public ComponentID getMaterialID() {
			return materialID;
		}

		/**
		 * Keeps the ID of the warehouse material to upgrade; nothing else about the item is
		 * recorded.
		 */
		public void set(WarehouseItemUpgradeEvent event) {
			materialID = event.getMaterialID();
		}
	}

	public static class BaseColorsPurchaseAction extends MissingResourcesPurchaseAction{

		/**
		 * Passes the event to the parent set, which only compiles because BaseColorsPurchaseEvent
		 * is a MissingResourcePurchaseEvent. A colour purchase therefore travels as the same
		 * material map as a missing-resources purchase.
		 */
		public void set(BaseColorsPurchaseEvent event) {
			super.set(event);
		}
	}

	/**
	 * Holds the event's map of material ID to amount by reference; no copy is taken and reset does
	 * not touch it.
	 */
	public static class MissingResourcesPurchaseAction extends PlayerAction {
		private ObjectMap<ComponentID, Integer> materials;

		public ObjectMap<ComponentID, Integer> getMaterials() {
			return materials;
		}

		public void set (MissingResourcePurchaseEvent event) {
			materials = event.getMaterials();
		}
	}

	/**
	 * The field is package-private, so other nested classes of PlayerActions could also write it
	 * directly.
	 */
	public static class BadgeChangeAction extends PlayerAction {
		String badge;

		public String getBadge() {
			return badge;
		}

		public void set (PlayerBadgeChangeEvent event) {
			badge = event.getNewBadge();
		}
	}

	public static class UsernameChangeAction extends PlayerAction {
		String username;

		public String getUsername() {
			return username;
		}

		/**
		 * Reads the event's public username field directly rather than through a getter.
		 */
		public void set (UsernameChangeEvent event) {
			username = event.username;
		}

		@Override
		public String toString () {
			return super.toString() + " Username: " + username;
		}
	}

	/**
	 * Carries no data; the class alone signals the removal.
	 */
	public static class RemoveMessageBatchAction extends PlayerAction{

	}

	public static class AddMessageBatchAction extends PlayerAction{

		private UserGameDataPacket.TowerMessageBatchData messageBatchData;

		public UserGameDataPacket.TowerMessageBatchData getMessageBatchData() {
			return messageBatchData;
		}

		/**
		 * Builds a new TowerMessageBatchData on every call, so a reused instance drops its
		 * previous batch. For each message a BackendSafeInternationalString is created and its
		 * tagString field is set by reflection to the source message's tag string. No other part
		 * of the message is carried.
		 */
		public void set(ShipTowerMessageBatchAddEvent event) {
			final ShipTowerMessageBatch messageBatch = event.getMessageBatch();

			messageBatchData = new UserGameDataPacket.TowerMessageBatchData();
			for(InternationalString msg: messageBatch.getMessages()) {
				BackendSafeInternationalString string = new BackendSafeInternationalString();
				ReflectionUtilities.setFieldValue(string, "tagString", msg.getTagString());
				messageBatchData.getMessages().add(string);
			}
		}
	}

	public static class URLClickAction extends PlayerAction{

		private String url;

		public String getUrl() {
			return url;
		}

		/**
		 * Stores the clicked URL string as given.
		 */
		public void set(URLClickEvent event) {
			url = event.getUrl();
		}
	}

	public static class CampUITriggerAction extends PlayerAction {

		private ComponentID campID;
		private String uniqueID;

		public ComponentID getCampID () {
			return campID;
		}

		public String getUniqueID() {
			return uniqueID;
		}

		/**
		 * Records both the camp's component ID and a separate unique ID string from the event.
		 */
		public void set (CampUITriggerEvent event) {
			this.campID = event.getCampID();
			this.uniqueID = event.getUniqueID();
		}
	}

	/**
	 * Adds the blueprint's icon resource ID to the blueprint ID held by the base class.
	 */
	public static class BlueprintUpdateAction extends BaseBlueprintIdAction {

		private ComponentID iconResourceID;

		public ComponentID getIconResourceID() {
			return iconResourceID;
		}

		public void set (BlueprintUpdateEvent event) {
			super.setBlueprintID(event.getBlueprintID());
			this.iconResourceID = event.getIconResourceID();
		}
	}

	public static class BlueprintDeleteAction extends BaseBlueprintIdAction {

		/**
		 * A delete needs nothing but the blueprint ID.
		 */
		public void set (BlueprintDeleteRequestEvent event) {
			super.setBlueprintID(event.getBlueprintID());
		}
	}

	/**
	 * Shared base for blueprint actions that address an existing blueprint by its string ID.
	 */
	public static class BaseBlueprintIdAction extends PlayerAction {

		private String blueprintID;

		public String getBlueprintID() {
			return blueprintID;
		}

		public void setBlueprintID(String blueprintID) {
			this.blueprintID = blueprintID;
		}
	}

	public static class BlueprintCreateAction extends PlayerAction {

		private UserGameDataPacket.BlueprintData blueprintData;

		public UserGameDataPacket.BlueprintData getBlueprintData() {
			return blueprintData;
		}

		/**
		 * Keeps a reference to the complete blueprint data from the request event, not a copy.
		 */
		public void set (BlueprintCreateRequestEvent event) {
			this.blueprintData = event.getBlueprintData();
		}
	}

	/**
	 * Carries no data; the class alone selects the first puzzle.
	 */
	public static class LoadFirstPuzzleAction extends PlayerAction {

	}

	/**
	 * Carries no data; the class alone records that a puzzle was opened.
	 */
	public static class PuzzleOpenedAction extends PlayerAction {

	}


	/**
	 * Adds nothing: the inherited set(BasePuzzleIdEvent) fills the puzzle ID to load.
	 */
	public static class PuzzleLoadByIdAction extends BasePuzzleIDAction {


	}


	public static class AddMaterialForTutorialAction extends PlayerAction {

		private int tutorialStage;
		private ObjectIntMap<ComponentID> materialsMap;
		private TutorialType tutorialType;

		/**
		 * The map is created once per instance and reused across pool cycles.
		 */
		public AddMaterialForTutorialAction () {
			materialsMap = new ObjectIntMap<>();
		}

		public ObjectIntMap<ComponentID> getMaterialsMap () {
			return materialsMap;
		}

		public int getTutorialStage () {
			return tutorialStage;
		}

		public TutorialType getTutorialType() {
			return tutorialType;
		}

		/**
		 * Clears before copying so that a reused instance holds exactly the event's materials. For
		 * example, a map left as {A: 3} receiving an event with {B: 2} ends as {B: 2}, not {A: 3,
		 * B: 2}.
		 */
		public void set (AddMaterialForTutorialEvent event) {
			this.materialsMap.clear();
			this.materialsMap.putAll(event.getMaterialsMap());
			this.tutorialStage = event.getTutorialStage();
			this.tutorialType = event.getTutorialType();
		}
	}

	public static class CreatorYikPointsClaimAction extends PlayerAction {

		/**
		 * Accepts the event but reads nothing from it, so the action carries only the base flags.
		 */
		public void set (CreatorYikPointsClaimEvent event) {

		}
	}

	public static class ClaimCompletedPuzzleAction extends BasePuzzleIDAction {

		private String name;

		public String getName () {
			return name;
		}

		/**
		 * super.set stores the puzzle ID, which compiles because ClaimCompletedPuzzleEvent is a
		 * BasePuzzleIdEvent; the name is added after it.
		 */
		public void set (ClaimCompletedPuzzleEvent event) {
			super.set(event);
			this.name = event.getName();
		}
	}


	/**
	 * Carries no data; the class alone requests the next puzzle.
	 */
	public static class LoadNextPuzzleAction extends PlayerAction {

	}

	/**
	 * Carries no data; the class alone requests skipping the current puzzle.
	 */
	public static class SkipCurrentPuzzleAction extends PlayerAction {

	}

	/**
	 * Abstract base for puzzle actions keyed by a puzzle ID string. It accepts any
	 * BasePuzzleIdEvent subtype.
	 */
	public static abstract class BasePuzzleIDAction extends PlayerAction {
		private String puzzleID;

		public String getPuzzleID () {
			return puzzleID;
		}

		public void set (BasePuzzleIdEvent event) {
			this.puzzleID = event.getPuzzleId();
		}
	}

	public static class PuzzleResetAction extends PlayerAction {

		PuzzleRequest.PuzzleData puzzleData;

		public PuzzleRequest.PuzzleData getPuzzleData () {
			return puzzleData;
		}

		/**
		 * Keeps a reference to the event's puzzle data.
		 */
		public void set (PuzzleResetEvent event) {
			this.puzzleData = event.getPuzzleData();
		}
	}

	public static class PuzzleSyncAction extends PlayerAction {

		PuzzleBuildingCreationState puzzleBuildingCreationState;
		PuzzleRequest.PuzzleData puzzleData;

		public PuzzleRequest.PuzzleData getPuzzleData() {
			return puzzleData;
		}

		public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
			return puzzleBuildingCreationState;
		}

		/**
		 * Records the puzzle data together with the building creation state reported by the event.
		 */
		public void set (PuzzleSyncEvent event) {
			this.puzzleData = event.getPuzzleData();
			this.puzzleBuildingCreationState = event.getPuzzleBuildingCreationState();
		}
	}

	public static class PuzzleSubmitAction extends PlayerAction {

		PuzzleRequest.PuzzleData puzzleData;

		public PuzzleRequest.PuzzleData getPuzzleData () {
			return puzzleData;
		}

		public void setPuzzleData (PuzzleRequest.PuzzleData puzzleData) {
			this.puzzleData = puzzleData;
		}

		/**
		 * Can be filled from an event or directly through setPuzzleData; both write the same
		 * field.
		 */
		public void set (PuzzleSubmitEvent event) {
			this.puzzleData = event.getPuzzleData();
		}
	}

	public static class EngineDamageStateChangeAction extends PlayerAction {

		private boolean damaged;

		public boolean isDamaged () {
			return damaged;
		}

		/**
		 * Copies the engine's damaged flag; true means damaged.
		 */
		public void set (EngineDamageStateChangeEvent event) {
			damaged = event.isDamaged();
		}
	}

	public static class ShipDamagedStateChangeAction extends PlayerAction {

		private boolean damaged;

		public boolean isDamaged () {
			return damaged;
		}

		/**
		 * Copies the ship's damaged flag, which toString also prints.
		 */
		public void set (ShipDamagedStateChangeEvent event) {
			damaged = event.isDamaged();
		}

		@Override
		public String toString () {
			return super.toString() + " Damaged: " + damaged;
		}
	}

	public static class PlanetDayTimeSetAction extends PlayerAction {

		private long unixTime;

		public long getUnixTime () {
			return unixTime;
		}

		/**
		 * Stores the event's Unix time as a long. toString labels it DayTime.
		 */
		public void set (PlanetUnixTimeSetEvent e) {
			unixTime = e.getUnixTime();
		}

		@Override
		public String toString () {
			return super.toString() + " DayTime: " + unixTime;
		}
	}

	public static class IntroWatchCompleteAction extends PlayerAction {

		private boolean introWatched;

		public boolean isIntroWatched () {
			return introWatched;
		}

		/**
		 * Filled from a plain boolean rather than from an event.
		 */
		public void set (boolean introWatched) {
			this.introWatched = introWatched;
		}

		@Override
		public String toString () {
			return super.toString() + " IntroWatched: " + introWatched;
		}
	}

	public static class PuzzleTutorialCompleteAction extends PlayerAction {

		private boolean puzzleTutorialCompleted;

		public boolean isPuzzleTutorialCompleted() {
			return puzzleTutorialCompleted;
		}

		/**
		 * Filled from a plain boolean rather than from an event.
		 */
		public void set(boolean puzzleTutorialCompleted) {
			this.puzzleTutorialCompleted = puzzleTutorialCompleted;
		}
	}

	public static class TutorialStageCompleteAction extends PlayerAction {

		private int stageCompleted;
		private TutorialType tutorialType;
		private boolean tutorialCompleted;

		public int getStageCompleted () {
			return stageCompleted;
		}

		public boolean isTutorialCompleted () {
			return tutorialCompleted;
		}

		public TutorialType getTutorialType() {
			return tutorialType;
		}

		/**
		 * Records which tutorial, which stage finished, and whether the whole tutorial is now
		 * complete; all three come from the caller.
		 */
		public void set (TutorialType tutorialType, int stageCompleted, boolean tutorialCompleted) {
			this.stageCompleted = stageCompleted;
			this.tutorialCompleted = tutorialCompleted;
			this.tutorialType = tutorialType;
		}

		@Override
		public String toString () {
			return super.toString() +  " Tutorial: " + tutorialType + " StageCompleted: " + stageCompleted + " TutorialCompleted: " + tutorialCompleted;
		}
	}

	public static class ContractSkipAction extends ContractAction {

		/**
		 * Fills the contract ID and slot, then flags the action for simulation. The order is free,
		 * because ContractAction.set does not touch the flag.
		 */
		public void set (ContractSkipEvent event) {
			super.set(event);
			this.requiresSimulation = true;
		}

	}

	public static class ContractClaimAction extends ContractAction {

		/**
		 * Same data as the other contract actions; claiming always flags the action for
		 * simulation.
		 */
		public void set (ContractClaimedEvent event) {
			super.set(event);
			this.requiresSimulation = true;
		}
	}

	public static class ContractStartAction extends ContractAction {

		private String jobId;
		private boolean tutorialContract;

		public String getJobId () {
			return jobId;
		}

		public boolean isTutorialContract () {
			return tutorialContract;
		}

		/**
		 * Adds the job ID and the tutorial flag to the base contract fields and always flags
		 * simulation.
		 */
		public void set (ContractStartedEvent event) {
			super.set(event);
			this.jobId = event.getJobId();
			this.requiresSimulation = true;
			this.tutorialContract = event.isTutorialContract();
		}

		@Override
		public String toString () {
			return super.toString() + " JobID: " + jobId;
		}
	}

	public static class CampLeaveAction extends CampAction {

		/**
		 * Leave and visit carry identical data; only the concrete class tells them apart.
		 */
		public void set (CampLeaveEvent event) {
			super.set(event);
		}
	}

	public static class CampVisitAction extends CampAction {

		public void set (CampVisitEvent event) {
			super.set(event);
		}
	}

	/**
	 * Abstract base holding the camp's component ID for leave and visit actions.
	 */
	public static abstract class CampAction extends PlayerAction {

		private ComponentID campID;

		public ComponentID getCampID () {
			return campID;
		}

		public void set (BaseCampEvent event) {
			this.campID = event.getCampID();
		}

		@Override
		public String toString () {
			return super.toString() + " CampID: " + campID;
		}
	}

	public static class QuestMainMessageReachAction extends QuestAction {

		/**
		 * Records only the quest ID, through QuestAction.set.
		 */
		public void set (QuestMainMessageReachEvent event) {
			super.set(event);
		}
	}

	public static class QuestStartAction extends QuestAction {

		/**
		 * Records only the quest ID, through QuestAction.set.
		 */
		public void set (QuestStartedEvent event) {
			super.set(event);
		}
	}

	public static class QuestRewardClaimAction extends QuestAction {

		/**
		 * Owned arrays, created once per instance and refilled on each set.
		 */
		private Array<PayloadDataObjects.ConsumableData> boostersData = new Array<>();
		private Array<PayloadDataObjects.TrophyPayloadData> trophiesData = new Array<>();

		public Array<PayloadDataObjects.ConsumableData> getBoostersData() {
			return boostersData;
		}

		public Array<PayloadDataObjects.TrophyPayloadData> getTrophiesData() {
			return trophiesData;
		}

		/**
		 * The quest ID is set first. Each array is then cleared and refilled, so it mirrors the
		 * event's reward exactly, and the action is flagged for simulation.
		 */
		public void set (QuestRewardClaimedEvent event) {
			super.set(event);
			boostersData.clear();
			boostersData.addAll(event.getReward().getBoostersData());
			trophiesData.clear();
			trophiesData.addAll(event.getReward().getTrophiesData());
			requiresSimulation = true;
		}
	}

	/**
	 * Abstract base holding the quest's component ID; toString appends it.
	 */
	public static abstract class QuestAction extends PlayerAction {

		private ComponentID questID;

		public ComponentID getQuestID () {
			return questID;
		}

		public void set (BaseQuestEvent event) {
			this.questID = event.getQuestID();
		}

		@Override
		public String toString () {
			return super.toString() + " QuestID: " + questID;
		}
	}

	/**
	 * Abstract base for contract actions: the contract's component ID and the index of the slot it
	 * occupies. toString prints only the ID.
	 */
	public static abstract class ContractAction extends PlayerAction {

		private ComponentID contractID;
		private int slotIndex;

		public ComponentID getContractID () {
			return contractID;
		}

		public int getSlotIndex () {
			return slotIndex;
		}

		public void set (BaseContractEvent event) {
			this.contractID = event.getContractID();
			this.slotIndex = event.getSlotIndex();
		}

		@Override
		public String toString () {
			return super.toString() + " ContractID: " + contractID;
		}
	}

	public static class EpisodeStartAction extends PlayerAction {

		private ComponentID episodeID;

		public ComponentID getEpisodeID () {
			return episodeID;
		}

		/**
		 * Keeps only the episode's component ID.
		 */
		public void set (EpisodeStartedEvent event) {
			this.episodeID = event.getEpisodeID();
		}
	}

	public static class TriggerCompleteAction extends PlayerAction {

		private ComponentID triggerID;
		private int count;
		private boolean completed;

		public ComponentID getTriggerID () {
			return triggerID;
		}

		public int getCount () {
			return count;
		}

		public boolean isCompleted () {
			return completed;
		}

		/**
		 * All three values come from the trigger model. completed is the inverse of its active
		 * flag, so a model with triggered count 3 that is no longer active gives Count: 3
		 * Completed: true.
		 */
		public void set (TriggerFiredEvent event) {
			this.triggerID = event.getTriggerModel().getComponentID();
			this.count = event.getTriggerModel().getTriggeredCount();
			this.completed = !event.getTriggerModel().isActive();
		}

		@Override
		public String toString () {
			return super.toString() + " TriggerID: " + triggerID + " Count: " + count + " Completed: " + completed;
		}
	}

	public static class SingleResourceTransferAction extends PlayerAction {

		private WarehouseType fromWarehouse;

		private ComponentID materialID;
		private int amount;
		private boolean isDelete;

		public WarehouseType getFromWarehouse () {
			return fromWarehouse;
		}

		public ComponentID getMaterialID () {
			return materialID;
		}

		public int getAmount () {
			return amount;
		}

		public boolean isDelete () {
			return isDelete;
		}

		/**
		 * Copies the source warehouse, material, amount and delete flag, then always flags the
		 * action for simulation. toString prints only the warehouse.
		 */
		public void set (SingleTransferResourceEvent singleTransferResourceEvent) {
			fromWarehouse = singleTransferResourceEvent.getFromWarehouse();
			materialID = singleTransferResourceEvent.getMaterialID();
			amount = singleTransferResourceEvent.getAmount();
			isDelete = singleTransferResourceEvent.isDelete();
			setRequiresSimulation(true);
		}

		@Override
		public String toString () {
			return super.toString() + " FromType: " + fromWarehouse;
		}
	}

	public static class ResourceTransferAction extends PlayerAction {

		private WarehouseType fromType;

		public WarehouseType getFromType () {
			return fromType;
		}

		/**
		 * Only the source warehouse type is recorded; the event's other data is not read. The
		 * action is always flagged for simulation.
		 */
		public void set (TransferResourcesEvent event) {
			fromType = event.getFromWarehouseType();
			setRequiresSimulation(true);
		}

		@Override
		public String toString () {
			return super.toString() + " FromType: " + fromType;
		}
	}

	public static class ShipUpgrade extends PlayerAction {

		/**
		 * Reads nothing from the event and forces the simulation flag off, overriding anything a
		 * caller set before.
		 */
		public void set (ShipUpgradeEvent event) {
			setRequiresSimulation(false);
		}
	}

	public static class GamePauseAction extends PlayerAction {
		private float playedTime;

		public float getPlayedTime () {
			return playedTime;
		}

		/**
		 * Filled through this setter only; there is no event-based set.
		 */
		public void setPlayedTime (float playedTime) {
			this.playedTime = playedTime;
		}
	}


	public static class BuildingColorsChangeAction extends BuildingAction {

		private int primaryColor;
		private int secondaryColor;
		private int tertiaryColor;

		public int getPrimaryColor () {
			return primaryColor;
		}

		public void setPrimaryColor (int primaryColor) {
			this.primaryColor = primaryColor;
		}

		public int getSecondaryColor () {
			return secondaryColor;
		}

		public void setSecondaryColor (int secondaryColor) {
			this.secondaryColor = secondaryColor;
		}

		public int getTertiaryColor () {
			return tertiaryColor;
		}

		public void setTertiaryColor (int tertiaryColor) {
			this.tertiaryColor = tertiaryColor;
		}

		/**
		 * Building ID first, then the three colours as ints taken from the event. The individual
		 * setters allow filling without an event.
		 */
		public void set (BuildingColorsChangeEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			this.primaryColor = event.getPrimaryColor();
			this.secondaryColor = event.getSecondaryColor();
			this.tertiaryColor = event.getTertiaryColor();
		}
	}


	/**
	 * Marked deprecated and given no pool in the PlayerActions constructor. Its set stores the
	 * inverse of the event's stopped flag and requests simulation.
	 */
	@Deprecated
	public static class BuildingThroughputCalculate extends BuildingAction {

		private boolean startBuilding;

		public boolean isStartBuilding () {
			return startBuilding;
		}

		public void setStartBuilding (boolean startBuilding) {
			this.startBuilding = startBuilding;
		}

		public void set (BuildingExecutionStateChangeEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			this.startBuilding = !event.isStopped();
			this.requiresSimulation = true;
		}

		@Override
		public String toString () {
			return super.toString() + " StartBuilding: " + startBuilding;
		}

	}

	public static class BuildingActivateSegment extends BuildingAction {

		private Position startPosition;
		private Size size;

		public Position getStartPosition () {
			return startPosition;
		}

		public Size getSize () {
			return size;
		}

		/**
		 * Allocates a new Position and Size on each call from the segment's x, y, width and
		 * height, so the action does not share the segment object. It always flags simulation.
		 */
		public void set (BuildingActivateSegmentEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			this.startPosition = new Position(event.getSegment().x, event.getSegment().y);
			this.size = new Size(event.getSegment().width, event.getSegment().height);
			setRequiresSimulation(true);
		}

		@Override
		public String toString () {
			return super.toString() + " StartPosition: " + startPosition + " Size: " + size;
		}
	}

	public static class BuildingInstantUpgrade extends BuildingAction {

		/**
		 * Records only the building ID and always flags simulation.
		 */
		public void set (BuildingInstantUpgradeEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			setRequiresSimulation(true);
		}
	}

	public static class BuildingResizeAction extends BuildingAction {

		Size insideSize;

		public Size getInsideSize () {
			return insideSize;
		}

		/**
		 * Keeps the event's Size object by reference as the new inside size.
		 */
		public void set (BuildingResizeEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			this.insideSize = event.getInsideSize();
		}
	}

	public static class BuildingNameChangeAction extends BuildingAction {

		String buildingName;

		public String getBuildingName () {
			return buildingName;
		}

		/**
		 * Records the building ID and the new name string.
		 */
		public void set (BuildingNameChangeEvent event) {
			super.set(event.getBuilding().modelComponent.getUniqueID());
			this.buildingName = event.getBuildingName();
		}

		@Override
		public String toString () {
			return super.toString() + " BuildingName: " + buildingName;
		}
	}

	public static class BuildingUpgrade extends BuildingAction {

		private String jobId;

		public String getJobId () {
			return jobId;
		}

		/**
		 * The unqualified set resolves by overload to BuildingAction.set(String). The action is
		 * flagged for simulation and stores the job ID that the upgrade runs under.
		 */
		public void set (BuildingUpgradeEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			setRequiresSimulation(true);
			this.jobId = event.getJobId();
		}

		@Override
		public String toString () {
			return super.toString() + " JobID: " + jobId;
		}
	}

	/**
	 * Extends PlayerAction rather than BuildingAction, because an unlock names a building type by
	 * ComponentID instead of a placed building by unique ID.
	 */
	public static class BuildingUnlock extends PlayerAction {

		private ComponentID componentID;

		public ComponentID getComponentID () {
			return componentID;
		}

		public void set (BuildingUnlockEvent event) {
			this.componentID = event.getBuildingComponentID();
		}

		@Override
		public String toString () {
			return super.toString() + " ComponentID: " + componentID;
		}
	}

	public static class BuildingDelete extends BuildingAction {

		private byte posX;
		private byte posY;

		public byte getPosX () {
			return posX;
		}

		public byte getPosY () {
			return posY;
		}

		/**
		 * Records the building's current cell, narrowed to byte, so coordinates must lie in -128
		 * to 127. For example, a cell X of 130 would be stored as -126.
		 */
		public void set (BuildingDeleteEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			Position cellPosition = event.getBuilding().modelComponent.getCellPosition();
			posX = (byte) cellPosition.getX();
			posY = (byte) cellPosition.getY();

		}

		@Override
		public String toString () {
			return super.toString() + " PosX: " + posX + " PosY: " + posY;
		}
	}

	public static class BuildingPurchase extends BuildingAction {

		ComponentID componentID;

		public ComponentID getComponentID () {
			return componentID;
		}

		/**
		 * Copies only the component ID of the purchased building; the inherited buildingID is not
		 * set by this method.
		 */
		public void set (BuildingPurchaseEvent event) {
			this.componentID = event.getBuilding().getComponentID();
		}

		@Override
		public String toString () {
			return super.toString() + " ComponentID: " + componentID;
		}
	}

	public static class BuildingTransferFromWarehouse extends BuildingAction {

		private ComponentID buildingComponentID;

		private byte posX;
		private byte posY;


		public byte getPosX () {
			return posX;
		}

		public byte getPosY () {
			return posY;
		}

		public ComponentID getBuildingComponentID () {
			return buildingComponentID;
		}

		/**
		 * The building ID comes from the event's building model. The target cell comes from the
		 * event position, narrowed to byte, and the component ID from event.getBuildingID().
		 */
		public void set (BuildingTransferFromWarehouseEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			posX = (byte) event.getPosition().getX();
			posY = (byte) event.getPosition().getY();
			buildingComponentID = event.getBuildingID();

		}

		@Override
		public String toString () {
			return super.toString() + " PosX: " + posX + " PosY: " + posY;
		}
	}

	public static class BuildingTransferToWarehouse extends BuildingAction {

		/**
		 * Records only the building ID.
		 */
		public void set (BuildingTransferToWarehouseEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
		}
	}

	public static class BuildingMove extends BuildingAction {

		private byte endX;
		private byte endY;

		public byte getEndX () {
			return endX;
		}

		public byte getEndY () {
			return endY;
		}

		/**
		 * The end cell is read from the building's model rather than the event, so set must run
		 * after the model holds the new position. Called earlier, it records the old cell.
		 */
		public void set (BuildingMoveEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID());
			Position cellPosition = event.getBuilding().modelComponent.getCellPosition();
			endX = (byte) cellPosition.getX();
			endY = (byte) cellPosition.getY();
		}

		@Override
		public String toString () {
			return super.toString() + " EndX: " + endX + " EndY: " + endY;
		}
	}

	/**
	 * Has no pool in the PlayerActions constructor. Its set copies only the device component ID;
	 * building and cell stay unset.
	 */
	public static class DevicePurchase extends DeviceAction {

		private ComponentID componentID;

		public ComponentID getComponentID () {
			return componentID;
		}

		public void set (DevicePurchaseEvent event) {
			this.componentID = event.getDeviceComponent();
		}

		@Override
		public String toString () {
			return super.toString() + " DeviceID: " + componentID;
		}
	}

	public static class DeviceUpgrade extends DeviceAction {

		/**
		 * The cell comes from the event's x and y, narrowed to byte.
		 */
		public void set (DeviceUpgradeEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) event.getX(), (byte) event.getY());
		}
	}

	public static class DeviceDelete extends DeviceAction {

		private boolean deleteToStorage;

		public boolean isDeleteToStorage() {
			return deleteToStorage;
		}

		public void setDeleteToStorage(boolean deleteToStorage) {
			this.deleteToStorage = deleteToStorage;
		}

		/**
		 * The cell is read from the device's model, which must be a NetworkItemModel or the cast
		 * throws ClassCastException.
		 */
		public void set (DeviceDeleteEvent event) {
			Position position = ((NetworkItemModel) event.getDevice().modelComponent).getPosition();
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) position.getX(), (byte) position.getY());
			deleteToStorage = event.isDeleteToStorage();
		}

		@Override
		public String toString () {
			return super.toString() + " DeleteToStorage: " + deleteToStorage;
		}
	}

	public static class DevicePlace extends DeviceAction {
		private ComponentID componentID;
		private boolean fromStorage;
		private byte orientation;
		/**
		 * Material ID of an input or output container device; it stays null for other device
		 * kinds.
		 */
		private ComponentID ioDeviceComponentIDEC;
		private UndergroundInputOutputType undergroundBeltType;
		private TrophyColor trophyColor;
		private boolean highlightRecipeButton;
		private boolean tutorialPlacing;

		public boolean isTutorialPlacing () {
			return tutorialPlacing;
		}

		public boolean isFromStorage () {
			return fromStorage;
		}

		public byte getOrientation () {
			return orientation;
		}

		public ComponentID getComponentID () {
			return componentID;
		}

		public ComponentID getIoDeviceComponentIDEC () {
			return ioDeviceComponentIDEC;
		}

		public UndergroundInputOutputType getUndergroundBeltType () {
			return undergroundBeltType;
		}

		public TrophyColor getTrophyColor () {
			return trophyColor;
		}

		public boolean isHighlightRecipeButton () {
			return highlightRecipeButton;
		}

		/**
		 * The building ID and cell come first, from the device's NetworkItemModel. Type-specific
		 * fields follow, then the simulation flag and the tutorial flag.
		 */
		public void set (DevicePlaceEvent event) {
			EngineComponent device = event.getDevice();
			Position position = ((NetworkItemModel) device.modelComponent).getPosition();
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) position.getX(), (byte) position.getY());
			this.fromStorage = event.isFromStorage();
			// Stores the orientation enum's ordinal narrowed to byte, so the value recorded
			// depends on the declaration order of that enum.
			this.orientation = (byte) ((NetworkItemModel) device.modelComponent).getOrientation().ordinal();
			this.componentID = event.getDevice().getComponentID();
			this.highlightRecipeButton = event.isHighlightRecipeButton();

			// These are four separate ifs, not an else-if chain, so every matching type writes its
			// field. A model that was both an input and an output container would end with the
			// output container's ID, written later. Fields of unmatched types keep their previous
			// values, which are null after reset.
			ModelComponent modelComponentIN = device.modelComponent;
			if (modelComponentIN instanceof InputContainerModel) {
				ioDeviceComponentIDEC = ((InputContainerModel) modelComponentIN).getMaterialComponentId();
			}
			ModelComponent modelComponentOUT = device.modelComponent;
			if (modelComponentOUT instanceof OutputContainerModel) {
				ioDeviceComponentIDEC = ((OutputContainerModel) modelComponentOUT).getMaterialComponentECID();
			}
			ModelComponent modelComponentUN = device.modelComponent;
			if (modelComponentUN instanceof UndergroundPair) {
				undergroundBeltType = ((UndergroundPair) modelComponentUN).getUndergroundInputOutputType();
			}
			ModelComponent modelComponentTR = device.modelComponent;
			if(modelComponentTR instanceof TrophyDeviceModel){
				trophyColor = ((TrophyDeviceModel) modelComponentTR).getActiveTrophyColor();
			}
			this.setRequiresSimulation(true);
			this.tutorialPlacing = event.isTutorialPlacing();
		}

		/**
		 * Fills the action from the event's linked device: cell, orientation, component ID,
		 * storage flag and underground type. The simulation, highlight, tutorial, container and
		 * trophy fields are not written.
		 */
		public void set(LinkedDevicePlaceEvent event) {
			EngineComponent device = event.getLinkedDevice();
			Position position = ((NetworkItemModel) device.modelComponent).getPosition();
			set(event.getBuilding().getModelComponent().getUniqueID(), (byte) position.getX(), (byte) position.getY());
			this.orientation = (byte) ((NetworkItemModel) device.modelComponent).getOrientation().ordinal();
			this.componentID = event.getLinkedDevice().getComponentID();
			this.fromStorage = event.isFromStorage();
			ModelComponent linkedModelComponent = device.modelComponent;
			if(linkedModelComponent instanceof UndergroundPair)  {
				undergroundBeltType = ((UndergroundPair) linkedModelComponent).getUndergroundInputOutputType();
			}
		}

		/**
		 * After the base reset clears the shared flags, this clears the device-specific fields.
		 * highlightRecipeButton and tutorialPlacing are left for set(DevicePlaceEvent) to
		 * overwrite.
		 */
		@Override
		public void reset () {
			super.reset();
			this.fromStorage = false;
			this.orientation = 0;
			this.componentID = null;
			this.ioDeviceComponentIDEC = null;
			this.undergroundBeltType = null;
			this.trophyColor = null;
		}

		@Override
		public String toString () {
			return super.toString() + " ComponentID: " + componentID + " FromStorage: " + fromStorage + " IODeviceComponentEC: " + ioDeviceComponentIDEC + " UndergroundBeltType: " + undergroundBeltType;
		}
	}

	/**
	 * This instance records the main device and the nested DevicePlace records the linked one. The
	 * nested instance is created with new and owned here: it is not pooled, free does not return
	 * it, and the inherited reset leaves it as it is.
	 */
	public static class LinkedDevicePlace extends DevicePlace {

		private DevicePlace linkedDevicePlace = new DevicePlace();

		public DevicePlace getLinkedDevicePlace() {
			return linkedDevicePlace;
		}

		/**
		 * The cast selects the inherited set(DevicePlaceEvent) overload. Without it the call would
		 * bind to this override and recurse without end. It also means a LinkedDevicePlaceEvent
		 * must be a DevicePlaceEvent.
		 */
		@Override
		public void set (LinkedDevicePlaceEvent event) {
			// this action holds the main device, the nested one holds the linked device
			set((DevicePlaceEvent) event);
			// The nested instance reads the event's linked device through
			// DevicePlace.set(LinkedDevicePlaceEvent).
			linkedDevicePlace.set(event);
		}
	}

	public static class DeviceUndergroundLink extends DeviceAction {

		private byte posX2;
		private byte posY2;
		private boolean linkState;

		public byte getPosX2 () {
			return posX2;
		}

		public byte getPosY2 () {
			return posY2;
		}

		public boolean isLinkState () {
			return linkState;
		}

		/**
		 * The base fields take the first device's cell and posX2 and posY2 take the other end's
		 * cell, all narrowed to byte. Both devices must have NetworkItemModel models.
		 */
		public void set (DeviceUndergroundLinkEvent event) {
			EngineComponent device = event.getDevice();
			EngineComponent other = event.getOther();
			Position position = ((NetworkItemModel) device.modelComponent).getPosition();
			Position position2 = ((NetworkItemModel) other.modelComponent).getPosition();
			byte x = (byte) position.getX();
			byte y = (byte) position.getY();
			set(event.getBuilding().getModelComponent().getUniqueID(), x, y);
			posX2 = (byte) position2.getX();
			posY2 = (byte) position2.getY();
			linkState = event.isLinkState();
		}

		@Override
		public String toString () {
			return super.toString() + " PosX2: " + posX2 + " PosY2: " + posY2 + " LinkState: " + linkState;
		}
	}

	public static class DeviceIOUpdate extends DeviceAction {

		private byte[] printerPattern;
		private ComponentID componentIDEC;
		private ComponentID substanceComponentIDEC;
		private ComponentID activeRecipeId;
		/**
		 * Boxed so that null can mean the device is not a power bank, as distinct from false.
		 */
		private Boolean powerBankIsInput;
		private SmartDeviceFilter deviceRequirements;
		private TrophyColor trophyColor;

		public ComponentID getActiveRecipeId () {
			return activeRecipeId;
		}

		public ComponentID getComponentIDEC () {
			return componentIDEC;
		}

		public ComponentID getSubstanceComponentIDEC () {
			return substanceComponentIDEC;
		}

		public Boolean getPowerBankIsInput () {
			return powerBankIsInput;
		}

		public byte[] getPrinterPattern () {
			return printerPattern;
		}

		public SmartDeviceFilter getDeviceRequirements () {
			return deviceRequirements;
		}

		public TrophyColor getTrophyColor() {
			return trophyColor;
		}

		public void set (DeviceIOUpdateEvent event) {
			EngineComponent device = event.getDevice();
			Position position = ((NetworkItemModel) device.modelComponent).getPosition();
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) position.getX(), (byte) position.getY());

			// In this else-if chain only the first matching type is recorded, so branch order
			// decides which field is filled for a model that matches several. For example, a
			// PrinterModel sets only printerPattern. A model matching none leaves every field as
			// reset left it.
			ModelComponent modelComponent = device.modelComponent;

			if (modelComponent instanceof PrinterModel) {
				printerPattern = ((PrinterModel) modelComponent).getPattern().getPatternEncoding();
			} else if (modelComponent instanceof InputContainerModel) {
				componentIDEC = ((InputContainerModel) modelComponent).getMaterialComponentId();
			} else if (modelComponent instanceof OutputContainerModel) {
				componentIDEC = ((OutputContainerModel) modelComponent).getMaterialComponentECID();
			} else if (modelComponent instanceof SubstanceCraftingDevice) {
				substanceComponentIDEC = ((SubstanceCraftingDevice) modelComponent).getMaterialComponentId();
			} else if (modelComponent instanceof BaseRecipeDevice) {
				activeRecipeId = ((BaseRecipeDevice) modelComponent).getActiveRecipeID();
			} else if (modelComponent instanceof ElectricPowerBankModel) {
				powerBankIsInput = ((ElectricPowerBankModel) modelComponent).isInput();
			} else if (modelComponent instanceof SmartFilterable) {
				deviceRequirements = ((SmartFilterable) modelComponent).getDeviceFilter();
			} else if (modelComponent instanceof TrophyDeviceModel){
				trophyColor = ((TrophyDeviceModel) modelComponent).getActiveTrophyColor();
			}
		}

		/**
		 * Puts every type-specific field back to null, so the next set fills at most one of them.
		 */
		@Override
		public void reset () {
			super.reset();
			this.componentIDEC = null;
			this.substanceComponentIDEC = null;
			this.activeRecipeId = null;
			this.printerPattern = null;
			this.powerBankIsInput = null;
			this.deviceRequirements = null;
			this.trophyColor = null;
		}

		@Override
		public String toString () {
			return super.toString() + " ComponentIDEC: " + componentIDEC + " SubstanceComponentIDEC: " + substanceComponentIDEC + " ActiveRecipeID: " + activeRecipeId + " PowerBankIsInput: " + powerBankIsInput;
		}
	}

	public static class ThrowerDeviceTargetPlace extends DeviceAction {
		private Position target;

		/**
		 * The target Position is created once and reused; set copies into it instead of keeping
		 * the event's object.
		 */
		public ThrowerDeviceTargetPlace () {
			target = new Position();
		}

		public Position getTarget () {
			return target;
		}

		public void set (TargetPlaceEvent event) {
			Position position = ((NetworkItemModel) event.getDevice().modelComponent).getPosition();
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) position.getX(), (byte) position.getY());
			target.setFrom(event.getTargetPosition());
		}

		@Override
		public String toString () {
			String s = target == null ? "" : " Target position " + target.getX() + " " + target.getY();
			return super.toString() + s;
		}
	}

	public static class DeviceRotate extends DeviceAction {

		private byte orientation;

		public byte getOrientation () {
			return orientation;
		}

		/**
		 * Records the device's cell and its current orientation ordinal as a byte, read from the
		 * model after the rotation.
		 */
		public void set (DeviceRotateEvent event) {
			EngineComponent device = event.getDevice();
			Position position = ((NetworkItemModel) device.modelComponent).getPosition();
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) position.getX(), (byte) position.getY());
			orientation = (byte) ((NetworkItemModel) device.modelComponent).getOrientation().ordinal();

		}

		@Override
		public String toString () {
			return super.toString() + " Orientation: " + orientation;
		}
	}

	/**
	 * A container action: set records only the building, with cell 0,0. Callers add the moved and
	 * deleted devices to the two lists through the getters.
	 */
	public static class GroupDeviceMove extends DeviceAction {

		private Array<DeviceMove> deviceMoves = new Array<>();
		private Array<DeviceDelete> deviceDeletes = new Array<>();

		public Array<DeviceMove> getDeviceMoves () {
			return deviceMoves;
		}

		public Array<DeviceDelete> getDeviceDeletes () {
			return deviceDeletes;
		}

		public void set (DeviceGroupMoveEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) 0, (byte) 0);
		}

		/**
		 * Only empties the lists without freeing their members; PlayerActions.free(Array) returns
		 * them to their pools before the group is freed.
		 */
		@Override
		public void reset () {
			super.reset();
			deviceMoves.clear();
			deviceDeletes.clear();
		}
	}

	public static class DeviceMove extends DeviceAction {

		private byte endX;
		private byte endY;
		private byte linkedPairEndX;
		private byte linkedPairEndY;

		public byte getEndX () {
			return endX;
		}

		public byte getEndY () {
			return endY;
		}

		public byte getLinkedPairEndX () {
			return linkedPairEndX;
		}

		public byte getLinkedPairEndY () {
			return linkedPairEndY;
		}

		/**
		 * The start cell comes from the event, but the end cell is read from the device's model,
		 * so set must run after the device has moved. The linked-pair end cell comes from the
		 * event; toString omits it.
		 */
		public void set (DeviceMoveEvent event) {
			set(event.getBuilding().modelComponent.getUniqueID(), (byte) event.getStartX(), (byte) event.getStartY());
			Position position = ((NetworkItemModel) event.getDevice().modelComponent).getPosition();
			endX = (byte) position.getX();
			endY = (byte) position.getY();
			linkedPairEndX = (byte) event.getLinkedPairEndX();
			linkedPairEndY = (byte) event.getLinkedPairEndY();
		}

		@Override
		public String toString () {
			return super.toString() + " EndX: " + endX + " EndY: " + endY;
		}
	}

	public static class ConsumeConsumableAction extends PlayerAction {

		private ComponentID consumableID;
		private String jobID;
		private String uniqueID;
		private Array< ? extends PayloadDataObjects.ConsumableConsumeParam> params;

		public ComponentID getConsumableID () {
			return consumableID;
		}

		public String getJobID () {
			return jobID;
		}

		public String getUniqueID () {
			return uniqueID;
		}

		public Array< ? extends PayloadDataObjects.ConsumableConsumeParam> getParams() {
			return params;
		}

		/**
		 * Copies the consumable ID, job ID and unique ID, and keeps the event's parameter array by
		 * reference.
		 */
		public void set (ConsumableConsumedEvent event) {
			this.consumableID = event.getConsumableID();
			this.jobID = event.getJobID();
			this.uniqueID = event.getConsumableUniqueId();
			this.params = event.getParams();
		}
	}


	public static class CraftConsumableAction extends PlayerAction {

		private ObjectIntMap<ComponentID> inputCollectables = new ObjectIntMap<>();
		private int publicSeedIndex;
		private int weekDay;
		/**
		 * Marked transient, so serializers that honour the modifier, such as Java serialization,
		 * skip it; it is filled only through its setter.
		 */
		private transient ComponentID craftedConsumableComponentID;

		public ObjectIntMap<ComponentID> getInputCollectables () {
			return inputCollectables;
		}

		public void setInputCollectables (ObjectIntMap<ComponentID> inputCollectables) {
			this.inputCollectables = inputCollectables;
		}

		public int getPublicSeedIndex () {
			return publicSeedIndex;
		}

		public void setPublicSeedIndex (int publicSeedIndex) {
			this.publicSeedIndex = publicSeedIndex;
		}

		public int getWeekDay () {
			return weekDay;
		}

		public void setWeekDay (int weekDay) {
			this.weekDay = weekDay;
		}

		public ComponentID getCraftedConsumableComponentID () {
			return craftedConsumableComponentID;
		}

		public void setCraftedConsumableComponentID (ComponentID craftedConsumableComponentID) {
			this.craftedConsumableComponentID = craftedConsumableComponentID;
		}

		/**
		 * putAll adds onto the current map without clearing it, so a freshly reset instance ends
		 * with just the event's collectables. Calling set twice without reset merges both maps,
		 * with the later count winning for a shared key.
		 */
		public void set (CraftedConsumableRequestEvent event) {
			this.inputCollectables.putAll(event.getInputCollectables());
			this.publicSeedIndex = event.getPublicSeedIndex();
			this.weekDay = event.getWeekDay();
		}

		/**
		 * Empties the collectable map and zeroes the seed index and week day, so the next set
		 * starts from a blank map.
		 */
		@Override
		public void reset () {
			super.reset();
			inputCollectables.clear();
			publicSeedIndex = 0;
			weekDay = 0;
			craftedConsumableComponentID = null;
		}
	}

	/**
	 * Base for actions aimed at one placed building, identified by its model's unique ID string.
	 * It has no reset of its own, so the ID stays until the next set.
	 */
	public static class BuildingAction extends PlayerAction {

		private String buildingID;

		public String getBuildingID () {
			return buildingID;
		}

		public void set (String buildingID) {
			this.buildingID = buildingID;
		}
	}

	/**
	 * Base for actions on one device cell inside a building. Coordinates are bytes, so only cells
	 * from -128 to 127 are stored unchanged.
	 */
	public static class DeviceAction extends PlayerAction {

		private String buildingID;
		private byte posX;
		private byte posY;

		public byte getPosX () {
			return posX;
		}

		public byte getPosY () {
			return posY;
		}

		public String getBuildingID () {
			return buildingID;
		}

		public void set (String buildingID, byte posX, byte posY) {
			this.buildingID = buildingID;
			this.posX = posX;
			this.posY = posY;
		}

		@Override
		public String toString () {
			return super.toString() + " BuildingID: " + buildingID + " PosX: " + posX + " PosY: " + posY;
		}
	}

	public static class CloseResearchAction extends ResearchAction {

		/**
		 * Records only the research ID and always flags simulation.
		 */
		public void set (ResearchCloseEvent event) {
			super.set(event.getResearchId());
			setRequiresSimulation(true);
		}

	}

	public static class StartResearchAction extends ResearchAction {

		private String jobId;

		public String getJobId () {
			return jobId;
		}

		/**
		 * Records the research ID and the job ID it runs under, and always flags simulation.
		 */
		public void set (ResearchStartEvent event) {
			super.set(event.getResearchId());
			this.jobId = event.getJobId();
			setRequiresSimulation(true);
		}

		@Override
		public String toString () {
			return super.toString() + " JobID: " + jobId;
		}
	}

	/**
	 * Abstract base holding the research's component ID; toString appends it.
	 */
	public static abstract class ResearchAction extends PlayerAction {

		private ComponentID researchId;

		public ComponentID getResearchId () {
			return researchId;
		}

		public void set (ComponentID researchId) {
			this.researchId = researchId;
		}

		@Override
		public String toString () {
			return super.toString() + " ResearchID: " + researchId;
		}
	}

	public static class JobCompleteAction extends PlayerAction {

		private String jobId;
		private Array<Integer> slotsForContracts;
		private boolean forceComplete;

		public JobCompleteAction () {
			slotsForContracts = new Array<>();
		}

		public String getJobId () {
			return jobId;
		}

		public boolean isForceComplete () {
			return forceComplete;
		}

		public Array<Integer> getSlotsForContracts () {
			return slotsForContracts;
		}

		/**
		 * The slot list is cleared, then receives at most one entry, and only when the job task is
		 * a ContractSlotCooldownJobTask. Simulation is requested only when the job is not
		 * force-completed, so forceComplete true gives requiresSimulation false.
		 */
		public void set (JobCompleteEvent event) {
			this.jobId = event.getJobId();
			this.forceComplete = event.isForceComplete();
			slotsForContracts.clear();
			if (event.getJobTask() instanceof ContractSlotCooldownJobTask) {
				ContractSlotCooldownJobTask jobTask = (ContractSlotCooldownJobTask) event.getJobTask();
				slotsForContracts.add(jobTask.getJobTaskModel().getSlotIndex());
			}

			setRequiresSimulation(!forceComplete);
		}

		@Override
		public String toString () {
			return super.toString() + " JobID: " + jobId + " forceComplete: " + forceComplete;
		}
	}

	/**
	 * Root of every action and the pooled type. Success and failMessage hold the outcome once the
	 * action has been handled, and requiresSimulation marks actions that need simulation.
	 */
	public static class PlayerAction implements Pool.Poolable {
		String failMessage;
		boolean success;
		boolean requiresSimulation;

		public boolean isSuccess () {
			return success;
		}

		public void setSuccess (boolean success) {
			this.success = success;
		}

		public String getFailMessage () {
			return failMessage;
		}

		public void setFailMessage (String failMessage) {
			this.failMessage = failMessage;
		}

		public boolean isRequiresSimulation () {
			return requiresSimulation;
		}

		public void setRequiresSimulation (boolean requiresSimulation) {
			this.requiresSimulation = requiresSimulation;
		}

		/**
		 * Clears only the three base fields. A subclass field survives pooling unless the subclass
		 * overrides reset or its set rewrites the field.
		 */
		@Override
		public void reset () {
			success = false;
			failMessage = null;
			requiresSimulation = false;
		}

		/**
		 * Prints the simple class name, for example "DeviceMove"; subclasses append their own
		 * fields after it.
		 */
		@Override
		public String toString () {
			return getClass().getSimpleName();
		}
	}

	/**
	 * Filled only through its setters: the material's component ID and whether it is locked.
	 */
	public static class WarehouseItemLockAction extends PlayerAction {
		ComponentID componentID;
		boolean isLocked;

		public ComponentID getComponentID () {
			return componentID;
		}

		public void setComponentID (ComponentID componentID) {
			this.componentID = componentID;
		}

		public boolean isLocked () {
			return isLocked;
		}

		public void setLocked (boolean locked) {
			isLocked = locked;
		}
	}

	/**
	 * Filled only through its setters: the item's component ID and whether it is being added
	 * rather than removed.
	 */
	public static class BookmarkItemAction extends PlayerAction {
		ComponentID componentID;
		boolean shouldAdd;

		public ComponentID getComponentID () {
			return componentID;
		}

		public void setComponentID (ComponentID componentID) {
			this.componentID = componentID;
		}

		public boolean isShouldAdd () {
			return shouldAdd;
		}

		public void setShouldAdd (boolean shouldAdd) {
			this.shouldAdd = shouldAdd;
		}
	}
}
