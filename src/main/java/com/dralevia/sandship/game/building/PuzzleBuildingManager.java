/*
 * Keeps one puzzle building's editing data in step with what happens to its devices, and drives
 * the puzzle-solving feedback: exporter tracking, the completion event, obstacle selection and the
 * zoom and animate-in on load. Everything turns on puzzleBuildingCreationState. In PUZZLE_SOLVING
 * the edit handlers return at once. In PUZZLE_CREATION_FINAL_CONFIG (isSolution) edits are written
 * to both the solution device list and the user device list of the active editing puzzle. In
 * PUZZLE_CREATION_USER_CONFIG only devices that match a solution entry are recorded. Each edit
 * sets needsSync, which onPuzzleCreationModeChange flushes through syncPuzzle. Device entries and
 * node modifiers are matched by grid cell, using the linear helper getDeviceAt and cell loops.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.ship.LocalSimulationRunnable;
import com.dralevia.sandship.game.ship.ThreadedTaskExecutor;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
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
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.ChildEventListener;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingResizeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceGroupMoveEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.puzzle.CurrentPuzzleCompleteEvent;
import com.dralevia.sandship.runtime.events.puzzle.NoMorePuzzlesEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadWithoutAnimationEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleDeselectedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleSelectedEvent;
import com.dralevia.sandship.runtime.events.transport_network.MaterialEnteredExporterEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.BuildingDeviceData;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.BuildingDeviceData.NodeModifierData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleData;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;

import java.util.Arrays;

/**
 * One manager is built per building and listens for events on its behalf. Handlers marked with
 * BuildingSpecificFilter are registered with that filter, and getBuilding, from BuildingProvider,
 * returns the building passed to the constructor.
 */
public class PuzzleBuildingManager implements ChildEventListener, BuildingProvider {

    public static Logger logger = LoggerFactory.getLogger(PuzzleBuildingManager.class);
    /**
     * Set by onNoMorePuzzlesEvent and cleared by onPuzzleLoadedEvent. The zoom completion listener
     * reads it to choose between the no-more-puzzles dialog and animateIn.
     */
    private boolean allPuzzlesCompleted;

    /**
     * Per-device stagger worked out in animateIn: TIME_TO_COMPLETE_ANIMATION divided by the number
     * of engine components in the building.
     */
    public float getDeviceDelayTime() {
        return deviceDelayTime;
    }

    /**
     * Example: 1.2 s over 8 engine components gives 0.15 s between successive devices starting
     * their animation.
     */
    private float deviceDelayTime;

    /**
     * Lets outside code force the flag that animateIn sets and endAnimation clears.
     */
    public void setAnimating(boolean animating) {
        isAnimating = animating;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * True from animateIn until endAnimation or setAnimating(false). This class sets the flag but
     * never reads it.
     */
    private boolean isAnimating;
    /**
     * Total span over which the device start times are spread in animateIn, however many devices
     * there are.
     */
    public final float TIME_TO_COMPLETE_ANIMATION = 1.2f;

    /**
     * Camera zoom duration used when a new puzzle loads. The no-more-puzzles zoom uses 0 instead,
     * so it completes immediately.
     */
    private final float TIME_TO_COMPLETE_ZOOM_INTERPOLATION = 0.5f;

    /**
     * Made false while the camera zooms to a newly loaded puzzle, and made true again by the zoom
     * completion listener just before animateIn.
     */
    private boolean isRendering = true;

    public boolean isRendering() {
        return isRendering;
    }

    /**
     * Reports whether edits have been made since the last syncPuzzle call made from
     * onPuzzleCreationModeChange.
     */
    public boolean isNeedsSync() {
        return needsSync;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    /**
     * Set by every edit handler and by onBuildingStash, and cleared only after syncPuzzle runs
     * during a mode change.
     */
    private boolean needsSync = false;

    public float getDeviceUpDownTotalTime() {
        return deviceUpDownTotalTime;
    }

    /**
     * Stays 0 until the first animateIn, which sets it to 0.35.
     */
    private float deviceUpDownTotalTime = 0;

    public ObjectSet<NetworkItemModel> getObstacles() {
        return obstacles;
    }

    /**
     * Models of devices that do not have TRANSLATE enabled on every cell they cover. The set is
     * rebuilt by initObstacles and used for touch selection and isDeviceInObstacles while solving.
     */
    private ObjectSet<NetworkItemModel> obstacles = new ObjectSet<NetworkItemModel>();
    /**
     * Set when a touch lands on an obstacle while solving. Cleared on touch up, after the
     * deselected event has fired.
     */
    private EngineComponent<NetworkItemModel, DeviceViewComponent> selectedObstacle;

    public EngineComponent<NetworkItemModel, DeviceViewComponent> getSelectedObstacle() {
        return selectedObstacle;
    }

    public void setSelectedObstacle(EngineComponent<NetworkItemModel, DeviceViewComponent> selectedObstacle) {
        this.selectedObstacle = selectedObstacle;
    }

    private EngineComponent<BuildingModel, BuildingView> building;
    /**
     * Starts in PUZZLE_SOLVING and normally changes through onPuzzleCreationModeChange. The plain
     * setter skips all of that handler's side effects: caching, syncing, unfocusing and the state
     * switch.
     */
    private PuzzleBuildingCreationState puzzleBuildingCreationState = PuzzleBuildingCreationState.PUZZLE_SOLVING;

    public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
        return puzzleBuildingCreationState;
    }

    public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
        this.puzzleBuildingCreationState = puzzleBuildingCreationState;
    }

    /**
     * Devices whose cell modifier lacks the ROTATE mask. The list is rebuilt by
     * initNonRotatableDevices, toggled by handleDevicePuzzleRotationMode, and pruned by identity
     * when a device is deleted.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> nonRotatableDevices = new Array<>();

    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getNonRotatableDevices() {
        return nonRotatableDevices;
    }

    public TransportNetworkThroughput getPuzzleSolutionThroughput() {
        return puzzleSolutionThroughput;
    }

    private TransportNetworkThroughput puzzleSolutionThroughput = new TransportNetworkThroughput();

    public Array<ComponentID> getMaterialsThatReachedExporter() {
        return materialsThatReachedExporter;
    }

    /**
     * Material IDs that reached an exporter during the current execution run. Duplicates are kept,
     * and the list is cleared whenever the building's execution state changes.
     */
    private Array<ComponentID> materialsThatReachedExporter = new Array<>();
    /**
     * Set to true right after the local transport-network simulation is requested in user-config
     * mode. This class never sets it back to false, so that is left to callers of
     * setWaitingForThroughput.
     */
    private boolean waitingForThroughput = false;

    public boolean isWaitingForThroughput() {
        return waitingForThroughput;
    }

    public void setWaitingForThroughput(boolean waitingForThroughput) {
        this.waitingForThroughput = waitingForThroughput;
    }

    /**
     * The zoom completion listener is created once and reused for both the puzzle-loaded zoom and
     * the no-more-puzzles zoom. Its branch depends on allPuzzlesCompleted at the moment the tween
     * ends.
     */
    public PuzzleBuildingManager(EngineComponent<BuildingModel, BuildingView> building) {
        this.building = building;
        this.zoomCompletionListener = new TweenCompletionListener() {
            @Override
            public void onTweenComplete(Tween tween) {
                // After the zoom, either show the dialog (nothing left to solve) or restore
                // rendering before animateIn staggers the devices in.
                if (allPuzzlesCompleted) {
                    Sandship.API().UIController().Dialogs().showNoMorePuzzlesView();
                } else {
                    isRendering = true;
                    animateIn();
                }
            }
        };
    }

    /**
     * Does nothing while visiting another ship or when a different building is selected. On
     * arriving INSIDE it sets up the puzzle toolbar, header and blueprint mode for the current
     * creation state. Leaving INSIDE in any other way only puts the blueprint rendering mode back
     * to DEFAULT.
     */
    @EventHandler
    public void onTransitionEndEvent(GameStateChangeEvent event) {
        if (Sandship.API().Ship().isVisiting()) return;
        if (!isSelectedBuilding()) return;
        if (event.getNewGameState() == GameState.INSIDE) {
            BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();
            Sandship.API().UIController().UserInterface().getBuildingUIManager(modelComponent).getInteractionToolbar().setPuzzleButtonView(puzzleBuildingCreationState);
            Sandship.API().UIController().UserInterface().getBuildingUIManager(modelComponent).setPuzzleInsideHeaderPosition();
            Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.PUZZLE);
            // The dialog only appears while solving, so a creator who is editing is not
            // interrupted when the puzzle queue is empty.
            if (allPuzzlesCompleted && puzzleBuildingCreationState.equals(PuzzleBuildingCreationState.PUZZLE_SOLVING)) {
                Sandship.API().UIController().Dialogs().showNoMorePuzzlesView();
            }
            // In user-config mode the stored solution is loaded as a blueprint, so the creator
            // sees the target layout. In the other two states the blueprint is animated out with
            // zero duration.
            switch (puzzleBuildingCreationState) {
                case PUZZLE_CREATION_USER_CONFIG:
                    final PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
                    Sandship.API().Blueprints().loadPuzzleSolutionAsBlueprint(Sandship.API().Ship().getSelectedBuildingController(), activeEditingPuzzle
                );
                    break;
                case PUZZLE_SOLVING:
                case PUZZLE_CREATION_FINAL_CONFIG:
                    Sandship.API().Blueprints().getRenderController().animateOut(0);
                    break;
            }
        } else {
            Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.DEFAULT);
        }
    }

    /**
     * Goes on only when a current puzzle exists, the provider already reports it completed, and
     * the manager is in solving mode. Otherwise the material is not even recorded.
     */
    @EventHandler
    public void materialReachedExporter(MaterialEnteredExporterEvent event) {
        PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
        if(puzzleData == null) return;
        if(!Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) return;
        if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_SOLVING) return;

        ComponentID materialID = event.getMaterialID();
        materialsThatReachedExporter.add(materialID);
        // Starts true, so a puzzle with no requirements counts as complete. Any requirement that
        // is not a throughput requirement, or whose component has not reached an exporter, makes
        // it false. Example: with requirements for A and B, after only A arrives the result is
        // false; once B arrives it becomes true and CurrentPuzzleCompleteEvent fires. Because the
        // list is not cleared here, each later material fires the event again until the execution
        // state changes.
        boolean puzzleComplete = true;
        for(PuzzleBuildingRequirement requirement: puzzleData.getPuzzleBuildingRequirements()) {
            if(!(requirement instanceof PuzzleThroughputRequirement)
                    || !didMaterialReachExporter(((PuzzleThroughputRequirement) requirement).getComponentID())) {
                puzzleComplete = false;
                break;
            }
        }

        if(puzzleComplete) {
            CurrentPuzzleCompleteEvent eventFired = Sandship.API().Events().obtainFreeEvent(CurrentPuzzleCompleteEvent.class);
            eventFired.setPuzzleData(puzzleData);
            Sandship.API().Events().fireEvent(eventFired);
        }
    }

    /**
     * Linear search with equals over every ID recorded in this run, so repeated IDs do no harm.
     */
    private boolean didMaterialReachExporter(ComponentID componentID) {
        for (ComponentID materialReachedExporter: materialsThatReachedExporter) {
            if(componentID.equals(materialReachedExporter)) return true;
        }

        return false;
    }

    /**
     * Runs at HIGH priority. When going from solving to final config, the building state is cached
     * before the state field changes, so the player's current layout can be restored later.
     * Pending edits are synced under the new state, and the focused device is dropped before
     * switching.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPuzzleCreationModeChange(PuzzleCreationModeChangeEvent event) {
        if(puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING && event.getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            Sandship.API().Player().getPuzzleProvider().cachePuzzleBuildingState();
        }

        puzzleBuildingCreationState = event.getPuzzleBuildingCreationState();
        if (needsSync) {
            Sandship.API().Player().getPuzzleProvider().syncPuzzle();
            needsSync = false;
        }
        Sandship.API().Ship().getPuzzleBuildingController().unfocusDevice();
        switch (puzzleBuildingCreationState) {
            case PUZZLE_CREATION_USER_CONFIG:
                // The raw EngineComponent type forces the cast to BuildingModel inside the
                // callback. The callback pushes the simulated throughput into the ship under the
                // building's unique ID.
                EngineComponent building = getBuilding();
                ThreadedTaskExecutor.simulateLocalTN(building, new LocalSimulationRunnable() {
                    @Override
                    public void run(TransportNetworkThroughput throughput) {
                        Sandship.API().Ship().updateBuildingThroughput(((BuildingModel) building.getModelComponent()).getUniqueID(), throughput);
                    }
                });
                // Set after the simulation is requested, not from inside its callback.
                waitingForThroughput = true;

                Sandship.API().Player().getPuzzleProvider().switchBetweenBuildingStates(puzzleBuildingCreationState, true);

                animateIn();
                break;
            case PUZZLE_SOLVING:
                Sandship.API().Player().getPuzzleProvider().switchBetweenBuildingStates(puzzleBuildingCreationState, true);

                // After a submission the player is sent to their own puzzle gallery. If no current
                // puzzle remains, the no-more-puzzles view is shown as well.
                if (event.isJustSubmitted()) {
                    Sandship.API().UIController().Dialogs().showPuzzleGalleryForMyPuzzles();
                }
                if (Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle() == null) {
                    Sandship.API().UIController().Dialogs().showNoMorePuzzlesView();
                }
                break;
            case PUZZLE_CREATION_FINAL_CONFIG:
                Sandship.API().Player().getPuzzleProvider().switchBetweenBuildingStates(puzzleBuildingCreationState, true);

                // Resizes the building to its own current inside size and clears its devices,
                // through the selected building controller, after the provider has switched to the
                // final-config building state.
                Size insideSize = this.building.getModelComponent().getInsideSize();
                Sandship.API().Ship().getSelectedBuildingController().resizeAndClearDevices(this.building, insideSize, true, true);
                break;
        }
    }

    /**
     * Called when the building is stashed. If an editing mode is active, it sets needsSync and
     * fires a mode change back to PUZZLE_SOLVING, so the mode-change handler syncs the edits
     * before switching. While already solving it does nothing.
     */
    public void onBuildingStash() {
        if (puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            needsSync = true;
            final PuzzleCreationModeChangeEvent modeChangeEvent = Sandship.API().Events().obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
            modeChangeEvent.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_SOLVING);
            Sandship.API().Events().fireEvent(modeChangeEvent);
        }
    }

    /**
     * Starting or stopping execution resets the exporter record, so completion in
     * materialReachedExporter is judged on the current run only.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingExecutionChangeEvent(BuildingExecutionStateChangeEvent event) {

        materialsThatReachedExporter.clear();

    }

    private void addModifier(PuzzleData activeEditingPuzzle, NetworkItemModel networkItemModel) {
        addModifier(activeEditingPuzzle, networkItemModel.getPosition(), networkItemModel.getSize());
    }

    /**
     * Adds one modifier for each cell the footprint covers, each with only the ROTATE mask, and
     * then reloads the ship's modifiers. Example: position (3,4) with size 2x1 adds cells (3,4)
     * and (4,4). Coordinates are cast to byte, so a cell index above 127 would wrap to a negative
     * value.
     */
    public void addModifier(PuzzleData activeEditingPuzzle, Position position, Size size) {
        for (int i = 0; i < size.getWidth(); i++) {
            for (int j = 0; j < size.getHeight(); j++) {
                final NodeModifierData node = new NodeModifierData();
                byte x = (byte) (position.getX() + i);
                byte y = (byte) (position.getY() + j);
                node.setX(x);
                node.setY(y);
                node.setCombinedMask((byte) TransportNodeModifier.ROTATE.getMask());
                Sandship.API().Player().getPuzzleProvider().addNodeModifier(node);

                logger.info("modifier was added: x " + x + " y " + y);
            }
        }
        Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
    }

    /**
     * Only removes the modifier through the provider and logs it. Callers reload the ship's
     * modifiers afterwards.
     */
    private void removeModifier(PuzzleData activeEditingPuzzle, NodeModifierData modifier) {
        byte x = modifier.getX();
        byte y = modifier.getY();
        logger.info("modifier was deleted: " + x + " y " + y);
        Sandship.API().Player().getPuzzleProvider().removeNodeModifier(modifier);
    }

    /**
     * Records a newly placed device in the active editing puzzle. In final config, separate copies
     * go into the solution list and the user list, and modifiers are added over its footprint. In
     * user config, modifiers are added first and then the user entry is copied from the solution
     * entry at the same cell. In any other state nothing changes.
     */
    public void placeDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        NetworkItemModel modelComponent = engineComponent.getModelComponent();
        logger.info("Placing a device at " + modelComponent.getPosition());

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        if (isSolution()) {
            addModifier(activeEditingPuzzle, modelComponent);
            final BuildingDeviceData solutionDevice = new BuildingDeviceData();
            solutionDevice.importFrom(engineComponent);
            activeEditingPuzzle.getPuzzleSolutionData().getDevices().add(solutionDevice);

            final BuildingDeviceData userDevice = new BuildingDeviceData();
            userDevice.importFrom(engineComponent);
            activeEditingPuzzle.getDevices().add(userDevice);
        } else {
            // In user-config mode the modifier is added before the solution lookup, so it is added
            // even when no solution device matches the cell.
            if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) return;

            addModifier(activeEditingPuzzle, modelComponent);
            for (final BuildingDeviceData solutionDeviceData : activeEditingPuzzle.getPuzzleSolutionData().getDevices()) {
                // Matching is by origin cell only. canPlaceAt is what checks that the component
                // type agrees with the solution.
                if (solutionDeviceData.getPosition().equals(modelComponent.getPosition())) {
                    final BuildingDeviceData deviceData = new BuildingDeviceData();
                    // A fresh Position is used so the user entry does not share the solution
                    // entry's object. Moves later change entry positions in place, and sharing the
                    // object would move both lists together.
                    Position position = new Position();
                    position.setFrom(solutionDeviceData.getPosition());
                    deviceData.setPosition(position);
                    deviceData.setOrientation(solutionDeviceData.getOrientation());

                    deviceData.setSubstanceDeviceECID(solutionDeviceData.getSubstanceDeviceECID());
                    deviceData.setActiveRecipeId(solutionDeviceData.getActiveRecipeId());
                    deviceData.setDeviceRequirements(solutionDeviceData.getDeviceRequirements());
                    deviceData.setPowerBankInput(solutionDeviceData.isPowerBankInput());

                    deviceData.setIoDeviceComponentECID(solutionDeviceData.getIoDeviceComponentECID());

                    deviceData.setEngineComponent(solutionDeviceData.getEngineComponent());
                    deviceData.setLevel(solutionDeviceData.getLevel());

                    deviceData.setPatternEncoding(solutionDeviceData.getPatternEncoding());
                    // For underground pieces, the link flag and partner cell are copied only when
                    // the placed model reports itself as linked. The belt type is copied either
                    // way.
                    if(modelComponent instanceof UndergroundPair) {
                        UndergroundPair undergroundPair = (UndergroundPair) modelComponent;
                        if(undergroundPair.isLinked()) {
                            deviceData.setUndergroundBeltLinkedState(true);
                            Position linkedPostion = new Position();
                            linkedPostion.setFrom(solutionDeviceData.getPositionOfOtherLinkedDevice());
                            deviceData.setPositionOfOtherLinkedDevice(linkedPostion);
                        }
                        deviceData.setUndergroundBeltType(solutionDeviceData.getUndergroundBeltType());
                    }

                    activeEditingPuzzle.getDevices().add(deviceData);

                    // The placed device is turned to match the solution's orientation. The angle
                    // difference divided by 90 gives the quarter turns passed to rotateDeviceAt.
                    // Example: 270 − 90 = 180 gives 2; 0 − 270 gives −3.
                    if (solutionDeviceData.getOrientation() != engineComponent.getModelComponent().getOrientation()) {
                        int angleDiff = solutionDeviceData.getOrientation().angle() - engineComponent.getModelComponent().getOrientation().angle();
                        Sandship.API().Ship().getPuzzleBuildingController().rotateDeviceAt((int) modelComponent.getPosition().getX(), (int) modelComponent.getPosition().getY(), angleDiff / 90);
                    }

                    // Exported after the rotation, so the live model ends up with the solution
                    // entry's settings as well as its orientation.
                    deviceData.export(engineComponent.modelComponent);
                    break;
                }
            }
        }
    }

    /**
     * Placement is ignored while solving. Otherwise it marks the puzzle for sync and records the
     * device through placeDevice.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDevicePlaceEvent(DevicePlaceEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        needsSync = true;

        placeDevice((EngineComponent<NetworkItemModel, DeviceViewComponent>) event.getDevice());
    }

    /**
     * Handles a device rotation while editing. The device's size has already been rotated, so
     * swapping it gives the old footprint, whose modifiers are removed before new ROTATE-only
     * modifiers are added over the new footprint. Example: a device now 1x2 at (5,5) was 2x1, so
     * cells (5,5) and (6,5) are cleared.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceRotateEvent(DeviceRotateEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        needsSync = true;

        EngineComponent<NetworkItemModel, DeviceViewComponent> device = (EngineComponent) event.getDevice();


        logger.info("Rotating a device " + device.getModelComponent().getPosition());

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        Size size = device.getModelComponent().getSize();
        Size reversedSize = new Size();
        reversedSize.setFrom(size);
        reversedSize.swap();

        BuildingDeviceData dataForUpdating = getDeviceAt(device.modelComponent.getPosition(), activeEditingPuzzle.getDevices());

        if(dataForUpdating != null) {
            Position position = dataForUpdating.getPosition();

            for (int dx = 0; dx < reversedSize.getWidth(); dx++) {
                for (int dz = 0; dz < reversedSize.getHeight(); dz++) {
                    // At most one modifier is removed per cell. The break leaves the loop straight
                    // after the removal, so iteration does not continue over the changed array.
                    for (NodeModifierData currentModifier : activeEditingPuzzle.getNodeModifiers()) {
                        if (currentModifier.getX() == position.getX() + dx && currentModifier.getY() == position.getY() + dz) {
                            removeModifier(activeEditingPuzzle, currentModifier);
                            break;
                        }
                    }
                }
            }

            // Re-adding through addModifier resets those cells to the ROTATE-only mask, so any
            // mask change made on the old cells is not carried over.
            dataForUpdating.setOrientation(device.getModelComponent().getOrientation());

            addModifier(activeEditingPuzzle, device.getModelComponent());
            Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
        }

        // In final config the solution entry at the same cell takes the new orientation too. That
        // lookup is not null-checked.
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            dataForUpdating = getDeviceAt(device.modelComponent.getPosition(), activeEditingPuzzle.getPuzzleSolutionData().getDevices());
            dataForUpdating.setOrientation(device.getModelComponent().getOrientation());
        }
    }

    /**
     * Handles placing the second half of an underground pair, where event.getDevice is the half
     * already placed. In final config the linked device is copied into both lists, and the first
     * half's entries in both lists get the link flag, belt type and partner cell. In user config
     * the linked device goes through placeDevice, and then the first half's user entry is linked
     * to it.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onLinkedDevicePlaceEvent(LinkedDevicePlaceEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        needsSync = true;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        EngineComponent<NetworkItemModel, DeviceViewComponent> linkedDevice = (EngineComponent) event.getLinkedDevice();
        EngineComponent<NetworkItemModel, DeviceViewComponent> device = (EngineComponent) event.getDevice();

        if (isSolution()) {
            final BuildingDeviceData solutionDevice = new BuildingDeviceData();
            solutionDevice.importFrom(linkedDevice);
            activeEditingPuzzle.getPuzzleSolutionData().getDevices().add(solutionDevice);

            BuildingDeviceData deviceSolution = getDeviceAt(device.getModelComponent().getPosition(), activeEditingPuzzle.getPuzzleSolutionData().getDevices());

            // Casts the original device's model to UndergroundPair and uses the getDeviceAt
            // results without null checks.
            UndergroundPair inputOutputDeviceModel = (UndergroundPair) device.modelComponent;
            deviceSolution.setUndergroundBeltLinkedState(inputOutputDeviceModel.isLinked());
            deviceSolution.setUndergroundBeltType(inputOutputDeviceModel.getUndergroundInputOutputType());
            Position position = new Position();
            position.setFrom(inputOutputDeviceModel.getLocationOfOtherPair());
            deviceSolution.setPositionOfOtherLinkedDevice(position);

            final BuildingDeviceData userDevice = new BuildingDeviceData();
            userDevice.importFrom(linkedDevice);
            activeEditingPuzzle.getDevices().add(userDevice);
            // Only the linked device needs new modifiers here, because the first half received its
            // own when it was placed.
            addModifier(activeEditingPuzzle, linkedDevice.getModelComponent());

            BuildingDeviceData userDeviceSolution = getDeviceAt(device.getModelComponent().getPosition(), activeEditingPuzzle.getDevices());
            userDeviceSolution.setUndergroundBeltLinkedState(inputOutputDeviceModel.isLinked());
            userDeviceSolution.setUndergroundBeltType(inputOutputDeviceModel.getUndergroundInputOutputType());
            Position userPosition = new Position();
            userPosition.setFrom(inputOutputDeviceModel.getLocationOfOtherPair());
            userDeviceSolution.setPositionOfOtherLinkedDevice(userPosition);
        } else {
            if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) return;

            placeDevice(linkedDevice);
            BuildingDeviceData userDevice = getDeviceAt(device.getModelComponent().getPosition(), activeEditingPuzzle.getDevices());
            UndergroundPair inputOutputDeviceModel = (UndergroundPair) device.modelComponent;
            userDevice.setUndergroundBeltLinkedState(inputOutputDeviceModel.isLinked());
            Position userPosition = new Position();
            userPosition.setFrom(inputOutputDeviceModel.getLocationOfOtherPair());
            userDevice.setPositionOfOtherLinkedDevice(userPosition);
        }
    }


    /**
     * Removes a device's entries and its footprint modifiers from the active editing puzzle. In
     * final config the solution entry must exist, and the user entry is removed only if present.
     * In user config only the user entry is touched. Before any entry is removed, a linked
     * underground partner is marked unlinked. Each early return for a missing entry or partner
     * leaves the modifiers in place.
     */
    private void deleteDevice(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> eventDevice) {
        logger.info("Deleting a device " + eventDevice.getModelComponent().getPosition());
        needsSync = true;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        Position position = eventDevice.modelComponent.getPosition();

        Size size = eventDevice.getModelComponent().getSize();

        // Removed by identity, whatever the creation state.
        nonRotatableDevices.removeValue((EngineComponent<NetworkItemModel, DeviceViewComponent>) eventDevice, true);
        if(getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            BuildingDeviceData deviceToRemoveSolution = getDeviceAt(position, activeEditingPuzzle.getPuzzleSolutionData().getDevices());
            if(deviceToRemoveSolution == null) {
                logger.error("Device wasn't found for deletion at " + position);
                return;
            }
            if(deviceToRemoveSolution.isUndergroundBeltLinkedState()) {
                BuildingDeviceData secondUndergroundDevice = getDeviceAt(deviceToRemoveSolution.getPositionOfOtherLinkedDevice(), activeEditingPuzzle.getPuzzleSolutionData().getDevices());
                if(secondUndergroundDevice == null) {
                    logger.error("Linked device wasn't found for deletion at " + deviceToRemoveSolution.getPositionOfOtherLinkedDevice());
                    return;
                }
                secondUndergroundDevice.setUndergroundBeltLinkedState(false);
            }
            activeEditingPuzzle.getPuzzleSolutionData().getDevices().removeValue(deviceToRemoveSolution, true);

            deviceToRemoveSolution = getDeviceAt(position, activeEditingPuzzle.getDevices());
            if(deviceToRemoveSolution != null) {
                if(deviceToRemoveSolution.isUndergroundBeltLinkedState()) {
                    BuildingDeviceData secondUndergroundDevice = getDeviceAt(deviceToRemoveSolution.getPositionOfOtherLinkedDevice(), activeEditingPuzzle.getDevices());
                    if(secondUndergroundDevice == null) {
                        logger.error("Linked device wasn't found for deletion at " + deviceToRemoveSolution.getPositionOfOtherLinkedDevice());
                        return;
                    }
                    secondUndergroundDevice.setUndergroundBeltLinkedState(false);
                }
                activeEditingPuzzle.getDevices().removeValue(deviceToRemoveSolution, true);
            }
        } else if (getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) {
            BuildingDeviceData deviceToRemove = getDeviceAt(position, activeEditingPuzzle.getDevices());
            if (deviceToRemove == null) {
                logger.error("Device wasn't found for deletion at " + position);
                return;
            }
            if(deviceToRemove.isUndergroundBeltLinkedState()) {
                BuildingDeviceData secondUndergroundDevice = getDeviceAt(deviceToRemove.getPositionOfOtherLinkedDevice(), activeEditingPuzzle.getDevices());
                if(secondUndergroundDevice == null) {
                    logger.error("Linked device wasn't found for deletion at " + deviceToRemove.getPositionOfOtherLinkedDevice());
                    return;
                }
                secondUndergroundDevice.setUndergroundBeltLinkedState(false);
            }
            activeEditingPuzzle.getDevices().removeValue(deviceToRemove, true);
        }

        // This part runs in every state that gets past the checks above. It removes the first
        // modifier found on each cell of the device's current footprint.
        for (int dx = 0; dx < size.getWidth(); dx++) {
            for (int dz = 0; dz < size.getHeight(); dz++) {
                for (NodeModifierData currentModifier : activeEditingPuzzle.getNodeModifiers()) {
                    if (currentModifier.getX() == position.getX() + dx && currentModifier.getY() == position.getY() + dz) {
                        removeModifier(activeEditingPuzzle, currentModifier);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only deletions marked for propagation to the server are recorded. deleteDevice itself sets
     * needsSync, and the ship's modifiers are reloaded once afterwards.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceDeleteEvent(DeviceDeleteEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        if (!event.isPropagateToServer()) return;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> eventDevice = event.getDevice();

        deleteDevice(eventDevice);

        Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
    }


    /**
     * Copies the changed settings from the live device into the user entry in both editing modes,
     * and also into the solution entry in final config. If the user entry is missing, the method
     * returns before the solution entry is updated.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceRecipeChange(DeviceIOUpdateEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        needsSync = true;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent = event.getDevice();

        Position position = engineComponent.modelComponent.getPosition();

        BuildingDeviceData deviceDataToChange;
        if (getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG || puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            deviceDataToChange = getDeviceAt(position, activeEditingPuzzle.getDevices());
            if (deviceDataToChange == null) {
                logger.error("no device found at position");
                return;
            }
            setRecipe(deviceDataToChange, engineComponent);
        }
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            deviceDataToChange = getDeviceAt(position, activeEditingPuzzle.getPuzzleSolutionData().getDevices());
            if (deviceDataToChange == null) {
                logger.error("no device found at position");
                return;
            }
            setRecipe(deviceDataToChange, engineComponent);
        }
    }

    /**
     * Takes the first matching instanceof branch only. A model that matches several of these types
     * has only the earliest branch's field copied. A model matching none leaves the entry
     * unchanged.
     */
    private void setRecipe(BuildingDeviceData deviceDataToChange, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
        ModelComponent modelComponent = engineComponent.modelComponent;
        if (modelComponent instanceof PrinterModel) {
            PrinterModel printerModel = (PrinterModel) modelComponent;
            byte[] originalArray = printerModel.getPattern().getPatternEncoding();
            // Stores a separate copy of the printer pattern, so later edits to the live pattern do
            // not change the stored puzzle data.
            byte[] patternEncoding = Arrays.copyOf(originalArray, originalArray.length);
            deviceDataToChange.setPatternEncoding(patternEncoding);
        } else if(modelComponent instanceof InputContainerModel) {
            InputContainerModel model = (InputContainerModel) modelComponent;
            deviceDataToChange.setIoDeviceComponentECID(model.getMaterialComponentId());
        } else if(modelComponent instanceof OutputContainerModel) {
            OutputContainerModel model = (OutputContainerModel) modelComponent;
            deviceDataToChange.setIoDeviceComponentECID(model.getMaterialComponentECID());
        } else if(modelComponent instanceof SubstanceCraftingDevice) {
            SubstanceCraftingDevice model = (SubstanceCraftingDevice) modelComponent;
            deviceDataToChange.setSubstanceDeviceECID(model.getMaterialComponentId());
        } else if(modelComponent instanceof BaseRecipeDevice) {
            BaseRecipeDevice model = (BaseRecipeDevice) modelComponent;
            deviceDataToChange.setActiveRecipeId(model.getActiveRecipeID());
        } else if(modelComponent instanceof ElectricPowerBankModel) {
            ElectricPowerBankModel model = (ElectricPowerBankModel) modelComponent;
            deviceDataToChange.setPowerBankInput(model.isInput());
        } else if(modelComponent instanceof SmartFilterable) {
            SmartFilterable model = (SmartFilterable) modelComponent;
            deviceDataToChange.setDeviceRequirements(model.getDeviceFilter());
        } else if(modelComponent instanceof TrophyDeviceModel) {
            TrophyDeviceModel model = (TrophyDeviceModel) modelComponent;
            deviceDataToChange.setActiveTrophyColor(model.getActiveTrophyColor());
        }
    }


    /**
     * Returns the first entry whose position equals the given one, or null. The position argument
     * is only compared, which is why reusable scratch positions can be passed in.
     */
    private BuildingDeviceData getDeviceAt(Position position, Array<BuildingDeviceData> devices) {
        for (BuildingDeviceData deviceData : devices) {
            if (deviceData.getPosition().equals(position)) {
                return deviceData;
            }
        }
        return null;
    }

    /**
     * A group move delivers its deletions first, then all of its moves as one batch. The ship's
     * modifiers are reloaded once at the end.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onGroupTranslateEvent(DeviceGroupMoveEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        needsSync = true;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        Array<?> deviceDeleteEvents = event.getDeviceDeleteEvents();

        for(Object object: deviceDeleteEvents) {
            DeviceDeleteEvent deletionEvent = (DeviceDeleteEvent) object;
            deleteDevice(deletionEvent.getDevice());
        }

        processMoveBatch(event.getDeviceMoveEvents());

        Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
    }

    /**
     * Works in two passes. First, every solution entry, user entry and modifier is looked up at
     * the devices' start cells; only then are positions rewritten. This keeps devices that move
     * into each other's old cells apart. Example: if A moves from (1,1) to (2,1) while B moves
     * from (2,1) to (3,1), updating A first would make the lookup at (2,1) return A.
     */
    private void processMoveBatch(Array<DeviceMoveEvent> deviceMoveEvents) {
        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        ObjectMap<DeviceMoveEvent, BuildingDeviceData> deviceSolutionMap = new ObjectMap<>();
        ObjectMap<DeviceMoveEvent, BuildingDeviceData> deviceUserMap = new ObjectMap<>();
        ObjectMap<Position, NodeModifierData> modifierData = new ObjectMap<>();


        for(DeviceMoveEvent moveEvent: deviceMoveEvents) {
            // tempPosition is reused as the lookup key for every event. The maps store the found
            // entries, not the key.
            tempPosition.set(moveEvent.getStartX(), moveEvent.getStartY());

            // get device solution from solution part
            BuildingDeviceData device = getDeviceAt(tempPosition, activeEditingPuzzle.getPuzzleSolutionData().getDevices());
            // The solution entry is stored even if the lookup returned null. The second pass reads
            // its position without a check.
            deviceSolutionMap.put(moveEvent, device);

            BuildingDeviceData buildingDeviceData = getDeviceAt(tempPosition, activeEditingPuzzle.getDevices());
            if(buildingDeviceData != null) {
                deviceUserMap.put(moveEvent, buildingDeviceData);
            }

            BasicModel modelComponent = moveEvent.getDevice().getModelComponent();
            Size size = modelComponent.getSize();
            Position position = modelComponent.getPosition();

            // The footprint comes from the device's current size, while the modifiers are searched
            // at its start cells. Each modifier is keyed by the new cell it will move to.
            for (int dx = 0; dx < size.getWidth(); dx++) {
                for (int dz = 0; dz < size.getHeight(); dz++) {
                    for (NodeModifierData currentModifier : activeEditingPuzzle.getNodeModifiers()) {
                        if (currentModifier.getX() == moveEvent.getStartX() + dx && currentModifier.getY() == moveEvent.getStartY() + dz) {

                            Position newPos = new Position();
                            newPos.set(position.getX() + dx, position.getY() + dz);
                            modifierData.put(newPos, currentModifier);

                            break;
                        }
                    }
                }
            }
        }

        // Writes each entry's new position in place, then fixes the partner's pointer back to it.
        for(Entry<DeviceMoveEvent, BuildingDeviceData> entry: deviceSolutionMap) {
            // get current position
            EngineComponent<NetworkItemModel, DeviceViewComponent> eventComponent = (EngineComponent) entry.key.getDevice();
            Position position = eventComponent.getModelComponent().getPosition();

            entry.value.getPosition().set(position.getX(), position.getY());

            resolvePairDeviceCoordinates(entry.value, activeEditingPuzzle.getPuzzleSolutionData().getDevices());
        }

        for(Entry<DeviceMoveEvent, BuildingDeviceData> entry: deviceUserMap) {
            // get current position
            EngineComponent<NetworkItemModel, DeviceViewComponent> eventComponent = (EngineComponent) entry.key.getDevice();
            Position position = eventComponent.getModelComponent().getPosition();

            entry.value.getPosition().set(position.getX(), position.getY());

            resolvePairDeviceCoordinates(entry.value, activeEditingPuzzle.getDevices());
        }

        // The new cells are cast to byte, as in addModifier.
        for(Entry<Position, NodeModifierData> modifierEntry: modifierData) {
            Position newPosition = modifierEntry.key;
            NodeModifierData modifierData1 = modifierEntry.value;

            modifierData1.setX((byte) newPosition.getX());
            modifierData1.setY((byte) newPosition.getY());
        }
    }


    /**
     * Single moves only: group translations come in through onGroupTranslateEvent instead. Each
     * footprint cell's modifier is shifted from the start cell to the matching new cell, then the
     * solution entry and, if present, the user entry are moved, and their underground partners'
     * pointers are updated.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceMoveEvent(DeviceMoveEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) return;
        if(event.isGroupTranslate()) return;
        needsSync = true;

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        EngineComponent<NetworkItemModel, DeviceViewComponent> eventComponent = (EngineComponent) event.getDevice();
        int xStart = event.getStartX();
        int yStart = event.getStartY();
        Position position = eventComponent.modelComponent.getPosition();

        Size size = eventComponent.getModelComponent().getSize();
        int componentX = (int) position.getX();
        int componentY = (int) position.getY();
        for (int dx = 0; dx < size.getWidth(); dx++) {
            for (int dz = 0; dz < size.getHeight(); dz++) {
                for (NodeModifierData currentModifier : activeEditingPuzzle.getNodeModifiers()) {
                    if ((currentModifier.getX() == xStart + dx) && (currentModifier.getY() == yStart + dz)) {
                        logger.info("Modifier moved from " + (xStart + dx) + " " + (yStart + dz) + " to " + (componentX + dx) + " " + (componentY + dz));
                        currentModifier.setX((byte)(componentX + dx));
                        currentModifier.setY((byte)(componentY + dz));

                        break;
                    }
                }
            }
        }

        // temp holds the start cell as the lookup key for both lists, because the entries have not
        // moved yet.
        temp.set(xStart, yStart);
        BuildingDeviceData buildingDevice = getDeviceAt(temp, activeEditingPuzzle.getPuzzleSolutionData().getDevices());

        if(buildingDevice == null) {
            logger.error("Trying to move a device which doesn't exist in solution");
            return;
        }

        buildingDevice.getPosition().setFrom(eventComponent.getModelComponent().getPosition());


        resolvePairDeviceCoordinates(buildingDevice, activeEditingPuzzle.getPuzzleSolutionData().getDevices());

        buildingDevice = getDeviceAt(temp, activeEditingPuzzle.getDevices());

        // A device that exists only in the solution has no user entry. Here the method logs and
        // returns before the final reload of the ship's modifiers.
        if(buildingDevice == null) {
            logger.debug("Moved solution device which isn't in user config");
            return;
        }

        buildingDevice.getPosition().setFrom(eventComponent.getModelComponent().getPosition());

        resolvePairDeviceCoordinates(buildingDevice, activeEditingPuzzle.getDevices());

        Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
    }

    /**
     * Scratch key for the partner lookup in resolvePairDeviceCoordinates.
     */
    Position linkedDeviceTmpPos = new Position();

    /**
     * For a linked entry, finds its partner at the stored partner cell and points the partner back
     * to this entry's current position. Example: A at (2,2) is linked to B at (5,2); after A moves
     * to (2,3), B's partner cell becomes (2,3). A's own partner cell is left unchanged.
     */
    private void resolvePairDeviceCoordinates(BuildingDeviceData buildingDevice, Array<BuildingDeviceData> array) {
        // Handle pair device move
        if(buildingDevice.isUndergroundBeltLinkedState()) {
            linkedDeviceTmpPos.setX(buildingDevice.getPositionOfOtherLinkedDevice().getX());
            linkedDeviceTmpPos.setY(buildingDevice.getPositionOfOtherLinkedDevice().getY());

            BuildingDeviceData pairDeviceToChange = getDeviceAt(linkedDeviceTmpPos, array);
            if(pairDeviceToChange == null) {
                logger.error("Trying to change pair device does not exist");
                return;
            }
            pairDeviceToChange.getPositionOfOtherLinkedDevice().setFrom(buildingDevice.getPosition());
        }
    }

    /**
     * Sets the flag before zooming, so the zero-length zoom's completion listener shows the
     * no-more-puzzles dialog instead of animating.
     */
    @EventHandler
    public void onNoMorePuzzlesEvent(NoMorePuzzlesEvent event) {
        allPuzzlesCompleted = true;
        if (isSelectedBuilding()) {
            Sandship.API().Cameras().setToShowRectangle(0, zoomCompletionListener);
        }
    }

    /**
     * Rebuilds only the obstacle set, with no zoom, flag change or animation.
     */
    @EventHandler
    public void onPuzzleLoadWithoutAnimation(PuzzleLoadWithoutAnimationEvent event) {
        initObstacles();
    }

    /**
     * The flag is cleared before the zoom so the completion listener takes the animateIn branch.
     * Rendering stays off during the 0.5 s zoom, and only the selected building zooms at all.
     */
    @EventHandler
    public void onPuzzleLoadedEvent(PuzzleLoadedEvent event) {
        initObstacles();
        allPuzzlesCompleted = false;

        if (isSelectedBuilding()) {
            isRendering = false;
            Sandship.API().Cameras().setToShowRectangle(TIME_TO_COMPLETE_ZOOM_INTERPOLATION, zoomCompletionListener);
        }
    }

    /**
     * Asks the provider to load a first puzzle only when the ship has a puzzle manager.
     */
    public void handlePuzzleLoading() {
        if(Sandship.API().Ship().getPuzzleManager() != null) {
            Sandship.API().Player().getPuzzleProvider().loadFirstPuzzleIfNotLoaded();
        }
    }

    /**
     * Runs at HIGH priority and only while solving. Building-local touch coordinates are floored
     * to a cell, e.g. (3.7, −0.2) gives (3, −1). A device is selected only if its model is in the
     * obstacle set.
     */
    @EventHandler(filter = BuildingSpecificFilter.class, priority = EventPriority.HIGH)
    public void onBuildingTouchDownEvent(BuildingTouchDownEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            int x = (int) Math.floor(event.getBuildingLocalX());
            int y = (int) Math.floor(event.getBuildingLocalY());

            EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = Sandship.API().Ship().getSelectedBuildingController().getDeviceECAtXY(x, y);
            if (deviceEC != null) {
                if (obstacles.contains(deviceEC.getModelComponent())) {
                    selectPuzzleObstacle(deviceEC);
                }
            }
        }
    }

    /**
     * Only in final config, the resized inside size is copied into both the puzzle size and the
     * solution size, so the two stay equal.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingResizeEvent(BuildingResizeEvent event) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG) {
            PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
            activeEditingPuzzle.getSize().setFrom(event.getInsideSize());
            activeEditingPuzzle.getPuzzleSolutionData().getSize().setFrom(event.getInsideSize());
        }
    }

    /**
     * Deselects in every creation state, so a selection made on touch down always ends on touch
     * up.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
        if (selectedObstacle != null) {
            deselectPuzzleObstacle();
        }
    }

    /**
     * Stores the selection before firing, so listeners can read it through getSelectedObstacle.
     */
    private void selectPuzzleObstacle(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC) {
        selectedObstacle = deviceEC;
        PuzzleObstacleSelectedEvent puzzleObstacleEvent = Sandship.API().Events().obtainFreeEvent(PuzzleObstacleSelectedEvent.class);
        puzzleObstacleEvent.set(deviceEC, getBuilding());
        Sandship.API().Events().fireEvent(puzzleObstacleEvent);
    }

    /**
     * Fires before clearing the field, so the event still carries the device being released.
     */
    private void deselectPuzzleObstacle() {
        PuzzleObstacleDeselectedEvent puzzleObstacleEvent = Sandship.API().Events().obtainFreeEvent(PuzzleObstacleDeselectedEvent.class);
        puzzleObstacleEvent.set(selectedObstacle, building);
        Sandship.API().Events().fireEvent(puzzleObstacleEvent);
        selectedObstacle = null;
    }

    public void endAnimation() {
        isAnimating = false;
    }

    /**
     * Staggers device animation start times. Devices are placed in a [height][width] grid by
     * origin cell, so only the origin slot of a multi-cell device is filled, and a later device at
     * the same origin replaces an earlier one. The grid is walked from the highest row downward,
     * left to right, giving each device trackTime −delay × index. Example: 4 devices give a delay
     * of 0.3 and times 0, −0.3, −0.6, −0.9.
     */
    private void animateIn() {
        isAnimating = true;
        deviceUpDownTotalTime = 0.35f;
        EngineComponent[][] parsedDevices = new EngineComponent[(int) building.getModelComponent().getInsideSize().getHeight()][(int) building.getModelComponent().getInsideSize().getWidth()];
        for (EngineComponent engineComponent : building.getModelComponent().getEngineComponents()) {
            int x = (int) ((NetworkItemModel) engineComponent.getModelComponent()).getPosition().getX();
            int y = (int) ((NetworkItemModel) engineComponent.getModelComponent()).getPosition().getY();
            parsedDevices[y][x] = engineComponent;
        }

        // The divisor counts every engine component, including any that were overwritten in the
        // grid. With zero components the float division gives Infinity rather than throwing, and
        // the loop below sets nothing.
        deviceDelayTime = TIME_TO_COMPLETE_ANIMATION / building.getModelComponent().getEngineComponents().size;

        int count = 0;
        for (int j = parsedDevices.length - 1; j >= 0; j--) {
            for (int i = 0; i < parsedDevices[j].length; i++) {
                EngineComponent engineComponent = parsedDevices[j][i];
                if (engineComponent != null) {
                    DeviceViewComponent viewComponent = (DeviceViewComponent) engineComponent.getViewComponent();
                    viewComponent.trackTime = -deviceDelayTime * count;
                    ++count;
                }
            }
        }
    }

    /**
     * Clears and rebuilds the obstacle set from every device in the controller's building, using
     * isDeviceObstacle for each.
     */
    public void initObstacles(IBuildingController controller) {
        obstacles.clear();
        BuildingModel buildingModel = controller.getBuilding().getModelComponent();
        for (EngineComponent engineComponent : buildingModel.getEngineComponents()) {
            NetworkItemModel deviceModelComponent = (NetworkItemModel) engineComponent.getModelComponent();
            if (isDeviceObstacle(deviceModelComponent, controller)) {
                obstacles.add(deviceModelComponent);
            }
        }
    }

    /**
     * Rebuilds the list from the active editing puzzle's modifiers. Each modifier without ROTATE
     * adds the device found at its cell, and a missing device is logged. Nothing is added when no
     * editing puzzle is active.
     */
    public void initNonRotatableDevices(IBuildingController controller) {
        nonRotatableDevices.clear();
        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        if (activeEditingPuzzle != null) {
            for (NodeModifierData modifierData : activeEditingPuzzle.getNodeModifiers()) {
                EngineComponent<NetworkItemModel, DeviceViewComponent> deviceECAtXY = controller.getDeviceECAtXY(modifierData.getX(), modifierData.getY());
                if (deviceECAtXY == null) {
                    logger.error("No device found for modifier");
                }
                if (TransportNodeModifier.hasntMask(modifierData.getCombinedMask(), TransportNodeModifier.ROTATE)) {
                    nonRotatableDevices.add(deviceECAtXY);

                }
            }
        }
    }

    /**
     * While solving, the obstacle set decides. In either editing mode, a device counts if any
     * solution entry has the same origin cell.
     */
    public boolean isDeviceInObstacles(NetworkItemModel deviceModelComponent) {
        if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            return obstacles.contains(deviceModelComponent);
        } else {
            PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
            Array<BuildingDeviceData> devices = activeEditingPuzzle.getPuzzleSolutionData().getDevices();
            for (BuildingDeviceData deviceData : devices) {
                if (deviceData.getPosition().equals(deviceModelComponent.getPosition())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the ship's puzzle building controller rather than a controller passed in by the caller.
     */
    public void initObstacles() {
        initObstacles(Sandship.API().Ship().getPuzzleBuildingController());
    }

    /**
     * A device is an obstacle unless TRANSLATE is enabled on every cell of its footprint.
     */
    private boolean isDeviceObstacle(NetworkItemModel deviceModelComponent, IBuildingController controller) {
        return !controller.hasModifierEnabledForAllCells((int) deviceModelComponent.getPosition().getX(), (int) deviceModelComponent.getPosition().getY(), (int) deviceModelComponent.getSize().getWidth(), (int) deviceModelComponent.getSize().getHeight(), TransportNodeModifier.TRANSLATE);
    }

    /**
     * True only when some building is selected and its puzzle manager is this instance, so
     * managers of other buildings ignore camera and UI work.
     */
    private boolean isSelectedBuilding() {
        return Sandship.API().Ship().getSelectedBuildingController() != null && Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager() == this;
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return building;
    }

    /**
     * Final config is the mode in which edits define the puzzle's solution, so both device lists
     * are written.
     */
    private boolean isSolution() {
        return puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG;
    }


    /**
     * Scratch lookup keys, reused by processMoveBatch and the placement checks (tempPosition) and
     * by onDeviceMoveEvent (temp).
     */
    Position tempPosition = new Position();
    Position temp = new Position();
    private TweenCompletionListener zoomCompletionListener;

    /**
     * In user config only, toggles ROTATE on the modifiers at the device's origin cell. Locking
     * requires the device to be in the solution's orientation; otherwise it returns without
     * changing anything, so a locked device is always locked in its solution orientation.
     * Unlocking removes the device from nonRotatableDevices. The ship's modifiers are reloaded
     * after each toggle.
     */
    public void handleDevicePuzzleRotationMode(EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) return;

        Position position = engineComponent.getModelComponent().getPosition();

        float componentY = position.getY();
        float componentX = position.getX();

        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        // The loop does not stop at the first match, so every modifier at the origin cell is
        // toggled.
        for(int i=0; i<activeEditingPuzzle.getNodeModifiers().size; i++) {
            NodeModifierData nodeModifier = activeEditingPuzzle.getNodeModifiers().get(i);
            if(nodeModifier.getX() == componentX && nodeModifier.getY() == componentY) {
                byte mask = nodeModifier.getCombinedMask();
                TransportNodeModifier transportNodeModifier = TransportNodeModifier.ROTATE;
                if(TransportNodeModifier.hasMask(mask, transportNodeModifier)) {
                    BuildingDeviceData deviceData = getDeviceAt(engineComponent.getModelComponent().getPosition(), activeEditingPuzzle.getPuzzleSolutionData().getDevices());
                    if(deviceData.getOrientation() != engineComponent.getModelComponent().getOrientation()) {
                        return;
                    }
                    mask = (byte) TransportNodeModifier.setModifierEnabled(mask, false, transportNodeModifier);
                    nodeModifier.setCombinedMask(mask);
                    nonRotatableDevices.add(engineComponent);
                } else {
                    mask = (byte) TransportNodeModifier.setModifierEnabled(mask, true, transportNodeModifier);
                    nodeModifier.setCombinedMask(mask);
                    nonRotatableDevices.removeValue(engineComponent, true);
                }

                Sandship.API().Ship().loadPuzzleModifiers(activeEditingPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
            }
        }
    }

    /**
     * Only in user config, and only where the solution has a device of the same component ID at
     * that cell. For a linked underground piece, placing is allowed only while its partner is
     * still missing from the user list. Example: if the solution links (2,2) with (5,2) and
     * neither is placed, (2,2) can be placed.
     */
    public boolean canPlaceAt(ComponentID engineComponent, int i, int j) {
        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) return false;

        tempPosition.set(i, j);
        BuildingDeviceData deviceData = getDeviceAt(tempPosition, activeEditingPuzzle.getPuzzleSolutionData().getDevices());

        if(deviceData != null && deviceData.getEngineComponent().equals(engineComponent)) {
            if(deviceData.isUndergroundBeltLinkedState()) {
                BuildingDeviceData linkedDeviceData = getDeviceAt(deviceData.getPositionOfOtherLinkedDevice(), activeEditingPuzzle.getDevices());
                return linkedDeviceData == null;
            }
            return true;
        }

        return false;
    }

    /**
     * The counterpart of canPlaceAt. It is true only for a linked solution entry of the same
     * component whose partner is already in the user list, so the second half of a pair is added
     * by linking rather than by plain placement.
     */
    public boolean canLinkAt(ComponentID engineComponent, int i, int j) {
        PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();

        if(puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) return false;

        tempPosition.set(i, j);
        BuildingDeviceData deviceData = getDeviceAt(tempPosition, activeEditingPuzzle.getPuzzleSolutionData().getDevices());

        if(deviceData != null && deviceData.getEngineComponent().equals(engineComponent)) {
            if(deviceData.isUndergroundBeltLinkedState()) {
                BuildingDeviceData linkedDeviceData = getDeviceAt(deviceData.getPositionOfOtherLinkedDevice(), activeEditingPuzzle.getDevices());
                return linkedDeviceData != null;
            }
        }

        return false;
    }
}
