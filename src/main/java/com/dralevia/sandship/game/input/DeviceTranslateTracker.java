/*
 * Lets the player drag a selection of devices across a building's cell grid: the group snaps to
 * cells, displaces the devices it lands on, and the net result is reported as move and delete
 * events when manipulation ends. Devices join the selection through manageDeviceManipulation while
 * no drag is running. Each drag event then computes a whole-cell delta for the group, checks that
 * every device fits at the shifted spot, and swaps transport-network nodes so the group holds that
 * spot while overlapped nodes are hidden. Touch-up deletes the overlapped devices and fires a
 * temporary-move event, and a second finger commits pending events and rotates each device.
 * endManipulating, which cancel and any game state change also reach, sends the group event, frees
 * deleted devices and clears all per-session collections.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceGroupMoveEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

/**
 * The target is a device component whose model is a NetworkItemModel; target, isManipulating and
 * the base start/end hooks are inherited from ManipulationTracker.
 */
public class DeviceTranslateTracker extends ManipulationTracker<EngineComponent<NetworkItemModel, DeviceViewComponent>>{

    private final Logger logger = LoggerFactory.getLogger(DeviceTranslateTracker.class);

    /**
     * Set by the first handled drag and cleared by a touch-up that did not follow a pan; while it
     * is true, manageDeviceManipulation adds no devices, and only while it is true does touch-up
     * do any work.
     */
    private boolean isTranslating;
    private boolean isInitial = false;
    /**
     * Scratch values reused by every drag: temp holds the touch point in building space and is
     * then snapped in place, temp2 the unsnapped displacement, and tempPos the snapped cell.
     */
    private Vector3 temp = new Vector3();
    private Vector2 temp2 = new Vector2();
    private Position tempPos = new Position();

    /**
     * Snapped touch cell minus the target's position, written after each successful group move and
     * subtracted from the next drag's delta; both start at zero.
     */
    private int offsetX, offsetY;

    /**
     * Buffers that sendMoveEvents fills and empties within one call.
     */
    Array<DeviceMoveEvent> moveEvents = new Array<>();
    Array<DeviceDeleteEvent> deleteEvents = new Array<>();

    /**
     * Nodes lying under the group's current valid spot; while dragging they are hidden and kept
     * out of the network, and on touch-up their devices are deleted.
     */
    private Array<TransportNode<NetworkItemModel>> nodesToReplace = new Array<>();
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> currentSelectedDevices;
    /**
     * Devices selected at any point in this session; sendMoveEvents builds move events from this
     * list, and first membership decides when a start position is recorded.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> allDevicesManipulatedAtSomePoint;
    /**
     * Devices overlapped by the dropped group, deleted at touch-up but only freed after their
     * delete events are sent; the storage list is the subset that may be sent to device storage.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devicesToBeDeleted;
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devicesToBeDeletedToStorage;
    /**
     * Position each device had before this session touched it, or since the last rotation rebased
     * it; sendMoveEvents compares against it and uses it as the move origin.
     */
    private ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, Position> startPositions;
    /**
     * Transport node supplied by the caller for each selected device; all network removal and
     * re-adding goes through these.
     */
    private ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, TransportNode<NetworkItemModel>> transportNodes;
    /**
     * Most recent position at which the whole group fit; a blocked drag returns devices here.
     */
    private ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, Position> lastValidPositions;

    public DeviceTranslateTracker() {
        currentSelectedDevices = new Array<>();
        allDevicesManipulatedAtSomePoint = new Array<>();
        devicesToBeDeleted = new Array<>();
        devicesToBeDeletedToStorage = new Array<>();
        startPositions = new ObjectMap<>();
        transportNodes = new ObjectMap<>();
        lastValidPositions = new ObjectMap<>();
    }

    /**
     * Returns the tracker's own array, so changes made by the caller change the selection.
     */
    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getCurrentSelectedDevices() {
        return currentSelectedDevices;
    }

    /**
     * Returns the tracker's own map of selected devices to their nodes, not a copy.
     */
    public ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, TransportNode<NetworkItemModel>> getTransportNodes() {
        return transportNodes;
    }

    @Override
    public void startManipulating(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent) {
        super.startManipulating(deviceComponent);
        // After the base class starts, the transport AI system of the selected building's network
        // is told a device manipulation has begun.
        Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent().getTransportNetwork().getTransportAISystem().onDeviceManipulation();

    }

    @EventHandler
    public void onTouchDown(BaseTouchDownEvent event) {
        // Runs only while pointers 0 and 1 are both down, so a single touch-down changes nothing
        // here.
        if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)){
            if (isManipulating()) {
                if (target != null) {
                    if (isManipulating()) {
                        if (target != null) {
                            // second finger down: commit pending moves, then rotate every selected device
                            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
                            // Events go out before rotation so moves made so far are reported
                            // against the old start positions, and devices displaced so far are
                            // deleted now.
                            sendMoveEvents(buildingController.getBuilding());
                            // Their delete events were just sent, so they are freed here; clearing
                            // both lists stops endManipulating from freeing them again or
                            // reporting them twice.
                            for (int i = 0; i < devicesToBeDeleted.size; i++) {
                                Sandship.API().Components().free(devicesToBeDeleted.get(i));
                            }
                            devicesToBeDeleted.clear();
                            devicesToBeDeletedToStorage.clear();
                            for (int j = 0; j < currentSelectedDevices.size; j++) {
                                EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                                NetworkItemModel model = currentSelectedDevice.getModelComponent();
                                Position startPosition = startPositions.get(currentSelectedDevice);

                                Position pos = model.getPosition();
                                // Rebasing start and last valid positions to the current spot
                                // means a later sendMoveEvents reports only movement after this
                                // rotation, not movement already sent.
                                startPosition.setFrom(pos);
                                lastValidPositions.get(currentSelectedDevice).setFrom(pos);

                                // Coordinates are truncated to int, so a device is rotated at the
                                // cell holding its position; the trailing 1 is passed as given.
                                buildingController.rotateDeviceAt((int) pos.getX(), (int) pos.getY(), 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs at highest priority so the drag is handled here before other listeners; when the input
     * handler asks for a camera pan, the event is left untouched.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDragIntercept(BaseTouchDraggedEvent event) {
        if (isManipulating()) {
            if (target != null) {
                isTranslating = true;
                IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
                if (!buildingController.getInputHandler().shouldCameraPan()) {
                    EngineComponent buildingEC = buildingController.getBuilding();

                    // The global touch point is converted in place from touch space to building
                    // space.
                    temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
                    SpaceUtils.touchToBuildingSpace(temp);

                    NetworkItemModel model = target.getModelComponent();


                    Position pos = model.getPosition();

                    // Unsnapped displacement used to let devices follow the finger smoothly; e.g.
                    // target at (5,5), offset (1,0), touch at (8.4,6.3) gives temp2 = (2.4,1.3).
                    temp2.set(temp.x - offsetX - pos.getX(), temp.y - offsetY - pos.getY());

                    // Snaps temp in place to the nearest cell inside the building, so the delta
                    // below is in whole cells even when the touch lies outside.
                    buildingController.getBuilding().getModelComponent().getNearestCellPositionInside(temp);
                    tempPos.set(temp.x, temp.y);

                    // Continuing the example, a snap to (8,6) gives delta (8-5-1, 6-5-0) = (2,1);
                    // the int cast truncates any fraction left in the position.
                    int deltaX = (int) (tempPos.getX() - pos.getX() - offsetX);
                    int deltaY = (int) (tempPos.getY() - pos.getY() - offsetY);

                    boolean canTranslateAll = true;

                    // All-or-nothing check: the first device that cannot be placed at its position
                    // plus the delta, with its own width and height, blocks the whole group.
                    for (int i = 0; i < currentSelectedDevices.size; i++) {

                        EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(i);


                        NetworkItemModel networkItemModel = currentSelectedDevice.getModelComponent();

                        Position devicePosition = networkItemModel.getPosition();

                        boolean canTranslateDeviceAt = buildingController.canTranslateDeviceAt((int)(devicePosition.getX() + deltaX), (int)(devicePosition.getY() + deltaY), (int) networkItemModel.getSize().getWidth(), (int) networkItemModel.getSize().getHeight());

                        if (!canTranslateDeviceAt) {
                            // abandon ship - group can't be moved
                            canTranslateAll = false;
                            break;
                        }
                    }

                    if (canTranslateAll) {
                        // Copy kept so the displacement from the last valid spot can be restored
                        // if the new spot cannot replace what lies beneath it.
                        Array<TransportNode<NetworkItemModel>> previousNodesToReplace = new Array<>();
                        previousNodesToReplace.addAll(nodesToReplace);
                        // remove all connections before translation
                        for (int j = 0; j < currentSelectedDevices.size; j++) {
                            EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                            TransportNodeInteraction.remove(transportNodes.get(currentSelectedDevice), ((BuildingModel)buildingEC.getModelComponent()).getTransportNetwork());
                        }

                        // reconnect all, that were disconnected by translating
                        for (TransportNode<NetworkItemModel> node : nodesToReplace) {
                            node.getNetworkComponent().setShouldBeRendered(true);
                            TransportNodeInteraction.add(node, ((BuildingModel)buildingEC.getModelComponent()).getTransportNetwork());
                        }
                        // clear them all and check which should be replaced
                        nodesToReplace.clear();

                        // A null result from getNodesAtToReplace for any device marks the new spot
                        // as not replaceable; the nodes collected so far are dropped and the loop
                        // stops.
                        boolean canReplaceAll = true;
                        // add connected connections for replacement
                        for (int j = 0; j < currentSelectedDevices.size; j++) {
                            EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);

                            NetworkItemModel networkItemModel = transportNodes.get(currentSelectedDevice).getNetworkComponent();
                            Size sizeComponent = networkItemModel.getSize();
                            Position position = networkItemModel.getPosition();
                            int width = (int) sizeComponent.getWidth();
                            int height = (int) sizeComponent.getHeight();

                            Array<TransportNode<NetworkItemModel>> nodesAtToReplace = buildingController.getBuilding().getModelComponent().getTransportNetwork().getNodesAtToReplace(networkItemModel.getTransportType(), (position.getX() + deltaX), (position.getY() + deltaY), width, height);

                            canReplaceAll = nodesAtToReplace != null;

                            if (!canReplaceAll) {
                                nodesToReplace.clear();
                                break;
                            }

                            nodesToReplace.addAll(nodesAtToReplace);
                        }

                        // remove all overlapping from building representation
                        for (TransportNode<NetworkItemModel> node : nodesToReplace) {
                            // After a failed lookup nodesToReplace is empty, so this loop hides
                            // nothing.
                            node.getNetworkComponent().setShouldBeRendered(false);
                            TransportNodeInteraction.remove(node, ((BuildingModel)buildingEC.getModelComponent()).getTransportNetwork());
                        }

                        if (canReplaceAll) {
                            // replace connections of all moved
                            for (int j = 0; j < currentSelectedDevices.size; j++) {
                                EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                                TransportNode<NetworkItemModel> transportNode = transportNodes.get(currentSelectedDevice);

                                NetworkItemModel networkItemModel = transportNode.getNetworkComponent();
                                Position position = networkItemModel.getPosition();

                                Position lastValidPosition = lastValidPositions.get(currentSelectedDevice);
                                // Commits the delta: last valid position, model position and
                                // translation position all move to the same cell, and the node is
                                // re-added at the new spot.
                                lastValidPosition.setX(position.getX() + deltaX);
                                lastValidPosition.setY(position.getY() + deltaY);
                                position.set(lastValidPosition.getX(), lastValidPosition.getY());
                                currentSelectedDevice.getModelComponent().getTranslationPosition().setFrom(position);
                                TransportNodeInteraction.add(transportNode, ((BuildingModel) buildingEC.getModelComponent()).getTransportNetwork());
                                currentSelectedDevice.getModelComponent().setShouldBeOnTop(false);

                                // canPlace true together with setShouldBeOnTop(false) marks a
                                // group that sits at a committed spot.
                                networkItemModel.setCanPlace(true);
                            }

                            // Taken against the target's position after the commit, so the next
                            // drag measures its delta from here.
                            offsetX = (int) (tempPos.getX() - pos.getX());
                            offsetY = (int) (tempPos.getY() - pos.getY());

                        } else {
                            // keep the previously replaced nodes hidden from the network
                            for (TransportNode<NetworkItemModel> node : previousNodesToReplace) {
                                // The nodes re-added above are removed from the network again and
                                // put back in nodesToReplace, so the displacement made at the last
                                // valid spot stays in force while the group hovers over a blocked
                                // one.
                                node.getNetworkComponent().setShouldBeRendered(true);
                                TransportNodeInteraction.remove(node, ((BuildingModel)buildingEC.getModelComponent()).getTransportNetwork());
                            }
                            nodesToReplace.addAll(previousNodesToReplace);

                            for (int j = 0; j < currentSelectedDevices.size; j++) {
                                EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                                TransportNode<NetworkItemModel> transportNode = transportNodes.get(currentSelectedDevice);

                                NetworkItemModel networkItemModel = transportNode.getNetworkComponent();

                                Position position = networkItemModel.getPosition();

                                Position lastPosition = lastValidPositions.get(currentSelectedDevice);

                                // simply move back
                                position.set(lastPosition.getX(), lastPosition.getY());
                                // The device's model stays at its last valid cell, while its
                                // translation position follows the finger at that cell plus temp2;
                                // shouldBeOnTop and canPlace false mark it as not placed.
                                currentSelectedDevice.getModelComponent().getTranslationPosition().set(temp2.x + position.getX(), temp2.y + position.getY());
                                currentSelectedDevice.getModelComponent().setShouldBeOnTop(true);
                                TransportNodeInteraction.add(transportNode, ((BuildingModel)buildingEC.getModelComponent()).getTransportNetwork());

                                networkItemModel.setCanPlace(false);

                            }
                        }
                    } else {
                        // The group does not fit here, so the network is left as it was and only
                        // the translation positions follow the finger.
                        for (int j = 0; j < currentSelectedDevices.size; j++) {
                            EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                            Position devicePosition = transportNodes.get(currentSelectedDevice).getNetworkComponent().getPosition();
                            currentSelectedDevice.getModelComponent().getTranslationPosition().set(temp2.x + devicePosition.getX(), temp2.y + devicePosition.getY());
                            currentSelectedDevice.getModelComponent().setShouldBeOnTop(true);
                        }
                    }
                    // Reached only for a drag this tracker handled; a drag left for camera panning
                    // is not passed to murder().
                    event.murder();
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
        // Touch-up matters only after a handled drag in this session.
        if (isTranslating && isManipulating()) {
            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

            // A touch-up ending a camera pan leaves isTranslating set and changes nothing.
            if (!buildingController.getInputHandler().isAfterPan()) {
                isTranslating = false;
                EngineComponent buildingEC = buildingController.getBuilding();

                DeviceTemporaryMoveEvent devicesTranslationEnd = Sandship.API().Events().obtainFreeEvent(DeviceTemporaryMoveEvent.class);

                TransportNetwork transportNetwork = ((BuildingModel) buildingEC.getModelComponent()).getTransportNetwork();

                for (int j = 0; j < currentSelectedDevices.size; j++) {
                    EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);
                    NetworkItemModel networkItemModel = currentSelectedDevice.getModelComponent();
                    // The drawn position snaps back to the committed model position and the on-top
                    // flag is dropped.
                    networkItemModel.getTranslationPosition().setFrom(networkItemModel.getPosition());
                    networkItemModel.setShouldBeOnTop(false);
                    devicesTranslationEnd.addDevice(currentSelectedDevice);
                    // A linked underground device gives its linked partner its own new cell,
                    // truncated to int.
                    if (currentSelectedDevice.getModelComponent() instanceof UndergroundPair) {
                        if (((UndergroundPair) currentSelectedDevice.getModelComponent()).isLinked()) {
                            Position position = networkItemModel.getPosition();
                            ((UndergroundPair)(((UndergroundPair) currentSelectedDevice.getModelComponent()).getLinkedModel())).setLocationOfOtherPair((int)position.getX(), (int)position.getY());
                        }
                    }
                }

                // Fired once with every selected device, even when nothing was displaced.
                Sandship.API().Events().fireEvent(devicesTranslationEnd);


                // delete the devices overlapped by the moved group
                if (!nodesToReplace.isEmpty()) {

                    // Selected nodes are taken out while each overlapped node is put back and
                    // deleted, then restored after, so during the loop the network holds the
                    // overlapped nodes at those cells instead of the moved group.
                    for (int i = 0; i < currentSelectedDevices.size; i++) {
                        EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(i);
                        TransportNodeInteraction.remove(transportNodes.get(currentSelectedDevice), transportNetwork);
                    }

                    for (int i = 0; i < nodesToReplace.size; i++) {
                        TransportNode<NetworkItemModel> node = nodesToReplace.get(i);
                        Position position = node.getNetworkComponent().getPosition();
                        TransportNodeInteraction.add(node, transportNetwork);
                        // Finds the device component at the overlapped node's cell before deleting
                        // it, so it can be recorded and freed later.
                        EngineComponent<NetworkItemModel, DeviceViewComponent> ec = buildingController.getDeviceECAtXY((int) position.getX(), (int) position.getY());
                        // sendMoveEvents reads a start position for every deleted device, so one
                        // is recorded here unless the device already has one from an earlier
                        // selection.
                        if (startPositions.get(ec) == null) {
                            startPositions.put(ec, new Position().setFrom(ec.getModelComponent().getPosition()));
                        }

                        boolean canSendToStorage = false;
                        // Storage is chosen only when the building has device storage enabled and
                        // the player's provider accepts one more device of this component ID.
                        if (((BuildingModel) buildingEC.getModelComponent()).isDeviceStorageEnabled() && Sandship.API().Player().getDeviceDataProvider().canPutDevice(ec.getComponentID(), 1)) {
                            canSendToStorage = true;
                        }

                        buildingController.deleteDeviceAt((int) position.getX(), (int) position.getY(), false);

                        // The component is kept and freed only after sendMoveEvents reports its
                        // deletion.
                        devicesToBeDeleted.add(ec);
                        if (canSendToStorage) {
                            devicesToBeDeletedToStorage.add(ec);
                        }
                    }
                    for (int i = 0; i < currentSelectedDevices.size; i++) {
                        EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(i);
                        TransportNodeInteraction.add(transportNodes.get(currentSelectedDevice), transportNetwork);
                    }


                    // Emptied so a later drag does not re-add or delete these nodes again.
                    nodesToReplace.clear();
                }

                event.murder();
            } else {
                if (isManipulating()) {
                    if (isTranslating) {
                    }
                }
            }

            isInitial = false;
        }
    }


    /**
     * Adds a touched device to the selection; it does nothing while not manipulating or mid-drag,
     * and a device already selected (compared by identity) is ignored.
     */
    public void manageDeviceManipulation(EngineComponent<NetworkItemModel, DeviceViewComponent> touchedEC, TransportNode<NetworkItemModel> currentNodeTouched) {
        if (isManipulating()) {
            if (!isTranslating) {
                // Building camera control is off for the whole session and is turned back on only
                // in endManipulating.
                Sandship.API().Cameras().BuildingCameraController().setEnabled(false);
                if (!currentSelectedDevices.contains(touchedEC, true)) {
                    transportNodes.put(touchedEC, currentNodeTouched);
                    currentSelectedDevices.add(touchedEC);

                    Position position = touchedEC.getModelComponent().getPosition();
                    // A start position is recorded only on a device's first selection this
                    // session, so it keeps its original spot across later additions.
                    if (!allDevicesManipulatedAtSomePoint.contains(touchedEC, true)) {
                        allDevicesManipulatedAtSomePoint.add(touchedEC);
                        startPositions.put(touchedEC, new Position(position.getX(), position.getY()));
                    }

                    touchedEC.getModelComponent().setTranslating(true);
                    touchedEC.getModelComponent().setCanPlace(true);

                    // A fresh last valid position and translation position start at the device's
                    // current cell, so the device is drawn where it stands.
                    lastValidPositions.put(touchedEC, new Position(position.getX(), position.getY()));

                    touchedEC.getModelComponent().getTranslationPosition().set(position.getX(), position.getY());
                }
            }
        }
    }

    /**
     * Clears the device's translating flag and drops its last valid position; other maps are
     * cleared by the caller.
     */
    private void endManipulationForDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC) {
        deviceEC.getModelComponent().setTranslating(false);
        lastValidPositions.remove(deviceEC);
    }

    @Override
    public void endManipulating() {
        super.endManipulating();

        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        // Must run before the maps are cleared and before deleted devices are freed, since it
        // reads startPositions and the deleted devices' models.
        sendMoveEvents(buildingController.getBuilding());

        for (int j = 0; j < currentSelectedDevices.size; j++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> currentSelectedDevice = currentSelectedDevices.get(j);

            endManipulationForDevice(currentSelectedDevice);
        }

        // Devices deleted since the last rotation are freed here, after their delete events went
        // out.
        for (int i = 0; i < devicesToBeDeleted.size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = devicesToBeDeleted.get(i);
            Sandship.API().Components().free(deviceEC);
        }

        // Every per-session collection is emptied so the next session starts with no selection,
        // start positions or pending deletions.
        currentSelectedDevices.clear();
        allDevicesManipulatedAtSomePoint.clear();
        devicesToBeDeleted.clear();
        devicesToBeDeletedToStorage.clear();
        nodesToReplace.clear();

        startPositions.clear();
        transportNodes.clear();
        lastValidPositions.clear();

        Sandship.API().Cameras().BuildingCameraController().setEnabled(true);
    }

    /**
     * Builds one delete event per deleted device and one move event per moved device, fires the
     * group event if either list is non-empty, then fires each move event on its own.
     */
    private void sendMoveEvents(EngineComponent<BuildingModel, BuildingView> buildingEC) {
        DeviceGroupMoveEvent groupMoveEvent = Sandship.API().Events().obtainFreeEvent(DeviceGroupMoveEvent.class);

        for (int i = 0; i < devicesToBeDeleted.size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> device = devicesToBeDeleted.get(i);
            DeviceDeleteEvent event = Sandship.API().Events().obtainFreeEvent(DeviceDeleteEvent.class);
            Position startPosition = startPositions.get(device);
            NetworkItemModel model = device.getModelComponent();
            Position position = model.getPosition();
            // The deleted device's model is set back to its start position before its delete event
            // is built, and the storage flag comes from membership in the storage list.
            position.set(startPosition.getX(), startPosition.getY());
            event.set(device, buildingEC, devicesToBeDeletedToStorage.contains(device, true));
            deleteEvents.add(event);
            logger.info("Deleting device from : " + startPosition.getX() + "-" + startPosition.getY() );

        }

        for (int i = 0; i < allDevicesManipulatedAtSomePoint.size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> device = allDevicesManipulatedAtSomePoint.get(i);

            Position startPosition = startPositions.get(device);
            // A device whose position equals its start position, e.g. dragged away and back, gets
            // no move event.
            if (startPosition.equals(device.getModelComponent().getPosition())) {
                continue;
            }

            // Deleted devices are reported only through delete events, never also as moved.
            if (devicesToBeDeleted.contains(device, true)) {
                continue;
            }


            DeviceMoveEvent moveEvent = Sandship.API().Events().obtainFreeEvent(DeviceMoveEvent.class);
            // The move carries the start cell as its origin; the device and its model give the
            // destination.
            moveEvent.set((int) startPosition.getX(), (int) startPosition.getY(), device, buildingEC, true);

            moveEvents.add(moveEvent);

            // For a linked underground device the other pair's location is added to the move
            // event.
            if (device.getModelComponent() instanceof UndergroundPair) {
                UndergroundPair undergroundPair = (UndergroundPair) device.getModelComponent();
                if (undergroundPair.isLinked()) {
                    Position position1 = undergroundPair.getLocationOfOtherPair();
                    moveEvent.setLinkedPairEndX((int) position1.getX());
                    moveEvent.setLinkedPairEndY((int) position1.getY());
                }
            }

            logger.info("Moving device from  " + startPosition.getX() + " " + startPosition.getY() + "   to " + device.getModelComponent().getPosition().getX() + " : "+ device.getModelComponent().getPosition().getY());
        }

        groupMoveEvent.set(buildingEC, moveEvents, deleteEvents);

        if (moveEvents.size > 0 || deleteEvents.size > 0) {
            groupMoveEvent.debugLog();
            Sandship.API().Events().fireEvent(groupMoveEvent);
        }

        // Individual move events are fired after the group event, including when the group event
        // was not fired because both lists were empty (then there are none).
        for (int i = 0; i < moveEvents.size; i++) {
            DeviceMoveEvent deviceMoveEvent = moveEvents.get(i);
            Sandship.API().Events().fireEvent(deviceMoveEvent);

        }

        // Both buffers are emptied after firing so the next call starts from nothing.
        moveEvents.clear();
        deleteEvents.clear();
    }

    @Override
    public void cancel() {
        endManipulating();
    }

    @EventHandler
    public void onGameStateChangeEvent(GameStateChangeEvent event) {
        if (isManipulating()) {
            cancel();
        }
    }
}
