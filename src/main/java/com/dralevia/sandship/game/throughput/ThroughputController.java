/*
 * Polls a server for per-building throughput calculations and applies the results to the ship and
 * to the player's temporary warehouse. Buildings whose calculation is still pending are kept in
 * buildingIds. While that list is non-empty and checking is not paused, a repeating libGDX timer
 * task sends one check request covering all of them every five seconds. Responses arrive as
 * events: a calculate response either re-queues its building or applies a completed or cancelled
 * result, a check response applies each finished result, and a player data sync re-queues
 * buildings the model still marks as calculating. Finished buildings leave the list, and the timer
 * is cancelled once it is empty.
 */
package com.dralevia.sandship.game.throughput;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.IThroughputController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.UserExternalVersionedComponentsService;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCalculateResponseEvent;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCheckResponseEvent;
import com.dralevia.sandship.runtime.events.underwell.UnderwellConfigChangeAcknowledgedEvent;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCalculateRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCheckRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class ThroughputController implements IThroughputController, EventListener {
    private static Logger logger = LoggerFactory.getLogger(ThroughputController.class);

    /**
     * Uids of buildings awaiting a final result, kept free of duplicates by an equals-based
     * contains check before each add. The same Array instance is handed to every check request.
     */
    private Array<String> buildingIds = new Array<>();

    /**
     * While true, timer ticks send nothing. The timer itself keeps ticking unless the list is also
     * empty, because the stop helper only cancels on an empty list.
     */
    private boolean paused = false;

    private ThroughputRequestDispatcher dispatcher;

    /**
     * Seconds between repeated check requests; INITIAL_DELAY is the default wait before the first
     * one.
     */
    private static final float INTERVAL_TIME = 5f;
    private static final float INITIAL_DELAY = 1f;

    /**
     * The start helpers test isScheduled on this task, so it is never scheduled twice at once.
     */
    Timer.Task updateTask = new Timer.Task() {
        @Override
        public void run() {
            checkForThroughputs();
        }
    };

    /**
     * Used only by the calculate-response path. It is cleared before each completed result, so it
     * holds at most one building's throughput, and the cancelled branch passes on whatever the
     * last completed result left in it.
     */
    private ObjectMap<String, TransportNetworkThroughput> buildingThroughputMap = new ObjectMap<>();

    public ThroughputController () {
        dispatcher = new ThroughputRequestDispatcher();

        // Registration is what lets the @EventHandler methods below receive sync and response
        // events.
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public void calculateThroughput(String uid, boolean startBuilding, String underwellConfigVersion) {
        // Pending game events are flushed before the calculate request is built and dispatched.
        Sandship.API().GameEvents().flushNow();
        ThroughputCalculateRequest request = dispatcher.obtainDispatchRequest(ThroughputCalculateRequest.class);
        request.setBuildingUuid(uid);

        request.setUnderwellLatestConfigVersion(underwellConfigVersion);
        request.setStartBuilding(startBuilding);
        dispatcher.dispatch(request);
    }

    @Override
    public void checkForThroughputs () {
        // With nothing pending or while paused, no request is sent, and the timer is cancelled
        // only if the list is empty.
        if (buildingIds.size > 0 && !paused) {
            ThroughputCheckRequest request = dispatcher.obtainDispatchRequest(ThroughputCheckRequest.class);
            request.setBuildingsToCheck(buildingIds);
            dispatcher.dispatch(request);
        } else {
            checkAndStopTimer();
        }
    }

    @EventHandler
    public void onPlayerData(PlayerDataSyncEvent event) {
        // here we sync, check if there is any throughput calculation pending and go from there
        for (IBuildingController buildingController : Sandship.API().Ship().getBuildingControllers()) {
            BuildingModel buildingModel = buildingController.getBuilding().modelComponent;
            // Only buildings the synced model marks CALCULATING and not already queued are added.
            // The timer then starts after INITIAL_DELAY if anything is pending and it is not
            // already running.
            if(buildingModel.getThroughputCalculationState() == ThroughputCalculationState.CALCULATING && !buildingIds.contains(buildingModel.getUniqueID(), false)) {
                buildingIds.add(buildingModel.getUniqueID());
            }
        }
        checkAndStartTimer();
    }

    @EventHandler
    public void onThroughboutCalculate(ThroughputCalculateResponseEvent event) {

        UserExternalVersionedComponentsService externalComponentsService = (UserExternalVersionedComponentsService) Sandship.API().ExternalComponents();

        // check if there is updated underwell config
        UserGameDataPacket.TypedComponentLatestConfigData underwellLatestConfigData = event.getThroughputResultData().getUnderwellLatestConfigData();
        // The config is saved only when that version is not already cached, so repeated responses
        // for the same version store nothing new.
        if(underwellLatestConfigData != null) {
            ExternalComponentType type = ExternalComponentType.UNDERWELL_CONFIG;
            if(!externalComponentsService.isVersionAvailableInCache(type, underwellLatestConfigData.getVersion())) {
                externalComponentsService.save(type, underwellLatestConfigData.getVersion(), underwellLatestConfigData.getComponent());
            }
        }

        ObjectMap<Language, BundleData> underwellBundleOverrides = event.getThroughputResultData().getUnderwellBundleOverrides();
        // Overrides are merged into the config's override map and then applied; a null or empty
        // map leaves the bundles untouched.
        if(underwellBundleOverrides != null && underwellBundleOverrides.size > 0) {
            Sandship.API().Config().getBundleOverride().putAll(underwellBundleOverrides);
            Sandship.API().Internationalization().overrideBundle();
        }

        boolean seenUnderwellUpdate = event.getThroughputResultData().isSeenUnderwellUpdate();
        Sandship.API().Player().setSeenUnderwellConfigUpdate(seenUnderwellUpdate);

        // If the player has not seen the update and the building is a defence building other than
        // the FORGOTTENUNDERWELLEC component, its execution stops and a dialog is shown. The
        // dialog callback applies the latest cached underwell config, which may be the one saved
        // just above, and then fires an acknowledgement event.
        if(!seenUnderwellUpdate) {
            final String buildingUuid = event.getThroughputResultData().getBuildingUuid();
            final IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUuid);
            // The controller is null for an unknown uuid; the null model then short-circuits the
            // condition below before the controller is dereferenced.
            final BuildingModel buildingModel = buildingController == null ? null : buildingController.getBuilding().getModelComponent();
            if(buildingModel != null && buildingModel.isDefenceBuilding() && !buildingController.getBuilding().getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
                buildingController.stopExecution(false);
                Sandship.API().UIController().Dialogs().showUnderwellConfigUpdatedDialog(new Runnable() {
                    @Override
                    public void run() {
                        UnderwellConfig latestVersionComponentOfType = (UnderwellConfig) externalComponentsService.getLatestVersionComponentOfType(ExternalComponentType.UNDERWELL_CONFIG);
                        buildingController.updateUnderwellSettings(latestVersionComponentOfType);
                        UnderwellConfigChangeAcknowledgedEvent acknowledgedEvent = Sandship.API().Events().obtainFreeEvent(UnderwellConfigChangeAcknowledgedEvent.class);
                        Sandship.API().Events().fireEvent(acknowledgedEvent);
                    }
                });
            }
        }

        // if it's calculating, we wait for more
        ThroughputCalculationState throughputCalculationState = event.getThroughputResultData().getThroughputCalculationState();
        // A still-running calculation queues the building and starts the timer after INITIAL_DELAY
        // if it is not already scheduled.
        if(throughputCalculationState == ThroughputCalculationState.CALCULATING) {
            addBuildingToCheck(event.getThroughputResultData().getBuildingUuid());
        } else {
            final ThroughputRequest.ThroughputResultData throughputResultData = event.getThroughputResultData();

            // Any other state does nothing here, so a building already in the list stays queued.
            if(throughputCalculationState == ThroughputCalculationState.COMPLETED || throughputCalculationState == ThroughputCalculationState.CANCELLED) {

                if(throughputCalculationState == ThroughputCalculationState.COMPLETED) {
                    // we don't check successful updates, we just apply them
                    buildingThroughputMap.clear();
                    buildingThroughputMap.put(throughputResultData.getBuildingUuid(), throughputResultData.getThroughput());

                    buildingIds.removeValue(throughputResultData.getBuildingUuid(), false);
                    Sandship.API().Ship().updateBuildingThroughputs(buildingThroughputMap);

                    adjustResources(throughputResultData.getAdjustResourceData());
                    // Only this branch tries to stop the timer; after a cancel the timer runs
                    // until its next tick finds the list empty and cancels itself.
                    checkAndStopTimer();
                } else if(throughputCalculationState == ThroughputCalculationState.CANCELLED) {
                    buildingIds.removeValue(throughputResultData.getBuildingUuid(), false);

                    adjustResources(throughputResultData.getAdjustResourceData());

                    Sandship.API().Ship().updateBuildingThroughputs(buildingThroughputMap);

                    IBuildingController buildingControllerByUniqueId = Sandship.API().Ship().getBuildingControllerByUniqueId(throughputResultData.getBuildingUuid());
                    // A cancelled building that is still executing is stopped.
                    if(buildingControllerByUniqueId != null && buildingControllerByUniqueId.isExecuting()) {
                        buildingControllerByUniqueId.stopExecution(false);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onThroughputCheck(ThroughputCheckResponseEvent event) {
        // A fresh map per response accumulates completed throughputs across the loop. Each update
        // call passes everything completed so far in this response, so with results A then B both
        // completed, the ship receives {A} and then {A, B}.
        ObjectMap<String, TransportNetworkThroughput> buildingThroughtputMap = new ObjectMap<>();

        for (ThroughputRequest.ThroughputResultData throughputResultData : event.getThroughputResults()) {
            ThroughputCalculationState throughputCalculationState = throughputResultData.getThroughputCalculationState();
            if(throughputCalculationState == ThroughputCalculationState.COMPLETED) {
                buildingThroughtputMap.put(throughputResultData.getBuildingUuid(), throughputResultData.getThroughput());
                buildingIds.removeValue(throughputResultData.getBuildingUuid(), false);

                adjustResources(throughputResultData.getAdjustResourceData());

                Sandship.API().Ship().updateBuildingThroughputs(buildingThroughtputMap);
            } else if(throughputCalculationState == ThroughputCalculationState.CANCELLED) {
                buildingIds.removeValue(throughputResultData.getBuildingUuid(), false);

                adjustResources(throughputResultData.getAdjustResourceData());

                // Here the map holds only the completed entries that came earlier in this
                // response, and it may be empty.
                Sandship.API().Ship().updateBuildingThroughputs(buildingThroughtputMap);

                IBuildingController buildingControllerByUniqueId = Sandship.API().Ship().getBuildingControllerByUniqueId(throughputResultData.getBuildingUuid());
                if(buildingControllerByUniqueId != null && buildingControllerByUniqueId.isExecuting()) {
                    buildingControllerByUniqueId.stopExecution(false);
                }
            }
        }

        // Runs once after every result is applied and cancels the timer if no building is still
        // pending.
        checkAndStopTimer();
    }

    /**
     * Each changed temporary material is written with setMaterial, replacing the warehouse amount
     * with the server's value rather than adding to it.
     */
    private void adjustResources(AdjustResourceData adjustResourceData) {
        for (ObjectMap.Entry<ComponentID, Integer> entry : adjustResourceData.getChangedTempMaterials()) {
            Sandship.API().Player().getWarehouse().setMaterial(entry.key, entry.value, WarehouseType.TEMPORARY);
        }
    }

    @Override
    public void addBuildingToCheck (String uuid) {
        addBuildingToCheck(uuid, INITIAL_DELAY);
    }

    @Override
    public void addBuildingToCheck (String uuid, float delay) {
        // The delay only matters if the timer is not running. For example, adding a uid with delay
        // 3 while the task is scheduled does not reschedule it; the uid just joins the next
        // periodic check.
        if(!buildingIds.contains(uuid, false)) {
            buildingIds.add(uuid);
        }
        checkAndStartTimer(delay);
    }

    @Override
    public void pauseChecking () {
        // Pausing does not cancel the timer; ticks simply skip sending until resumeChecking is
        // called.
        this.paused = true;
    }

    @Override
    public void resumeChecking () {
        this.paused = false;
    }

    /**
     * Same as the overload below with INITIAL_DELAY. Nothing is scheduled when the list is empty.
     */
    private void checkAndStartTimer() {
        if(buildingIds.size > 0) {
            if(!updateTask.isScheduled()) {
                Timer.instance().scheduleTask(updateTask, INITIAL_DELAY, INTERVAL_TIME);
            }
        }
    }

    private void checkAndStartTimer(float delay) {
        if(buildingIds.size > 0) {
            if(!updateTask.isScheduled()) {
                Timer.instance().scheduleTask(updateTask, delay, INTERVAL_TIME);
            }
        }
    }

    private void checkAndStopTimer() {
        if(buildingIds.size == 0) {
            if(updateTask.isScheduled()) {
                updateTask.cancel();
            }
        }
    }
}
