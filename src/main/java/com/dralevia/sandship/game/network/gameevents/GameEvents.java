/*
 * Turns game events into pooled player actions, queues them in batchGameEvents and sends them to
 * the server as batched HTTP packets, then applies the answer to each packet. A handler either
 * leaves its action queued for onFrameEvent, which flushes after each accumulator step or once
 * MAX_PER_PACKET actions are waiting, or calls flushNow so the action goes out at once together
 * with anything already queued. flushNow records each dispatched packet in sentPackets by its ID.
 * onResponse runs on the application thread, applies the returned data, reports failures, and only
 * then returns the packet and its actions to their pools. A few handlers send nothing:
 * execution-state changes start local or service-side throughput calculation, and camp events open
 * and close the flag that gates camp UI triggers.
 */
package com.dralevia.sandship.game.network.gameevents;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.API;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.player.PlayerController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ship.LocalSimulationRunnable;
import com.dralevia.sandship.game.ship.ThreadedTaskExecutor;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreateRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDeleteRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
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
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileAppliedEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileClearAllEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileRemovedEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveStartedEvent;
import com.dralevia.sandship.runtime.events.camp.CampUITriggerEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEndEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableRequestEvent;
import com.dralevia.sandship.runtime.events.device.BaseDeviceEvent;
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
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GamePausedEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.planet.PlanetUnixTimeSetEvent;
import com.dralevia.sandship.runtime.events.player.BaseColorsPurchaseEvent;
import com.dralevia.sandship.runtime.events.player.DailyProductsSyncEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.JobCompletePriceMultiplierSyncEvent;
import com.dralevia.sandship.runtime.events.player.MissingResourcePurchaseEvent;
import com.dralevia.sandship.runtime.events.player.OffersForSpenderTypeSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerTotalSpentChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.player.SingleTransferResourceEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddProbabilitiesSyncEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractClaimedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotCooldownEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeStartedEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.CreatorYikPointsClaimEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadFirstPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadNextPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadPuzzleForIdEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleOpenedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleResetEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSubmitEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.SkipPuzzleEvent;
import com.dralevia.sandship.runtime.events.quest.QuestMainMessageReachEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.dralevia.sandship.runtime.events.ship.EngineDamageStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipDamagedStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageBatchAddEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageRemoveEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.trigger.TriggerFiredEvent;
import com.dralevia.sandship.runtime.events.tutorial.AddMaterialForTutorialEvent;
import com.dralevia.sandship.runtime.events.tutorial.IntroWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.PuzzleTutorialCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.underwell.UnderwellConfigChangeAcknowledgedEvent;
import com.dralevia.sandship.runtime.events.userdata.BookmarkItemEvent;
import com.dralevia.sandship.runtime.events.userdata.FirebaseMessagingTokenUpdateEvent;
import com.dralevia.sandship.runtime.events.userdata.PushNotificationSettingChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameStatusChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.WarehouseItemLockEvent;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigLevelUpRewardSync;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.ContractJobTask;
import com.dralevia.sandship.runtime.job.ContractSlotCooldownJobTask;
import com.dralevia.sandship.runtime.job.JobTask;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BadgeChangeStatus;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BlueprintCreatedData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.CraftedConsumableData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.EventPacketData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.LoadedPuzzleData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.SlotData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.UsernameChangeStatus;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.WorldEventData;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.Accumulator;

import java.util.Date;
import java.util.Iterator;

/**
 * Listens for game events and also receives the responses to its own packets, because every packet
 * the inner pool creates gets this instance as its listener. State shared between the handlers and
 * the runnable posted by onResponse includes batchGameEvents, sentPackets and the two pools. The
 * constructor needs Sandship.API().Events() to be available.
 */
public class GameEvents implements EventListener, HttpPacket.HttpPacketListener<BatchGameEventPacket> {

    /**
     * Title of the error dialog that onResponse shows when a batch comes back with failed actions.
     * It is public and static, so every instance shares it.
     */
    public static InternationalString error = new InternationalString(I18NKeys.ERROR);
    private static Logger logger = LoggerFactory.getLogger(GameEvents.class);

    /**
     * Number of queued actions at which onFrameEvent flushes without waiting for the timer. It is
     * static and applies to every instance. The default of 1 means any single queued action is
     * sent on the next frame event.
     */
    private static int MAX_PER_PACKET = 1;
    /**
     * Pool that hands out and takes back PlayerAction objects. Actions obtained here are returned
     * only in onResponse, after the server has answered the packet that carried them.
     */
    private PlayerActions playerActions;

    /**
     * Changes the frame-flush threshold for all instances. Handlers that call flushNow directly
     * send at once whatever this value is. A value of 0 or less makes the size test in
     * onFrameEvent true on every frame, but flushNow still does nothing while the queue is empty.
     */
    public static void setMaxPerPacket(int maxPerPacket){
        MAX_PER_PACKET = maxPerPacket;
        logger.info("Setting batch packet size: "+maxPerPacket);
    }

    /**
     * This pool is bounded to automatically callback to {@link #onResponse(BatchGameEventPacket)} method when a http
     * response arrives for a packet
     */
    private GameEventPacketPool gameEventPacketPool = new GameEventPacketPool("GameEventPacketPool");
    /**
     * Actions queued since the last flush, kept in the order their events were handled. flushNow
     * copies them into a packet and clears this array, so each action object travels in exactly
     * one packet.
     */
    private Array<PlayerActions.PlayerAction> batchGameEvents = new Array<>();

    /**
     * Packets that have been dispatched and not yet answered, keyed by packet ID. onResponse
     * removes the entry to get back the original actions, so it can report them and free them
     * together with the packet.
     */
    private IntMap<BatchGameEventPacket> sentPackets = new IntMap<>();
    /**
     * Timer that forces a periodic flush. onFrameEvent feeds it deltas scaled by 1_000_000_000, so
     * if frame deltas are in seconds, one step of 10_000_000_000 equals ten seconds.
     */
    private Accumulator accumulator = new Accumulator(10_000_000_000L);

    /**
     * Gate for onCampUITrigger. It starts false and becomes true when a camp visit ends or the
     * first player data sync finds the player in camp. Leaving a camp sets it back to false.
     */
    private boolean campUITriggersEnabled = false;

    public GameEvents() {
        // The listener is registered before playerActions is assigned. Every queuing handler
        // obtains its action from playerActions, so they rely on no event being delivered between
        // these two statements.
        Sandship.API().Events().registerEventListener(this);

        playerActions = new PlayerActions();

    }

    /**
     * Flushes when the timer completed at least one step during this frame, or when the queue has
     * reached MAX_PER_PACKET. Example: with a threshold of 5 and three queued actions, nothing is
     * sent until a step elapses or two more actions arrive.
     */
    @EventHandler
    public void onFrameEvent(FrameEvent event) {
        // Converts the frame delta to the accumulator's scale: a delta of 0.016 adds 16_000_000.
        accumulator.update((long) (event.getDelta() * 1_000_000_000));
        // check records whether any step completed this frame. The loop drains every whole step,
        // so a long frame that covers several steps still causes only one flush.
        boolean check = false;
        while (accumulator.hasSteps()){
            if(!check){
                check = true;
            }
            accumulator.step();
        }

        // Either trigger leads to the same single flush. The inner size test keeps a timer tick
        // with an empty queue from calling flushNow at all.
        if(check || batchGameEvents.size >= MAX_PER_PACKET){
            if(batchGameEvents.size > 0){
                flushNow();
            }
        }
    }

    /**
     * Sends every queued action in one packet and records that packet as in flight; with an empty
     * queue it does nothing. Handlers call it directly for actions that should reach the server at
     * once, and onFrameEvent calls it for the rest.
     */
    public void flushNow(){
        if(batchGameEvents.size > 0){
            // The pool's obtain assigns the packet ID. Packets created by the pool already carry
            // this instance as their response listener.
            BatchGameEventPacket batchGameEventPacket = gameEventPacketPool.obtain();
            // The packet takes over the queued action objects themselves. They are not returned to
            // playerActions until the matching response arrives.
            batchGameEventPacket.getBatchGameEvents().addAll(batchGameEvents);

            // The packet is dispatched before it is stored in sentPackets. onResponse reads
            // sentPackets only inside a runnable posted with Gdx.app.postRunnable, which runs on a
            // later pass of the application loop.
            HttpDispatch.getInstance().dispatch(batchGameEventPacket);

            // Clearing right after the copy keeps an action from being sent twice. Actions queued
            // from now on go into the next packet.
            batchGameEvents.clear();

            // put returns the packet previously stored under the same ID, or null. In debug builds
            // a non-null result throws a GdxRuntimeException. In other builds the new packet
            // simply takes that key.
            BatchGameEventPacket old = this.sentPackets.put(batchGameEventPacket.getPacketID(), batchGameEventPacket);
            if(SANDSHIP_BUILD.isDebugMode() && old != null){
                throw new GdxRuntimeException("Putting batch packet in sentPackets with same ID. Multiple batch packets with same ID");
            }
        }
    }

    /**
     * Queues adding or removing a bookmark for a component. It is not flushed here, so it travels
     * with the next timed or threshold flush.
     */
    @EventHandler
    public void onBookmarkEvent(BookmarkItemEvent event){
        PlayerActions.BookmarkItemAction bookmarkItemAction = playerActions.obtain(PlayerActions.BookmarkItemAction.class);
        bookmarkItemAction.setComponentID(event.getComponentID());
        bookmarkItemAction.setShouldAdd(event.isShouldAdd());

        batchGameEvents.add(bookmarkItemAction);
    }

    /**
     * Queues the lock state of a warehouse item. Like bookmarks, it is sent on the next regular
     * flush.
     */
    @EventHandler
    public void onWarehouseItemLockEvent(WarehouseItemLockEvent event){
        PlayerActions.WarehouseItemLockAction warehouseItemLockAction = playerActions.obtain(PlayerActions.WarehouseItemLockAction.class);
        warehouseItemLockAction.setComponentID(event.getComponentID());
        warehouseItemLockAction.setLocked(event.isLocked());

        batchGameEvents.add(warehouseItemLockAction);
    }

    /**
     * True when the event's building is a PUZZLE building and the puzzle building manager is in
     * any creation state other than PUZZLE_SOLVING. Device handlers use it to keep edits made
     * while a puzzle is being built out of the queue. The cast expects the building's model
     * component to be a BuildingModel.
     */
    private boolean isPuzzleCreationEvent(BaseDeviceEvent event) {
        EngineComponent building = event.getBuilding();
        return ((BuildingModel) building.getModelComponent()).getBuildingStats().getBuildingType().equals(BuildingType.PUZZLE) &&
                Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().getPuzzleBuildingCreationState() != PuzzleBuildingCreationState.PUZZLE_SOLVING;
    }

    /**
     * Same test for building events, used by the resize and execution-state handlers. Example: a
     * PUZZLE building while the manager reports PUZZLE_SOLVING gives false, so its events are
     * handled like those of any other building.
     */
    private boolean isPuzzleCreationEvent(BaseBuildingEvent event) {
        EngineComponent building = event.getBuilding();
        return ((BuildingModel) building.getModelComponent()).getBuildingStats().getBuildingType().equals(BuildingType.PUZZLE) &&
                Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().getPuzzleBuildingCreationState() != PuzzleBuildingCreationState.PUZZLE_SOLVING;
    }

    /**
     * True only for SANDBOX buildings, whatever the puzzle state. onBuildingExecutionStateChange
     * checks it only after isPuzzleCreationEvent has returned false.
     */
    private boolean isSandboxBaseBuildingEvent(BaseBuildingEvent event) {
        EngineComponent building = event.getBuilding();
        return ((BuildingModel) building.getModelComponent()).getBuildingStats().getBuildingType().equals(BuildingType.SANDBOX);
    }

    /**
     * Every device edit handler stops the selected building's execution first, even when the edit
     * is then filtered out and never queued.
     */
    @EventHandler
    public void onDeviceMoveEvent(DeviceMoveEvent event){
        stopExecutingIfExecuting();
        // Moves that are part of a group translate are not queued one by one here.
        // onDeviceGroupeEvent queues group moves as a single GroupDeviceMove.
        if (event.isGroupTranslate()) return;
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DeviceMove deviceMove = playerActions.obtain(PlayerActions.DeviceMove.class);
        deviceMove.set(event);

        batchGameEvents.add(deviceMove);
    }

    /**
     * Builds one GroupDeviceMove holding a DeviceMove for each moved device and a DeviceDelete for
     * each deleted device, so the whole group is queued as one action.
     */
    @EventHandler
    public void onDeviceGroupeEvent(DeviceGroupMoveEvent event) {
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.GroupDeviceMove groupDeviceMove = playerActions.obtain(PlayerActions.GroupDeviceMove.class);

        Array<DeviceMoveEvent> deviceMoveEvents = event.getDeviceMoveEvents();
        Array<DeviceDeleteEvent> deviceDeleteEvents = event.getDeviceDeleteEvents();

        // The nested actions also come from playerActions. They live in the group action's lists,
        // not in batchGameEvents.
        for (DeviceMoveEvent deviceMoveEvent : deviceMoveEvents) {
            PlayerActions.DeviceMove deviceMove = playerActions.obtain(PlayerActions.DeviceMove.class);
            deviceMove.set(deviceMoveEvent);
            groupDeviceMove.getDeviceMoves().add(deviceMove);
        }

        for (DeviceDeleteEvent deviceDeleteEvent : deviceDeleteEvents) {
            PlayerActions.DeviceDelete deleteAction = playerActions.obtain(PlayerActions.DeviceDelete.class);
            deleteAction.set(deviceDeleteEvent);
            groupDeviceMove.getDeviceDeletes().add(deleteAction);
        }

        groupDeviceMove.set(event);

        batchGameEvents.add(groupDeviceMove);
    }

    /**
     * Placement is filtered for puzzle creation like the other device edits. It is registered with
     * EventPriority.LOWEST, as is onDeviceUpgradeEvent.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDevicePlaceEvent(DevicePlaceEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DevicePlace devicePlace = playerActions.obtain(PlayerActions.DevicePlace.class);
        devicePlace.set(event);

        batchGameEvents.add(devicePlace);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeviceUpgradeEvent(DeviceUpgradeEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DeviceUpgrade deviceUpgrade = playerActions.obtain(PlayerActions.DeviceUpgrade.class);
        deviceUpgrade.set(event);

        batchGameEvents.add(deviceUpgrade);
    }

    /**
     * Linked placements, underground links, rotations and IO updates below all follow the same
     * steps: stop execution, drop puzzle-creation edits, queue without flushing.
     */
    @EventHandler
    public void onLinkedDevicePlaceEvent(LinkedDevicePlaceEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.LinkedDevicePlace linkedDevicePlace = playerActions.obtain(PlayerActions.LinkedDevicePlace.class);
        linkedDevicePlace.set(event);

        batchGameEvents.add(linkedDevicePlace);
    }

    @EventHandler
    public void onUndergroundLinkEvent(DeviceUndergroundLinkEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DeviceUndergroundLink deviceUndergroundLink = playerActions.obtain(PlayerActions.DeviceUndergroundLink.class);
        deviceUndergroundLink.set(event);

        batchGameEvents.add(deviceUndergroundLink);
    }

    @EventHandler
    public void onDeviceDeleteEvent(DeviceDeleteEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        // Deletions not marked for propagation produce no server action. The selected building's
        // execution has still been stopped above.
        if(event.isPropagateToServer()){
            PlayerActions.DeviceDelete deviceDelete = playerActions.obtain(PlayerActions.DeviceDelete.class);
            deviceDelete.set(event);

            batchGameEvents.add(deviceDelete);
        }
    }

    /**
     * Purchases have no isPuzzleCreationEvent check, so they are queued even for a puzzle under
     * construction. Execution is still stopped first.
     */
    @EventHandler
    public void onDevicePurchaseEvent(DevicePurchaseEvent event){
        stopExecutingIfExecuting();
        PlayerActions.DevicePurchase devicePurchase = playerActions.obtain(PlayerActions.DevicePurchase.class);
        devicePurchase.set(event);

        batchGameEvents.add(devicePurchase);
    }

    @EventHandler
    public void onDeviceRotateEvent(DeviceRotateEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DeviceRotate deviceRotate = playerActions.obtain(PlayerActions.DeviceRotate.class);
        deviceRotate.set(event);

        batchGameEvents.add(deviceRotate);
    }

    @EventHandler
    public void onIODeviceUpdateEvent(DeviceIOUpdateEvent event){
        stopExecutingIfExecuting();
        if (isPuzzleCreationEvent(event)) return;
        PlayerActions.DeviceIOUpdate deviceIOUpdate = playerActions.obtain(PlayerActions.DeviceIOUpdate.class);
        deviceIOUpdate.set(event);

        batchGameEvents.add(deviceIOUpdate);
    }

    /**
     * Thrower target placement, like device purchase, skips the puzzle creation filter but still
     * stops execution.
     */
    @EventHandler
    public void onThrowerTargetSetEvent(TargetPlaceEvent event){
        stopExecutingIfExecuting();
        PlayerActions.ThrowerDeviceTargetPlace action = playerActions.obtain(PlayerActions.ThrowerDeviceTargetPlace.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    /**
     * Called first by the device-level handlers, so editing devices while the selected building
     * runs halts it before the change is recorded.
     */
    private void stopExecutingIfExecuting() {
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (buildingController.isExecuting()) {
            buildingController.stopExecution();
        }
    }

    /**
     * Building moves are queued without an immediate flush. Deletes, warehouse transfers, upgrades
     * and purchases below each call flushNow right after queuing.
     */
    @EventHandler
    public void onBuildingMoveEvent(BuildingMoveEvent event) {
        PlayerActions.BuildingMove buildingMove = playerActions.obtain(PlayerActions.BuildingMove.class);
        buildingMove.set(event);

        batchGameEvents.add(buildingMove);
    }

    @EventHandler
    public void onBuildingDeleteEvent(BuildingDeleteEvent event) {
        PlayerActions.BuildingDelete buildingDelete = playerActions.obtain(PlayerActions.BuildingDelete.class);
        buildingDelete.set(event);

        batchGameEvents.add(buildingDelete);
        // Flushing here sends the delete in one packet together with any actions still queued
        // before it, and keeps their order.
        flushNow();
    }

    @EventHandler
    public void onBuildingAddToWarehouseEvent(BuildingTransferToWarehouseEvent event) {
        PlayerActions.BuildingTransferToWarehouse buildingTransferToWarehouse = playerActions.obtain(PlayerActions.BuildingTransferToWarehouse.class);
        buildingTransferToWarehouse.set(event);

        batchGameEvents.add(buildingTransferToWarehouse);
        flushNow();
    }

    @EventHandler
    public void onBuildingTransferFromWarehouseEvent(BuildingTransferFromWarehouseEvent event) {
        PlayerActions.BuildingTransferFromWarehouse action = playerActions.obtain(PlayerActions.BuildingTransferFromWarehouse.class);
        action.set(event);

        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onBuildingUpgradeEvent(BuildingUpgradeEvent event) {
        PlayerActions.BuildingUpgrade buildingUpgrade = playerActions.obtain(PlayerActions.BuildingUpgrade.class);
        buildingUpgrade.set(event);

        // Array.addAll with a single argument is the varargs overload, so it appends just this one
        // action, exactly as add would. The same holds in every other handler here that uses
        // addAll.
        batchGameEvents.addAll(buildingUpgrade);
        flushNow();
    }

    @EventHandler
    public void onBuildingPurchaseEvent(BuildingPurchaseEvent event) {
        PlayerActions.BuildingPurchase buildingPurchase = playerActions.obtain(PlayerActions.BuildingPurchase.class);
        // Two set overloads fill the action: one copies from the event, the other takes the
        // purchased building's unique ID from its model component.
        buildingPurchase.set(event);
        buildingPurchase.set(event.getBuilding().getModelComponent().getUniqueID());
        batchGameEvents.addAll(buildingPurchase);
        flushNow();
    }

    @EventHandler
    public void onMessageBatchAddEvent(ShipTowerMessageBatchAddEvent event){
        PlayerActions.AddMessageBatchAction action = playerActions.obtain(PlayerActions.AddMessageBatchAction.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    /**
     * Second overload of the same name. It handles tower message removal and queues a
     * RemoveMessageBatchAction without copying anything from the event.
     */
    @EventHandler
    public void onMessageBatchAddEvent(ShipTowerMessageRemoveEvent event){
        PlayerActions.RemoveMessageBatchAction action = playerActions.obtain(PlayerActions.RemoveMessageBatchAction.class);
        batchGameEvents.add(action);
    }

    /**
     * Username changes are queued but not flushed. onResponse separately turns
     * UsernameChangeStatus data into a UsernameStatusChangeEvent.
     */
    @EventHandler
    public void onUsernameChangeEvent(UsernameChangeEvent event) {
        PlayerActions.UsernameChangeAction usernameChangeAction = playerActions.obtain(PlayerActions.UsernameChangeAction.class);
        usernameChangeAction.set(event);
        batchGameEvents.add(usernameChangeAction);
    }

    @EventHandler
    public void onBadgeChangeEvent(PlayerBadgeChangeEvent event) {
        PlayerActions.BadgeChangeAction badgeChangeAction = playerActions.obtain(PlayerActions.BadgeChangeAction.class);
        badgeChangeAction.set(event);
        batchGameEvents.add(badgeChangeAction);
    }

    @EventHandler
    public void onShipUpgrade(ShipUpgradeEvent event) {
        // The ship upgrade action takes no data from the event; it is queued and flushed at once.
        PlayerActions.ShipUpgrade shipUpgradeAction = playerActions.obtain(PlayerActions.ShipUpgrade.class);
        batchGameEvents.addAll(shipUpgradeAction);
        flushNow();
    }

    @EventHandler
    public void onBuildingInstantUpgradeEvent(BuildingInstantUpgradeEvent event) {
        PlayerActions.BuildingInstantUpgrade action = playerActions.obtain(PlayerActions.BuildingInstantUpgrade.class);
        action.set(event);
        batchGameEvents.addAll(action);
        flushNow();
    }

    /**
     * Resize events flagged not to be sent, and resizes of a puzzle under construction, produce no
     * action. Every other resize is sent immediately.
     */
    @EventHandler
    public void onBuildingResizeEvent(BuildingResizeEvent event) {
        if(!event.isSendToServer()){
            return;
        }

        if (isPuzzleCreationEvent(event)) return;

        PlayerActions.BuildingResizeAction buildingResizeAction = playerActions.obtain(PlayerActions.BuildingResizeAction.class);
        buildingResizeAction.set(event);
        batchGameEvents.add(buildingResizeAction);
        flushNow();
    }

    @EventHandler
    public void onBuildingSegmentActivateEvent(BuildingActivateSegmentEvent event) {
        PlayerActions.BuildingActivateSegment action = playerActions.obtain(PlayerActions.BuildingActivateSegment.class);
        action.set(event);
        batchGameEvents.addAll(action);
        flushNow();
    }

    @EventHandler
    public void onResearchEvent(ResearchStartEvent event){
        PlayerActions.StartResearchAction startResearchAction = playerActions.obtain(PlayerActions.StartResearchAction.class);
        startResearchAction.set(event);
        batchGameEvents.addAll(startResearchAction);
        flushNow();
    }

    @EventHandler
    public void onResearchCloseEvent(ResearchCloseEvent event){
        PlayerActions.CloseResearchAction closeResearchAction = playerActions.obtain(PlayerActions.CloseResearchAction.class);
        closeResearchAction.set(event);
        batchGameEvents.addAll(closeResearchAction);
        flushNow();
    }

    /**
     * Jobs ended early on the client side are only logged. No JobCompleteAction is queued or
     * flushed for them.
     */
    @EventHandler
    public void onJobCompleteEvent(JobCompleteEvent event){
        if(event.isClientSideEndEarly()){
            logger.info("Job complete client side only "+event.getClass().getSimpleName());
            return;
        }
        PlayerActions.JobCompleteAction jobCompleteAction = playerActions.obtain(PlayerActions.JobCompleteAction.class);
        jobCompleteAction.set(event);
        batchGameEvents.addAll(jobCompleteAction);
        logger.info("Job complete event "+event.getJobId()+" job task "+event.getJobTask().getClass().getSimpleName()+" isForce "+event.isForceComplete());
        // Contract jobs get one extra log line with the contract's component ID. The action itself
        // is the same as for other jobs.
        if(event.getJobTask() instanceof ContractJobTask){
            ContractJobTask jobTask = (ContractJobTask) event.getJobTask();
            logger.info("Job complete for contract - "+jobTask.getJobTaskModel().getComponentID());
        }
        flushNow();
    }

    /**
     * Price multiplier syncs are queued without flushing.
     */
    @EventHandler
    public void onJobCompletePriceMultiplierSyncEvent(JobCompletePriceMultiplierSyncEvent event) {
        PlayerActions.JobCompletePriceMultiplierSyncAction jobCompletePriceMultiplierSyncAction = playerActions.obtain(PlayerActions.JobCompletePriceMultiplierSyncAction.class);
        jobCompletePriceMultiplierSyncAction.set(event);
        batchGameEvents.add(jobCompletePriceMultiplierSyncAction);
    }

    /**
     * The two resource transfer handlers share a name and differ only by event type. Each one
     * sends its action immediately.
     */
    @EventHandler
    public void onTransferResourcesEvent(TransferResourcesEvent event){
        PlayerActions.ResourceTransferAction rta = playerActions.obtain(PlayerActions.ResourceTransferAction.class);
        rta.set(event);

        batchGameEvents.add(rta);
        flushNow();
    }

    @EventHandler
    public void onTransferResourcesEvent(SingleTransferResourceEvent event){
        PlayerActions.SingleResourceTransferAction srta = playerActions.obtain(PlayerActions.SingleResourceTransferAction.class);
        srta.set(event);

        batchGameEvents.add(srta);
        flushNow();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTriggerFiredEvent(TriggerFiredEvent event){
        SANDSHIP_BUILD.isDebugMode();
    }

    @EventHandler
    public void onEpisodeStart(EpisodeStartedEvent event) {
        PlayerActions.EpisodeStartAction episodeStartAction = playerActions.obtain(PlayerActions.EpisodeStartAction.class);
        episodeStartAction.set(event);

        batchGameEvents.add(episodeStartAction);
        flushNow();
    }

    /**
     * Contract starts are logged with the contract ID and flushed at once.
     */
    @EventHandler
    public void onContractStart(ContractStartedEvent event) {
        PlayerActions.ContractStartAction contractStartAction = playerActions.obtain(PlayerActions.ContractStartAction.class);
        contractStartAction.set(event);

        batchGameEvents.add(contractStartAction);

        logger.info("Contract start called "+event.getContractID());

        flushNow();
    }

    @EventHandler
    public void onContractClaim(ContractClaimedEvent event) {
        PlayerActions.ContractClaimAction contractClaimAction = playerActions.obtain(PlayerActions.ContractClaimAction.class);
        contractClaimAction.set(event);

        batchGameEvents.add(contractClaimAction);
        // Logs the queue size and the class of every pending action, including the claim just
        // added, before they are all flushed together.
        logger.info("Claim contract "+event.getContractID()+" batchGameEvents size "+batchGameEvents.size);
        for (PlayerActions.PlayerAction batchGameEvent : batchGameEvents) {
            logger.info("Batch event "+batchGameEvent.getClass().getName());
        }

        flushNow();
    }

    @EventHandler
    public void onContractSkip(ContractSkipEvent event) {
        PlayerActions.ContractSkipAction contractSkipAction = playerActions.obtain(PlayerActions.ContractSkipAction.class);
        contractSkipAction.set(event);
        batchGameEvents.addAll(contractSkipAction);
        flushNow();
    }

    /**
     * Reward claims flagged not to send a request produce no action.
     */
    @EventHandler
    public void onQuestRewardClaim(QuestRewardClaimedEvent event) {
        if(!event.isSendRequest()) return;
        PlayerActions.QuestRewardClaimAction questRewardClaimAction = playerActions.obtain(PlayerActions.QuestRewardClaimAction.class);
        questRewardClaimAction.set(event);
        batchGameEvents.addAll(questRewardClaimAction);
        flushNow();
    }

    @EventHandler
    public void onQuestStart(QuestStartedEvent event) {
        PlayerActions.QuestStartAction questStartAction = playerActions.obtain(PlayerActions.QuestStartAction.class);
        questStartAction.set(event);

        batchGameEvents.add(questStartAction);
        flushNow();
    }

    /**
     * Reaching a main quest message is queued but not flushed, unlike quest starts and reward
     * claims.
     */
    @EventHandler
    public void onQuestMainMessageReach(QuestMainMessageReachEvent event) {
        PlayerActions.QuestMainMessageReachAction questMainMessageReachAction = playerActions.obtain(PlayerActions.QuestMainMessageReachAction.class);
        questMainMessageReachAction.set(event);
        batchGameEvents.add(questMainMessageReachAction);
    }

    /**
     * Passes the tutorial, the stage and whether the whole tutorial is now complete, then flushes.
     */
    @EventHandler
    public void onTutorialStageComplete(TutorialStageCompleteEvent event) {
        PlayerActions.TutorialStageCompleteAction tutorialStageCompleteAction = playerActions.obtain(PlayerActions.TutorialStageCompleteAction.class);
        tutorialStageCompleteAction.set(event.getTutorial(), event.getTutorialStage(), event.isTutorialCompleted());
        batchGameEvents.add(tutorialStageCompleteAction);
        flushNow();
    }

    @EventHandler
    public void onIntroWatchComplete(IntroWatchCompleteEvent event) {
        PlayerActions.IntroWatchCompleteAction introWatchCompleteAction = playerActions.obtain(PlayerActions.IntroWatchCompleteAction.class);
        introWatchCompleteAction.set(event.isIntroWatched());
        batchGameEvents.add(introWatchCompleteAction);
        flushNow();
    }

    /**
     * Puzzle tutorial completion is queued without flushing, unlike the intro and tutorial stage
     * handlers above.
     */
    @EventHandler
    public void onPuzzleTutorialComplete(PuzzleTutorialCompleteEvent event) {
        PlayerActions.PuzzleTutorialCompleteAction action = playerActions.obtain(PlayerActions.PuzzleTutorialCompleteAction.class);
        action.set(event.isPuzzleTutorialCompleted());
        batchGameEvents.add(action);
    }

    @EventHandler
    public void onBuildingNameChange(BuildingNameChangeEvent event) {
        PlayerActions.BuildingNameChangeAction buildingNameChangeAction = playerActions.obtain(PlayerActions.BuildingNameChangeAction.class);
        buildingNameChangeAction.set(event);
        batchGameEvents.add(buildingNameChangeAction);
    }

    /**
     * Queues no action; instead it starts or cancels throughput work. A puzzle under construction
     * is simulated locally. A sandbox building is simulated locally after any running simulation
     * is cancelled. Every other building goes to the throughput service with the current underwell
     * config version.
     */
    @EventHandler
    public void onBuildingExecutionStateChange(BuildingExecutionStateChangeEvent event) {

        // ensure the event is set to send to server
        if (!event.isSendRequest()) return;

        // For a puzzle under construction, a stop does nothing here. Only a start launches a local
        // simulation, and no running simulation is cancelled first.
        if (isPuzzleCreationEvent(event)) {
            // Lets simulate locally if this is a puzzle creation
            if (!event.isStopped()) {
                EngineComponent building = event.getBuilding();
                // The callback writes the simulated throughput back to the ship under the
                // building's unique ID. building is captured as an effectively final local.
                ThreadedTaskExecutor.simulateLocalTN(building, new LocalSimulationRunnable() {
                    @Override
                    public void run(TransportNetworkThroughput data) {
                        Sandship.API().Ship()
                                .updateBuildingThroughput(((BuildingModel) building.getModelComponent()).getUniqueID(), data);
                    }
                });
            }
        } else if (isSandboxBaseBuildingEvent(event)) {
            // The cancel comes before the stopped test, so stopping a sandbox building only
            // cancels, and starting one restarts the simulation.
            ThreadedTaskExecutor.cancelLocalSimTN();

            if (!event.isStopped()) {
                EngineComponent building = event.getBuilding();
                ThreadedTaskExecutor.simulateLocalTN(building, new LocalSimulationRunnable() {
                    @Override
                    public void run(TransportNetworkThroughput data) {
                        Sandship.API().Ship()
                                .updateBuildingThroughput(((BuildingModel) building.getModelComponent()).getUniqueID(), data);
                    }
                });
            }
        } else {
            // get the building id
            String buildingID = event.getBuilding().getModelComponent().getUniqueID();

            // Example: a PUZZLE building while the manager is in PUZZLE_SOLVING lands in this
            // branch. It is calculated with isRunning true unless the event says it stopped.
            String version = Sandship.API().ExternalComponents().getVersion(ExternalComponentType.UNDERWELL_CONFIG);

            boolean isRunning = !event.isStopped();
            Sandship.API().Throughput().calculateThroughput(buildingID, isRunning, version);
        }


    }

    /**
     * Both onCampVisit and onCampVisitEnd receive CampVisitEndEvent. This one sends a
     * CampVisitAction at once; the other opens the camp trigger gate. Neither depends on the other
     * having run first.
     */
    @EventHandler
    public void onCampVisit(CampVisitEndEvent event) {


        // The variable is typed as CampAction, while the pool hands out a CampVisitAction.
        PlayerActions.CampAction campAction = playerActions.obtain(PlayerActions.CampVisitAction.class);
        campAction.set(event);
        batchGameEvents.add(campAction);
        flushNow();
    }

    @EventHandler
    public void onCampVisitEnd(CampVisitEndEvent event) {
        campUITriggersEnabled = true;
    }

    @EventHandler
    public void onCampLeaveStartedEvent(CampLeaveStartedEvent event) {
        campUITriggersEnabled = false;
    }

    /**
     * CampLeaveEvent is also handled by onCampLeave, which sets this flag to false as well, so the
     * result does not depend on the order in which the event system calls the two handlers.
     */
    @EventHandler
    public void onCampLeaveEndedEvent(CampLeaveEvent event) {
        campUITriggersEnabled = false;
    }

    /**
     * Runs only for events that match the FirstPlayerDataSyncEvent filter. It seeds the camp
     * trigger gate from the camp provider, which covers a session that begins inside a camp.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        campUITriggersEnabled = Sandship.API().Player().getCampProvider().isInCamp();

        // storing the player data for support
        Sandship.API().Platform().Support().injectPlayerData(Sandship.API().Player());
    }

    /**
     * Camp UI triggers are dropped while the gate is closed. Only triggers between the end of a
     * visit and the start of leaving are sent, each one flushed at once.
     */
    @EventHandler
    public void onCampUITrigger(CampUITriggerEvent event) {
        if (!campUITriggersEnabled) {
            return;
        }


        PlayerActions.CampUITriggerAction campAction = playerActions.obtain(PlayerActions.CampUITriggerAction.class);
        campAction.set(event);
        batchGameEvents.add(campAction);
        flushNow();
    }

    @EventHandler
    public void onURLClick(URLClickEvent event) {
        PlayerActions.URLClickAction action = playerActions.obtain(PlayerActions.URLClickAction.class);
        action.set(event);
        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onCampLeave(CampLeaveEvent event) {

        PlayerActions.CampLeaveAction campAction = playerActions.obtain(PlayerActions.CampLeaveAction.class);
        campAction.set(event);
        batchGameEvents.add(campAction);
        flushNow();

        // The gate is closed only after the leave action has been flushed. onCampLeaveEndedEvent
        // clears it as well.
        campUITriggersEnabled = false;
    }

    /**
     * First syncs the puzzle if the manager has flagged it. Then it queues the played time without
     * flushing, so that time travels with the next regular flush.
     */
    @EventHandler
    public void onGamePause(GamePausedEvent event) {
        // The null check covers a ship without a puzzle building controller. The sync flag is
        // cleared only after syncPuzzle has been called.
        if(Sandship.API().Ship().getPuzzleBuildingController() != null && Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().isNeedsSync()) {
            Sandship.API().Player().getPuzzleProvider().syncPuzzle();
            Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().setNeedsSync(false);
        }

        // Milliseconds since the stored start time, held as a float. Above 2^24 ms, about 4.7
        // hours, a float can no longer hold every whole millisecond. Example: a start 90_000 ms
        // ago gives 90000.0.
        float playedTime = System.currentTimeMillis() - TinyDataContainer.instance().getTinyData().getStartTime();
        // A zero or negative result, as with a start time in the future, is logged as a warning,
        // and no pause action is queued.
        if (playedTime <= 0) {
            logger.warn("Gameplay time is calculated wrong.");
        } else {
            PlayerActions.GamePauseAction gamePauseAction = playerActions.obtain(PlayerActions.GamePauseAction.class);
            gamePauseAction.setPlayedTime(playedTime);
            batchGameEvents.add(gamePauseAction);
        }
    }

    @EventHandler
    public void onPlanetDaySet(PlanetUnixTimeSetEvent event) {
        PlayerActions.PlanetDayTimeSetAction planetDayTimeSetAction = playerActions.obtain(PlayerActions.PlanetDayTimeSetAction.class);
        planetDayTimeSetAction.set(event);
        batchGameEvents.add(planetDayTimeSetAction);
    }

    /**
     * Hides the whole HUD before queuing the damage state. The action is not flushed here.
     */
    @EventHandler
    public void onShipDamageStateChange(ShipDamagedStateChangeEvent event) {
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        PlayerActions.ShipDamagedStateChangeAction shipDamagedStateChangeAction = playerActions.obtain(PlayerActions.ShipDamagedStateChangeAction.class);
        shipDamagedStateChangeAction.set(event);
        batchGameEvents.add(shipDamagedStateChangeAction);
    }

    @EventHandler
    public void onEngineDamageStateChangeEvent(EngineDamageStateChangeEvent event) {
        PlayerActions.EngineDamageStateChangeAction engineDamageStateChangeAction = playerActions.obtain(PlayerActions.EngineDamageStateChangeAction.class);
        engineDamageStateChangeAction.set(event);
        batchGameEvents.add(engineDamageStateChangeAction);
    }

    /**
     * Craft requests go out at once. Separately, onResponse acts on CraftedConsumableData only
     * when its status is SUCCESS.
     */
    @EventHandler
    public void onCraftRequestEvent(CraftedConsumableRequestEvent event) {
        PlayerActions.CraftConsumableAction craftConsumableAction = playerActions.obtain(PlayerActions.CraftConsumableAction.class);
        craftConsumableAction.set(event);
        batchGameEvents.add(craftConsumableAction);
        flushNow();
    }

    @EventHandler
    public void onConsumableConsumed(ConsumableConsumedEvent event){
        if(event.isPropagateToServer()){
            PlayerActions.ConsumeConsumableAction action = playerActions.obtain(PlayerActions.ConsumeConsumableAction.class);
            action.set(event);
            batchGameEvents.add(action);
            flushNow();
        }
    }

    /**
     * Puzzle submit, sync, claim and creator point claims are each flushed right after queuing.
     */
    @EventHandler
    public void onPuzzleCreate(PuzzleSubmitEvent event) {
        PlayerActions.PuzzleSubmitAction puzzleSubmitAction = playerActions.obtain(PlayerActions.PuzzleSubmitAction.class);
        puzzleSubmitAction.set(event);
        batchGameEvents.add(puzzleSubmitAction);
        flushNow();
    }

    @EventHandler
    public void onActivePuzzleChangeEvent(PuzzleSyncEvent event) {
        PlayerActions.PuzzleSyncAction puzzleSyncAction = playerActions.obtain(PlayerActions.PuzzleSyncAction.class);
        puzzleSyncAction.set(event);
        batchGameEvents.add(puzzleSyncAction);
        flushNow();
    }

    @EventHandler
    public void onPuzzleClaim(ClaimCompletedPuzzleEvent event) {
        PlayerActions.ClaimCompletedPuzzleAction claimCompletedPuzzleAction = playerActions.obtain(PlayerActions.ClaimCompletedPuzzleAction.class);
        claimCompletedPuzzleAction.set(event);
        batchGameEvents.add(claimCompletedPuzzleAction);
        flushNow();
    }

    @EventHandler
    public void onCreatorYikClaim(CreatorYikPointsClaimEvent event) {
        PlayerActions.CreatorYikPointsClaimAction creatorYikPointsClaimAction = playerActions.obtain(PlayerActions.CreatorYikPointsClaimAction.class);
        creatorYikPointsClaimAction.set(event);
        batchGameEvents.add(creatorYikPointsClaimAction);
        flushNow();
    }

    @EventHandler
    public void onPuzzleSkip(SkipPuzzleEvent event) {
        // Skip, load-next, opened and load-first puzzle actions carry no data from their events
        // and are flushed at once.
        PlayerActions.SkipCurrentPuzzleAction skipCurrentPuzzleAction = playerActions.obtain(PlayerActions.SkipCurrentPuzzleAction.class);
        batchGameEvents.addAll(skipCurrentPuzzleAction);
        flushNow();
    }

    @EventHandler
    public void onLoadNextPuzzle(LoadNextPuzzleEvent event) {
        PlayerActions.LoadNextPuzzleAction loadNextPuzzleAction = playerActions.obtain(PlayerActions.LoadNextPuzzleAction.class);
        batchGameEvents.addAll(loadNextPuzzleAction);
        flushNow();
    }

    @EventHandler
    public void onPuzzleOpened(PuzzleOpenedEvent event) {
        PlayerActions.PuzzleOpenedAction puzzleOpenedAction = playerActions.obtain(PlayerActions.PuzzleOpenedAction.class);
        batchGameEvents.add(puzzleOpenedAction);
        flushNow();
    }

    @EventHandler
    public void onFirstPuzzleLoad(LoadFirstPuzzleEvent event) {
        PlayerActions.LoadFirstPuzzleAction loadFirstPuzzleAction = playerActions.obtain(PlayerActions.LoadFirstPuzzleAction.class);
        batchGameEvents.add(loadFirstPuzzleAction);
        flushNow();
    }

    /**
     * Blueprint create, delete and update actions are queued without flushing and go out with the
     * next regular flush.
     */
    @EventHandler
    public void onBlueprintCreate(BlueprintCreateRequestEvent event) {
        PlayerActions.BlueprintCreateAction blueprintCreateAction = playerActions.obtain(PlayerActions.BlueprintCreateAction.class);
        blueprintCreateAction.set(event);
        batchGameEvents.add(blueprintCreateAction);
    }

    @EventHandler
    public void onBlueprintDeleteEvent(BlueprintDeleteRequestEvent event) {
        PlayerActions.BlueprintDeleteAction blueprintDeleteAction = playerActions.obtain(PlayerActions.BlueprintDeleteAction.class);
        blueprintDeleteAction.set(event);
        batchGameEvents.add(blueprintDeleteAction);
    }

    @EventHandler
    public void onBlueprintUpdateEvent(BlueprintUpdateEvent event) {
        PlayerActions.BlueprintUpdateAction blueprintUpdateAction = playerActions.obtain(PlayerActions.BlueprintUpdateAction.class);
        blueprintUpdateAction.set(event);
        batchGameEvents.add(blueprintUpdateAction);
    }

    @EventHandler
    public void onPuzzleLoadById(LoadPuzzleForIdEvent event) {
        // The variable is typed as BasePuzzleIDAction while the pool hands out a
        // PuzzleLoadByIdAction, and the action is sent immediately.
        PlayerActions.BasePuzzleIDAction puzzleLoadByIdAction = playerActions.obtain(PlayerActions.PuzzleLoadByIdAction.class);
        puzzleLoadByIdAction.set(event);
        batchGameEvents.add(puzzleLoadByIdAction);
        flushNow();
    }

    /**
     * Puzzle resets are queued without flushing.
     */
    @EventHandler
    public void onPuzzleResetEvent(PuzzleResetEvent event) {
        PlayerActions.PuzzleResetAction puzzleResetAction = playerActions.obtain(PlayerActions.PuzzleResetAction.class);
        puzzleResetAction.set(event);
        batchGameEvents.add(puzzleResetAction);
    }

    @EventHandler
    public void onAddMaterialForTutorial(AddMaterialForTutorialEvent event) {
        PlayerActions.AddMaterialForTutorialAction action = playerActions.obtain(PlayerActions.AddMaterialForTutorialAction.class);
        action.set(event);

        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onMissingResourcesPurchase(MissingResourcePurchaseEvent event) {
        PlayerActions.MissingResourcesPurchaseAction missingResourcesPurchaseAction = playerActions.obtain(PlayerActions.MissingResourcesPurchaseAction.class);
        missingResourcesPurchaseAction.set(event);

        batchGameEvents.add(missingResourcesPurchaseAction);
        flushNow();
    }

    @EventHandler
    public void onBaseColorsPurchaseEvent(BaseColorsPurchaseEvent event) {
        PlayerActions.BaseColorsPurchaseAction baseColorsPurchaseAction = playerActions.obtain(PlayerActions.BaseColorsPurchaseAction.class);
        baseColorsPurchaseAction.set(event);

        batchGameEvents.add(baseColorsPurchaseAction);
        flushNow();
    }

    /**
     * Upgrades flagged to skip the backend produce no action.
     */
    @EventHandler
    public void onWarehouseItemUpgrade(WarehouseItemUpgradeEvent event) {
        if(event.isDisableBackendAction()) return;

        PlayerActions.WarehouseItemUpgradeAction action = playerActions.obtain(PlayerActions.WarehouseItemUpgradeAction.class);
        action.set(event);

        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onPlayerFirebaseMessagingTokenUpdate(FirebaseMessagingTokenUpdateEvent event) {
        // The messaging token update is dropped while API.canAccessplayerController is false.
        // Otherwise it is queued without flushing.
        if(!API.canAccessplayerController) return;
        PlayerActions.FirebaseMessagingTokenUpdateAction action = playerActions.obtain(PlayerActions.FirebaseMessagingTokenUpdateAction.class);
        action.set(event);

        batchGameEvents.add(action);
    }

    @EventHandler
    public void onPushNotificationChangeEvent(PushNotificationSettingChangeEvent event) {
        PlayerActions.PushNotificationSettingChangeAction action = playerActions.obtain(PlayerActions.PushNotificationSettingChangeAction.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    /**
     * Floor tile apply, remove and clear-all actions are queued without flushing.
     */
    @EventHandler
    public void onFloorTileApply(FloorTileAppliedEvent event) {
        PlayerActions.FloorTileAppliedAction action = playerActions.obtain(PlayerActions.FloorTileAppliedAction.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    @EventHandler
    public void onFloorTileRemove(FloorTileRemovedEvent event) {
        PlayerActions.FloorTileRemovedAction action = playerActions.obtain(PlayerActions.FloorTileRemovedAction.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    @EventHandler
    public void onFloorTileClearAll(FloorTileClearAllEvent event) {
        PlayerActions.FloorTileClearAllAction action = playerActions.obtain(PlayerActions.FloorTileClearAllAction.class);
        action.set(event);
        batchGameEvents.add(action);
    }

    @EventHandler
    public void onBuildingColorsChangeEvent(BuildingColorsChangeEvent event) {
        PlayerActions.BuildingColorsChangeAction action = playerActions.obtain(PlayerActions.BuildingColorsChangeAction.class);
        action.set(event);
        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onPlayerTotalSpentChangeEvent(PlayerTotalSpentChangeEvent event) {
        PlayerActions.PlayerTotalSpendChangeAction action = playerActions.obtain(PlayerActions.PlayerTotalSpendChangeAction.class);
        action.set(event);
        batchGameEvents.add(action);
        flushNow();
    }

    /**
     * Unlike the other handlers, this one does not call set. It fills the action's own probability
     * map with every entry of the event's map through putAll.
     */
    @EventHandler
    public void onContractAddProbabilitiesSyncEvent(ContractAddProbabilitiesSyncEvent event) {
        PlayerActions.ContractAddProbabilitiesSyncAction action = playerActions.obtain(PlayerActions.ContractAddProbabilitiesSyncAction.class);
        action.getProbabilities().putAll(event.getProbabilities());
        batchGameEvents.add(action);
    }

    /**
     * The acknowledgement takes no data from the event and is sent at once.
     */
    @EventHandler
    public void onUnderwellConfigAcknowledged(UnderwellConfigChangeAcknowledgedEvent event) {
        PlayerActions.UnderwellConfigChangeAknowledgeAction action = playerActions.obtain(PlayerActions.UnderwellConfigChangeAknowledgeAction.class);
        batchGameEvents.add(action);
        flushNow();
    }

    /**
     * Level-up reward syncs are queued without flushing; the offer and daily product syncs below
     * flush immediately.
     */
    @EventHandler
    public void onRemoteConfigLevelUpRewardSync(RemoteConfigLevelUpRewardSync sync) {
        PlayerActions.RemoteConfigLevelUpRewardSyncAction action = playerActions.obtain(PlayerActions.RemoteConfigLevelUpRewardSyncAction.class);
        action.set(sync);
        batchGameEvents.add(action);
    }

    @EventHandler
    public void onOffersForSpenderTypeSync(OffersForSpenderTypeSyncEvent event) {
        PlayerActions.OffersForSpenderTypeSyncAction action = playerActions.obtain(PlayerActions.OffersForSpenderTypeSyncAction.class);
        action.set(event);
        batchGameEvents.add(action);
        flushNow();
    }

    @EventHandler
    public void onDailyProductsSyncEvent(DailyProductsSyncEvent event) {
        PlayerActions.DailyProductsSyncAction action = playerActions.obtain(PlayerActions.DailyProductsSyncAction.class);
        action.set(event);
        batchGameEvents.add(action);
        flushNow();
    }

    /**
     * The work is posted with Gdx.app.postRunnable, so UI, events and game state are touched on
     * the application thread whichever thread delivers the response. Inside, it reports failures,
     * applies each data item, and then drops the packet from sentPackets and frees its actions and
     * the packet itself.
     */
    @Override
    public void onResponse(final BatchGameEventPacket response) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                int packetID = response.getPacketID();
                // Failures are gathered into one message, one failed action per line.
                // UserDataLoadEnd is fired, and a single error dialog shows the message.
                if(response.getFailedGameEvents().size>0){
                    DialogSystem dialogSystem = Sandship.API().UIController().Dialogs();
                    String errorMessageToTheUser = "";
                    for(PlayerActions.PlayerAction playerAction: response.getFailedGameEvents()){
                        logger.error("Action failed: " + playerAction.getClass().getSimpleName() + " : " + playerAction.getFailMessage());
                        // A null fail message is appended as the text null.
                        errorMessageToTheUser += playerAction.getFailMessage() + "\n";
                    }

                    // replaceAll treats "null" as a pattern matching that literal word and
                    // replaces every occurrence, even inside longer words. Example: failures "Out
                    // of stock" and null give "Out of stock\nnull\n", which becomes "Out of
                    // stock\nnil\n".
                    errorMessageToTheUser = errorMessageToTheUser.replaceAll("null", "nil");

                    UserDataLoadEnd end = Sandship.API().Events().obtainFreeEvent(UserDataLoadEnd.class);
                    Sandship.API().Events().fireEvent(end);

                    // show failure
                    dialogSystem.showErrorDialog(error, errorMessageToTheUser, true, 200);
                }


                // Each data item is handled by the first matching instanceof branch. Items of any
                // other type are skipped.
                for(EventPacketData data: response.getEventPacketData()){
                    if(data instanceof OpenChestData.OpenChestDataContainerData){
                        OpenChestData.OpenChestDataContainerData openChestDataContainer = ((OpenChestData.OpenChestDataContainerData) data);
                        logger.info("Get response for open chest data - "+openChestDataContainer);
                        // Each chest result goes to the chest provider first; then the whole array
                        // is handed to the chest open controller.
                        for (OpenChestData openChestData : openChestDataContainer.getOpenChestDataArray()) {
                            Sandship.API().Player().getChestProvider().openChestResponse(openChestData);
                        }
                        // set the chest data to open controller UI
                        Sandship.API().UIController().Dialogs().getChestOpenController().setChests(openChestDataContainer.getOpenChestDataArray());
                    } else if (data instanceof SlotData) {
                        SlotData slotData = (SlotData) data;
                        int slotIndex = slotData.getSlotIndex();
                        // The remaining amount is updated for the slot in every case. Then either
                        // the new contract is added, or, when none came, a cooldown may start.
                        Sandship.API().Player().getContractProvider().updateContractRemainingAmount(slotIndex, slotData.getAvailableAmount());

                        if(slotData.getAddedContractData()!=null){
                            Sandship.API().Player().getContractProvider().addContractFromData(slotData.getAddedContractData(), slotIndex);
                        }
                        else {
                            // A cooldown is set up only when time remains and the ship network has
                            // no cooldown task for this slot yet, so a repeated response for the
                            // same slot does not create a second task.
                            if(slotData.getCooldownTimeRemaining()>0){
                                // only start a cooldown task if the slot has none yet
                                if(!Sandship.API().Ship().getShip().getModelComponent().getShipNetwork().cooldownTaskExists(slotIndex)){
                                    // The model holds the slot and the remaining time. The task's
                                    // time is read back from the model, so the two agree.
                                    ContractSlotCooldownModel cooldownModel = new ContractSlotCooldownModel();
                                    cooldownModel.setSlotIndex(slotIndex);
                                    cooldownModel.setTimeRemainingMilli(slotData.getCooldownTimeRemaining());

                                    // The task comes from the task pool and is given the event
                                    // module, the player controller, the server's job ID and
                                    // SYSTEM as doer before it is added to the ship network.
                                    JobTask task = Sandship.API().Tasks().obtainFreeTask(ContractSlotCooldownJobTask.class);
                                    task.setEventModule(Sandship.API().Events());
                                    task.setPlayerController(Sandship.API().Player());
                                    task.setJobId(slotData.getJobID());
                                    task.setJobDoer(JobDoer.SYSTEM);
                                    task.setTime(cooldownModel.getCooldownTimeRemainingMilli());

                                    task.setJobTaskModel(cooldownModel);

                                    ((ShipModel)((EngineComponent) Sandship.API().Ship().getShip()).getModelComponent()).getShipNetwork().addJobTask(task);

                                    // The cooldown event is fired only after the task has been
                                    // added, so listeners that react to it already find the task
                                    // in the network.
                                    ContractSlotCooldownEvent event = Sandship.API().Events().obtainFreeEvent(ContractSlotCooldownEvent.class);
                                    event.set(cooldownModel);

                                    Sandship.API().Events().fireEvent(event);
                                }
                            }
                        }
                    } else if (data instanceof AdjustResourceData) {
                        // Temporary materials arrive as absolute amounts, permanent materials as
                        // deltas.
                        AdjustResourceData adjustResourceData = ((AdjustResourceData)data);

                        // set actual temp materials in warehouse
                        for(ObjectMap.Entry<ComponentID, Integer> entry: adjustResourceData.getChangedTempMaterials()){
                            // setMaterial overwrites the temporary amount instead of adding to it.
                            Sandship.API().Player().getWarehouse().setMaterial(entry.key, entry.value, WarehouseType.TEMPORARY);
                        }

                        // Coin deltas are also cast to int and reported through fireCreditsAdded
                        // with DEVICE_GENERATED before the warehouse changes; a negative coin
                        // delta is reported as a negative amount. intValue truncates toward zero.
                        // Example: 2.9 puts 2, -3.7 takes 3, and 0.4 puts 0.
                        for(ObjectMap.Entry<ComponentID, Float> entry: adjustResourceData.getChangedPermMaterialsDeltas()){

                            // coin changes also fire a credits added event
                            if (entry.key.equals(ComponentIDLibrary.EngineComponents.COINS)) {
                                ((PlayerController)Sandship.API().Player()).fireCreditsAdded((int)(float)entry.value, PayloadSource.DEVICE_GENERATED);
                            }


                            // modify
                            if (entry.value > 0) {
                                // Positive deltas are added. Zero and negative deltas go to
                                // takeMaterial with the sign flipped, so a zero delta takes 0.
                                Sandship.API().Player().getWarehouse().putMaterial(entry.key, entry.value.intValue(), WarehouseType.PERMANENT);
                            } else {
                                Sandship.API().Player().getWarehouse().takeMaterial(entry.key, -entry.value.intValue(), WarehouseType.PERMANENT);
                            }

                        }

                    } else if(data instanceof LoadedPuzzleData) {
                        LoadedPuzzleData puzzleData = (LoadedPuzzleData) data;
                        // The loaded puzzle is handed to the puzzle provider as it arrived.
                        Sandship.API().Player().getPuzzleProvider().loadPuzzleFromData(puzzleData.getPuzzleData());
                    } else if(data instanceof BlueprintCreatedData) {
                        BlueprintCreatedData puzzleData = (BlueprintCreatedData) data;
                        // Created blueprint data goes to the blueprint provider's onPuzzleCreated;
                        // the local name puzzleData refers to that blueprint data.
                        Sandship.API().Player().getBlueprintProvider().onPuzzleCreated(puzzleData);
                    } else if(data instanceof UsernameChangeStatus) {
                        UsernameChangeStatus usernameChangeStatus = (UsernameChangeStatus) data;

                        // update the user controller
                        Sandship.API().Player().setUsernameExists(usernameChangeStatus.isUsernameExists());

                        UsernameStatusChangeEvent usernameStatusChangeEvent = Sandship.API().Events().obtainFreeEvent(UsernameStatusChangeEvent.class);
                        // The change counts as successful when the server reports the name does
                        // not already exist. The flag is stored on the player first, then the
                        // result is fired in a UsernameStatusChangeEvent.
                        usernameStatusChangeEvent.setSuccess(!usernameChangeStatus.isUsernameExists());
                        Sandship.API().Events().fireEvent(usernameStatusChangeEvent);

                    } else if(data instanceof BadgeChangeStatus) {
                        BadgeChangeStatus badgeChangeStatus = (BadgeChangeStatus) data;

                        // Only a successful badge change updates state: first the guild member
                        // entry, when the player is in a guild, then the player's own badge. A
                        // failure changes nothing.
                        if (badgeChangeStatus.isSuccess()) {
                            if(Sandship.API().Guild().isInGuild()) {
                                Sandship.API().Guild().guildMemberBadgeChange(Sandship.API().AccountManager().getCurrentUser().getUID(), badgeChangeStatus.getNewBadge());
                            }
                            Sandship.API().Player().setBadge(badgeChangeStatus.getNewBadge());
                        }

                    } else if (data instanceof CraftedConsumableData) {
                        CraftedConsumableData craftedData = (CraftedConsumableData) data;

                        // Only a SUCCESS status has an effect. The crafted event is fired, the
                        // public seeds are set starting at index 0, and the cooldown start becomes
                        // a Date built from the response's millisecond time.
                        if(craftedData.getCraftingStatus() == CraftedConsumableData.CraftingStatus.SUCCESS) {
                            CraftedConsumableEvent craftedConsumableEvent = Sandship.API().Events().obtainFreeEvent(CraftedConsumableEvent.class);
                            craftedConsumableEvent.set(craftedData);
                            Sandship.API().Events().fireEvent(craftedConsumableEvent);

                            // set the craft results
                            Array<Integer> publicSeeds = craftedData.getPublicSeeds();
                            Sandship.API().Player().getCraftingProvider().setPublicSeed(publicSeeds, 0);

                            Sandship.API().Player().getCraftingProvider().setCraftedConsumableCoolDownStart(new Date(craftedData.getCoolDownStartTime()));
                        }
                    } else if (data instanceof WorldEventData) {
                        WorldEventData worldEventData = (WorldEventData) data;

                        // Stopped events are processed before started ones, and each stop also
                        // receives the full list of current events.
                        for(String eventName: worldEventData.getStoppedEvents()){
                            Sandship.API().Player().stopWorldEvent(eventName, worldEventData.getCurrentEvents());
                        }

                        for(String eventName: worldEventData.getStartedEvents()){
                            Sandship.API().Player().startWorldEvent(eventName);
                        }

                    }
                }

                // The packet is looked up by the response's ID. It still holds the action objects
                // that were sent.
                BatchGameEventPacket remove = sentPackets.remove(packetID);


                if(response.getFailedGameEvents().size>0){
                    String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
                    // The crash report receives both the whole sent batch and the failed actions,
                    // and reads them before they are freed below.
                    Sandship.API().Platform().Analytics().sendCustomCrashReportForPlayerActions(uid, remove.getBatchGameEvents(), response.getFailedGameEvents());
                }

                // Actions go back to playerActions, and the packet to its pool, only after the
                // response has been fully applied. From then on they may be handed out again by
                // the next obtain.
                playerActions.free(remove.getBatchGameEvents());
                gameEventPacketPool.free(remove);

            }
        });
    }

    /**
     * Pool whose packets report their responses to {@link #onResponse(BatchGameEventPacket)}.
     */
    public class GameEventPacketPool extends PoolWithBookkeeping<BatchGameEventPacket>{

        /**
         * The name is passed to PoolWithBookkeeping.
         */
        public GameEventPacketPool(String name) {
            super(name);
        }

        @Override
        protected BatchGameEventPacket newObject() {
            BatchGameEventPacket gameEventPacket = new BatchGameEventPacket();
            // The listener is attached once, when the packet is created. Recycled packets keep it,
            // so every packet from this pool reports to the GameEvents instance that owns the
            // pool.
            gameEventPacket.addListener(GameEvents.this);
            return gameEventPacket;
        }

        @Override
        public BatchGameEventPacket obtain() {
            BatchGameEventPacket gameEventPacket = super.obtain();
            // setNextPacketID runs on every obtain, recycled packets included, so the ID that
            // flushNow stores in sentPackets is set just before the packet is filled.
            gameEventPacket.setNextPacketID();
            return gameEventPacket;
        }
    }
}
