/*
 * Drives the drag gesture that either places a new partner for an underground pipe or moves one
 * end of an existing linked pair inside the selected building. startCreatingPair or
 * startReposition fills the input and output PairElements and decides which one stays put and
 * which follows the touch. Each drag event snaps the moving end onto the stationary end's row or
 * column, re-orients both ends and re-checks validity. Touch-up or cancel then calls
 * endManipulating. A valid result pays for or links the pair, writes it into the transport network
 * and fires events; an invalid one discards the new pipe or restores the old position. A start
 * method must run before each gesture, because the stationary and repositioning references are
 * nulled at the end.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.UndergroundPipeView;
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

public class UndergroundPipeTracker extends ManipulationTracker<EngineComponent<UndergroundPipeModel, UndergroundPipeView>> {


    /**
     * Null while idle; endManipulating clears it.
     */
    private Mode currentMode;
    /**
     * When false, a drag that would put the moving end in a direction from the stationary end
     * other than stationaryStartOrientation is ignored.
     */
    private  boolean canRotate = true;

    /**
     * The two elements are reused for every gesture and never replaced; stationaryElement and
     * repositioningElement point at one of them.
     */
    private PairElement inputElement = new PairElement();
    private PairElement outputElement = new PairElement();

    @Getter
    private  PairElement stationaryElement = new PairElement();

    @Getter
    private  PairElement repositioningElement = new PairElement();

    /**
     * Grid position of the dragged node when repositioning began, reported as the origin in
     * DeviceMoveEvent.
     */
    private int startRepositionX;
    private int startRepositionY;

    /**
     * Recomputed by checkValid on every drag and read back through the Lombok isValid getter when
     * the gesture ends.
     */
    @Getter
    private boolean valid;

    /**
     * Captured at start and compared at the end to decide whether DeviceRotateEvents fire for each
     * end.
     */
    private Orientation repositioningStartOrientation = Orientation.EAST;
    private Orientation stationaryStartOrientation = Orientation.EAST;

    /**
     * Scratch vectors reused on every drag instead of allocating.
     */
    private Vector3 temp = new Vector3();
    private Vector2 distanceVec = new Vector2();

    public UndergroundPipeTracker() {}

    @Override
    public void startManipulating(EngineComponent<UndergroundPipeModel, UndergroundPipeView> undergroundPipeModel) {
        // Callers must use startCreatingPair or startReposition, which call the superclass method
        // themselves.
        throw new GdxRuntimeException("Use startManipulating(EngineComponent, Node) method");
    }

    /**
     * The given component becomes inputElement and stays still, whatever its input/output type. A
     * second component is obtained with engineFor using the component ID of target and becomes the
     * dragged outputElement. That element has no transport node until endManipulating obtains one.
     */
    public void startCreatingPair(EngineComponent<UndergroundPipeModel, UndergroundPipeView> undergroundPipeModel, TransportNode from, boolean canRotate) {
        super.startManipulating(undergroundPipeModel);
        this.currentMode = Mode.CREATE;
        valid = false;
        this.canRotate = canRotate;
        inputElement.component = undergroundPipeModel;
        inputElement.transportNode = from;

        EngineComponent<UndergroundPipeModel, UndergroundPipeView> otherUndergroundPipeModel = Sandship.API().Components().engineFor(target.getComponentID());
        EngineComponent<BuildingModel, BuildingView> currentBuilding = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        // Added to the building right away; an invalid drop removes it again from the same
        // collection.
        currentBuilding.getModelComponent().getEngineComponents().add((EngineComponent) otherUndergroundPipeModel);

        // The new pipe takes the type opposite to the placed one, so one end of the pair feeds and
        // the other receives.
        otherUndergroundPipeModel.modelComponent.setUndergroundInputOutputType(undergroundPipeModel.getModelComponent().getUndergroundInputOutputType().opposite());


        outputElement.component = otherUndergroundPipeModel;

        this.stationaryElement = inputElement;
        this.repositioningElement = outputElement;

        stationaryStartOrientation = this.stationaryElement.component.modelComponent.getOrientation();
        repositioningStartOrientation = this.repositioningElement.component.modelComponent.getOrientation();

        DeviceStartPlaceEvent event = Sandship.API().Events().obtainFreeEvent(DeviceStartPlaceEvent.class);
        // Storage can be used only when the device provider has one unit and the building has
        // device storage enabled; both are evaluated because of the non-short-circuit &.
        boolean canUseStorage = Sandship.API().Player().getDeviceDataProvider().canProvideDevice(otherUndergroundPipeModel.getComponentID(), 1);
        event.set(otherUndergroundPipeModel, currentBuilding, canUseStorage & currentBuilding.modelComponent.isDeviceStorageEnabled());
        Sandship.API().Events().fireEvent(event);
    }

    /**
     * A is always the end that gets dragged and B stays. The pair link is removed from the network
     * first, and the dragged node is removed after both positions are cached.
     */
    public void startReposition(EngineComponent<UndergroundPipeModel, UndergroundPipeView> undergroundPipeModelA, TransportNode nodeA, EngineComponent<UndergroundPipeModel, UndergroundPipeView> undergroundPipeModelB, TransportNode nodeB, boolean canRotate) {
        super.startManipulating(undergroundPipeModelA);
        this.currentMode = Mode.REPOSITION;
        valid = false;
        this.canRotate = canRotate;

        // Truncated to int so the reported start matches grid coordinates.
        startRepositionX = (int) nodeA.getNetworkComponent().getPosition().getX();
        startRepositionY = (int) nodeA.getNetworkComponent().getPosition().getY();

        // Remove from network additional transport. We will add it back once
        // we create it
        EngineComponent<BuildingModel, ?> currentBuilding = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

        TransportNetwork transportNetwork = currentBuilding.getModelComponent().getTransportNetwork();
        TransportNodeInteraction.removeUndergroundPair(nodeA, nodeB, transportNetwork);


        // set input and output pairs based on model type
        if (undergroundPipeModelA.getModelComponent().getUndergroundInputOutputType() == UndergroundInputOutputType.INPUT) {
            inputElement.component = undergroundPipeModelA;
            inputElement.transportNode = nodeA;
            outputElement.component = undergroundPipeModelB;
            outputElement.transportNode = nodeB;
            this.stationaryElement = outputElement;
            this.repositioningElement = inputElement;
        } else {
            inputElement.component = undergroundPipeModelB;
            inputElement.transportNode = nodeB;
            outputElement.component = undergroundPipeModelA;
            outputElement.transportNode = nodeA;
            this.stationaryElement = inputElement;
           this.repositioningElement = outputElement;
        }

        stationaryStartOrientation = this.stationaryElement.component.modelComponent.getOrientation();
        repositioningStartOrientation = this.repositioningElement.component.modelComponent.getOrientation();

        // Taken before any drag so toCache can put the moving end back if the drop is invalid.
        inputElement.cache();
        outputElement.cache();

        TransportNodeInteraction.remove(repositioningElement.transportNode, transportNetwork);
    }

    /**
     * Runs at highest priority only while manipulating, and finally calls murder() on the drag
     * event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDragIntercept(BaseTouchDraggedEvent baseTouchDraggedEvent) {
        if (isManipulating()) {
            IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

            // Screen touch is converted to building space, moved to the nearest cell inside the
            // building and truncated to integer grid coordinates.
            temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
            SpaceUtils.touchToBuildingSpace(temp);
            controller.getBuilding().modelComponent.getNearestCellPositionInside(temp);

            int touchGridX = (int) temp.x;
            int touchGridY = (int) temp.y;


            switch (currentMode) {
                case CREATE:
                    updateCreate(touchGridX, touchGridY);
                    break;
                case REPOSITION:
                    updateReposition(touchGridX, touchGridY);
                    break;
            }

            // The moving end is tinted white when valid and red otherwise; this tint is updated
            // only here and on a failed reposition.
            valid = checkValid();

            if (valid) {
                UndergroundPipeView view = repositioningElement.component.viewComponent;
                view.getTint().set(1f, 1f, 1f, 1f);
            } else {
                UndergroundPipeView view = repositioningElement.component.viewComponent;
                view.getTint().set(1f, 0f, 0f, 1f);
            }

            baseTouchDraggedEvent.murder();
        }
    }

    /**
     * Example: stationary at (5,5) with start orientation EAST and canRotate false. A touch at
     * (2,6) snaps to (2,5). The direction from (5,5) to (2,5) is WEST, so the method returns and
     * the moving end keeps its previous spot.
     */
    private void updateCreate(int touchGridX, int touchGridY) {
        // Try to find closest of the two axes


        stationaryElement.findClosestInline(touchGridX, touchGridY, distanceVec);

        if(!canRotate) {
            Orientation currentOrientation = getDirectionOrientationForPos(stationaryElement.component.modelComponent.getPosition(), new Position(distanceVec.x, distanceVec.y));

            if(currentOrientation != stationaryStartOrientation) {
                return;
            }
        }

        // Only the model position moves; the network node stays untouched until the drop.
        UndergroundPipeModel model = repositioningElement.component.getModelComponent();
        model.getPosition().set(distanceVec.x, distanceVec.y);

        updateRotation();
    }

    /**
     * Same steps as updateCreate, kept separate per mode.
     */
    private void updateReposition(int touchGridX, int touchGridY) {
        // Try to find closest of the two axes

        stationaryElement.findClosestInline(touchGridX, touchGridY, distanceVec);

        if(!canRotate) {
            Orientation currentOrientation = getDirectionOrientationForPos(stationaryElement.component.modelComponent.getPosition(), new Position(distanceVec.x, distanceVec.y));

            if(currentOrientation != stationaryStartOrientation) {
                return;
            }
        }

        UndergroundPipeModel model = repositioningElement.component.getModelComponent();
        model.getPosition().set(distanceVec.x, distanceVec.y);
        updateRotation();
    }

    /**
     * Example: input at (2,5) and output at (6,5) give EAST. If the stationary end is the output,
     * this flips to WEST. The stationary end gets that orientation and the moving end the
     * opposite, so each end faces the other.
     */
    private void updateRotation() {
        // Orient both elements along the line between them
        EngineComponent<BuildingModel, ?> currentBuilding = Sandship.API().Ship().getSelectedBuildingController().getBuilding();
        TransportNetwork transportNetwork = currentBuilding.modelComponent.getTransportNetwork();

        Orientation orientation = getDirectionOrientation();

        if (stationaryElement == outputElement) {
            orientation = orientation.opposite();
        }

        // The stationary node is in the network, so its orientation goes through
        // TransportNodeInteraction, and only when it changes. The moving end is just a model
        // during the drag and is set directly.
        if (stationaryElement.transportNode.getNetworkComponent().getOrientation() != orientation) {
            TransportNodeInteraction.setOrientation(orientation, stationaryElement.transportNode, transportNetwork);
        }

        UndergroundPipeModel model = repositioningElement.component.getModelComponent();
        model.setOrientation(orientation.opposite());
    }

    private Orientation getDirectionOrientation() {
        Position pos1 = inputElement.component.getModelComponent().getPosition();
        Position pos2 = outputElement.component.getModelComponent().getPosition();

        return getDirectionOrientationForPos(pos1, pos2);
    }

    /**
     * X values are truncated before the equality test. Equal X gives SOUTH when pos1.Y is greater
     * and NORTH otherwise, including when both positions coincide. Otherwise WEST when pos1.X is
     * greater, else EAST.
     */
    private Orientation getDirectionOrientationForPos(Position pos1, Position pos2) {
        int x1 = (int) pos1.getX();

        int x2 = (int) pos2.getX();

        if (x1 == x2) {
            // vertical
            if (pos1.getY() > pos2.getY()) {
                return Orientation.SOUTH;
            }

            return Orientation.NORTH;
        } else {
            if (pos1.getX() > pos2.getX()) {
                return Orientation.WEST;
            }

            return Orientation.EAST;
        }
    }

    /**
     * Releasing the touch always ends the gesture; whether it commits depends on the last computed
     * valid flag.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent buildingTouchUpEvent) {
        if (isManipulating()) {
            endManipulating();
        }
    }

    /**
     * The moving cell must be free per canPlaceAt for a 1x1 footprint. In CREATE mode it must also
     * be payable, either from storage or by affording the cost from the PERMANENT warehouse with
     * the building's price multiplier. In REPOSITION mode payment is not required.
     */
    private boolean checkValid() {
        boolean valid = true;

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent<BuildingModel, ?> currentBuilding = controller.getBuilding();
        TransportNetwork transportNetwork = currentBuilding.modelComponent.getTransportNetwork();

        UndergroundPipeModel model = repositioningElement.component.getModelComponent();

        int x = (int) model.getPosition().getX();
        int y = (int) model.getPosition().getY();
        boolean freeCell = transportNetwork.canPlaceAt(x, y, 1, 1);

        if (freeCell) {


            boolean deviceAvailable = Sandship.API().Player().getDeviceDataProvider().canProvideDevice(repositioningElement.getComponent().getComponentID(), 1);
            boolean canPurchase = (deviceAvailable &
                    currentBuilding.modelComponent.isDeviceStorageEnabled());

            if (!canPurchase) {
                Cost cost = model.getCost();
                float disMult = currentBuilding.modelComponent.getDefaultDevicePriceMult();
                canPurchase = Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT, disMult);
            }

            if (currentMode == Mode.CREATE) {
                if (!canPurchase) {
                    return false;
                }
            }

            UndergroundPipeModel inputModel = inputElement.component.getModelComponent();
            UndergroundPipeModel outputModel = outputElement.component.getModelComponent();

            int inputX = (int) inputModel.getPosition().getX();
            int inputY = (int) inputModel.getPosition().getY();

            int outputX = (int) outputModel.getPosition().getX();
            int outputY = (int) outputModel.getPosition().getY();


        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * The commit/revert body runs only while manipulating, but the reset below always runs.
     */
    @Override
    public void endManipulating() {
        if(isManipulating()) {
        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

        EngineComponent<BuildingModel, BuildingView> currentBuilding = controller.getBuilding();
        BuildingModel buildingModel = currentBuilding.getModelComponent();
        TransportNetwork transportNetwork = buildingModel.getTransportNetwork();

        // Uses the flag from the last drag. A touch-up with no drag keeps the false set at start
        // and takes the revert path.
        valid = isValid();

        if (valid) {
            // First ensure that transport node of target is added to network
            // then current transport node

            UndergroundPipeModel model = repositioningElement.component.getModelComponent();

            boolean usedStorage = false;

            // Storage is preferred over paying. Affordability is checked again before purchase and
            // throws if it fails. The new model then gets its node from obtainNode.
            if (currentMode == Mode.CREATE) {
                TransportNode value;

                boolean deviceAvailable = Sandship.API().Player().getDeviceDataProvider().canProvideDevice(repositioningElement.getComponent().getComponentID(), 1);
                boolean canPurchase = (deviceAvailable &
                        currentBuilding.getModelComponent().isDeviceStorageEnabled());

                if (canPurchase) {
                    // Take from storage
                    Sandship.API().Player().getDeviceDataProvider().takeDeviceFromStorage(repositioningElement.getComponent().getComponentID(), 1);
                    usedStorage = true;
                } else {
                    float disMult = currentBuilding.modelComponent.getDefaultDevicePriceMult();
                    if (!Sandship.API().Player().getWarehouse().canAfford(repositioningElement.getComponent().getModelComponent().getCost(), WarehouseType.PERMANENT, disMult)) {
                        throw new GdxRuntimeException("Trying to purhcase when can't afford");
                    }
                    Sandship.API().Player().getWarehouse().purchase(repositioningElement.getComponent().getModelComponent().getCost(), WarehouseType.PERMANENT, disMult);
                }

                // Add new transport to network
                value = transportNetwork.obtainNode(model);

                repositioningElement.transportNode = value;
            }


            // Remove previous underground transport from network
            TransportNodeInteraction.remove(stationaryElement.transportNode, transportNetwork);


            // Set each model as a properly linked to each other
            {

                UndergroundPipeModel stationaryModel = stationaryElement.component.getModelComponent();
                UndergroundPipeModel repositioningModel = repositioningElement.component.getModelComponent();

                // Linking each other
                stationaryModel.linkTo(repositioningModel, repositioningModel.getUndergroundInputOutputType() == UndergroundInputOutputType.OUTPUT);
                repositioningModel.linkTo(stationaryModel, stationaryModel.getUndergroundInputOutputType() == UndergroundInputOutputType.OUTPUT);


                // Set flags for them being linked
                stationaryModel.setLinked(true);
                repositioningModel.setLinked(true);


                stationaryModel.setLinkedModel(repositioningModel);
                repositioningModel.setLinkedModel(stationaryModel);

                // set fields of location
                stationaryModel.setLocationOfOtherPair((int) repositioningModel.getPosition().getX(), (int) repositioningModel.getPosition().getY());
                repositioningModel.setLocationOfOtherPair((int) stationaryModel.getPosition().getX(), (int) stationaryModel.getPosition().getY());
            }

            // Attach both transport networks both nodes.

            TransportNodeInteraction.add(stationaryElement.transportNode, transportNetwork);
            TransportNodeInteraction.add(repositioningElement.transportNode, transportNetwork);

            TransportNodeInteraction.addUndergroundPair(stationaryElement.transportNode, repositioningElement.transportNode, transportNetwork);

            // Fire the event for undergorund link mate and extra rotation
            if (currentMode == Mode.CREATE) {
                LinkedDevicePlaceEvent placeEvent = Sandship.API().Events().obtainFreeEvent(LinkedDevicePlaceEvent.class);
                placeEvent.set((EngineComponent) stationaryElement.component, (EngineComponent) repositioningElement.component, currentBuilding, usedStorage);
                Sandship.API().Events().fireEvent(placeEvent);

                if (repositioningElement.component.getModelComponent().getOrientation() != repositioningStartOrientation) {
                    // firing rotate event
                    DeviceRotateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                    event.set(repositioningElement.component, currentBuilding);
                    Sandship.API().Events().fireEvent(event);
                }

                if (stationaryElement.component.getModelComponent().getOrientation() != stationaryStartOrientation) {
                    // firing rotate event
                    DeviceRotateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                    event.set(stationaryElement.component, currentBuilding);
                    Sandship.API().Events().fireEvent(event);
                }

            } else if (currentMode == Mode.REPOSITION) {
                DeviceMoveEvent moveEvent = Sandship.API().Events().obtainFreeEvent(DeviceMoveEvent.class);
                moveEvent.set(startRepositionX, startRepositionY, (EngineComponent) repositioningElement.component, currentBuilding);
                Sandship.API().Events().fireEvent(moveEvent);


                if (repositioningElement.component.getModelComponent().getOrientation() != repositioningStartOrientation) {
                    // firing rotate event
                    DeviceRotateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                    event.set(repositioningElement.component, currentBuilding);
                    Sandship.API().Events().fireEvent(event);
                }

                if (stationaryElement.component.getModelComponent().getOrientation() != stationaryStartOrientation) {
                    // firing rotate event
                    DeviceRotateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceRotateEvent.class);
                    event.set(stationaryElement.component, currentBuilding);
                    Sandship.API().Events().fireEvent(event);
                }
            }

            // The stationary model's partner location is written again, this time from the
            // repositioning node's network position.
            Position repPos = repositioningElement.getTransportNode().getNetworkComponent().getPosition();

            UndergroundPipeModel stationaryModel = stationaryElement.getComponent().getModelComponent();
            stationaryModel.setLocationOfOtherPair((int) repPos.getX(), (int) repPos.getY());

            // Fire the event for underground connection state changed
            DeviceUndergroundLinkEvent undergroundLinkEvent = Sandship.API().Events().obtainFreeEvent(DeviceUndergroundLinkEvent.class);
            undergroundLinkEvent.set((EngineComponent) stationaryElement.component, (EngineComponent) repositioningElement.component, currentBuilding);
            undergroundLinkEvent.setLinked(true);
            Sandship.API().Events().fireEvent(undergroundLinkEvent);
        } else {
            // If we fail, and we are in create mode then get rid of
            // output component
            if (currentMode == Mode.CREATE) {
                buildingModel.getEngineComponents().removeValue((EngineComponent) repositioningElement.component, true);
                updateRotation();

                DeviceCancelPlaceEvent cancelPlaceEvent = Sandship.API().Events().obtainFreeEvent(DeviceCancelPlaceEvent.class);
                cancelPlaceEvent.set(repositioningElement.component, currentBuilding);
                Sandship.API().Events().fireEvent(cancelPlaceEvent);
                Sandship.API().Components().free(repositioningElement.component);
            } else if (currentMode == Mode.REPOSITION) {
                repositioningElement.toCache();
                UndergroundPipeView view = repositioningElement.component.viewComponent;
                view.getTint().set(1f, 1f, 1f, 1f);
                updateRotation();
                TransportNodeInteraction.add(repositioningElement.transportNode, transportNetwork);
                TransportNodeInteraction.addUndergroundPair(stationaryElement.transportNode, repositioningElement.transportNode, transportNetwork);
            }
        }
        }

        // After this both getters return null and input/output hold no references until the next
        // start call.
        currentMode = null;
        stationaryElement = null;
        repositioningElement = null;
        inputElement.reset();
        outputElement.reset();

        super.endManipulating();
    }

    /**
     * Treated like a touch-up, so a gesture whose last drag was valid is committed rather than
     * discarded.
     */
    @Override
    public void cancel() {
        endManipulating();
    }


    private enum Mode {
        CREATE, REPOSITION
    }


    /**
     * Holds one pipe end: its component, its transport node and a cached grid position used to
     * undo a reposition.
     */
    @Data
    public static class PairElement {
        private TransportNode transportNode;
        private EngineComponent<UndergroundPipeModel, UndergroundPipeView> component;
        private int cacheX;
        private int cacheY;


        /**
         * Example: current (5,5), touch (9,7) gives an offset of (4,2); X dominates, so out
         * becomes (9,5). With a tie such as (7,7), the Y branch is taken and out becomes (5,7).
         * Offsets are truncated toward zero.
         */
        public void findClosestInline(int touchX, int touchY, Vector2 out) {
            Position currentPos = component.modelComponent.getPosition();
            float currentX = currentPos.getX();
            float currentY = currentPos.getY();
            out.set(touchX, touchY).sub(currentX, currentY);

            if (Math.abs(out.x) > Math.abs(out.y)) {
                // snap horizontally
                int endPosAdd = (int) out.x;
                out.set(currentX, currentY).add(endPosAdd, 0);
            } else {
                // snap vertically
                int endPosAdd = (int) out.y;
                out.set(currentX, currentY).add(0, endPosAdd);
            }
        }

        /**
         * Stores the truncated position so toCache can restore it.
         */
        public void cache() {
            Position position = component.getModelComponent().getPosition();
            cacheX = (int) position.getX();
            cacheY = (int) position.getY();
        }

        public void toCache() {
            component.getModelComponent().getPosition().set(cacheX, cacheY);
        }

        /**
         * Clears only the references; the cached coordinates stay until the next cache call.
         */
        private void reset() {
            transportNode = null;
            component = null;
        }
    }
}
