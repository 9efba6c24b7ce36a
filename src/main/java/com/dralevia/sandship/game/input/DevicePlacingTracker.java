/*
 * Drives dragging a new device over the selected building's transport network, then either placing
 * it or discarding it. A caller starts it through the two-argument startManipulating, which
 * records the network node that wraps the device. Each frame handler turns the pointer into a
 * building cell and checks whether the device fits there, either directly or by replacing existing
 * nodes, trying other orientations when needed. It also previews the best orientation. A second
 * finger rotates the device by hand. Releasing the primary pointer either commits the device and
 * charges for it, or cancels. A constraint-canceled touch or a game state change also cancels.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.ConstraintTouchUpCanceledEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public class DevicePlacingTracker extends ManipulationTracker<EngineComponent<NetworkItemModel, DeviceViewComponent>> {

    /**
     * Network node for the dragged device, set by startManipulating. It is added to the network
     * only briefly during the frame preview, and for good when placement is committed.
     */
    private TransportNode targetNode;

    /**
     * Scratch vector reused every frame so that pointer conversion does not allocate.
     */
    private Vector3 temp = new Vector3();
    /**
     * Set once a second pointer rotates the device. While set, the frame preview and the commit
     * leave the orientation alone.
     */
    private boolean manualRotation;
    /**
     * Nodes that would be displaced at the current cell. It is cleared at the start of each frame
     * and refilled from the network's replacement query.
     */
    private Array<TransportNode<NetworkItemModel>> nodesAtToReplace = new Array<>();
    /**
     * -1 means no cell has been handled yet, so the next frame always counts as entering a new
     * cell.
     */
    private int lastCellX = -1;
    private int lastCellY = -1;
    /**
     * When set, a placement goes ahead even if the player cannot pay for it.
     */
    private boolean tutorialPlacing;

    public DevicePlacingTracker () {
         super();
        setStopTNWhenManipulating(false);
    }

    public void setTutorialPlacing (boolean tutorialPlacing) {
        this.tutorialPlacing = tutorialPlacing;
    }

    @Override
    public void startManipulating (EngineComponent<NetworkItemModel, DeviceViewComponent> object) {
        // Frame and touch handlers dereference targetNode, so callers are forced to supply the
        // node through the two-argument overload.
        throw new GdxRuntimeException("Use startManipulating(EngineComponent, Node) method");
    }

    public void startManipulating (EngineComponent<NetworkItemModel, DeviceViewComponent> object, TransportNode node) {
        super.startManipulating(object);

        targetNode = node;

    }

    @EventHandler
    public void onFrameEvent (FrameEvent event) {
        if (isManipulating()) {
            // The handler assumes a building controller is selected while a drag is in progress.
            EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();
            EngineComponent<NetworkItemModel, DeviceViewComponent> device = target;

            temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0f);
            // Converts the screen pointer in place into building space. Flooring rather than
            // truncating keeps negative coordinates on their own cell, for example -0.3 becomes
            // cell -1, not 0.
            SpaceUtils.touchToBuildingSpace(temp);
            int x = MathUtils.floor(temp.x);
            int y = MathUtils.floor(temp.y);

            Position pos = device.modelComponent.getPosition();
            Size size = device.modelComponent.size;

            TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();
            NetworkItemModel componentModel = targetNode.getNetworkComponent();

            boolean canPlace = transportNetwork.canPlaceAt(
                    componentModel.getTransportType(), x, y,
                    size.getWidth(), size.getHeight()
            );
            nodesAtToReplace.clear();

            if (!canPlace) {
                // A null result means nothing at this cell can be replaced. A non-null array, even
                // an empty one, means the device fits once the listed nodes are removed.
                Array<TransportNode<NetworkItemModel>> nodesAtToReplace = transportNetwork.
                        getNodesAtToReplace(
                                componentModel.getTransportType(), x, y,
                                size.getWidth(), size.getHeight()
                        );

                if (nodesAtToReplace != null) {
                    this.nodesAtToReplace.addAll(nodesAtToReplace);
                    canPlace = true;
                }

                //try different rotations
                if (!canPlace && (lastCellX != x || lastCellY != y)) {
                    Orientation originalRotation = componentModel.getOrientation();

                    for (Orientation tempOrientation : Orientation.cacheValues()) {
                        componentModel.setOrientation(tempOrientation);
                        nodesAtToReplace = transportNetwork.getNodesAtToReplace(
                                componentModel.getTransportType(), x, y,
                                size.getWidth(), size.getHeight());

                        if (nodesAtToReplace != null) {
                            this.nodesAtToReplace.addAll(nodesAtToReplace);
                            canPlace = true;
                            break;
                        }
                    }

                    if (!canPlace) {
                        componentModel.setOrientation(originalRotation);
                    }
                }
            }

            // Bounds are reported separately from canPlace, so the device can be flagged out of
            // bounds even when the network would accept it.
            boolean outOfBounds = !building.modelComponent.isPositionWithinBounds(x, y);

            // The device follows the unsnapped pointer so the drag looks smooth. Only the preview
            // and the commit snap it to the cell.
            pos.set(temp.x, temp.y);
            device.modelComponent.getTranslationPosition().setFrom(pos);
            device.modelComponent.setCanPlace(canPlace);
            device.modelComponent.setOutOfBounds(outOfBounds);


            // Preview step. It removes blocking nodes, snaps and inserts the device, and rotates
            // it toward the best orientation. It then takes the device out again and restores the
            // removed nodes, so the network ends unchanged apart from the device's orientation.
            if (!manualRotation && canPlace && !outOfBounds && (!nodesAtToReplace.isEmpty() || lastCellX != x || lastCellY != y)) {

                //remove nodes that may block us
                for (TransportNode<NetworkItemModel> nodeToReplace : nodesAtToReplace) {
                    TransportNodeInteraction.remove(nodeToReplace, transportNetwork);
                }
                device.modelComponent.getPosition().set(x, y);
                TransportNodeInteraction.add(targetNode, transportNetwork);
                Orientation bestOrientation = transportNetwork.getBestOrientation(targetNode);
                // The step count is half the ordinal gap, using integer division. For example, a
                // best orientation with ordinal 3 against a current ordinal of 0 gives 3/2 = 1
                // step.
                int difference = Math.abs(bestOrientation.ordinal() - componentModel.getOrientation().ordinal()) / 2;
                int stepRotation = (int) (Math.floor(difference));

                // The preview rotates only when the network allows that step rotation. The commit
                // path applies the orientation without this check.
                if (transportNetwork.canStepRotate(targetNode, stepRotation)) {
                    TransportNodeInteraction.setOrientation(bestOrientation, targetNode, transportNetwork, stepRotation);
                }

                TransportNodeInteraction.remove(targetNode, transportNetwork);
                for (TransportNode<NetworkItemModel> nodeToReplace : nodesAtToReplace) {
                    TransportNodeInteraction.add(nodeToReplace, transportNetwork);
                }
                // Restores the unsnapped pointer position after the snap at the start of the
                // preview.
                pos.set(temp.x, temp.y);
            }

            lastCellX = x;
            lastCellY = y;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchDownEvent (BuildingTouchDownEvent event) {
        if (isManipulating()) {
            // Pointer 0 is the dragging finger, so it is ignored here. Only additional pointers
            // rotate the device.
            if (event.getPointer() <= 0) {
                return;
            }
            // A manual turn disables auto-orientation for the rest of this drag. It is reset when
            // manipulation ends.
            manualRotation = true;
            target
                    .modelComponent.stepRotation(1);

        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onConstraintCanceledTouchUp (ConstraintTouchUpCanceledEvent event) {
        if (isManipulating()) {
            Sandship.API().Ship().getSelectedBuildingController().getBuilding();
            // A touch-up canceled by a constraint discards the device, just as an invalid drop
            // does.
            cancel();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchUpEvent (BuildingTouchUpEvent event) {
        if (isManipulating()) {
            // Only the primary pointer can commit or cancel the placement.
            if (event.getPointer() != 0) {
                return;
            }
            // Cleared so that the first frame of the next drag is treated as a new cell.
            lastCellX = -1;
            lastCellY = -1;

            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
            EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();
            building.modelComponent.getInsideSize();

            EngineComponent<NetworkItemModel, DeviceViewComponent> device = target;

            Position pos = device.modelComponent.getPosition();
            Size size = device.modelComponent.size;

            TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();
            // pos still holds the unsnapped pointer position from the last frame. Flooring gives
            // the cell that the placement is checked against.
            int x = MathUtils.floor(pos.getX());
            int y = MathUtils.floor(pos.getY());

            boolean canPlaceHere = selectedBuildingController.canPlaceDeviceAt(target.getComponentID(), x, y, (int) size
                    .getWidth(), (int) size.getHeight());


            // canPlaceMore is the negation of the popup call's result for one more device of this
            // type.
            boolean canPlaceMore = !Sandship.API().UIController().Dialogs()
                    .showPopupIfDeviceReachedLimits(target.getComponentID(), 1);

            boolean storageEnabled = building.modelComponent.isDeviceStorageEnabled();

            // The non-short-circuit & evaluates the storage query even when storage is disabled,
            // but storage counts only if the building enables it.
            boolean canFromStorage =
                    Sandship.API().Player().getDeviceDataProvider().canProvideDevice(target.getComponentID(), 1) & storageEnabled;

            Cost cost = target.modelComponent.getCost();
            float defaultDevicePriceMult = building.modelComponent.getDefaultDevicePriceMult();

            boolean canPurchase;

            // Trophies are paid only from the player's trophy count, which defaults to 0 when
            // absent. The warehouse and storage are not consulted for them.
            if(target.getModelComponent().isTrophy()){
                canPurchase = Sandship.API().Player().getTrophies().get(target.getComponentID(), 0) > 0;
            }else{
                canPurchase = Sandship.API().Player().getWarehouse().canAfford(cost,WarehouseType.PERMANENT, defaultDevicePriceMult);
                canPurchase = canPurchase || canFromStorage;
            }

            // placing during the tutorial is always allowed
            if(!canPurchase && tutorialPlacing){
                canPurchase = true;
            }

            // Replacement is checked again at drop time with the device's current orientation. A
            // null result blocks placement even if the earlier checks passed.
            Array<TransportNode<NetworkItemModel>> nodesAtToReplace = transportNetwork.
                    getNodesAtToReplace(
                            targetNode.getNetworkComponent().getTransportType(), x, y,
                            size.getWidth(), size.getHeight()
                    );


            if (canPlaceHere && nodesAtToReplace != null && canPurchase && canPlaceMore) {

                //we do want to eliminate possible overlap
                for(int i=0;i<nodesAtToReplace.size;i++) {
                    // Each overlapped device is deleted through the controller by its floored
                    // model position before the new device is added.
                    selectedBuildingController.deleteDeviceAt((int)nodesAtToReplace.get(i).getNetworkComponent().getPosition().getX(), (int)nodesAtToReplace.get(i).getNetworkComponent().getPosition().getY());
                }

                pos.set(x, y);
                device.modelComponent.getTranslationPosition().setFrom(pos);

                device.modelComponent.setPlacing(false);
                building.modelComponent.getEngineComponents().add((EngineComponent) device);
                TransportNodeInteraction.add(targetNode, transportNetwork);

                // On commit the best orientation is applied without a canStepRotate check, unless
                // the player rotated by hand.
                if (!manualRotation) {
                    Orientation bestOrientation = transportNetwork.getBestOrientation(targetNode);

                    int difference = Math.abs(bestOrientation.ordinal() - targetNode.getNetworkComponent().getOrientation().ordinal()) / 2;
                    int stepRotation = (int) (Math.floor(difference));

                    TransportNodeInteraction.setOrientation(bestOrientation, targetNode, transportNetwork, stepRotation);
                }

                DevicePlaceEvent placedEvent = Sandship.API().Events().obtainFreeEvent(DevicePlaceEvent.class);

                NetworkItemModel model = target.getModelComponent();

                placedEvent.setHighlightRecipeButton(Sandship.API().UIController().UserInterface().getBuildingUIManager(building.getModelComponent()).isRecipeDevice(model));

                // Payment order is trophy first, then device storage, then a warehouse purchase.
                // The cost is adjusted during the tutorial. The third argument to placedEvent.set
                // is true only for the storage path.
                if (model.isTrophy()) {
                    Sandship.API().Player().removeTrophy(target.getComponentID(), 1);
                    placedEvent.set((EngineComponent) target, building, false);
                } else {
                    if (canFromStorage) {
                        Sandship.API().Player().getDeviceDataProvider().takeDeviceFromStorage(target.getComponentID(), 1);
                        placedEvent.set((EngineComponent) target, building, true);
                    } else {
                        if(tutorialPlacing){
                            cost = Sandship.API().Player().getWarehouse().adjustCostForTutorial(cost);
                        }
                        Sandship.API().Player().getWarehouse().purchase(cost, WarehouseType.PERMANENT, defaultDevicePriceMult,
                                "DEVICE_PLACE");

                        placedEvent.set((EngineComponent) target, building, false);
                    }
                }

                placedEvent.setTutorialPlacing(tutorialPlacing);

                // Buildings with a device limit also record the placed device with the player's
                // device data provider.
                if (building.modelComponent.hasDeviceLimit()) {
                    Sandship.API().Player().getDeviceDataProvider().addDevice(target.getComponentID());
                }

                Sandship.API().Events().fireEvent(placedEvent);

                selectedBuildingController.focusDevice((EngineComponent) target);

                endManipulating();
                event.murder();
            } else {

                // The materials page is considered only when the drop failed for lack of payment,
                // not for position or limit reasons.
                if (!canPurchase) {
                    checkToShowMaterialsPage();
                }

                cancel();
                event.murder();
            }

            // Reset on both branches. endManipulating, which the commit and cancel paths both
            // call, also clears the flag.
            manualRotation = false;
        }
    }

    /**
     * Works only below the tutorial's maximum level. For each component the cost requires beyond
     * the permanent stock, the material page opens if some temporary stock exists. It can open
     * once per such component.
     */
    private void checkToShowMaterialsPage () {
        if(Sandship.API().Player().getLevel() < Sandship.API().Config().getDynamicGameConfig().getTutorialMaxLevel()){
            WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
            ObjectMap<ComponentID, Integer> costs =  target.
                    modelComponent.getCost().getNewComponentsRequired();
            for (ObjectMap.Entry<ComponentID, Integer> entry: costs) {
                int costAmount = entry.value;
                int permItemAmount = warehouse.getPermItemAmount(entry.key);
                if(costAmount > permItemAmount){
                    int tempItemAmount = warehouse.getTempItemAmount(entry.key);
                    if(tempItemAmount > 0) {
                        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showMaterialPage(false);
                    }
                }
            }
        }
    }


    @Override
    public void endManipulating () {
        super.endManipulating();
        manualRotation = false;
    }

    @Override
    public void cancel () {
        EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        building.modelComponent.getTransportNetwork().freeNode(targetNode);
        building.modelComponent.getEngineComponents().removeValue((EngineComponent) target, true);

        Sandship.API().Components().free(target);
        endManipulating();

        // Fire a cancel-placing event
        DeviceCancelPlaceEvent event = Sandship.API().Events().obtainFreeEvent(DeviceCancelPlaceEvent.class);
        event.set((EngineComponent) target, building);
        Sandship.API().Events().fireEvent(event);
    }

    @EventHandler
    public void onGameStateChange (GameStateChangeEvent event) {
        if (isManipulating()) {
            cancel();
        }
    }
}
