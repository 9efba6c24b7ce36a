/*
 * Manages one building's interior. It owns the executing and defended flags, the focused device
 * and a per-resource multiplier map, and it turns input and game events into changes to the
 * building model and its transport network, each followed by an event fired through
 * Sandship.API().Events(). Instances come from a pool through createBuildingController, which can
 * build the TransportNetwork and then calls setBuilding. setBuilding must run before any method
 * that reads building, and reset prepares the instance for its next pooled use. Device edits pair
 * a can...At check with an action that changes the network and the engine-component list and then
 * fires a matching event. After each ship simulation step, onPostStep clears the device velocity
 * modifiers and applies them again from the current throughput, while updateThroughput merges
 * results that come from the server.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.BuildingTrackers;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.LevelChunkConfig;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.UnderwellPitBuildingView;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ParentEventListener;
import com.dralevia.sandship.runtime.events.building.BuildingActivateSegmentEvent;
import com.dralevia.sandship.runtime.events.building.BuildingColorsChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingDefendedStateChangedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingNameChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingResizeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.building.defence.ResonatorDyingEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileAppliedEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileClearAllEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileRemovedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStartEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUndergroundLinkEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnjamEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUpgradeEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.player.ResourceMultiplierChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.events.ui.MaterialItemDropEvent;
import com.dralevia.sandship.runtime.events.ui.TilesCleanDraggingEvent;
import com.dralevia.sandship.runtime.events.userdata.FinishNowEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.DeviceCustomBehaviorModifier;
import com.dralevia.sandship.runtime.utilities.color.BuildingColorCostUtil;
import com.dralevia.tween.Tween;
import com.dralevia.tween.controllers.Vector3TweenController;

import java.util.Iterator;

public class BuildingController extends ParentEventListener implements IBuildingController, Pool.Poolable {

    private static final Logger logger = LoggerFactory.getLogger(BuildingController.class);

    /**
     * Shared by every controller because it is static, and getProcessingThroughput hands it out
     * while the building is stopped, so callers should read it and never write into it.
     */
    private static final TransportNetworkThroughput emptyThroughput = new TransportNetworkThroughput();

    /**
     * Latch that lets onPostStep fire ResonatorDyingEvent only once per defence run;
     * onDefenceReset clears it.
     */
    private boolean areResonatorsStartingToDie;
    /**
     * Blueprint target used by the blueprint system; the constructor and reset both point it back
     * at the main blueprint building.
     */
    private EngineComponent<BuildingModel, BuildingView> blueprintBuilding;

    /**
     * Event filter for drag events that lets a handler run only once the drag has covered more
     * than a minimal distance.
     */
    public static class MinimalDragFilter implements EventFilter<BaseTouchDraggedEvent> {
        @Override
        public boolean shouldExecute(BaseTouchDraggedEvent event) {
            // Strictly greater than 10, so a drag of exactly 10 is still filtered out.
            return event.dist() > 10;
        }
    }

    /**
     * This controller's own throughput. Its contribution flag is set per building in
     * createBuildingController, and updateThroughput writes into whichever controller the ship
     * reports for this building.
     */
    private TransportNetworkThroughput networkThroughput = new TransportNetworkThroughput();

    //baking execution
    private boolean executing = true;

    //baking defended state
    private boolean defended = false;

    //todo: baking manipulation mode

    private EngineComponent<BuildingModel, BuildingView> building;
    /**
     * Set only by focusDevice and cleared by unfocusDevice or reset. unfocusDevice fires
     * DeviceUnFocusedEvent only when this is non-null.
     */
    private EngineComponent<NetworkItemModel, DeviceViewComponent> focusedDevice;

    private UnderwellManager underwellManager;
    private DefenceSetupResetManager defenceSetupResetManager;
    private PuzzleBuildingManager puzzleBuildingManager;
    /**
     * Material to multiplier, filled by updateThroughput and onPostStep and cleared by
     * stopExecution; getResourceMultiplier falls back to 1 for a material that has no entry.
     */
    private ObjectFloatMap<ComponentID> resourceMultipliers = new ObjectFloatMap<>();

    private boolean isOutsideOfShip = false;

    /**
     * When true, setManipulationMode returns without doing anything, so the edit mode stays
     * frozen; no other method reads this flag.
     */
    private boolean lockedInputMode = false;
    /**
     * Once set by disableDeviceInteractions, every can...At check returns false, and with it every
     * rotate, upgrade and delete that relies on those checks; only reset sets it back to false.
     */
    private boolean disableDeviceInteractions = false;

    /**
     * Scratch vector reused by startPlacingNewDevice so that converting a touch point allocates
     * nothing.
     */
    private Vector3 temp = new Vector3();

    /**
     * Both helpers are built with a back-reference to this controller; the input handler becomes a
     * child listener only when setBuilding runs.
     */
    private SelectionController selectionController = new SelectionController(this);

    private BuildingInputHandler inputHandler = new BuildingInputHandler(this);

    public BuildingController () {
        // A new pooled instance starts with the main blueprint building as its blueprint target,
        // the same state that reset restores.
        setDefaultBlueprintBuilding();
    }

    @Override
    public BuildingInputHandler getInputHandler () {
        return inputHandler;
    }

    @Override
    public UnderwellManager getUnderwellManager () {
        return underwellManager;
    }

    @Override
    public boolean isOutsideOfShip () {
        return isOutsideOfShip;
    }

    /**
     * Sets mode true when building is outside ship.
     *
     * @param outsideOfShip
     */
    public void setOutsideOfShip (boolean outsideOfShip) {
        isOutsideOfShip = outsideOfShip;
    }

    public boolean isLockedInputMode () {
        return lockedInputMode;
    }

    /**
     * Locks input.
     *
     * @param lockedInputMode
     */
    public void setLockedInputMode (boolean lockedInputMode) {
        this.lockedInputMode = lockedInputMode;
    }

    public DefenceSetupResetManager getDefenceSetupResetManager () {
        return defenceSetupResetManager;
    }

    @Override
    public PuzzleBuildingManager getPuzzleBuildingManager () {
        return puzzleBuildingManager;
    }

    private void setDefaultBlueprintBuilding () {
        // Reads the blueprint system through Sandship.API(), so that system must exist before a
        // controller is constructed or reset.
        setBlueprintBuilding(Sandship.API().Blueprints().getMainBlueprintBuilding());
    }

    @Override
    protected void onEventListenerActivated (EventModule module) {

        super.onEventListenerActivated(module);
    }

    /**
     * Builds a level-1 building of the given component type at cell (0, 0) with default color
     * indices, then wraps it in a pooled controller that creates a fresh network and fires the
     * start event.
     */
    public static BuildingController createBuildingControllerForBuildingID (ComponentID componentID, String uniqueID) {
        // engineFor supplies the engine component that becomes the building; the unchecked cast
        // assumes the ID names a building component.
        EngineComponent<BuildingModel, BuildingView> newComponent = (EngineComponent<BuildingModel, BuildingView>) Sandship.API().Components().engineFor(componentID);
        BuildingModel model = newComponent.getModelComponent();
        // Defence buildings take their inside size from the latest UnderwellConfig for their
        // component type rather than from their level, so the interior matches the current
        // underwell layout.
        if (model.isDefenceBuilding()) {
            model.setLevel(1);
            ExternalComponentType externalComponentType = UnderwellConfig.getExternalComponentType(newComponent.getModelComponentID());
            UnderwellConfig latestUnderwellConfig = (UnderwellConfig) Sandship.API().ExternalComponents()
                    .getLatestVersionComponentOfType(externalComponentType);
            model.getInsideSize().setFrom(latestUnderwellConfig.getSize());
        } else {
            // Other buildings derive their inside size from the level, so the size is set before
            // the network is created in createBuildingController.
            model.setLevelAndUpdateSize(1);
        }
        model.getCellPosition().set(0, 0);
        model.setUniqueID(uniqueID);
        // These color indices are the same defaults that setColors falls back to when it is given
        // -1.
        model.setPrimaryColor(30);
        model.setSecondaryColor(17);
        model.setTertiaryColor(17);

        // createNetwork is true, so any network already on the model is replaced by a new one of
        // inside-size dimensions; fireStateEvent is true, so an executing building announces its
        // state.
        return createBuildingController(newComponent, true, true);
    }

    /**
     * Wraps an existing building component in a pooled controller, optionally creating its
     * transport network first, and finishes with setBuilding.
     */
    public static BuildingController createBuildingController (EngineComponent<BuildingModel, BuildingView> newComponent, boolean createNetwork, boolean fireStateEvent) {
        // The pool may hand back an instance that reset has already cleared, so all per-building
        // state must be set below rather than in field initializers.
        BuildingController controller = Sandship.API().Pools().obtain(BuildingController.class);

        // Buildings whose model does not ask for throughput calculation get a throughput object
        // that does not contribute.
        controller.networkThroughput.setDoesContribute(newComponent.modelComponent.isCalculateThroughput());

        newComponent.modelComponent.getInsideSize();

        // Network dimensions come from the inside size truncated to int; a 12.0 by 8.0 size gives
        // a 12 by 8 grid. With createNetwork false, the model must already carry a network,
        // because later methods call getTransportNetwork without a null check.
        if (createNetwork) {
            newComponent.modelComponent.setTransportNetwork(
                    new TransportNetwork(newComponent,
                            (int) newComponent.modelComponent.getInsideSize().getWidth(),
                            (int) newComponent.modelComponent.getInsideSize().getHeight(),
                            new BuildingMaterialProvider(newComponent),
                            Sandship.API().Player().getRecipeProvider(),
                            new BuildingSpawnedDeviceProvider(newComponent, Sandship.API().Player()))
            );
        }

        // setBuilding runs after the network exists, because its child managers and input trackers
        // may read the model.
        controller.setBuilding(newComponent, fireStateEvent);

        return controller;
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding () {
        return building;
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBlueprintBuilding () {
        return blueprintBuilding;
    }

    @Override
    public void setBlueprintBuilding (EngineComponent<BuildingModel, BuildingView> blueprintBuilding) {
        this.blueprintBuilding = blueprintBuilding;
    }

    @Override
    public void setBuilding (EngineComponent<BuildingModel, BuildingView> newComponent, boolean fireStateEvent) {
        this.building = newComponent;
        // Only DEFENCE and PUZZLE buildings get a helper manager; for every other type,
        // underwellManager, defenceSetupResetManager and puzzleBuildingManager stay null, which
        // hasPuzzleBuildingManager and the defence-only paths rely on.
        switch (building.getModelComponent().getBuildingStats().getBuildingType()) {
            case DEFENCE:
                underwellManager = new UnderwellManager(this.building);

                // The config type depends on this building's component ID, and the latest version
                // of that config sets the simulation time for the reset manager.
                ExternalComponentType externalComponentType = UnderwellConfig.getExternalComponentType(this.building.getComponentID());

                UnderwellConfig underwellConfig = (UnderwellConfig) Sandship.API().ExternalComponents()
                        .getLatestVersionComponentOfType(externalComponentType);

                underwellManager.setUnderwellConfig(underwellConfig);
                // The reset timer is sized from the config's total simulation time, so
                // setUnderwellConfig must run first.
                defenceSetupResetManager = new DefenceSetupResetManager(this.building, underwellManager.getUnderwellConfig().getTotalSimulationTime());
                addChildListener(defenceSetupResetManager);
                break;
            case PUZZLE:
                puzzleBuildingManager = new PuzzleBuildingManager(this.building);
                // Seeds the manager with the player's current puzzle creation state so it agrees
                // with the toolbar from the start.
                puzzleBuildingManager.setPuzzleBuildingCreationState(Sandship.API().Player().getPuzzleProvider().getPuzzleBuildingCreationState());
                addChildListener(puzzleBuildingManager);
                break;
        }
        // The controller's executing flag copies the model, so a building loaded as stopped stays
        // stopped.
        executing = newComponent.modelComponent.isExecuting();

        // Pushes the current defended flag, false after a reset, into the model and view and fires
        // BuildingDefendedStateChangedEvent; this needs building to be set already.
        setDefendedState(defended);
        // Input handling is attached last, after any manager, so the handler's trackers see a
        // fully set-up controller.
        addChildListener(inputHandler);
        inputHandler.addChildrenTrackers();

        // The state event is fired only for an executing building and never asks for a server
        // request; stopped buildings fire nothing here.
        if (fireStateEvent && !isStopped()) {
            BuildingExecutionStateChangeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
            event.setStopped(isStopped());
            event.set(getBuilding());
            event.setSendRequest(false);
            Sandship.API().Events().fireEvent(event);
        }
    }

    @Override
    public SelectionController getSelectionController () {
        return selectionController;
    }

    @Override
    public BuildingTrackers getBuildingTrackers () {
        return inputHandler.getBuildingTrackers();
    }

    @Override
    public DefenceSetupResetManager getSetupResetManager () {
        return defenceSetupResetManager;
    }

    @Override
    public void setManipulationMode (EditModeType editMode) {
        // A locked input mode silently ignores the request, so no event is fired and the selection
        // view is not refreshed.
        if (lockedInputMode) {
            return;
        }

        // The handler switches modes first, so listeners of ManipulationChangeEvent and the render
        // system's selection view see the new mode.
        inputHandler.selectEditMode(editMode);

        ManipulationChangeEvent event = Sandship.API().Events().obtainFreeEvent(ManipulationChangeEvent.class);
        event.set(this.building, editMode);
        Sandship.API().Events().fireEvent(event);
        Sandship.API().Render().getBuildingRenderSystem().updateSelectionView(editMode);
    }

    @Override
    public EditModeType getActiveManipulationMode () {
        return inputHandler.getActiveEditModeType();
    }

    @Override
    public TransportNetworkThroughput getThroughput () {
        return networkThroughput;
    }

    @Override
    public TransportNetworkThroughput getProcessingThroughput () {
        // While stopped, the shared static empty throughput is returned instead of the live one,
        // so onPostStep applies no multipliers from it.
        return !isExecuting() ? emptyThroughput : networkThroughput;
    }

    @Override
    public EngineComponent<NetworkItemModel, DeviceViewComponent> getDeviceECAtXY (int x, int y) {
        // Looks up the transport node covering the cell and maps its model back to the owning
        // engine component; returns null for an empty cell.
        TransportNode<NetworkItemModel> node = getDeviceNodeAt(x, y);

        if (node != null) {
            return building.modelComponent.findNetworkItemEngineComponentForModel(node.getNetworkComponent());
        }

        return null;
    }

    @Override
    public boolean isUpgrading () {
        return building.modelComponent.isUpgrading();
    }

    @Override
    public TransportNode<NetworkItemModel> getDeviceNodeAt (int x, int y) {
        // Requires building and its transport network to be set; the node is returned as it is,
        // null for an empty cell.
        TransportNode<NetworkItemModel> node = building.modelComponent.getTransportNetwork().getNodeAt(x, y);
        if (node == null) {
            return null;
        }
        return node;
    }

    @EventHandler
    public void onTouchDown (BuildingTouchDownEvent event) {
        // Taps are handled only while the building executes; in edit mode, input goes through the
        // input handler and onMultiTapEvent instead.
        if (!isExecuting()) {
            return;
        }

        // Building-local coordinates are floored to cell indices, so 2.7 and -0.3 map to cells 2
        // and -1.
        EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = getDeviceECAtXY(MathUtils.floor(event.getBuildingLocalX()),
                MathUtils.floor(event.getBuildingLocalY()));

        if (deviceEC == null) {
            unfocusDevice();
        } else {
            focusDevice(deviceEC);
            deviceEC.getModelComponent().onTap();
        }

        return;
    }

    @EventHandler
    public void onMultiTapEvent (BuildingMultiTapEvent event) {
        // The opposite gate to onTouchDown: multi-taps act only while the building is stopped and
        // the camera is not panning.
        if (isExecuting() || inputHandler.shouldCameraPan()) {
            return;
        }
        EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = getDeviceECAtXY(
                MathUtils.floor(event.getBuildingX()),
                MathUtils.floor(event.getBuildingY())
        );

        if (deviceEC != null) {
            // Switching to CURSOR first is required, because focusDevice ignores requests while
            // TRANSLATE is active.
            if (getActiveManipulationMode().equals(EditModeType.TRANSLATE)) {
                setManipulationMode(EditModeType.CURSOR);
                focusDevice(deviceEC);
            }
            return;
        }
    }

    @EventHandler
    public void onDefenceReset (DefenceResetEvent event) {
        // Clears the dying latch so the next defence run can fire ResonatorDyingEvent again, then
        // resets the network's AI system.
        areResonatorsStartingToDie = false;
        building.modelComponent.getTransportNetwork().resetAISystem();
    }

    @Override
    public void reset () {
        // Drops the managers and the building so the pooled instance holds no references to the
        // previous building; setBuilding builds new managers on the next use.
        defenceSetupResetManager = null;
        puzzleBuildingManager = null;
        underwellManager = null;
        building = null;
        focusedDevice = null;
        defended = false;
        isOutsideOfShip = false;
        setDefaultBlueprintBuilding();
        disableDeviceInteractions = false;
        //TODO: reset the throughput Pooled objects
    }

    @Override
    public void stopExecution () {
        // The no-argument form always asks listeners to send the state change to the server.
        stopExecution(true);
    }

    @Override
    public void stopExecution (boolean shouldSendRequest) {
        // The flag is written to the controller and the model, so isExecuting and the model agree.
        executing = false;

        building.modelComponent.setExecuting(executing);
        // Clearing the multipliers makes getResourceMultiplier return 1 for every material until
        // the next throughput arrives.
        resourceMultipliers.clear();

        BuildingExecutionStateChangeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
        event.setStopped(true);
        event.set(getBuilding());
        event.setSendRequest(shouldSendRequest);
        Sandship.API().Events().fireEvent(event);

        // TODO: need refactoring

        ComponentID currentBuildingECID = getBuilding().getComponentID();

        // Only the defence building component fades its environment LUT strength, tweening the
        // container's x toward 0 over half a second.
        if (currentBuildingECID.equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
            EnvironmentModel environmentModel = getBuilding().getModelComponent().getEnvironmentModel();
            Tween start = Sandship.API().Tween().Tween(environmentModel.getBuildingLUTStrengthContainer(), Vector3TweenController.MOVE_TO_X);
            start.clamp(true).duration(0.5f).target(0f);
            start.startNow();
        }
    }

    @Override
    public void startExecution () {
        startExecution(true);
    }

    @Override
    public void startExecution (boolean shouldSendRequest) {
        // Any touch tracking still in progress is cancelled before execution starts, so an edit
        // gesture that was under way does not finish on a running building.
        getBuildingTrackers().cancelTracking();
        executing = true;

        building.modelComponent.setExecuting(executing);

        BuildingExecutionStateChangeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
        event.setStopped(false);
        event.set(getBuilding());
        event.setSendRequest(shouldSendRequest);
        Sandship.API().Events().fireEvent(event);

        // TODO: need refactoring

        ComponentID currentBuildingECID = getBuilding().getComponentID();

        // Mirror of stopExecution: the defence building's LUT strength tweens back to 1 over half
        // a second.
        if(currentBuildingECID.equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
            EnvironmentModel environmentModel = getBuilding().getModelComponent().getEnvironmentModel();
            Tween start = Sandship.API().Tween().Tween(environmentModel.getBuildingLUTStrengthContainer(), Vector3TweenController.MOVE_TO_X);
            start.clamp(true).duration(0.5f).target(1f);
            start.startNow();
        }

    }

    @Override
    public boolean isExecuting () {
        return executing;
    }

    @Override
    public boolean isStopped () {
        return !executing;
    }

    @Override
    public boolean isStoppedAndNotCleared () {
        return !executing;
    }

    @Override
    public void setDefendedState (boolean state) {
        // The flag is stored locally and in the model before the view is updated and the event is
        // fired.
        defended = state;

        building.modelComponent.setDefended(state);
        BuildingView buildingView = building.viewComponent;
        // Only underwell pit views animate. While executing, a defended state plays the defeated
        // animation and an undefended state plays the winning animation; while stopped, both play
        // idle.
        if (buildingView instanceof UnderwellPitBuildingView) {
            UnderwellPitBuildingView underwellPitBuildingView = (UnderwellPitBuildingView) buildingView;
            if (isExecuting()) {
                if (state) {
                    underwellPitBuildingView.setDefeatedAnimation();
                } else {
                    underwellPitBuildingView.setWinningAnimation();
                }
            } else {
                underwellPitBuildingView.setIdleAnimation();
            }
        }

        // The event is fired on every call, even when the state has not changed, as happens when
        // setBuilding passes the current flag.
        BuildingDefendedStateChangedEvent event = Sandship.API().Events().obtainFreeEvent(BuildingDefendedStateChangedEvent.class);
        event.setDefended(state);
        event.set(getBuilding());
        Sandship.API().Events().fireEvent(event);
    }



    @Override
    public boolean isDefended () {
        return defended;
    }

    /**
     * Sets the building throughput
     *
     * @param updatedThroughput
     */
    @Override
    public void updateThroughput (TransportNetworkThroughput updatedThroughput) {
        // The ship may hold a different controller instance for this building, so the remote
        // throughput is merged into that one's throughput, not into this instance's field.
        IBuildingController currentlySimulatedBuildingController = Sandship.API().Ship().getBuildingController(this.building);
        currentlySimulatedBuildingController.getThroughput().updateFromRemote(updatedThroughput);

        // A puzzle manager waiting for a solution run gets a clean copy of the remote throughput,
        // stops waiting, and enables the toolbar's save button.
        if (hasPuzzleBuildingManager()) {
            PuzzleBuildingManager puzzleBuildingManager = getPuzzleBuildingManager();
            if (puzzleBuildingManager.isWaitingForThroughput()) {
                puzzleBuildingManager.getPuzzleSolutionThroughput().resetBeforeStep();
                puzzleBuildingManager.getPuzzleSolutionThroughput().updateFromRemote(updatedThroughput);
                puzzleBuildingManager.setWaitingForThroughput(false);

                // enable save button
                Sandship.API().UIController().UserInterface().getBuildingUIManager(getBuilding().modelComponent)
                        .getInteractionToolbar().enableSaveButton();
            }
        }

        // For defence buildings, the defended flag comes from the server's underwell session data
        // and not from local state.
        if (building.modelComponent.isDefenceBuilding()) {
            setDefendedState(updatedThroughput.getUnderwellSessionData().isDefended());
        }

        // Remote multipliers overwrite local ones per material; materials absent from the update
        // keep their earlier values.
        for (int i = 0; i < updatedThroughput.getResourceVelocities().size; i++) {
            ResourceVelocityProvider resourceVelocityProvider = updatedThroughput.getResourceVelocities().get(i);

            ComponentID resource = resourceVelocityProvider.getResource();
            float multiplier = resourceVelocityProvider.getMultiplier();
            resourceMultipliers.put(resource, multiplier);
        }

        // Makes the ship network's execution list agree with this controller's flag after every
        // remote update.
        if (executing) {
            Sandship.API().Ship().getShip().getModelComponent().getShipNetwork().startExecutingBuilding(building.modelComponent);
        } else {
            Sandship.API().Ship().getShip().getModelComponent().getShipNetwork().stopExecutingBuilding(building.modelComponent);
        }

        // The event carries the server calculation time and the throughput that was just merged.
        BuildingThroughputRemoteUpdateEvent event = Sandship.API().Events().obtainFreeEvent(BuildingThroughputRemoteUpdateEvent.class);
        event.setFromServer(true);
        event.setTime(updatedThroughput.getCalculationTime());
        event.set(getBuilding(), currentlySimulatedBuildingController.getThroughput());
        Sandship.API().Events().fireEvent(event);
    }


    @Override
    public void unlockSegment (Rectangle inactiveSegment) {
        // The unlock cost is found through the building level and then the chunk index of the
        // segment inside that level's chunk configuration.
        BuildingModel buildingModel = getBuilding().getModelComponent();

        GlobalGameSettings globalGameSettings = Sandship.API().Config().getGlobalGameSettings();
        int level = buildingModel.getLevel();
        // Assumes the global settings define chunk costs for the current level and that the
        // segment maps to a known chunk index.
        LevelChunkConfig levelChunkConfig = globalGameSettings.getInsideChunkCosts().get(level);
        int indexOfChunk = buildingModel.getIndexOfChunk(level, inactiveSegment);
        Cost cost = levelChunkConfig.getInsideChunkForIndex(indexOfChunk).getCost();

        //check if player can afford the unlocking
        boolean canAfford = Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT);
        // Callers must check affordability before calling; reaching this point unaffordable throws
        // instead of failing quietly.
        if (!canAfford) {
            throw new GdxRuntimeException("Player doesn't have enough materials, shouldn't reach here");
        }

        //purchase from player's materials
        Sandship.API().Player().getWarehouse().purchase(cost, WarehouseType.PERMANENT);

        //activate segment in the model
        this.building.modelComponent.removeInactiveSegment(inactiveSegment);
        // The segment leaves the model's inactive list and its cells are enabled in the network,
        // so later isInInactiveArea checks pass for them.
        getBuilding().modelComponent.getTransportNetwork().enableArea(inactiveSegment);

        //broadcast changes to inform views that segment has been unlocked
        BuildingActivateSegmentEvent activateSegmentEvent = Sandship.API().Events().obtainFreeEvent(BuildingActivateSegmentEvent.class);
        activateSegmentEvent.set(this.building, inactiveSegment);
        Sandship.API().Events().fireEvent(activateSegmentEvent);
    }

    @Override
    public void forceUnlockSegment (Rectangle inactiveSegment) {
        // Pays in crystals, costing the model's next activation price, instead of warehouse
        // materials.
        int unlockCrystalCost = building.modelComponent.getNextActivationHardCurrencyCost();

        // Like unlockSegment, this throws when the player cannot pay, so callers must check first.
        boolean canAffordCrystals = Sandship.API().Player().getCrystals() >= unlockCrystalCost;

        if (!canAffordCrystals) {
            throw new GdxRuntimeException("Player has less crystals, shouldn't reach here");
        }

        // spend the crystals if they are available to unlock segment instantly.
        Sandship.API().Player().spendCrystals(unlockCrystalCost, "BUILDING_UNLOCK_SEGMENT");

        FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
        // A remaining time of -1 together with the SEGMENT_UNLOCK source tells listeners this
        // finish-now was a crystal segment unlock.
        finishNowEvent.setRemainingTime(-1f);
        finishNowEvent.setSource(FinishNowEvent.FinishNowSource.SEGMENT_UNLOCK);
        finishNowEvent.setSpentCrystals(unlockCrystalCost);
        Sandship.API().Events().fireEvent(finishNowEvent);
        //activate segment in the model
        this.building.modelComponent.removeInactiveSegment(inactiveSegment);
        getBuilding().modelComponent.getTransportNetwork().enableArea(inactiveSegment);

        //broadcast changes to inform views that segment has been unlocked with crystal
        BuildingActivateSegmentEvent activateSegmentEvent = Sandship.API().Events().obtainFreeEvent(BuildingActivateSegmentEvent.class);
        activateSegmentEvent.set(this.building, inactiveSegment);
        Sandship.API().Events().fireEvent(activateSegmentEvent);
    }

    @Override
    public void rotateDeviceAt (int x, int y, int times) {
        // Does nothing unless canRotateDeviceAt passes, which also rules out underground pairs and
        // throwers.
        if (!canRotateDeviceAt(x, y, times)) {
            return;
        }

        TransportNode<NetworkItemModel> deviceNodeAt = getDeviceNodeAt(x, y);
        // The rotation count goes to the network interaction, which updates the node and the
        // network; the controller then only announces the change.
        TransportNodeInteraction.rotate(times, deviceNodeAt, building.modelComponent.getTransportNetwork());

        EngineComponent<NetworkItemModel, DeviceViewComponent> networkItemModelDeviceViewComponentEngineComponent = building.modelComponent.findNetworkItemEngineComponentForModel(deviceNodeAt.getNetworkComponent());

        DeviceRotateEvent deviceRotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
        deviceRotateEvent.set(networkItemModelDeviceViewComponentEngineComponent, building);
        Sandship.API().Events().fireEvent(deviceRotateEvent);
        return;
    }


    @Override
    public void upgradeDeviceAt (int x, int y) {
        // Upgrading swaps the device for its next-tier component in place: the new device takes
        // the old position and orientation and the old node and component are freed.
        if (!canUpgradeDeviceAt(x, y)) {
            return;
        }

        TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();

        TransportNode<NetworkItemModel> deviceNode = getDeviceNodeAt(x, y);
        NetworkItemModel deviceModel = deviceNode.getNetworkComponent();

        // A device without a next upgrade is logged and left untouched, and no cost is taken.
        boolean hasUpgradeDevice = deviceModel.getNextUpgradeDevice() != null;

        if (!hasUpgradeDevice) {
            logger.warn(String.format("Device %s does NOT have upgrade device!", deviceModel.displayName));
            return;
        }

        ComponentID nextUpgradeDeviceID = deviceModel.getNextUpgradeDevice();
        // A locked upgrade target is logged as an error and leaves the device unchanged.
        if (!Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(nextUpgradeDeviceID)) {
            logger.error("Upgrade device is not unlocked, should never get here");
            return;
        }
        EngineComponent<NetworkItemModel, DeviceViewComponent> upgradedDevice
                = (EngineComponent<NetworkItemModel, DeviceViewComponent>) Sandship.API().Components().engineFor(nextUpgradeDeviceID);
        NetworkItemModel upgradedDeviceModel = upgradedDevice.getModelComponent();

        Cost upgradeCost = upgradedDeviceModel.getCost();

        float defaultDevicePriceMult = building.modelComponent.getDefaultDevicePriceMult();

        // Affordability is checked with the building's default device price multiplier. If the
        // player cannot afford it, the new engine component made above is freed so it does not
        // leak, and the old device stays.
        if (Sandship.API().Player().getWarehouse().canAfford(upgradeCost, WarehouseType.PERMANENT, defaultDevicePriceMult)) {
            Sandship.API().Player().getWarehouse().purchase(upgradeCost, WarehouseType.PERMANENT, "DEVICE_UPGRADE");
        } else {
            Sandship.API().Components().free(upgradedDevice);
            return;
        }

        NetworkItemModel currentDeviceModel = deviceNode.getNetworkComponent();
        EngineComponent<NetworkItemModel, DeviceViewComponent> currentDevice = building.modelComponent.findNetworkItemEngineComponentForModel(currentDeviceModel);

        // A jammed device is unjammed by event before removal, so listeners clear their jam state
        // for the model that is about to go.
        if (currentDeviceModel.isJammed()) {
            DeviceUnjamEvent deviceUnjamEvent = Sandship.API().Events().obtainFreeEvent(DeviceUnjamEvent.class);
            deviceUnjamEvent.set(getBuilding(), currentDeviceModel);
            Sandship.API().Events().fireEvent(deviceUnjamEvent);
        }

        // The old node leaves the network and the old component leaves the building list before
        // the new one is added, so the cells are free when the new node goes in.
        TransportNodeInteraction.remove(deviceNode, building.modelComponent.getTransportNetwork());
        building.modelComponent.removeNetworkItemEngineComponentForModel(currentDeviceModel);

        // deviceModel is the same object as currentDeviceModel, so its position and orientation
        // are read here before the old component is freed below.
        upgradedDeviceModel.getPosition().setFrom(deviceModel.getPosition());

        building.modelComponent.getEngineComponents().add(upgradedDevice);
        // The new node is obtained from the same network and takes the old orientation before it
        // is added, so it occupies the cells in the same rotation.
        TransportNode<NetworkItemModel> upgradeNode = transportNetwork.obtainNode(upgradedDeviceModel);

        Orientation deviceOrientation = deviceModel.getOrientation();
        upgradeNode.getNetworkComponent().setOrientation(deviceOrientation);
        TransportNodeInteraction.add(upgradeNode, transportNetwork);

        // Focus moves to the new device; the old focused component is unfocused inside focusDevice
        // before it is freed.
        focusDevice(upgradedDevice);

        // The old node and component are freed only after the new device is fully in place.
        transportNetwork.freeNode(deviceNode);
        Sandship.API().Components().free(currentDevice);

        DeviceUpgradeEvent upgradeEvent = Sandship.API().Events().obtainFreeEvent(DeviceUpgradeEvent.class);
        upgradeEvent.set(x, y, upgradedDevice, building);
        Sandship.API().Events().fireEvent(upgradeEvent);

        return;
    }

    @Override
    public void deleteDeviceAt (int x, int y, boolean sendToServer) {
        // Skips without action when canDeleteDeviceAt fails, for example an empty cell, a device
        // out of bounds or a cell whose DELETE modifier is disabled.
        if (!canDeleteDeviceAt(x, y)) {
            return;
        }

        TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();

        TransportNode<NetworkItemModel> deviceNode = getDeviceNodeAt(x, y);
        NetworkItemModel deviceModel = deviceNode.getNetworkComponent();

        // Listeners get an unjam event for a jammed device before it leaves the network.
        if (deviceModel.isJammed()) {
            DeviceUnjamEvent deviceUnjamEvent = Sandship.API().Events().obtainFreeEvent(DeviceUnjamEvent.class);
            deviceUnjamEvent.set(getBuilding(), deviceModel);
            Sandship.API().Events().fireEvent(deviceUnjamEvent);
        }

        // The node leaves the network first; the engine component is still found afterwards
        // through its model.
        TransportNodeInteraction.remove(deviceNode, building.modelComponent.getTransportNetwork());

        EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = building.modelComponent.findNetworkItemEngineComponentForModel(deviceModel);

        // If the device we are deleting is linked to other device we need to unlink the link as well.
        if (engineComponent.modelComponent instanceof UndergroundPair) {
            // Unlinking clears both ends: the network link is removed, an unlink event is fired,
            // and each pair's linked flag and model reference are cleared so the survivor does not
            // point at a freed device.
            if (((UndergroundPair) engineComponent.modelComponent).isLinked()) {
                UndergroundPair undergroundPairToBeDeleted = (UndergroundPair) engineComponent.modelComponent;

                NetworkItemModel linkedModel = undergroundPairToBeDeleted.getLinkedModel();
                UndergroundPair linkedUndergroundPair = (UndergroundPair) ((UndergroundPair) engineComponent.modelComponent).getLinkedModel();

                // The partner node is found from the linked model's position cast to int, so it
                // must still be in the network at that cell.
                if (linkedModel != null && linkedUndergroundPair != null) {
                    EngineComponent<NetworkItemModel, DeviceViewComponent> linkedComponent = building.modelComponent.findNetworkItemEngineComponentForModel(linkedModel);
                    Position linkedModelPosition = linkedModel.getPosition();
                    TransportNode<NetworkItemModel> linkedModelTransportNode = getDeviceNodeAt((int) linkedModelPosition.getX(), (int) linkedModelPosition.getY());

                    TransportNodeInteraction.removeUndergroundPair(deviceNode, linkedModelTransportNode, transportNetwork);

                    DeviceUndergroundLinkEvent undergroundLinkEvent = Sandship.API().Events().obtainFreeEvent(DeviceUndergroundLinkEvent.class);
                    undergroundLinkEvent.set(engineComponent, linkedComponent, building);
                    undergroundLinkEvent.setLinked(false);
                    Sandship.API().Events().fireEvent(undergroundLinkEvent);

                    undergroundPairToBeDeleted.setLinked(false);
                    linkedUndergroundPair.setLinked(false);

                    undergroundPairToBeDeleted.setLinkedModel(null);
                    linkedUndergroundPair.setLinkedModel(null);
                } else {
                    // A pair flagged as linked without a partner throws in debug builds and is
                    // only logged otherwise, and deletion then goes on.
                    String errorStr = "Device thinks its linked, but its not";
                    if (SANDSHIP_BUILD.isDebugMode()) {
                        throw new GdxRuntimeException(errorStr);
                    } else {
                        logger.error(errorStr);
                    }
                }
            }

        }

        // The component leaves the building list before the event, so listeners see the building
        // without it.
        building.modelComponent.removeNetworkItemEngineComponentForModel(deviceModel);

        DeviceDeleteEvent deleteEvent = Sandship.API().Events().obtainFreeEvent(DeviceDeleteEvent.class);

        // TODO: Need refactoring
        boolean isDeviceStoredIntoInventory = false;
        // Trophies go back to the player's trophies. Other devices go to device storage only when
        // the building allows storage and the provider accepts one more; otherwise nothing is
        // returned.
        if (engineComponent.getModelComponent().isTrophy()) {
            deleteEvent.set(engineComponent, building, false);
            Sandship.API().Player().addTrophy(engineComponent.getComponentID(), 1);
        }
        else {
            if (building.getModelComponent().isDeviceStorageEnabled()) {
                if (Sandship.API().Player().getDeviceDataProvider().canPutDevice(engineComponent.getComponentID(), 1)) {
                    isDeviceStoredIntoInventory = true;
                }
            }
            deleteEvent.set(engineComponent, building, isDeviceStoredIntoInventory);

            if (isDeviceStoredIntoInventory) {
                Sandship.API().Player().getDeviceDataProvider().incrementDeviceStorageAmount(engineComponent.getComponentID(), 1);
            }
        }

        // Buildings with a device limit also drop the device from the player's device tally, which
        // isWithinLimit counts against.
        if (building.modelComponent.hasDeviceLimit()) {
            Sandship.API().Player().getDeviceDataProvider().removeDevice(engineComponent.getComponentID());
        }

        // The server flag travels on the event, so listeners decide whether to send the deletion.
        deleteEvent.setPropagateToServer(sendToServer);
        Sandship.API().Events().fireEvent(deleteEvent);

        transportNetwork.freeNode(deviceNode);

        // The engine component is freed only when the deletion is sent to the server; with false,
        // the component is left to the caller.
        if (sendToServer) {
            Sandship.API().Components().free(engineComponent);
        }

        return;
    }

    @Override
    public void deleteDeviceAt (int x, int y) {
        // The two-argument form always sends the deletion to the server.
        deleteDeviceAt(x, y, true);
    }

    @Override
    public boolean canRotateDeviceAt (int x, int y, int times) {
        // Rotation needs a device at the cell, a device that is not an underground pair or
        // thrower, a footprint that fits after rotating, free active cells if its shape changes,
        // and ROTATE enabled on every cell.
        if (disableDeviceInteractions) {
            return false;
        }
        TransportNode deviceNode = getDeviceNodeAt(x, y);

        if (deviceNode == null) {
            return false;
        }

        //if its a underground pair or an thrower device return false
        if (deviceNode.getNetworkComponent() instanceof UndergroundPair ||
                deviceNode.getNetworkComponent() instanceof Thrower) {
            return false;
        }

        // Sizes are truncated to int cells before the footprint is computed.
        Size size = deviceNode.getNetworkComponent().getSize();

        int width = (int) size.getWidth();
        int height = (int) size.getHeight();

        int tempWidth = width;
        int tempHeight = height;

        // Each turn swaps width and height, so only the parity of times matters: a 2x3 device
        // becomes 3x2 after 1 turn and stays 2x3 after 2. A negative or zero count leaves it
        // unchanged.
        for (int i = 0; i < times; i++) {

            int swap = tempWidth;
            tempWidth = tempHeight;
            tempHeight = swap;
        }

        width = tempWidth;
        height = tempHeight;

        // The bounds check uses the x, y that were passed in, while the occupancy check below uses
        // the device's stored origin.
        boolean deviceOverflows = boundsCheckFails(x, y, width, height);

        if (deviceOverflows) {
            return false;
        }
        // Square devices keep the same footprint when turned, so the occupancy scan is skipped for
        // them.
        if (width != height) {
            int devicePosX = (int) deviceNode.getNetworkComponent().getPosition().getX();
            int devicePosY = (int) deviceNode.getNetworkComponent().getPosition().getY();

            // Every cell of the rotated footprint must be empty or already this device, and must
            // lie outside inactive segments; any other device or locked cell rejects the rotation.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {

                    int localX = devicePosX + i;
                    int localY = devicePosY + j;

                    TransportNode<NetworkItemModel> node = getDeviceNodeAt(localX, localY);
                    if (node == null || node == deviceNode) {
                        if (!isInInactiveArea(localX, localY)) {
                            //is good
                            continue;
                        }//else fail
                    }//else fail

                    return false;
                }
            }
        }//square, do nothing

        //finally check if modifiers are bad
        return hasModifierEnabledForAllCells(x, y, width, height, TransportNodeModifier.ROTATE);
    }

    @Override
    public boolean canTranslateDeviceAt (int x, int y, int width, int height) {
        // Translation needs only the bounds and the TRANSLATE modifier on every target cell;
        // occupancy is not checked here.
        if (disableDeviceInteractions) {
            return false;
        }
        boolean deviceOverflows = boundsCheckFails(x, y, width, height);

        if (deviceOverflows) {
            return false;
        }

        boolean isModifierEnabled = hasModifierEnabledForAllCells(x, y, width, height, TransportNodeModifier.TRANSLATE);

        if (!isModifierEnabled) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canPlaceDeviceAt (ComponentID ID, int x, int y, int width, int height) {
        if (disableDeviceInteractions) {
            return false;
        }
        // A puzzle building whose manager allows this ID at x, y skips the modifier check, but the
        // bounds check below still applies.
        boolean puzzleBuildingDeviceValid = hasPuzzleBuildingManager() && puzzleBuildingManager.canPlaceAt(ID, x, y);

        boolean deviceOverflows = boundsCheckFails(x, y, width, height);

        if (deviceOverflows) {
            return false;
        }

        // Without a puzzle override, PLACE must be enabled on every cell of the footprint.
        boolean isModifierEnabled = puzzleBuildingDeviceValid || hasModifierEnabledForAllCells(x, y, width, height, TransportNodeModifier.PLACE);

        if (!isModifierEnabled) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canLinkDeviceAt (ComponentID ID, int x, int y, int width, int height) {
        if (disableDeviceInteractions) {
            return false;
        }
        // Same rules as canPlaceDeviceAt, except that the puzzle override uses canLinkAt and the
        // modifier checked is PLACE.
        boolean puzzleBuildingDeviceValid = hasPuzzleBuildingManager() && puzzleBuildingManager.canLinkAt(ID, x, y);

        boolean deviceOverflows = boundsCheckFails(x, y, width, height);

        if (deviceOverflows) {
            return false;
        }

        boolean isModifierEnabled = puzzleBuildingDeviceValid || hasModifierEnabledForAllCells(x, y, width, height, TransportNodeModifier.PLACE);

        if (!isModifierEnabled) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isWithinLimit (ComponentID deviceComponentID, int count) {
        // Limits are tracked for the root device of an upgrade chain, so all tiers of a device
        // count toward one total.
        ComponentID modelComponentID = Sandship.API().Components().Devices().getRoot(deviceComponentID);
        EngineComponent modelEngineComponent = Sandship.API().Components().engineReference(modelComponentID);
        int deviceCount = building.getModelComponent().getCountForDeviceType(modelEngineComponent.modelComponentID);
        // Resonators in a defence building are capped by the latest underwell config; with 3
        // placed, 2 requested and a limit of 4, 3 + 2 > 4 returns false.
        if (building.modelComponent.isDefenceBuilding() && modelEngineComponent.modelComponent instanceof ResonatorModel)
            return deviceCount + count <= ((UnderwellConfig) Sandship.API().ExternalComponents()
                    .getLatestVersionComponentOfType(ExternalComponentType.UNDERWELL_CONFIG)).getResonatorLimit();

        else if (building.getModelComponent().isDeviceRestricted(modelComponentID)) {
            // Other restricted devices use the building's own max count; devices without a
            // restriction are never limited.
            return deviceCount + count <= building.getModelComponent().getDeviceMaxCount(modelComponentID);
        }
        return true;
    }

    @Override
    public boolean isBlueprintCompatible (UserGameDataPacket.BlueprintData blueprintData) {
        // The blueprint is compatible only if every device in it passes isCompatibleDevice; an
        // empty device list gives true.
        for (UserGameDataPacket.BuildingDeviceData buildingDeviceData : blueprintData.getDevices()) {
            ComponentID engineComponent = buildingDeviceData.getEngineComponent();
            if (!isCompatibleDevice(engineComponent)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Will check for passed rectangle if all the cells have enabled modifier from playground.
     *
     * @param startX
     * @param startY
     * @param width
     * @param height
     * @param modifierMode
     */
    @Override
    public boolean hasModifierEnabledForAllCells (int startX, int startY, int width, int height, TransportNodeModifier modifierMode) {
        // A width or height of zero makes the loops run no times, so an empty rectangle returns
        // true; otherwise the first disabled cell returns false.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean isModifierEnabled = building.getModelComponent().getTransportNetwork().isModifierEnabled(startX + x, startY + y, modifierMode);
                if (!isModifierEnabled) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean canDeleteDeviceAt (int x, int y) {
        if (disableDeviceInteractions) {
            return false;
        }
        // Uses the device's stored origin and size, not the cell that was queried, so the bounds
        // and DELETE checks cover the whole footprint.
        TransportNode deviceNode = getDeviceNodeAt(x, y);

        if (deviceNode != null) {
            int width = (int) deviceNode.getNetworkComponent().getSize().getWidth();
            int height = (int) deviceNode.getNetworkComponent().getSize().getHeight();

            int posX = (int) deviceNode.getNetworkComponent().getPosition().getX();
            int posY = (int) deviceNode.getNetworkComponent().getPosition().getY();

            boolean deviceOverflows = boundsCheckFails(posX, posY, width, height);

            if (deviceOverflows) {
                return false;
            }

            // Every footprint cell must have DELETE enabled; a single disabled cell protects the
            // whole device.
            return hasModifierEnabledForAllCells(posX, posY, width, height, TransportNodeModifier.DELETE);
        }
        return false;
    }

    @Override
    public boolean canUpgradeDeviceAt (int x, int y) {
        if (disableDeviceInteractions) {
            return false;
        }
        // Only a present device whose footprint lies inside the building is required; no modifier
        // is checked for upgrades.
        TransportNode deviceNode = getDeviceNodeAt(x, y);

        if (deviceNode != null) {
            int width = (int) deviceNode.getNetworkComponent().getSize().getWidth();
            int height = (int) deviceNode.getNetworkComponent().getSize().getHeight();

            int posX = (int) deviceNode.getNetworkComponent().getPosition().getX();
            int posY = (int) deviceNode.getNetworkComponent().getPosition().getY();

            boolean deviceOverflows = boundsCheckFails(posX, posY, width, height);

            if (deviceOverflows) {
                return false;
            }

            // Cost, unlock and next-tier checks happen later in upgradeDeviceAt.
            return true;
        }
        return false;
    }

    @Override
    public void deleteDevices (Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents) {
        // Each device's stored position is passed to the delete path; devices that fail
        // canDeleteDeviceAt are skipped and no error is raised.
        for (int i = 0; i < engineComponents.size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = engineComponents.get(i);
            Position position = engineComponent.modelComponent.getPosition();

            int x = (int) position.getX();
            int y = (int) position.getY();

            if (canDeleteDeviceAt(x, y)) {
                deleteDeviceAt(x, y);
            }
        }
    }

    /**
     * Snapshot list reused by clearDevices, because deleteDeviceAt removes entries from the
     * building's own list while it is being walked.
     */
    Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempEngineComponents = new Array<>();

    @Override
    public void clearDevices (Size maskSize, boolean withinSize, boolean sendToServer) {
        // Leaves TRANSLATE first, so no device is still being moved while devices are deleted.
        if (getActiveManipulationMode() == EditModeType.TRANSLATE) {
            setManipulationMode(EditModeType.CURSOR);
        }
        tempEngineComponents.clear();

        int maskCellWidth = (int) maskSize.getWidth();
        int maskCellHeight = (int) maskSize.getHeight();

        // Iterates over a copy; walking the live list while deleteDeviceAt removes from it would
        // skip or break the iteration.
        tempEngineComponents.addAll(building.modelComponent.getEngineComponents());
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : tempEngineComponents) {
            // check if this object is within the given size.
            Position devicePos = engineComponent.modelComponent.getPosition();
            Size deviceSize = engineComponent.modelComponent.getSize();

            // With withinSize true, only devices whose footprint does not fit the mask, and that
            // pass the delete check, are removed; a device at (5, 2) of width 2 in a 6x6 mask
            // overflows because 7 > 6. Devices that fit stay.
            if (withinSize) {
                if (boundCheckFailsWithInitialSize((int) devicePos.getX(), (int) devicePos.getY(), (int) deviceSize.getWidth(),
                        (int) deviceSize.getHeight(), maskCellWidth, maskCellHeight) && canDeleteDeviceAt((int) devicePos.getX(), (int) devicePos.getY())) {
                    deleteDeviceAt((int) devicePos.getX(), (int) devicePos.getY(), sendToServer);
                }
            } else {
                // With withinSize false, every device is sent to deleteDeviceAt, which still
                // applies its own canDeleteDeviceAt check.
                deleteDeviceAt((int) devicePos.getX(), (int) devicePos.getY(), sendToServer);
            }
        }
    }

    @Override
    public void clearFloorTiles (Size size, boolean withinSize) {
        // Removes tile entries straight from the model's map; no tile events are fired here.
        IntMap<UserGameDataPacket.FloorTileData> buildingFloorsIntMap = building.modelComponent.getBuildingFloorsIntMap();

        Size insideSize = building.modelComponent.getInsideSize();
        Iterator<IntMap.Entry<UserGameDataPacket.FloorTileData>> iterator = buildingFloorsIntMap.iterator();

        while (iterator.hasNext()) {
            IntMap.Entry<UserGameDataPacket.FloorTileData> next = iterator.next();

            int packedValue = next.key;
            UserGameDataPacket.FloorTileData data = next.value;

            // Keys are decoded with the current inside size, so this must run before the model's
            // size changes, as resizeAndClearDevices orders it.
            int x = BuildingModel.getXFromPackedInt(packedValue, (int) insideSize.getWidth(), (int) insideSize.getHeight());
            int y = BuildingModel.getYFromPackedInt(packedValue, (int) insideSize.getWidth(), (int) insideSize.getHeight());

            boolean shouldDelete = true;

            // With withinSize true, a tile goes only if its 1x1 cell falls outside the given size;
            // with false, every tile goes.
            if (withinSize) {
                shouldDelete = boundCheckFailsWithInitialSize(x, y, 1, 1, (int) size.getWidth(), (int) size.getHeight());
            }

            if (shouldDelete) {
                iterator.remove();
            }
        }
    }

    @Override
    public void setBuildingName (String newName) {
        // The model is renamed first, then listeners are told.
        building.getModelComponent().setBuildingName(newName);

        BuildingNameChangeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingNameChangeEvent.class);
        event.setBuildingName(newName);
        event.set(building);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public float getResourceMultiplier (ComponentID material) {
        // Returns 1 for any material without an entry, as after stopExecution clears the map.
        return resourceMultipliers.get(material, 1f);
    }

    /**
     * Reports whether the cell falls in any locked segment, by testing the point offset by one on
     * each axis with Rectangle.contains.
     */
    private boolean isInInactiveArea (int localX, int localY) {
        for (Rectangle inactiveSegment : building.modelComponent.getInactiveSegments()) {
            if (inactiveSegment.contains(localX + 1, localY + 1)) {
                //bad
                return true;
            }
        }
        return false;
    }

    /**
     * Bounds come from the building's current inside size, truncated to whole cells.
     */
    private boolean boundsCheckFails (int x, int y, int width, int height) {
        int maskCellWidth = (int) building.modelComponent.getInsideSize().getWidth();
        int maskCellHeight = (int) building.modelComponent.getInsideSize().getHeight();
        return boundCheckFailsWithInitialSize(x, y, width, height, maskCellWidth, maskCellHeight);
    }

    private boolean boundCheckFailsWithInitialSize (int x, int y, int width, int height, int maskWidth, int maskHeight) {
        // True means the rectangle leaves the grid: on a 10-wide grid, x = 8 with width 3 fails
        // because 11 > 10, and x = 7 with width 3 fits exactly.
        return x < 0 || x + width > maskWidth || y < 0 || y + height > maskHeight;
    }

    @Override
    public void setModifierEnabled (int x, int y, boolean enabled, TransportNodeModifier mode) {
        // Passes a width and height of 0 to the network call for a single cell.
        setModifierEnabled(x, y, 0, 0, enabled, mode);
    }

    @Override
    public void setModifierEnabled (int x, int y, int width, int height, boolean enabled, TransportNodeModifier mode) {
        building.modelComponent.getTransportNetwork().setModifierEnabled(x, y, width, height, enabled, mode);
    }

    @Override
    public void setAllModifiersEnabled (int x, int y, int width, int height, boolean enabled) {
        // Applies the same enabled flag for every TransportNodeModifier value over the rectangle.
        TransportNodeModifier[] values = TransportNodeModifier.values();
        for (TransportNodeModifier modifier : values) {
            setModifierEnabled(x, y, width, height, enabled, modifier);
        }
    }

    /**
     * Get all available device ids that can be used in building provided to this controller.
     */
    @Override
    public void getAvailableDevices (Array<ComponentID> output) {

        // Appends the compatible devices to output without clearing it first, so callers should
        // pass an empty array.
        Array<ComponentID> allComponentIDs = Sandship.API().Components().getComponentIDLibrary().getAvailableDevices();

        for (int i = 0; i < allComponentIDs.size; i++) {
            ComponentID devicesComponent = allComponentIDs.get(i);

            if (isCompatibleDevice(devicesComponent)) {
                output.add(devicesComponent);
            }
        }

    }

    @Override
    public void clearAllDevices () {
        // Wipes the puzzle requirements and the network before freeing components, and fires no
        // delete events, unlike deleteDeviceAt.
        building.modelComponent.getPuzzleRequirements().clear();
        //clear the network first
        building.modelComponent.getTransportNetwork().dispose();
        //free every engine component
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : building.modelComponent.getEngineComponents()) {
            // Each engine component is returned to the component system, and the list is cleared
            // afterwards, so it holds no freed entries.
            Sandship.API().Components().free(engineComponent);
        }
        //clear the list
        building.modelComponent.getEngineComponents().clear();
    }

    @Override
    public boolean isCompatibleDevice (ComponentID devicesComponent) {
        // Reads a shared reference component rather than creating an instance, so nothing needs
        // freeing here.
        EngineComponent engineComponentRef = Sandship.API().Components().engineReference(devicesComponent);
        NetworkItemModel networkItemModel = (NetworkItemModel) engineComponentRef.getModelComponent();
        boolean isDisabled = networkItemModel.isDisabled();
        // Disabled devices are rejected unless the device is the magic device and the player has
        // unlocked it.
        if (isDisabled && !isMagicDevice(devicesComponent)) {
            return false;
        }

        boolean itemIsTrophy = ((NetworkItemModel) engineComponentRef.modelComponent).isTrophy();

        // Trophies are barred from custom building types, with WINTER the one exception.
        BuildingType buildingType = building.getModelComponent().getBuildingStats().getBuildingType();

        // checks if the item is a trophy and it can be put into the current building type
        if (itemIsTrophy && BuildingType.isCustom(buildingType) && buildingType != BuildingType.WINTER) {
            return false;
        }

        // Unlocked when the building allows everything not restricted, when the player has
        // unlocked the device, or when it is a trophy; the building type's tag check below can
        // still reject it.
        boolean isUnlocked = building.getModelComponent().isAllowAllDevicesExceptRestricted() ||
                Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(devicesComponent)
                | itemIsTrophy;

        // final check whether the building type allows the device's tags
        if (!buildingType.allowsDevice(networkItemModel.getTags())) {
            return false;
        }

        return isUnlocked;
    }

    @Override
    public void applyFloorTileToPosition (ComponentID tileComponentID, Position position) {
        // One unit of the tile material is taken from the permanent warehouse before the tile is
        // applied.
        Sandship.API().Player().getWarehouse().takeMaterial(tileComponentID, 1, WarehouseType.PERMANENT);

        ColoredTileMetaData metaData;
        ComponentID finalTileID = tileComponentID;
        // A tile ID without metadata gets a default ColoredTileMetaData, and the event carries a
        // copy of the ID with that metadata attached.
        if (tileComponentID.getMetaData() == null) {
            metaData = new ColoredTileMetaData();
            finalTileID = ComponentID.copyWithMeta(tileComponentID, metaData);
        } else {
            metaData = (ColoredTileMetaData) tileComponentID.getMetaData();
        }
        // The model stores the metadata at the position, and listeners get the tile ID.
        building.modelComponent.applyTileToPosition(metaData, position);

        FloorTileAppliedEvent event = Sandship.API().Events().obtainFreeEvent(FloorTileAppliedEvent.class);
        event.set(building, finalTileID, position);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void removeFloorTileFromPosition (Position position) {
        // Removes the tile from the model and fires FloorTileRemovedEvent for views.
        building.modelComponent.removeTileFromPosition(position);

        FloorTileRemovedEvent event = Sandship.API().Events().obtainFreeEvent(FloorTileRemovedEvent.class);
        event.set(building, position);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void clearAllTiles () {
        // Clears every tile in one model call and fires a single clear-all event instead of one
        // event per tile.
        building.modelComponent.clearAllTiles();

        FloorTileClearAllEvent event = Sandship.API().Events().obtainFreeEvent(FloorTileClearAllEvent.class);
        event.set(building);
        Sandship.API().Events().fireEvent(event);
    }

    private boolean isMagicDevice (ComponentID devicesComponent) {
        // Only the magic device component can qualify, and only once the player has unlocked it.
        if (devicesComponent.equals(ComponentIDLibrary.EngineComponents.MAGICDEVICEEC)) {
            return Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(devicesComponent);
        }
        return false;
    }

    @Override
    public void startPlacingNewDevice (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        // Marks the model as being placed and clears any selection before the input handler takes
        // over the placement.
        engineComponent.modelComponent.setPlacing(true);
        selectionController.clearSelection();
        inputHandler.startPlacingDevice(engineComponent);

        // region: conform position
        temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0f);
        // The global pointer position is converted into building space and floored, so the device
        // starts at the cell under the finger.
        SpaceUtils.touchToBuildingSpace(temp);
        int x = MathUtils.floor(temp.x);
        int y = MathUtils.floor(temp.y);

        engineComponent.modelComponent.getPosition().set(x, y);
        // endregion
    }

    @Override
    public void focusDevice (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        // Focus changes are ignored in TRANSLATE mode, so a device being moved keeps its state.
        if (getActiveManipulationMode() == EditModeType.TRANSLATE) {
            return;
        }
        // Any earlier focus is dropped first, with its unfocus event.
        unfocusDevice();
        // While the camera is panning, the device is left unfocused rather than focused.
        if (!inputHandler.shouldCameraPan()) {
            focusedDevice = engineComponent;
            DeviceFocusedEvent event = Sandship.API().Events().obtainFreeEvent(DeviceFocusedEvent.class);
            event.set(focusedDevice, building);
            Sandship.API().Events().fireEvent(event);
        }
    }

    @EventHandler
    public void onDeviceStartPlace (DeviceStartPlaceEvent event) {
        // Starting a placement drops any focused device.
        unfocusDevice();
    }

    @EventHandler
    public void onDeviceStartExtend (DevicePathExtendStartEvent event) {
        // Starting a path extension also drops the focused device.
        unfocusDevice();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onTileDropEvent (MaterialItemDropEvent event) {
        ComponentID componentIDWithMeta = event.getComponentIDWithMeta();
        // Only printed tile drops are handled, compared without metadata; other materials are
        // ignored.
        if (componentIDWithMeta.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC)) {
            Position position = event.getPosition();
            ColoredTileMetaData metaData = (ColoredTileMetaData) event.getComponentIDWithMeta().getMetaData();

            // A tile is placed only inside the building's bounds and only when it differs from the
            // tile already there, so dropping the same tile again costs no material.
            boolean canPutTile = isUnlockedSpace(position) && !building.getModelComponent().isSameTileOnPosition(metaData, position);

            if (canPutTile) {
                applyFloorTileToPosition(componentIDWithMeta, position);
            }
        }
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onTileCleaningEvent (TilesCleanDraggingEvent event) {
        Position position = event.getPosition();
        // Cells outside the inside size are ignored while dragging to clean tiles.
        if (isUnlockedSpace(position)) {
            removeFloorTileFromPosition(position);
        }
    }

    @Override
    public EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> getFocusedDevice () {
        return focusedDevice;
    }

    @Override
    public void unfocusDevice () {
        // Firing the event before the field is cleared lets listeners still see which device lost
        // focus.
        if (this.focusedDevice != null) {
            DeviceUnFocusedEvent event = Sandship.API().Events().obtainFreeEvent(DeviceUnFocusedEvent.class);
            event.set(this.focusedDevice, building);
            Sandship.API().Events().fireEvent(event);
            this.focusedDevice = null;
        }
    }

    @Override
    public boolean hasPuzzleBuildingManager () {
        return puzzleBuildingManager != null;
    }

    @Override
    public void handleDevicePuzzleRotationMode (int x, int y) {
        // Only puzzle buildings use this; an empty cell does nothing.
        if (hasPuzzleBuildingManager()) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = getDeviceECAtXY(x, y);
            if (engineComponent != null) {
                puzzleBuildingManager.handleDevicePuzzleRotationMode(engineComponent);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDevicePlaceEvent (DevicePlaceEvent event) {
        // Runs at highest priority, so the mode is back to CURSOR and custom modifiers are in
        // place before other handlers see the placement.
        setManipulationMode(EditModeType.CURSOR);
        applyDeviceCustomModifiers();
    }

    @EventHandler
    public void onDeviceUpgradeEvent (DeviceUpgradeEvent event) {
        applyDeviceCustomModifiers();
    }

    /**
     * Applies every DeviceCustomBehaviorModifier from the building's active consumables to the
     * building model again; other modifier types are skipped. Called after each placement and
     * upgrade so new devices get the behaviour.
     */
    private void applyDeviceCustomModifiers () {
        // get the active building consumables
        Array<BuildingConsumableModel> activeBuildingConsumables = building.getModelComponent().getActiveBuildingConsumables();

        // apply all the device custom behavior modifiers
        for (BuildingConsumableModel buildingConsumableModel : activeBuildingConsumables) {
            Array<BuildingModifier> modifiers = buildingConsumableModel.getModifiers();

            for (int i = 0; i < modifiers.size; i++) {
                BuildingModifier buildingModifier = modifiers.get(i);
                if (buildingModifier instanceof DeviceCustomBehaviorModifier) {
                    buildingModifier.apply(building.modelComponent);
                }
            }
        }
    }

    @EventHandler
    public void onPuzzleCreationModeChange (PuzzleCreationModeChangeEvent event) {
        // Non-puzzle buildings ignore creation mode changes.
        if (hasPuzzleBuildingManager()) {
            PuzzleBuildingCreationState creationState = event.getPuzzleBuildingCreationState();

            // update the toolbar button.

            BuildingInteractionToolbar interactionToolbar = Sandship.API().UIController().UserInterface()
                    .getBuildingUIManager(getBuilding().modelComponent).getInteractionToolbar();

            // The event chooses between the animated and the instant toolbar button update.
            if (event.isAnimate()) {
                interactionToolbar.changePuzzleButtonView(creationState);
            } else {
                interactionToolbar.setPuzzleButtonView(creationState);
            }

            // unfocus and set viewing mode
            unfocusDevice();

            // clear the selection and set the rotation move controller
            selectionController.clearSelection();
            // Checks the rotate mode button and returns to CURSOR after dropping focus and
            // selection, so each creation state starts from the same input mode.
            interactionToolbar.getRotateModeButton().setChecked(true);
            setManipulationMode(EditModeType.CURSOR);

            // The save button is enabled unless a solution throughput is still pending;
            // updateThroughput enables it when one arrives.
            if (!puzzleBuildingManager.isWaitingForThroughput()) {
                interactionToolbar.enableSaveButton();
            }

            // The state read here is the manager's, as updated by the event through its child
            // listener registration.
            switch (puzzleBuildingManager.getPuzzleBuildingCreationState()) {
                case PUZZLE_CREATION_USER_CONFIG:
                    // User configuration needs a stopped building; the manager then waits for a
                    // throughput, marks which devices cannot rotate, and loads the puzzle solution
                    // as a blueprint.
                    if (isExecuting()) {
                        stopExecution();
                    }

                    puzzleBuildingManager.setWaitingForThroughput(true);

                    puzzleBuildingManager.initNonRotatableDevices(this);

                    // TODO: move this into puzzleManager itself.
                    PuzzleRequest.PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
                    Sandship.API().Blueprints().loadPuzzleSolutionAsBlueprint(this, activeEditingPuzzle);

                    break;
                case PUZZLE_SOLVING:
                case PUZZLE_CREATION_FINAL_CONFIG:
                    // Solving and final configuration only animate the blueprint overlay out right
                    // away.
                    Sandship.API().Blueprints().getRenderController().animateOut(0f);
                    break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPostStep (PostShipSimulationStepEvent event) {
        // While stopped this is the shared empty throughput, so only the reset below takes effect.
        TransportNetworkThroughput networkThroughput = getProcessingThroughput();
        // Device modifiers are set back to 1 before the new ones are applied, so an adjustment
        // lasts only while the throughput keeps reporting it.
        resetTNAdjustments();
        for (int i = 0; i < networkThroughput.getResourceVelocities().size; i++) {
            ResourceVelocityProvider resourceVelocityProvider = networkThroughput.getResourceVelocities().get(i);

            ComponentID resource = resourceVelocityProvider.getResource();
            float multiplier = resourceVelocityProvider.getMultiplier();
            resourceMultipliers.put(resource, multiplier);

            // One ResourceMultiplierChangeEvent is fired for each reported resource on every step.
            ResourceMultiplierChangeEvent changeEvent = Sandship.API().Events().obtainFreeEvent(ResourceMultiplierChangeEvent.class);
            changeEvent.setMultiplier(multiplier);
            changeEvent.setMaterialID(resource);
            Sandship.API().Events().fireEvent(changeEvent);

            adjustTNDevices(resourceVelocityProvider);

        }

        // Defence buildings fire ResonatorDyingEvent once, when every resonator falls low, and the
        // latch blocks repeats until onDefenceReset.
        if (building.getModelComponent().getBuildingStats().getBuildingType() == BuildingType.DEFENCE) {
            if (areAllResonatorsDying() && !areResonatorsStartingToDie) {
                areResonatorsStartingToDie = true;
                ResonatorDyingEvent resonatorDyingEvent = Sandship.API().Events().obtainFreeEvent(ResonatorDyingEvent.class);
                resonatorDyingEvent.set(building);
                Sandship.API().Events().fireEvent(resonatorDyingEvent);
            }
        }

    }

    /**
     * True only when there is at least one resonator and every resonator is below 25% health; no
     * resonators gives false.
     */
    private boolean areAllResonatorsDying () {
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents = building.getModelComponent().getEngineComponents();

        boolean allResonatorsDying = false;

        // Health 20 of 100 gives 0.2, below 0.25, so it counts as dying; 25 of 100 gives exactly
        // 0.25, which is not below the limit and ends the check with false.
        float dyingLimitPercentage = 0.25f;
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : engineComponents) {
            if (engineComponent.getModelComponent() instanceof ResonatorModel) {
                ResonatorModel resonatorModel = (ResonatorModel) engineComponent.getModelComponent();
                // The float cast gives a real fraction instead of integer division.
                float healthPercent = (float) resonatorModel.getHealth() / resonatorModel.getMaxHealth();
                if (healthPercent < dyingLimitPercentage) {
                    allResonatorsDying = true;
                } else {
                    return false;
                }
            }
        }

        // Still false if the loop found no resonators.
        return allResonatorsDying;
    }

    /**
     * Reset the building model, devices and tiles & resize them to fit the new layout.
     */
    @Override
    public void resizeAndClearDevices (EngineComponent<BuildingModel, BuildingView> buildingEC, Size newSize, boolean withoutMask, boolean sendToServer) {
        //if without mask was specified, clear only the devices that don't fit the new size
        clearDevices(newSize, withoutMask, sendToServer);
        //if without mask was specified, clear only the floor tiles that don't fit the new size
        clearFloorTiles(newSize, withoutMask);
        //unfocus devices
        this.unfocusDevice();
        //resize the transport network
        buildingEC.modelComponent.getTransportNetwork().resize(newSize, new Vector2());
        // Devices and tiles were cleared above while the model still had the old inside size,
        // which the bounds checks and tile key decoding depend on; the network is then resized,
        // every modifier is enabled over the new area, and only after that is the model size
        // updated.
        this.setAllModifiersEnabled(0, 0, (int) newSize.getWidth(), (int) newSize.getHeight(), true);
        //resize the model size
        buildingEC.getModelComponent().getInsideSize().setFrom(newSize);
        //update the camera
        if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
            // The camera is refitted only while the player is inside a building.
            Sandship.API().Cameras().setToShowRectangle(1f, null);
        }
        //actual event broadcast of resize
        BuildingResizeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingResizeEvent.class);
        // The event gets its own Size copy, so later changes to newSize do not change what
        // listeners read.
        event.setInsideSize(new Size(newSize.getWidth(), newSize.getHeight()));
        event.setSendToServer(sendToServer);
        event.set(buildingEC);
        Sandship.API().Events().fireEvent(event);
    }

    /**
     * Sets velocity modifiers back to 1 for every device type that adjustTNDevices may change, but
     * only when the network is flagged as adjusted; the flag is then always cleared.
     */
    private void resetTNAdjustments () {
        TransportNetwork tn = building.modelComponent.getTransportNetwork();
        if (tn.isDevicesAdjusted()) {
            Array<SubstanceCraftingDevice> substanceCraftingDevices = tn.getSubstanceCraftingDevices();
            for (int i = 0; i < substanceCraftingDevices.size; i++) {
                SubstanceCraftingDevice substanceCraftingDevice = substanceCraftingDevices.get(i);
                substanceCraftingDevice.setVelocityModifier(1f);
            }

            Array<SellerDevice> sellerDevices = tn.getSellerDevices();
            for (int i = 0; i < sellerDevices.size; i++) {
                SellerDevice sellerDevice = sellerDevices.get(i);
                sellerDevice.setVelocityModifier(1f);
            }

            Array<RecyclerModel> recyclerModels = tn.getRecyclerModels();
            for (int i = 0; i < recyclerModels.size; i++) {
                RecyclerModel recyclerModel = recyclerModels.get(i);
                recyclerModel.setVelocityModifier(1f);
            }

            Array<OutputContainerModel> outputContainers = tn.getOutputContainers();
            for (int i = 0; i < outputContainers.size; i++) {
                OutputContainerModel outputContainerModel = outputContainers.get(i);
                outputContainerModel.setVelocityModifier(1f);
                // Output containers also have their visual multiplier set back to 1, because
                // adjustTNDevices sets it on them even without a stop reason.
                outputContainerModel.setVisualVelocityMultiplier(1f, false);
            }

            Array<InputContainerModel> inputContainers = tn.getInputContainers();
            for (int i = 0; i < inputContainers.size; i++) {
                InputContainerModel inputContainerModel = inputContainers.get(i);
                inputContainerModel.setVelocityModifier(1f);
            }
        }
        tn.setDevicesAdjusted(false);
    }

    /**
     * Applies one resource's multiplier to the devices that handle that resource. Speed modifiers
     * change only when the provider is a stop reason, and every change marks the network as
     * adjusted so the next resetTNAdjustments undoes it.
     */
    private void adjustTNDevices (ResourceVelocityProvider resourceVelocityProvider) {
        boolean isStopReason = resourceVelocityProvider.isStopReason();
        TransportNetwork transportNetwork = building.getModelComponent().getTransportNetwork();

        // Substance slows crafting devices and regular generators, and only when the resource is a
        // stop reason.
        if (resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
            Array<SubstanceCraftingDevice> substanceCraftingDevices = transportNetwork.getSubstanceCraftingDevices();
            for (int i = 0; i < substanceCraftingDevices.size; i++) {
                SubstanceCraftingDevice substanceCraftingDevice = substanceCraftingDevices.get(i);

                if (isStopReason) {
                    substanceCraftingDevice.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                    transportNetwork.setDevicesAdjusted(true);
                }
            }

            // The generator list is untyped, so each entry is cast to NetworkItemModel to set its
            // modifier.
            Array regGenerators = transportNetwork.getRegGenerators();
            for (int i = 0; i < regGenerators.size; i++) {
                NetworkItemModel regularGeneratorDevice = (NetworkItemModel) regGenerators.get(i);

                if (isStopReason) {
                    regularGeneratorDevice.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                    transportNetwork.setDevicesAdjusted(true);
                }
            }
        } else if (resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.COINS)) {
            // Coins slow sellers and recyclers, again only for a stop reason.
            for (int i = 0; i < transportNetwork.getSellerDevices().size; i++) {
                SellerDevice sellerDevice = transportNetwork.getSellerDevices().get(i);
                if (isStopReason) {
                    sellerDevice.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                    transportNetwork.setDevicesAdjusted(true);
                }
            }

            for (int i = 0; i < transportNetwork.getRecyclerModels().size; i++) {
                RecyclerModel recyclerModel = transportNetwork.getRecyclerModels().get(i);
                if (isStopReason) {
                    recyclerModel.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                    transportNetwork.setDevicesAdjusted(true);
                }
            }
        } else if (resourceVelocityProvider.isOutput()) {
            // Output resources affect only containers holding that material; the visual multiplier
            // always follows the provider, and the speed modifier only for a stop reason.
            for (int i = 0; i < transportNetwork.getOutputContainers().size; i++) {
                OutputContainerModel model = transportNetwork.getOutputContainers().get(i);

                if (model.getMaterialComponentECID() != null && model.getMaterialComponentECID().equals(resourceVelocityProvider.getResource())) {
                    if (isStopReason) {
                        model.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                        transportNetwork.setDevicesAdjusted(true);
                    }
                    model.setVisualVelocityMultiplier(resourceVelocityProvider.getMultiplier(), true);
                }
            }

        } else {

            // Other resources act as inputs: matching input containers always get the visual
            // multiplier, and the speed modifier when the resource is a stop reason or its
            // velocity is 0.
            Array<InputContainerModel> inputContainers = transportNetwork.getInputContainers();
            for (int j = 0; j < inputContainers.size; j++) {
                InputContainerModel model = inputContainers.get(j);

                if (model.getMaterialComponentId() != null && model.getMaterialComponentId().equals(resourceVelocityProvider.getResource())) {
                    model.setVisualVelocityMultiplier(resourceVelocityProvider.getMultiplier(), true);

                    if (isStopReason) {
                        model.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                        transportNetwork.setDevicesAdjusted(true);
                    }

                    // Zero velocity means the input ran dry, so the container is jammed once, with
                    // one DeviceJamEvent for the empty-container state; a later non-zero velocity
                    // unjams it.
                    if (resourceVelocityProvider.getVelocity() == 0) {
                        model.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                        transportNetwork.setDevicesAdjusted(true);

                        if (!model.isJammed()) {
                            model.setJammed(true);
                            DeviceJamEvent deviceJamEvent = SandshipRuntime.Events.obtainFreeEvent(DeviceJamEvent.class);
                            deviceJamEvent.set(transportNetwork.getBuilding(), model, transportNetwork.status(Filtering.TransportTransactionState.JAMMED_CONTAINER_IS_EMPtY));
                            SandshipRuntime.Events.fireEvent(deviceJamEvent);
                        }
                    } else {
                        // The unjam event is fired while the model still reports jammed, and the
                        // flag is cleared afterwards.
                        if (model.isJammed()) {
                            DeviceUnjamEvent deviceUnjamEvent = SandshipRuntime.Events.obtainFreeEvent(DeviceUnjamEvent.class);
                            deviceUnjamEvent.set(transportNetwork.getBuilding(), model);
                            SandshipRuntime.Events.fireEvent(deviceUnjamEvent);

                            model.setJammed(false);
                        }
                    }

                }
            }

            // A stalled input also slows every substance crafting device, both visually and in
            // speed, whatever material it handles.
            if (resourceVelocityProvider.getVelocity() == 0) {
                Array<SubstanceCraftingDevice> substanceCraftingDevices = transportNetwork.getSubstanceCraftingDevices();
                for (int i = 0; i < substanceCraftingDevices.size; i++) {
                    SubstanceCraftingDevice substanceCraftingDevice = substanceCraftingDevices.get(i);
                    substanceCraftingDevice.setVisualVelocityMultiplier(resourceVelocityProvider.getMultiplier(), true);
                    substanceCraftingDevice.setVelocityModifier(resourceVelocityProvider.getMultiplier());
                    transportNetwork.setDevicesAdjusted(true);
                }
            }
        }
    }

    /**
     * Left empty on purpose: throughput reaches this controller from simulation steps and
     * updateThroughput, not from here.
     */
    @Override
    public void calculateThroughput () {
        //DO NOT implement anything here
    }

    @Override
    public void turnOnBuildingEmissives (boolean turnOnEmissives) {
        // Nothing happens when the argument is false; true sets the emissive alpha x to 1.
        if (turnOnEmissives) {
            building.getViewComponent().getEmissiveAlphaContainer().set(1f, 0f, 0f);
        }
    }

    @Override
    public void turnOffBuildingEmissives (boolean turnOffEmissives) {
        // Nothing happens when the argument is false; true sets the emissive alpha x to 0.
        if (turnOffEmissives) {
            building.getViewComponent().getEmissiveAlphaContainer().set(0f, 0f, 0f);
        }
    }

    @Override
    public boolean areAnyDevicesInTheBuilding () {
        // Counts engine components only; tiles do not count.
        return !building.modelComponent.getEngineComponents().isEmpty();
    }

    @Override
    public boolean isCustomBuilding () {
        BuildingModel buildingModel = getBuilding().getModelComponent();
        // Building type is not consulted; only the model's CUSTOM_BUILDING tag decides.
        return buildingModel.getTags().hasTag(TagsLibrary.CUSTOM_BUILDING);
    }

    @Override
    public boolean isUnlockedSpace (Position position) {
        BuildingModel buildingModel = getBuilding().getModelComponent();
        Size insideSize = buildingModel.getInsideSize();
        float x = position.getX();
        float y = position.getY();

        // Only the inside-size bounds are tested; cells in inactive segments still count as
        // unlocked here. A position of (5.5, 0) in a 6-wide building passes, and 6.0 fails.
        return x >= 0 && y >= 0 && x < insideSize.getWidth() && y < insideSize.getHeight();
    }

    @Override
    public void setColors (int primaryColorIndex, int secondaryColorIndex, int tertiaryColorIndex) {
        BuildingModel buildingModel = getBuilding().getModelComponent();

        Cost cost = new Cost();
        // The cost is computed from the requested indices against the current ones, so indices
        // that do not change should cost nothing.
        BuildingColorCostUtil.getColorsChangeCost(Sandship.API().Config().globalGameSettings.buildingColouringCosts, cost,
                primaryColorIndex, secondaryColorIndex, tertiaryColorIndex,
                buildingModel.getPrimaryColor(), buildingModel.getSecondaryColor(),
                buildingModel.getTertiaryColor());

        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();

        if (warehouse.canAfford(cost, WarehouseType.PERMANENT)) {
            warehouse.purchase(cost, WarehouseType.PERMANENT);

            // An index of -1 selects the default value, the same one
            // createBuildingControllerForBuildingID sets.
            buildingModel.setPrimaryColor(primaryColorIndex == -1 ? 30 : primaryColorIndex);
            buildingModel.setSecondaryColor(secondaryColorIndex == -1 ? 17 : secondaryColorIndex);
            buildingModel.setTertiaryColor(tertiaryColorIndex != -1 ? tertiaryColorIndex : 17);

            BuildingColorsChangeEvent event = Sandship.API().Events().obtainFreeEvent(BuildingColorsChangeEvent.class);
            event.set(building);
            // The event carries the raw requested indices, including any -1, and not the values
            // stored in the model.
            event.setPrimaryColor(primaryColorIndex);
            event.setSecondaryColor(secondaryColorIndex);
            event.setTertiaryColor(tertiaryColorIndex);
            Sandship.API().Events().fireEvent(event);
            Sandship.API().UIController().Dialogs().hideAllPopups();

        } else {
            // If the player cannot afford it, no colors change; the current popup closes, and the
            // not-enough-resources dialog opens only when coins are the shortfall.
            Sandship.API().UIController().Dialogs().hideCurrentPopup();
            boolean hasCoins = warehouse.getCoins(WarehouseType.PERMANENT) >= cost.getAmountOfCoins();
            if (!hasCoins) {
                Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(cost.getAmountOfCoins(), cost);
            }
        }
    }

    @Override
    public void updateUnderwellSettings (UnderwellConfig underwellConfig) {
        // Needs a defence building, because underwellManager and defenceSetupResetManager exist
        // only for DEFENCE types.
        this.getUnderwellManager().setUnderwellConfig(underwellConfig);
        //change size
        resizeAndClearDevices(
                this.building,
                underwellConfig.getSize(),
                false,
                false
        );
        // The clear above used withinSize false, so every device and tile was removed without a
        // server request before the reset timer is updated for the new config.
        defenceSetupResetManager.upgradeTimer();
        //set it as seen
        Sandship.API().Player().setSeenUnderwellConfigUpdate(true);
    }

    @Override
    public void disableDeviceInteractions () {
        // Nothing in this class sets it back to false except reset, so interactions stay blocked
        // for the rest of this pooled use.
        disableDeviceInteractions = true;
    }


}
