/*
 * Drives the drag interaction that places a new underground belt pair, or moves one end of an
 * existing pair, inside the selected building. A drag starts with startCreatingPair or
 * startReposition, which fill the input and output PairElements and make one of them the
 * stationary end and the other the repositioning end. Each drag event snaps the touch to a cell in
 * line with the stationary end, reorients both ends through updateRotation and recomputes
 * validity. Touch-up or cancel calls endManipulating, which either links the pair into the
 * transport network and fires events, or reverts. All per-drag state is cleared at the end,
 * leaving stationaryElement and repositioningElement null until the next start.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.UndergroundBeltView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUndergroundLinkEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import lombok.Data;
import lombok.Getter;

public class UndergroundBeltTracker extends ManipulationTracker<EngineComponent<UndergroundBeltModel, UndergroundBeltView>> {

    /**
     * CREATE or REPOSITION while a drag is running, and null after endManipulating; it picks the
     * update method and which commit or revert path runs.
     */
    private Mode currentMode;

    // only used for reposition
    private int startRepositionX;
    private int startRepositionY;

    /**
     * Result of the last checkValid run during a drag. startCreatingPair resets it to false, so a
     * create with no drag before touch-up takes the revert path.
     */
    private boolean valid;
    /**
     * When false, a drag is ignored if the snapped cell lies in a direction from the stationary
     * end other than that end's starting orientation.
     */
    private boolean canRotate = true;

    /**
     * Fixed holders for the pair's input and output ends; stationaryElement and
     * repositioningElement each point at one of these during a drag.
     */
    private PairElement inputElement = new PairElement();
    private PairElement outputElement = new PairElement();

    /**
     * The end that stays in place: the input during a create, and during a reposition whichever
     * end was not picked up.
     */
    @Getter
    private PairElement stationaryElement = new PairElement();
    @Getter
    private PairElement repositioningElement = new PairElement();

    /**
     * Orientations at drag start, compared on commit to decide whether DeviceRotateEvents must
     * follow.
     */
    private Orientation stationaryStartOrientation = Orientation.EAST;
    private Orientation repositioningStartOrientation = Orientation.EAST;

    /**
     * Reused to turn the global touch point into building space without allocating on each drag.
     */
    private Vector3 temp = new Vector3();

    public boolean isValid () {
        return valid;
    }

    @Override
    public void startManipulating (EngineComponent<UndergroundBeltModel, UndergroundBeltView> engineComponent) {
        // Refused because a belt end cannot be tracked without its transport node; callers use
        // startCreatingPair or startReposition instead.
        throw new GdxRuntimeException("Use startManipulating(EngineComponent, Node) method");
    }

    /**
     * Begins placing a new pair from an existing input component and its node. The output comes
     * from engineFor with the target's component ID and is added to the building's engine
     * components. It gets the opposite underground type and starts on the input's cell. A
     * DeviceStartPlaceEvent reports whether device storage can supply one unit, and the input's
     * position and orientation are cached for the revert path.
     */
    public void startCreatingPair (EngineComponent<UndergroundBeltModel, UndergroundBeltView> engineComponent, TransportNode input, boolean canRotate) {
        super.startManipulating(engineComponent);
        currentMode = Mode.CREATE;
        valid = false;

        this.canRotate = canRotate;

        inputElement.component = engineComponent;
        inputElement.transportNode = input;

        EngineComponent<UndergroundBeltModel, UndergroundBeltView> output = Sandship.API().Components().engineFor(target.getComponentID());

        EngineComponent building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        ((BuildingModel) building.getModelComponent()).getEngineComponents().add((EngineComponent) output);

        // The output takes the opposite of the input's type, so the pair has one input end and one
        // output end.
        output.getModelComponent().setUndergroundInputOutputType(engineComponent.getModelComponent().getUndergroundBeltType().opposite());

        outputElement.component = output;

        // sets relations
        stationaryElement = inputElement;
        repositioningElement = outputElement;

        Position inputPosition = stationaryElement.component.getModelComponent().getPosition();
        Position outputPosition = repositioningElement.component.getModelComponent().getPosition();
        // Both ends start on the same cell; the first drag then pulls the output out along a row
        // or column.
        outputPosition.set(inputPosition.getX(), inputPosition.getY());

        // stationary has almost no role in this flow
        stationaryStartOrientation = stationaryElement.component.getModelComponent().getOrientation();
        repositioningStartOrientation = repositioningElement.component.getModelComponent().getOrientation();

        DeviceStartPlaceEvent deviceStartPlaceEvent = Sandship.API().Events().obtainFreeEvent(DeviceStartPlaceEvent.class);
        // The & evaluates both sides; the flag is true only when storage can provide one device
        // and the building has device storage enabled.
        deviceStartPlaceEvent.set(output, building, Sandship.API().Player().getDeviceDataProvider().canProvideDevice(output.getComponentID(), 1) & ((BuildingModel) building.getModelComponent()).isDeviceStorageEnabled());
        Sandship.API().Events().fireEvent(deviceStartPlaceEvent);

        // Only the input is cached here: the revert path for a create restores its orientation,
        // while the output is removed instead.
        inputElement.cache();

    }

    /**
     * Begins moving one end of an existing pair. The dragged component becomes the repositioning
     * end and its partner stays stationary; for example, picking up an INPUT end makes the output
     * stationary. The pair link and then the moving end's node are taken out of the network, so
     * the moving end takes no part in the network while dragged.
     */
    public void startReposition (EngineComponent<UndergroundBeltModel, UndergroundBeltView> engineComponent, TransportNode startNode, EngineComponent<UndergroundBeltModel, UndergroundBeltView> engineComponentPair, TransportNode nodePair, boolean canRotate) {
        super.startManipulating(engineComponent);
        currentMode = Mode.REPOSITION;

        this.canRotate = canRotate;


        // Start cell, truncated to int, recorded for the DeviceMoveEvent fired on a successful
        // move.
        startRepositionX = (int) startNode.getNetworkComponent().getPosition().getX();
        startRepositionY = (int) startNode.getNetworkComponent().getPosition().getY();

        EngineComponent building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        BuildingModel buildingModel = (BuildingModel) building.getModelComponent();

        TransportNetwork transportNetwork = buildingModel.getTransportNetwork();

        TransportNodeInteraction.removeUndergroundPair(startNode, nodePair, transportNetwork);
        if(engineComponent.getModelComponent().getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
            inputElement.component = engineComponent;
            inputElement.transportNode = startNode;

            outputElement.component = engineComponentPair;
            outputElement.transportNode = nodePair;

            stationaryElement = outputElement;
            repositioningElement = inputElement;
        } else {
            inputElement.component = engineComponentPair;
            inputElement.transportNode = nodePair;

            outputElement.component = engineComponent;
            outputElement.transportNode = startNode;

            stationaryElement = inputElement;
            repositioningElement = outputElement;
        }

        stationaryStartOrientation = stationaryElement.component.getModelComponent().getOrientation();
        repositioningStartOrientation = repositioningElement.component.getModelComponent().getOrientation();

        // Both ends are cached so that a failed move can restore the moving end's position.
        inputElement.cache();
        outputElement.cache();

        TransportNodeInteraction.remove(repositioningElement.transportNode, transportNetwork);

    }



    /**
     * Runs at highest priority while tracking, moving the pair on each drag event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDragIntercept (BaseTouchDraggedEvent baseTouchDraggedEvent) {
        if (isManipulating()) {

            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

            // The screen touch is converted to building space and clamped to the nearest cell
            // inside the building, then truncated to whole cell coordinates.
            temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
            SpaceUtils.touchToBuildingSpace(temp);
            buildingController.getBuilding().getModelComponent().getNearestCellPositionInside(temp);
            int touchX = (int)temp.x;
            int touchY = (int)temp.y;

            switch (currentMode) {
                case CREATE:
                    updateCreate(touchX, touchY);
                    break;
                case REPOSITION:
                    updateReposition(touchX, touchY);
                    break;
            }

            // Validity is recomputed after each move, and the moving end is tinted white when
            // placeable and red when not.
            valid = checkValid();

            if (valid) {
                repositioningElement.component.getViewComponent().getTint().set(1, 1, 1, 1);
            } else {
                repositioningElement.component.getViewComponent().getTint().set(1, 0, 0, 1);
            }

            baseTouchDraggedEvent.murder();
        }
    }

    /**
     * Reused output for findClosestInline on every drag.
     */
    private Vector2 vector2 = new Vector2();

    /**
     * Snaps the output along the row or column of the stationary input and orients both ends; a
     * rejected direction leaves the output where it was.
     */
    private void updateCreate (int touchX, int touchY) {

        stationaryElement.findClosestInline(touchX, touchY, vector2);

        if (!canRotate) {
            // Example: stationary end at (3,5) facing EAST and snapped cell (1,5) give WEST, so
            // with rotation locked the move is dropped.
            Orientation sinkStartDirection = getDirectionOrientationForPos(stationaryElement.component.getModelComponent().getPosition(), new Position(vector2.x, vector2.y));

            if (sinkStartDirection != stationaryStartOrientation) {
                return;
            }
        }

        repositioningElement.component.getModelComponent().getPosition().set(vector2.x, vector2.y);

        updateRotation();

    }

    /**
     * Same snapping and rotation lock as updateCreate, applied to whichever end was picked up and
     * measured from the end that stays.
     */
    private void updateReposition (int touchX, int touchY) {

        stationaryElement.findClosestInline(touchX, touchY, vector2);

        if (!canRotate) {
            Orientation sinkStartDirection = getDirectionOrientationForPos(stationaryElement.component.getModelComponent().getPosition(), new Position(vector2.x, vector2.y));

            if (sinkStartDirection != stationaryStartOrientation) {
                return;
            }
        }

        repositioningElement.component.getModelComponent().getPosition().set(vector2.x, vector2.y);

        updateRotation();

    }

    /**
     * Points both ends along the line between them. The input-to-output direction goes to the
     * stationary end, flipped when that end is the output, and the moving end gets the opposite.
     * With input (3,5) and output (7,5) the direction is EAST: a stationary input is set EAST and
     * the output model WEST, while a stationary output is set WEST and the input EAST. The
     * stationary end changes through TransportNodeInteraction because its node stays in the
     * network; the moving end only changes its model.
     */
    private void updateRotation() {
        EngineComponent building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        BuildingModel buildingModel = (BuildingModel) building.getModelComponent();

        TransportNetwork transportNetwork = buildingModel.getTransportNetwork();

        Orientation directionOrientation = getDirectionOrientation();

        if (stationaryElement == outputElement) {
            // stationary element is facing towards input
            directionOrientation = directionOrientation.opposite();
        }

        TransportNodeInteraction.setOrientation(directionOrientation, stationaryElement.transportNode, transportNetwork);

        repositioningElement.component.getModelComponent().setOrientation(directionOrientation.opposite());
    }

    private Orientation getDirectionOrientation () {
        return getDirectionOrientationForPos(inputElement.component.getModelComponent().getPosition(), outputElement.component.getModelComponent().getPosition());
    }

    /**
     * Compares truncated X to pick the axis, then raw coordinates for the sign. In the same
     * column, (3,5)->(3,2) gives SOUTH, (3,2)->(3,5) gives NORTH, and identical positions fall to
     * NORTH. Across columns, (3,5)->(7,5) gives EAST and (7,5)->(3,5) gives WEST; a diagonal pair
     * is treated as left-right.
     */
    private Orientation getDirectionOrientationForPos (Position position1, Position position2) {
        Orientation direction;

        if ((int)position1.getX() == (int)position2.getX()) {
            // up-down
            if (position1.getY() > position2.getY()) {
                direction = Orientation.SOUTH;
            } else {
                direction = Orientation.NORTH;
            }

        } else {
            // left-right
            if (position1.getX() > position2.getX()) {
                direction = Orientation.WEST;
            } else {
                direction = Orientation.EAST;
            }
        }

        return direction;
    }

    /**
     * Releasing the touch ends the drag, which commits or reverts according to the last validity
     * result.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchUpEvent (BuildingTouchUpEvent baseTouchEvent) {
        if (isManipulating()) {
            endManipulating();
        }
    }

    /**
     * A position is valid when the 1x1 cell under the moving end is free in the transport network
     * and the building controller allows the device there. During a create the piece must also
     * come from device storage or be affordable from the permanent warehouse at the building's
     * price multiplier. A reposition skips the cost check.
     */
    private boolean checkValid () {

        boolean gridFree;

        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent building = buildingController.getBuilding();
        BuildingModel buildingModel = (BuildingModel) building.getModelComponent();
        TransportNetwork transportNetwork = buildingModel.getTransportNetwork();

        Position position = repositioningElement.component.getModelComponent().getPosition();

        int x = (int) position.getX();
        int y = (int) position.getY();

        gridFree = transportNetwork.canPlaceAt(x, y, 1, 1);

        // our tracked device is just 1x1
        // TODO: account for bigger sized blueprint models later
        gridFree = gridFree && buildingController.canLinkDeviceAt(repositioningElement.getComponent().getComponentID(), x, y, 1, 1);

        if (!gridFree) {
            return false;
        }

        boolean canUseDevice = Sandship.API().Player().getDeviceDataProvider().canProvideDevice(repositioningElement.getComponent().getComponentID(), 1) & buildingModel.isDeviceStorageEnabled();

        float priceMult = buildingModel.getDefaultDevicePriceMult();

        Cost cost = repositioningElement.component.getModelComponent().getCost();
        boolean affordable = Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT, priceMult) || canUseDevice;

        // we can reposition if we don't have the money
        if (currentMode == Mode.CREATE) {
            if (!affordable) {
                return false;
            }
        }

        Position inputPos = inputElement.component.getModelComponent().getPosition();
        Position outputPos = outputElement.component.getModelComponent().getPosition();

        int inputX = (int)inputPos.getX();
        int inputY = (int)inputPos.getY();

        int outputX = (int)outputPos.getX();
        int outputY = (int)outputPos.getY();

        return true;
    }

    /**
     * Commits or reverts the drag, then clears all per-drag state before the base class ends
     * tracking. When the tracker is not manipulating, only the reset runs.
     */
    @Override
    public void endManipulating () {
        if (isManipulating()) {

            EngineComponent building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

            BuildingModel buildingModel = (BuildingModel) building.getModelComponent();

            TransportNetwork transportNetwork = buildingModel.getTransportNetwork();

            // Follows the valid flag left by the last drag.
            if (valid = isValid()) {

                boolean craftedByStorage = false;

                UndergroundBeltModel repositioningUndergroundBeltModel = repositioningElement.component.getModelComponent();

                // For a new pair, storage is used first and the cost is paid only otherwise; the
                // output then receives its own transport node, which it lacked while dragged.
                if (currentMode == Mode.CREATE) {
                    if (Sandship.API().Player().getDeviceDataProvider().canProvideDevice(repositioningElement.getComponent().getComponentID(), 1) & buildingModel.isDeviceStorageEnabled()) {
                        Sandship.API().Player().getDeviceDataProvider().takeDeviceFromStorage(repositioningElement.getComponent().getComponentID(), 1);
                        craftedByStorage = true;
                    } else {
                        float priceMult = buildingModel.getDefaultDevicePriceMult();

                        Cost cost = repositioningElement.getComponent().getModelComponent().getCost();

                        if (Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT, priceMult)) {

                            Sandship.API().Player().getWarehouse().purchase(cost, WarehouseType.PERMANENT, priceMult);
                        } else {
                            throw new GdxRuntimeException("Trying to purhcase when can't afford");
                        }
                    }

                    repositioningElement.transportNode = transportNetwork.obtainNode(repositioningUndergroundBeltModel);
                }

                // The stationary node is taken out while both models are linked, and is reinserted
                // afterwards together with the moving node and the pair link.
                TransportNodeInteraction.remove(stationaryElement.transportNode, transportNetwork);


                UndergroundBeltModel stationaryUndergroundBeltModel = stationaryElement.component.getModelComponent();

                // Each model links to the other, with the flag telling whether the partner is the
                // OUTPUT end.
                stationaryUndergroundBeltModel.linkTo(repositioningUndergroundBeltModel, repositioningUndergroundBeltModel.getUndergroundBeltType() == UndergroundInputOutputType.OUTPUT);
                repositioningUndergroundBeltModel.linkTo(stationaryUndergroundBeltModel, stationaryUndergroundBeltModel.getUndergroundBeltType() == UndergroundInputOutputType.OUTPUT);

                stationaryUndergroundBeltModel.setLinked(true);
                repositioningUndergroundBeltModel.setLinked(true);

                stationaryUndergroundBeltModel.setLinkedModel(repositioningElement.component.getModelComponent());
                repositioningUndergroundBeltModel.setLinkedModel(stationaryElement.component.getModelComponent());

                stationaryUndergroundBeltModel.setLocationOfOtherPair(
                        (int)repositioningUndergroundBeltModel.getPosition().getX(),
                        (int)repositioningUndergroundBeltModel.getPosition().getY()
                );
                repositioningUndergroundBeltModel.setLocationOfOtherPair(
                        (int)stationaryUndergroundBeltModel.getPosition().getX(),
                        (int)stationaryUndergroundBeltModel.getPosition().getY()
                );
                


                TransportNodeInteraction.add(stationaryElement.transportNode, transportNetwork);
                TransportNodeInteraction.add(repositioningElement.transportNode, transportNetwork);
                TransportNodeInteraction.addUndergroundPair(stationaryElement.transportNode, repositioningElement.transportNode, transportNetwork);

                // A create fires LinkedDevicePlaceEvent carrying whether storage supplied the
                // piece. It records the stationary component with the device provider when the
                // building limits devices, then fires a DeviceRotateEvent for each end whose
                // orientation differs from its start.
                if (currentMode == Mode.CREATE) {
                    LinkedDevicePlaceEvent linkedDevicePlaceEvent = Sandship.API().Events().obtainFreeEvent(LinkedDevicePlaceEvent.class);
                    linkedDevicePlaceEvent.set((EngineComponent) stationaryElement.component, (EngineComponent) repositioningElement.component, building, craftedByStorage);
                    Sandship.API().Events().fireEvent(linkedDevicePlaceEvent);

                    if (buildingModel.hasDeviceLimit()) {
                        Sandship.API().Player().getDeviceDataProvider().addDevice(stationaryElement.component.getComponentID());

                    }

                    if (repositioningUndergroundBeltModel.getOrientation() != repositioningStartOrientation) {
                        DeviceRotateEvent followUpDeviceRotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                        followUpDeviceRotateEvent.set(repositioningElement.component, building);
                        Sandship.API().Events().fireEvent(followUpDeviceRotateEvent);
                    }

                    if (stationaryUndergroundBeltModel.getOrientation() != stationaryStartOrientation) {
                        DeviceRotateEvent followUpDeviceRotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                        followUpDeviceRotateEvent.set(stationaryElement.component, building);
                        Sandship.API().Events().fireEvent(followUpDeviceRotateEvent);
                    }
                } else if (currentMode == Mode.REPOSITION) {

                    // A move reports its start cell, then fires the same follow-up rotation events
                    // as a create.
                    DeviceMoveEvent deviceMoveEvent = Sandship.API().Events().obtainFreeEvent(DeviceMoveEvent.class);
                    deviceMoveEvent.set(startRepositionX, startRepositionY, (EngineComponent) repositioningElement.component, building);
                    Sandship.API().Events().fireEvent(deviceMoveEvent);

                    if (repositioningUndergroundBeltModel.getOrientation() != repositioningStartOrientation) {
                        DeviceRotateEvent followUpDeviceRotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                        followUpDeviceRotateEvent.set(repositioningElement.component, building);
                        Sandship.API().Events().fireEvent(followUpDeviceRotateEvent);
                    }

                    if (stationaryUndergroundBeltModel.getOrientation() != stationaryStartOrientation) {
                        DeviceRotateEvent followUpDeviceRotateEvent = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                        followUpDeviceRotateEvent.set(stationaryElement.component, building);
                        Sandship.API().Events().fireEvent(followUpDeviceRotateEvent);
                    }

                }

                // The stationary model's partner location is set again, this time from the moving
                // end's network node position.
                Position repositionPos = repositioningElement.getTransportNode().getNetworkComponent().getPosition();

                UndergroundBeltModel originalModel = stationaryElement.getComponent().getModelComponent();
                originalModel.setLocationOfOtherPair((int)repositionPos.getX(), (int)repositionPos.getY());

                // A DeviceUndergroundLinkEvent with linked set to true closes every successful
                // commit.
                DeviceUndergroundLinkEvent createGroupEvent = Sandship.API().Events().obtainFreeEvent(DeviceUndergroundLinkEvent.class);
                createGroupEvent.set((EngineComponent) stationaryElement.component, (EngineComponent) repositioningElement.component, building);

                createGroupEvent.setLinked(true);

                Sandship.API().Events().fireEvent(createGroupEvent);

            } else {
                // A failed create drops the output from the building and restores the input's
                // cached orientation, with the output set opposite. It then fires
                // DeviceCancelPlaceEvent and frees the output component.
                if (currentMode == Mode.CREATE) {
                    buildingModel.getEngineComponents().removeValue((EngineComponent) repositioningElement.component, true);

                    //revert all changes
                    TransportNodeInteraction.setOrientation(stationaryElement.getCacheOrientation(), stationaryElement.transportNode, transportNetwork);

                    repositioningElement.component.getModelComponent().setOrientation(stationaryElement.getCacheOrientation().opposite());

                    DeviceCancelPlaceEvent deviceCancelPlaceEvent = Sandship.API().Events().obtainFreeEvent(DeviceCancelPlaceEvent.class);
                    deviceCancelPlaceEvent.set(repositioningElement.component, building);
                    Sandship.API().Events().fireEvent(deviceCancelPlaceEvent);
                    Sandship.API().Components().free(repositioningElement.component);

                } else if (currentMode == Mode.REPOSITION) {
                    // we need to place back to previous successful model

                    // restores the cached position
                    repositioningElement.toCache();

                    // The red tint from an invalid drag is cleared, orientations are recomputed
                    // from the restored cell, and the node and pair link removed in
                    // startReposition are added back.
                    repositioningElement.getComponent().getViewComponent().getTint().set(1, 1, 1, 1);

                    updateRotation();

                    TransportNodeInteraction.add(repositioningElement.transportNode, transportNetwork);
                    TransportNodeInteraction.addUndergroundPair(stationaryElement.transportNode, repositioningElement.transportNode, transportNetwork);

                }
            }

        }

        // Clearing the mode and the two aliases marks the tracker idle; reset keeps each element's
        // cache fields but drops its node and component.
        currentMode = null;
        stationaryElement = null;
        repositioningElement = null;

        inputElement.reset();
        outputElement.reset();


        super.endManipulating();

    }

    /**
     * Cancel takes the same path as touch-up, so a pair whose last drag was valid is still
     * committed.
     */
    @Override
    public void cancel () {
        endManipulating();
    }

    @Data
    public static class PairElement {
        private TransportNode transportNode;
        private EngineComponent<UndergroundBeltModel, UndergroundBeltView> component;
        private int cacheX;
        private int cacheY;

        private Orientation cacheOrientation;

        /**
         * Clears references only; the cached position and orientation stay until the next cache
         * call.
         */
        private void reset() {
            transportNode = null;
            component = null;
        }

        /**
         * Keeps the larger axis of the touch offset and zeroes the other, so the result lies in
         * the element's row or column, with the kept delta truncated toward zero. For example, pos
         * (3,5) and touch (7,6) give deltaX 4 and deltaY 1, so the result is (7,5). On a tie such
         * as touch (5,7), the vertical branch gives (3,7).
         */
        public void findClosestInline(int touchX, int touchY, Vector2 out) {
            Position pos = component.getModelComponent().getPosition();

            float posX = pos.getX();
            float posY = pos.getY();

            //Find coordinates of closest cell from Sink to snap to
            float deltaX = touchX - posX;
            float deltaY = touchY - posY;

            if (Math.abs(deltaX) > Math.abs(deltaY)) {

                out.set(posX, posY).add((int)deltaX, 0);

            } else {

                out.set(posX, posY).add(0, (int)deltaY);
            }
        }

        /**
         * Stores the truncated cell and the orientation for a later restore.
         */
        public void cache() {
            Position pos = component.getModelComponent().getPosition();
            cacheX = (int) pos.getX();
            cacheY = (int) pos.getY();

            cacheOrientation = component.getModelComponent().getOrientation();
        }

        /**
         * Restores only the position; the orientation is recomputed by updateRotation afterwards.
         */
        public void toCache() {
            Position pos = component.getModelComponent().getPosition();
            pos.set(cacheX, cacheY);
        }
    }

    /**
     * CREATE places a new pair from an existing input; REPOSITION moves one end of a linked pair.
     */
    private enum Mode {
        CREATE,
        REPOSITION
    }

}
