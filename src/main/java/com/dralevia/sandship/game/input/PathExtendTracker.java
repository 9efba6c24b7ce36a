/*
 * Turns a drag that starts on a device into a chain of new devices laid cell by cell across the
 * selected building's grid. startManipulating records the target's cell and orientation. Each drag
 * event snaps the pointer to a cell, fills the gap from the last cell with an L-shaped run of
 * addNode calls, and trims the chain when the pointer moves back onto the grand-parent or onto the
 * target. addNode builds pooled PathNode entries, adds the placeable and affordable ones to the
 * transport network at once, and orients each one toward its successor. Nothing is bought or taken
 * from storage during the drag: endManipulating frees every node, and each PathNode.reset either
 * places its device for real or undoes it.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.AssemblerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendDragEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStartEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStopEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * The tracked target is the device the drag started from. Its position, orientation and connection
 * points decide where the first path node may go and which device type the whole path is built
 * from.
 */
public class PathExtendTracker extends ManipulationTracker<EngineComponent<NetworkItemModel, DeviceViewComponent>> {

    private static final Logger logger = LoggerFactory.getLogger(PathExtendTracker.class);

    /**
     * Looks up path nodes by cell key, computed as insideWidth * y + x. For example, width 10 and
     * cell (3,4) give key 43. Every node in currentPaths is also in this map, so removals must
     * update both.
     */
    private IntMap<PathNode> intMap = new IntMap<>();

    /**
     * Nodes come back here through free or freeAll. Because PathNode is Poolable, returning a node
     * runs its reset, and reset is what commits or undoes the node's device.
     */
    private PoolWithBookkeeping<PathNode> pool = new PoolWithBookkeeping<PathNode>("PathExtend PathNodePool") {
        @Override
        protected PathNode newObject() {
            return new PathNode();
        }
    };

    /**
     * Path nodes in drag order. The last entry is the head, and the entry at size - 2 is the cell
     * the backtrack check compares against.
     */
    private Array<PathNode> currentPaths = new Array<>();

    /**
     * Last pointer cell handled by a drag, in building grid units. It is seeded with the target's
     * position in startManipulating, so the first run starts next to the target.
     */
    private int lastX;
    private int lastY;

    /**
     * Scratch vector reused each drag to convert the pointer from screen space into building space
     * without allocating.
     */
    private Vector3 temp = new Vector3();

    /**
     * Target orientation captured at start. It is restored when the pointer returns to the target
     * and a one-node path is dropped.
     */
    private Orientation cOrientation;

    /**
     * Devices of these classes cannot start an extend; isCompatible rejects them.
     */
    private ObjectSet<Class<? extends NetworkItemModel>> cantExtendFromDevices = new ObjectSet<>();
    /**
     * These devices keep their orientation when the first node is laid next to them.
     */
    private ObjectSet<Class<? extends NetworkItemModel>> cantRotateOriginalDevices = new ObjectSet<>();
    /**
     * These devices are rotated toward the drag even when already connected to something else.
     * Other rotatable devices turn only while unconnected.
     */
    private ObjectSet<Class<? extends NetworkItemModel>> alwaysRotatePreviousDevices = new ObjectSet<>();

    /**
     * Device type the path is built from. It stays null until the first node is made from a
     * matching connection slot of the target, and it gates the start and drag events.
     */
    private ComponentID componentToMake = null;

    /**
     * Set when the first node rotated the target. endManipulating then fires one DeviceRotateEvent
     * and clears the flag.
     */
    private boolean rotatedTarget = false;

    /**
     * Ensures DevicePathExtendStartEvent fires once per manipulation, on the first drag after
     * componentToMake is known. endManipulating resets it.
     */
    private boolean startedDragging;

    public PathExtendTracker() {
        cantExtendFromDevices.add(HandModel.class);
        cantExtendFromDevices.add(AssemblerModel.class);
        cantExtendFromDevices.add(OutputContainerModel.class);
        cantExtendFromDevices.add(SellerDevice.class);
        cantExtendFromDevices.add(RecyclerModel.class);
        cantExtendFromDevices.add(UndergroundBeltModel.class);
        cantExtendFromDevices.add(UndergroundPipeModel.class);
        cantExtendFromDevices.add(ThrowerDeviceModel.class);
        cantRotateOriginalDevices.add(SplitterModel.class);
        cantRotateOriginalDevices.add(UndergroundBeltModel.class);
        cantRotateOriginalDevices.add(PrinterModel.class);

        alwaysRotatePreviousDevices.add(ConveyorModel.class);
        alwaysRotatePreviousDevices.add(PipeModel.class);
        alwaysRotatePreviousDevices.add(WallModel.class);
    }

    /**
     * Ends the extend only when no pointer is still down, so lifting one finger of a multi-touch
     * does not finish the path. The event is murdered only if at least one node was built.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchUp(BuildingTouchUpEvent event) {
        if(isManipulating()) {
            if(!Gdx.input.isTouched()) {
                endManipulating();
                if(currentPaths.size > 0)
                    event.murder();
            }

        }
    }

    /**
     * Runs at highest priority so the drag is consumed here before other handlers see it. If the
     * building's input handler wants the camera to pan, the whole extend is cancelled instead.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDragged(BaseTouchDraggedEvent event) {
        if(isManipulating()) {
            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
            if (!buildingController.getInputHandler().shouldCameraPan()) {
                EngineComponent<BuildingModel, BuildingView> buildingEngineComponent = buildingController.getBuilding();

                if(buildingController.getInputHandler().getActiveEditModeType().equals(EditModeType.CURSOR)) {
                    // have to differentiate if its dragging an existing device or extending it
                    buildingController.getInputHandler().getCursorMode().setInitial(true);
                }


                // Pointer is converted to building space and then clamped to the nearest cell
                // inside the building; the int casts below truncate to that cell.
                temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
                SpaceUtils.touchToBuildingSpace(temp);

                buildingEngineComponent.getModelComponent().getNearestCellPositionInside(temp);

                Size buildingSize = buildingEngineComponent.getModelComponent().getInsideSize();
                Size deviceSize = target.getModelComponent().getSize();

                int x = (int) temp.x, y = (int) temp.y;


                int positionKey = ((int) buildingSize.getWidth()) * y + x;

                // With only the first node laid, moving back onto the target's own cell drops that
                // node and restores the target's starting orientation. The node is marked invalid
                // before being freed so its reset undoes it instead of placing it.
                if(currentPaths.size == 1) {
                    // we should check if we started on the same device
                    Position position = target.getModelComponent().getPosition();
                    if(x == ((int) position.getX()) && y == ((int) position.getY())) {
                        PathNode last = currentPaths.peek();
                        Position originalPosition = last.component.getModelComponent().getPosition();

                        int positionKey1 = ((int) originalPosition.getX()) + ((int) originalPosition.getY()) * ((int) buildingSize.getWidth());
                        intMap.remove(positionKey1);
                        last.invalid = true;
                        currentPaths.removeValue(last, true);
                        pool.free(last);

                        TransportNode<NetworkItemModel> nodeAt = buildingController.getDeviceNodeAt((int) target.getModelComponent().getPosition().getX(),
                                (int) target.getModelComponent().getPosition().getY());
                        TransportNodeInteraction.setOrientation(cOrientation, nodeAt, buildingEngineComponent.getModelComponent().getTransportNetwork());
                        // set the orientation
                    }
                }

                // A cell that is already occupied is only acted on when it holds the node just
                // before the head, meaning the pointer stepped back one cell.
                if(intMap.containsKey(positionKey)) {
                    // This cell is filled already
                    // Check if this is a grand-parent of the path

                    int maxIndex = currentPaths.size;
                    if(maxIndex > 1) {
                        PathNode parentNode = currentPaths.get(maxIndex - 2);
                        Position position = parentNode.component.modelComponent.getPosition();
                        if(x == ((int) position.getX()) && y == ((int) position.getY())) {
                            // we are on the grand-parent

                            if(parentNode.added) {
                                // The grand-parent was re-aimed at the head when the head was
                                // added, so its cached orientation from its own addition is put
                                // back.
                                TransportNodeInteraction.setOrientation(parentNode.cachedOrientation, parentNode.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                            }

                            // Walks forward from the grand-parent through next links, removing
                            // each later node from the map and list and freeing it as invalid so
                            // reset undoes its device. Only the grand-parent and earlier nodes
                            // remain.
                            PathNode node = parentNode;
                            PathNode newParent = node.next;
                            while (newParent != null) {
                                node = newParent;
                                Position position1 = node.component.modelComponent.getPosition();
                                int positionKey1 = ((int) position1.getX()) + ((int) position1.getY()) * ((int) buildingSize.getWidth());
                                intMap.remove(positionKey1);
                                node.invalid = true;
                                currentPaths.removeValue(node, true);
                                pool.free(node);
                                newParent = node.next;
                            }
                            parentNode.next = null;
                            // The grand-parent is now the head, so it gets the head's stronger
                            // 0.95 alpha tint, red when invalid.
                            if(parentNode.invalid) {
                                parentNode.component.viewComponent.getTint().set(1f, 0f, 0f, 0.95f);
                            } else {
                                parentNode.component.viewComponent.getTint().set(1f, 1f, 1f, 0.95f);
                            }
                        }
                    }
                }

                // lx/ly start one cell past the last cell toward the pointer, so the run does not
                // re-add the last cell. Example: last (2,2) and pointer (5,3) give xDif 3, yDif 1,
                // lx 3 and ly 3.
                int lx = lastX, ly = lastY;
                int xDif = x - lx;
                int yDif = y - ly;

                if(xDif > 0) lx++;
                if(xDif < 0) lx--;
                if(yDif > 0) ly++;
                if(yDif < 0) ly--;

                // If it's a diagonal movement, we should make it even

                if(Math.abs(xDif) > Math.abs(yDif)) {
                    if(Math.abs(xDif) > 0) {
                        runX(lx, x, lastY);
                    }

                    if(Math.abs(yDif) > 0) {
                        runY(ly, y, x);
                    }
                } else if(Math.abs(xDif) < Math.abs(yDif)) {
                    if(Math.abs(yDif) > 0) {
                        runY(ly, y, lastX);
                    }

                    if(Math.abs(xDif) > 0) {
                        runX(lx, x, y);
                    }


                } else {
                    if(Math.abs(xDif) > 0 && Math.abs(yDif) > 0) {
                        // This is the case when it's a diagonal and we have to slow down to make 2 moves instead of 1

                        int tx = lastX;
                        runY(ly, y, tx);
                        runX(tx, x, y);
                    }
                }

                // Updated even if every addNode call was rejected, so the next drag measures from
                // the pointer's cell rather than the path head.
                lastX = x;
                lastY = y;

                // kill the event
                event.murder();

                // Until the first node has chosen a device type from the target's slot, no start
                // or drag events are fired.
                if(componentToMake == null) return;

                if(!startedDragging) {
                    DevicePathExtendStartEvent extendStartEvent = Sandship.API().Events().obtainFreeEvent(DevicePathExtendStartEvent.class);

                    float priceMult = buildingEngineComponent.getModelComponent().getDefaultDevicePriceMult();
                    extendStartEvent.setPriceMultiplier(priceMult);

                    extendStartEvent.setDeviceDraggingFromID(target.getComponentID());

                    extendStartEvent.setComponentToMake(componentToMake);
                    Sandship.API().Events().fireEvent(extendStartEvent);

                    startedDragging = true;
                }

                // Reports only when the pointer changed cell. The length counts added, valid
                // nodes, not every node shown.
                if(xDif != 0 || yDif != 0) {
                    DevicePathExtendDragEvent extendDragEvent = Sandship.API().Events().obtainFreeEvent(DevicePathExtendDragEvent.class);

                    int count = getPathSize();
                    extendDragEvent.setCurrentPathLength(count);

                    Sandship.API().Events().fireEvent(extendDragEvent);
                }
            } else {
                cancel();
            }
        }
    }

    /**
     * Calls addNode for each cell from x0 to x1 inclusive in row y, stepping in whichever
     * direction reaches x1. Equal ends add a single cell.
     */
    private void runX(int x0, int x1, int y) {
        int lx = x0;
        if (lx == x1) {
            addNode(lx, y);
        } else {
            if (x0 < x1) {
                while (lx <= x1) {
                    addNode(lx, y);
                    lx++;
                }
            } else {
                if (x0 > x1) {
                    while (lx >= x1) {
                        addNode(lx, y);
                        lx--;
                    }

                }
            }
        }
    }

    /**
     * Same as runX but walks column x from y0 to y1 inclusive.
     */
    private void runY(int y0, int y1, int x) {
        int ly = y0;
        if (ly == y1) {
            addNode(x, ly);
        } else {
            if (y0 < y1) {
                while (ly <= y1) {
                    addNode(x, ly);
                    ly++;
                }
            } else {
                if (y0 > y1) {
                    while (ly >= y1) {
                        addNode(x, ly);
                        ly--;
                    }

                }
            }
        }
    }

    /**
     * Cells covered by the target itself are skipped, as are cells already in the path, so
     * repeated runs over the same cells add nothing.
     */
    private void addNode(int x, int y) {

        if(target.getModelComponent().isPositionInBounds(x, y)) return;

        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent<BuildingModel, BuildingView> buildingEngineComponent = buildingController.getBuilding();

        int positionKey = ((int) buildingEngineComponent.getModelComponent().getInsideSize().getWidth()) * y + x;

        if(intMap.containsKey(positionKey)) {
            // This cell is filled already
            return;
        }

        float priceMult = buildingEngineComponent.getModelComponent().getDefaultDevicePriceMult();

        // Later nodes are built from componentToMake and linked to the current head. The else
        // branch makes the first node, which must attach to one of the target's connection points.
        if(currentPaths.size > 0) {
            PathNode node = createNewNode(buildingEngineComponent, x, y);
            Size nodeSize = node.component.getModelComponent().getSize();

            // Check if can be placed in network
            boolean canPlaceInNetwork = buildingController.isCompatibleDevice(componentToMake)
                    && buildingController.canPlaceDeviceAt(componentToMake, x, y,
                            (int)nodeSize.getWidth(), (int)nodeSize.getHeight())
                    && buildingController.getBuilding().getModelComponent().getTransportNetwork()
                    .canPlaceAt(x, y, nodeSize.getWidth(), nodeSize.getHeight());

            // Can we place the device-to-make
            int storageCount = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(componentToMake);

            // Starts at 1 for the node being added. It also counts every earlier node that is
            // valid. Example: storage 2 with three such nodes gives 4, so the
            // warehouse must afford 2 more.
            int originalCount = 1;
            for (int i = 0; i < currentPaths.size; i++) {
                PathNode pathNode = currentPaths.get(i);
                if(!pathNode.invalid) originalCount++;
            }

            // Check the other places if we have same device, plus the amount of new ones

            boolean canAfford = storageCount >= originalCount;

            if(!canAfford){
                canAfford = Sandship.API().Player().getWarehouse().canAffordMultiple(node.component.getModelComponent().getCost(),
                        originalCount - storageCount, WarehouseType.PERMANENT, priceMult);
            }

            // Checks placing one more device of this type against its limit. The check goes
            // through the dialog call, so it can show a popup.
            boolean reachedLimits = Sandship.API().UIController().Dialogs().showPopupIfDeviceReachedLimits(componentToMake, 1);

            // Only nodes that pass all checks join the transport network and the building's
            // components. Failing nodes are still kept in the path, tinted red, so the drag can go
            // on past them.
            if(canPlaceInNetwork && canAfford && !reachedLimits) {
                node.added = true;
                TransportNodeInteraction.add(node.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                buildingEngineComponent.getModelComponent().getEngineComponents().add(node.component);
            }

            // link up
            PathNode parent = currentPaths.peek();
            currentPaths.add(node);
            // collidesWithExistingDevice is kept apart from invalid so reset never places a
            // colliding node, even when other checks pass.
            node.invalid = !canPlaceInNetwork || !canAfford || reachedLimits;
            node.collidesWithExistingDevice = !canPlaceInNetwork;
            intMap.put(positionKey, node);

            parent.next = node;
            node.prev = parent;

            Position parentPosition = parent.component.modelComponent.getPosition();

            int dx = x - (int) parentPosition.getX();
            int dy = y - (int) parentPosition.getY();

            // Runs only cover cells next to each other, but a node not adjacent to the head, such
            // as one after a skipped cell, is marked invalid. It may already have been added
            // above; reset will undo it.
            if(Math.abs(dx) + Math.abs(dy) != 1) {
                node.invalid = true;
            }

            // The parent is re-aimed at the new node so the chain flows along the drag. The new
            // node takes the same direction and caches it, so backtracking onto it can restore it.
            if(parent.added) {
                setNodeOrientation(dx, dy, parent.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
            }

            if(node.added) {
                setNodeOrientation(dx, dy, node.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                node.cachedOrientation = node.component.getModelComponent().getOrientation();
            }

            if(node.invalid) {
                node.component.viewComponent.getTint().set(1f, 0f, 0f, 0.95f);
            } else {
                node.component.viewComponent.getTint().set(1f, 1f, 1f, 0.95f);
            }
        } else {
            // construct from target to the next node
            int dx = x - lastX;
            int dy = y - lastY;

            Orientation oSide = target.getModelComponent().getClosestSide(x, y);
            Position position = target.getModelComponent().getPosition();
            TransportNode<NetworkItemModel> connectNode = buildingController.getDeviceNodeAt((int) position.getX(), (int) position.getY());
            Position nodePosition = connectNode.getNetworkComponent().getPosition();

            // The target is rotated only if the network allows rotating its cell and its class is
            // not in the keep-orientation set. Its new orientation is the closest side's angle
            // plus the first output slot's link angle, which turns that output toward the new
            // cell.
            if(buildingEngineComponent.getModelComponent().getTransportNetwork().isModifierEnabled((int) nodePosition.getX(), (int) nodePosition.getY(), TransportNodeModifier.ROTATE)) {
                // skip devices that must keep their orientation
                if(canRotateDevice(connectNode.getNetworkComponent().getClass())) {
                    // then rotate if possible or needed
                    if(canAlwaysRotateDevice(connectNode.getNetworkComponent().getClass())) {
                        ObjectMap.Entry firstOutputSlot = connectNode.getNetworkComponent().getFirstOutputSlot();
                        if(firstOutputSlot != null) {
                            Orientation orientation = ((ConnectionPoint) firstOutputSlot.key).getTileLinkOrientation();
                            Orientation newOrientation = Orientation.getOrientation(oSide.angle() + orientation.angle());

                            rotatedTarget = true;

                            TransportNodeInteraction.setOrientation(newOrientation, connectNode, buildingEngineComponent.getModelComponent().getTransportNetwork());
                        }
                    } else {
                        // An unconnected device without an output slot has no output to aim, so
                        // the whole extend is cancelled.
                        if(!connectNode.isConnectedToSomethingElse()) {
                            ObjectMap.Entry firstOutputSlot = connectNode.getNetworkComponent().getFirstOutputSlot();
                            if(firstOutputSlot == null) {
                                logger.info("Cancelled");
                                cancel();
                                return;
                            }
                            Orientation orientation = ((ConnectionPoint) firstOutputSlot.key).getTileLinkOrientation();
                            Orientation newOrientation = Orientation.getOrientation(oSide.angle() + orientation.angle());


                            rotatedTarget = true;

                            TransportNodeInteraction.setOrientation(newOrientation, connectNode, buildingEngineComponent.getModelComponent().getTransportNetwork());
                        }
                    }
                }
            }

            // The new cell must match a connection point of the target, and that point's world
            // direction (device angle plus point angle) must equal the side being dragged toward.
            // Otherwise no node is made and the path stays empty.
            ConnectionPoint cp = connectNode.getNetworkComponent().getConnectionPointForWorldCoord(x, y);

            boolean ignoreAdding = cp == null;
            if(!ignoreAdding) {
                // it's a link that needs adding, I guess we should check if it's aligned correctly
                Orientation deviceOrientation = connectNode.getNetworkComponent().getOrientation();
                Orientation cpOrientation = cp.getTileLinkOrientation();
                Orientation newDeviceOrientation = Orientation.getOrientation(deviceOrientation.angle() + cpOrientation.angle());

                ignoreAdding |= newDeviceOrientation != oSide;
            }

            if(!ignoreAdding) {

                TransportSlot slot = target.modelComponent.getConnectionPointsMap().get(cp);
                slot.getDeviceTransportType();

                // The type the path is built from is chosen by the target for the matched slot.
                // Every later node uses this same type.
                componentToMake = target.getModelComponent().getExtendableDeviceIDForSlot(slot);

                PathNode node = createNewNode(buildingEngineComponent, x, y);
                Size nodeSize = node.component.getModelComponent().getSize();

                // Check if can be placed in network
                boolean canPlaceInNetwork = buildingController.isCompatibleDevice(componentToMake)
                        && buildingController.canPlaceDeviceAt(componentToMake, x, y, (int) nodeSize.getWidth(),
                        (int) nodeSize.getHeight())
                        && buildingController.getBuilding().getModelComponent().getTransportNetwork()
                        .canPlaceAt(x, y, nodeSize.getWidth(), nodeSize.getHeight());

                // Can we place the device-to-make

                boolean reachedLimits = Sandship.API().UIController().Dialogs().showPopupIfDeviceReachedLimits(componentToMake, 1);

                // The first node needs only one device: either at least one in storage or enough
                // warehouse stock to buy one.
                int storageCount = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(node.component.getComponentID());
                boolean canAfford = storageCount > 0 || Sandship.API().Player().getWarehouse().canAffordMultiple(node.component.getModelComponent().getCost(),
                        1, WarehouseType.PERMANENT, priceMult);
                if(canPlaceInNetwork & !reachedLimits & canAfford) {
                    TransportNodeInteraction.add(node.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                    buildingEngineComponent.getModelComponent().getEngineComponents().add(node.component);
                    node.added = true;
                }


                currentPaths.add(node);
                node.invalid = !canPlaceInNetwork || reachedLimits || !canAfford;
                intMap.put(positionKey, node);
                // Unlike later nodes, the first node's orientation is set only when it is valid,
                // and the target is left as rotated above.
                if (!node.invalid) {
                    setNodeOrientation(dx, dy, node.node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                    node.cachedOrientation = node.component.getModelComponent().getOrientation();
                }
            }
        }

        // The node behind the head drops to 0.85 alpha while the head keeps 0.95, so the newest
        // cell stands out.
        if(currentPaths.size > 1) {
            PathNode previousNode = currentPaths.get(currentPaths.size - 2);
            if (previousNode.invalid) {
                previousNode.component.viewComponent.getTint().set(1f, 0f, 0f, 0.85f);
            } else {
                previousNode.component.viewComponent.getTint().set(1f, 1f, 1f, 0.85f);
            }
        }
    }

    /**
     * Counts only nodes that are in the network and valid, which is the number reset will place at
     * the end.
     */
    private int getPathSize() {
        int count = 0;
        for (PathNode pathNode : currentPaths) {
            if(pathNode.added && !pathNode.invalid) count++;
        }
        return count;
    }

    /**
     * Requires componentToMake to be set. The new component's position and translation position
     * are both set to the cell, and a transport node is obtained from the building's network but
     * not yet added.
     */
    private PathNode createNewNode(EngineComponent<BuildingModel, BuildingView> buildingEngineComponent, int x, int y) {
        PathNode node = pool.obtain();
        node.component = Sandship.API().Components().engineFor(componentToMake);
        NetworkItemModel networkItemModel = node.component.getModelComponent();
        Position position = networkItemModel.getPosition();

        position.set(x, y);
        networkItemModel.getTranslationPosition().set(x, y);

        node.node = buildingEngineComponent.getModelComponent().getTransportNetwork().obtainNode(networkItemModel);
        return node;
    }

    /**
     * Maps a one-cell step to a facing, for example dx 1 to EAST and dy -1 to SOUTH. If both are
     * nonzero, the dy call runs last and wins.
     */
    private void setNodeOrientation(int dx, int dy, TransportNode<NetworkItemModel> node, TransportNetwork transportNetwork) {
        if(dx > 0) TransportNodeInteraction.setOrientation(Orientation.EAST, node, transportNetwork);
        if(dx < 0) TransportNodeInteraction.setOrientation(Orientation.WEST, node, transportNetwork);
        if(dy > 0) TransportNodeInteraction.setOrientation(Orientation.NORTH, node, transportNetwork);
        if(dy < 0) TransportNodeInteraction.setOrientation(Orientation.SOUTH, node, transportNetwork);
    }

    @Override
    public void cancel() {
        endManipulating();
    }

    /**
     * lastX/lastY start on the target's cell so the first run begins next to it.
     */
    @Override
    public void startManipulating(EngineComponent<NetworkItemModel, DeviceViewComponent> target) {
        logger.info("Start manipulating");
        super.startManipulating(target);
        Position position = target.getModelComponent().getPosition();
        lastX = (int) position.getX();
        lastY = (int) position.getY();

        cOrientation = target.getModelComponent().getOrientation();
    }

    /**
     * The target's rotation is announced first. Then freeAll resets every node, placing the valid
     * ones and undoing the rest, before the maps are cleared and the stop event fires.
     */
    @Override
    public void endManipulating() {

        if(rotatedTarget) {
            DeviceRotateEvent rotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
            rotateEvent.set(target, Sandship.API().Ship().getSelectedBuildingController().getBuilding());
            Sandship.API().Events().fireEvent(rotateEvent);
            rotatedTarget = false;
        }

        super.endManipulating();

        pool.freeAll(currentPaths);
        currentPaths.clear();
        intMap.clear();

        componentToMake = null;

        DevicePathExtendStopEvent endEvent = Sandship.API().Events().obtainFreeEvent(DevicePathExtendStopEvent.class);
        Sandship.API().Events().fireEvent(endEvent);

        startedDragging = false;
    }

    /**
     * Tests each class listed in alwaysRotatePreviousDevices with clazz.isAssignableFrom.
     */
    private boolean canAlwaysRotateDevice(Class<? extends NetworkItemModel> clazz) {
        for (Class<? extends NetworkItemModel> alwaysRotateDevice : alwaysRotatePreviousDevices) {
            if(clazz.isAssignableFrom(alwaysRotateDevice)) return true;
        }
        return false;
    }

    /**
     * Returns false if clazz.isAssignableFrom matches any class in cantRotateOriginalDevices.
     */
    private boolean canRotateDevice(Class<? extends NetworkItemModel> clazz) {
        for (Class<? extends NetworkItemModel> cantRotateOriginalDevice : cantRotateOriginalDevices) {
            if(clazz.isAssignableFrom(cantRotateOriginalDevice)) return false;
        }
        return true;
    }

    /**
     * Decides whether a clicked device may start an extend, checking it against
     * cantExtendFromDevices with the same isAssignableFrom test.
     */
    public boolean isCompatible(EngineComponent<NetworkItemModel, DeviceViewComponent> clickedComponent) {
        for (Class<? extends NetworkItemModel> cantExtendFromDevice : cantExtendFromDevices) {
            if(clickedComponent.getModelComponent().getClass().isAssignableFrom(cantExtendFromDevice)) return false;
        }
        return true;
    }

    /**
     * One cell of the path. It holds its device component and transport node, links to its
     * neighbours, and has flags that reset reads to choose between placing and undoing.
     */
    private class PathNode implements Pool.Poolable {
        private EngineComponent<NetworkItemModel, DeviceViewComponent> component;
        private TransportNode<NetworkItemModel> node;
        private boolean invalid;
        private boolean collidesWithExistingDevice;
        private PathNode next;
        private PathNode prev;
        private boolean added;
        private Orientation cachedOrientation;

        @Override
        public void reset() {
            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
            EngineComponent<BuildingModel, BuildingView> buildingEngineComponent = buildingController.getBuilding();

            // A valid node is placed for real, otherwise it is undone
            if(!invalid && !collidesWithExistingDevice) {
                DevicePlaceEvent event = Sandship.API().Events().obtainFreeEvent(DevicePlaceEvent.class);

                // is it from backpack?
                boolean isFromBackpack = Sandship.API().Player().getDeviceDataProvider().canProvideDevice(component.getComponentID(), 1);

                isFromBackpack &= buildingEngineComponent.getModelComponent().isDeviceStorageEnabled();

                // A device is taken from storage only when the provider can supply one and the
                // building allows device storage. Otherwise its cost is bought from the permanent
                // warehouse at the building's price multiplier.
                if(isFromBackpack) {
                    Sandship.API().Player().getDeviceDataProvider().takeDeviceFromStorage(component.getComponentID(), 1);

                    event.set(component, buildingEngineComponent, true);
                } else {
                    // is not from backpack      Charge for it

                    float priceMult = buildingEngineComponent.getModelComponent().getDefaultDevicePriceMult();
                    Cost cost = component.getModelComponent().getCost();
                    Sandship.API().Player().getWarehouse().purchase(cost, WarehouseType.PERMANENT, priceMult, "DEVICE_PLACE");

                    event.set(component, buildingEngineComponent, false);
                }

                event.setHighlightRecipeButton(Sandship.API().UIController().UserInterface().getBuildingUIManager(buildingEngineComponent.getModelComponent()).isRecipeDevice(component.getModelComponent()));

                Sandship.API().Events().fireEvent(event);

                // Focus goes to the device that ends the run of placed nodes, the one with no next
                // node or an invalid next node.
                if(next == null || next.invalid) {
                    // we should focus on device
                    buildingController.focusDevice(component);
                }

            } else {
                // If invalid free ourselves

                if(added) {
                    // Only nodes that were added to the network and the building's components are
                    // removed from them. The transport node and component are freed in every
                    // invalid case.
                    TransportNodeInteraction.remove(node, buildingEngineComponent.getModelComponent().getTransportNetwork());
                    buildingEngineComponent.getModelComponent().getEngineComponents().removeValue(component, true);
                }
                // free our network component
                buildingEngineComponent.getModelComponent().getTransportNetwork().freeNode(node);
                Sandship.API().Components().free(component);
            }

            // Restores full opacity and white tint. Links and flags are then cleared so a reused
            // node starts empty and does not keep earlier nodes alive.
            component.viewComponent.getTint().set(1f, 1f, 1f, 1f);

            // Free ourselves
            prev = null;
            next = null;

            component = null;
            node = null;

            invalid = false;
            added = false;
            collidesWithExistingDevice = false;
            cachedOrientation = null;
        }
    }
}
