/*
 * Lets the player drag a thrower device's target inside the selected building and commits the
 * result. A drag must begin through the two-argument startManipulating, which keeps the device,
 * its transport node and its current orientation. Each intercepted drag turns the global input
 * position into a building cell and projects it onto the row or column through the thrower. The
 * drag then turns the device and node to face that cell and checks the cell against the device's
 * throw range. When the drag ends, a valid target re-registers the node with the new relative
 * target and fires a TargetPlaceEvent; otherwise the stored orientation is restored.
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
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.ThrowerDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.TargetPlaceEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;

import java.util.Iterator;

public class ThrowerTracker extends ManipulationTracker<EngineComponent<ThrowerDeviceModel, ThrowerDeviceView>> {

    /**
     * Absolute cell the thrower aims at; drag updates write it and
     * refreshThrowerStatesForSelectedBuilding also uses it as scratch space, so its value changes
     * outside a drag.
     */
    private Position targetPosition = new Position();
    /**
     * Network node of the device being dragged, used to turn it during the drag and to restore its
     * orientation when a drag ends with an invalid target.
     */
    private TransportNode<NetworkItemModel> node;
    private EngineComponent<ThrowerDeviceModel, ThrowerDeviceView> throwerDevice;
    /**
     * Reused for every drag event to hold the touch point while it is turned into building space.
     */
    private Vector3 temp = new Vector3();

    private Vector2 distanceVec = new Vector2();
    private boolean isTargetPositionValid;
    /**
     * Orientation taken when manipulation starts, restored by doManipulation when the target is
     * invalid.
     */
    private Orientation cachedOrientation;

    public Position getTargetPosition () {
        return targetPosition;
    }

    /**
     * Replaces the stored instance, so later set calls made during drags change the object passed
     * here.
     */
    public void setTargetPosition (Position targetPosition) {
        this.targetPosition = targetPosition;
    }

    public boolean isTargetPositionValid () {
        return isTargetPositionValid;
    }

    public EngineComponent<ThrowerDeviceModel, ThrowerDeviceView> getThrowerDevice () {
        return throwerDevice;
    }

    @Override
    public void startManipulating (EngineComponent<ThrowerDeviceModel, ThrowerDeviceView> element) {
        // The single-argument form is refused because the transport node is needed for turning and
        // restoring the device.
        throw new GdxRuntimeException("Use other start manipulation");
    }

    public void startManipulating (EngineComponent<ThrowerDeviceModel, ThrowerDeviceView> deviceComponent, TransportNode<NetworkItemModel> node) {
        super.startManipulating(deviceComponent);
        this.node = node;
        this.throwerDevice = deviceComponent;
        this.cachedOrientation = deviceComponent.getModelComponent().getOrientation();
        // Starting invalid means that ending with no drag puts back the stored orientation instead
        // of committing a target.
        this.isTargetPositionValid = false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
        if (this.isManipulating()) {
            endManipulating();
        }
    }

    @EventHandler
    public void onDeviceDeleteEvent(DeviceDeleteEvent event) {
        // The deleted device's cell is passed on so that throwers aimed at that cell are processed
        // again.
        refreshThrowerStatesForSelectedBuilding(((NetworkItemModel) event.getDevice().getModelComponent()).getPosition());
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDragIntercept (BaseTouchDraggedEvent event) {

        if (this.isManipulating()) {

            //Get position in screen
            IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

            temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
            SpaceUtils.touchToBuildingSpace(temp);

            // The value is read back from temp and cast to int, so x and y are truncated to whole
            // cells.
            controller.getBuilding().getModelComponent().getNearestCellPositionInside(temp);
            // The target must be set first, because updateRotation and checkValid both read
            // targetPosition.
            updateTargetPosition((int)temp.x, (int)temp.y);
            updateRotation();

            isTargetPositionValid = checkValid();
            event.murder();
        }
    }

    /**
     * Turns both the network node and the model so that the two stay in agreement during the drag.
     */
    private void updateRotation () {
        BuildingModel selectedBuilding = Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

        TransportNetwork network = selectedBuilding.getTransportNetwork();

        Position throwerDevicePosition = throwerDevice.getModelComponent().getPosition();
        Orientation targetOrientation = getDirectionOrientationForPos(throwerDevicePosition, targetPosition);
        TransportNodeInteraction.setOrientation(targetOrientation, node, network);

        throwerDevice.getModelComponent().setOrientation(targetOrientation);
    }

    /**
     * Same column chooses SOUTH or NORTH, otherwise WEST or EAST; e.g. thrower (3,3) and target
     * (3,1) gives SOUTH, target (5,3) gives EAST, and an equal position gives NORTH.
     */
    private Orientation getDirectionOrientationForPos (Position throwerDevicePosition, Position targetPosition) {
        if ((int)throwerDevicePosition.getX() == (int)targetPosition.getX()) {
            if (throwerDevicePosition.getY() > targetPosition.getY()) {
                return Orientation.SOUTH;
            } else {
                return Orientation.NORTH;
            }
        } else {
            if (throwerDevicePosition.getX() > targetPosition.getX()) {
                return Orientation.WEST;
            } else {
                return Orientation.EAST;
            }
        }
    }

    /**
     * Projects (x,y) onto the thrower's row or column along the larger offset, writing the
     * absolute cell into distance; e.g. origin (2,2) and touch (6,3) give offset (4,1), so the
     * result is (6,2). Ties take the column, and lengths truncate toward zero.
     */
    public void findClosestInline (int x, int y, Vector2 distance) {
        Position startingPos = this.throwerDevice.getModelComponent().getPosition();
        float originX = startingPos.getX();
        float originY = startingPos.getY();

        distance.set(x, y).sub(originX, originY);

        if (Math.abs(distance.x) > Math.abs(distance.y)) {
            int length = (int)distance.x;
            distance.set(originX, originY).add(length, 0);
        } else {
            int length = (int)distance.y;
            distance.set(originX, originY).add(0, length);
        }
    }

    private void updateTargetPosition (int x, int y) {
        findClosestInline(x, y, distanceVec);
        targetPosition.set(distanceVec.x, distanceVec.y);
    }

    @Override
    public void cancel () {
        // Clearing validity first makes endManipulating restore the orientation instead of
        // committing the dragged target.
        isTargetPositionValid = false;
        endManipulating();
    }

    @Override
    public void endManipulating () {
        // Commits only while a drag is active, so a second call does not run doManipulation again.
        if (isManipulating()) {
            doManipulation(throwerDevice);
        }

        super.endManipulating();

    }

    /**
     * Commits or rolls back using the shared targetPosition and isTargetPositionValid, then
     * unfocuses the device on the selected building's controller in either case.
     */
    private void doManipulation (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceComponent) {
        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent<BuildingModel, BuildingView> buildingComponent = controller.getBuilding();
        BuildingModel selectedBuilding = buildingComponent.getModelComponent();

        TransportNetwork network = selectedBuilding.getTransportNetwork();

        if (isTargetPositionValid) {
            Position throwerDevicePosition = deviceComponent.getModelComponent().getPosition();
            TransportNode<NetworkItemModel> node = network.getNodeAt(throwerDevicePosition);
            if (node != null) {
                // The node is taken out before retargeting and added back afterwards, so the
                // network holds it with the new target.
                TransportNodeInteraction.remove(node, network);

                // Relative offset from thrower to target; e.g. thrower (2,2) and target (6,2)
                // gives (4,0). This shared field is also handed to the event.
                relativePosition.set(targetPosition.getX() - throwerDevicePosition.getX(), targetPosition.getY() - throwerDevicePosition.getY());

                ((ThrowerDeviceModel) deviceComponent.getModelComponent()).targetTo(relativePosition);


                TransportNodeInteraction.add(node, network);

                TargetPlaceEvent targetPlaceEvent = Sandship.API().Events().obtainFreeEvent(TargetPlaceEvent.class);
                targetPlaceEvent.set(deviceComponent, buildingComponent, relativePosition);
                Sandship.API().Events().fireEvent(targetPlaceEvent);
            }

        } else {
            // Uses the node stored at start, not the one looked up by position.
            TransportNodeInteraction.setOrientation(cachedOrientation, node, network);
            deviceComponent.getModelComponent().setOrientation(cachedOrientation);
        }


        //Remove focus on device
        controller.unfocusDevice();
    }

    /**
     * For every thrower in the selected building, rebuilds its absolute target as position plus
     * relative target and re-commits any that aim at the given cell; e.g. device (1,1) with
     * relative (0,3) targets (1,4).
     */
    private void refreshThrowerStatesForSelectedBuilding (Position position) {
        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent<BuildingModel, BuildingView> buildingComponent = controller.getBuilding();
        BuildingModel selectedBuilding = buildingComponent.getModelComponent();

        Iterator iterator = selectedBuilding.getEngineComponents().iterator();

        while (iterator.hasNext()) {
            EngineComponent engineComponent = (EngineComponent) iterator.next();
            boolean isThrower = engineComponent.getModelComponent() instanceof Thrower;
            if (!isThrower) {
                continue;
            }

            Position devicePosition = ((NetworkItemModel) engineComponent.getModelComponent()).getPosition();
            Position relativeTargetPosition = ((ThrowerDeviceModel) engineComponent.getModelComponent()).getRelativeTargetPosition();

            targetPosition.set(devicePosition.getX() + relativeTargetPosition.getX(), devicePosition.getY() + relativeTargetPosition.getY());

            if (targetPosition.equals(position)) {
                // Set to true so doManipulation takes the commit path with the targetPosition just
                // computed.
                isTargetPositionValid = true;

                doManipulation(engineComponent);
            }
        }
    }

    /**
     * Checks the current drag target against the dragged device's own throw range.
     */
    private boolean checkValid () {
        Position throwerDevicePosition = throwerDevice.getModelComponent().getPosition();
        return isTargetLocationValid(throwerDevicePosition, targetPosition, throwerDevice.getModelComponent().getMinTilesToThrow(), throwerDevice.getModelComponent().getMaxTilesToThrow());
    }

    /**
     * Reused scratch offset filled by doManipulation.
     */
    private final Position relativePosition = new Position();

    /**
     * Needs a shared row or column and then an axis distance within [min, max]; e.g. origin (2,2),
     * target (2,6), min 1 and max 5 give yDiff 4, which is valid. A target on the origin has both
     * distances at 0 and passes only when min is 0.
     */
    private boolean isTargetLocationValid (Position originPosition, Position targetPosition, int minTilesToThrow, int maxTilesToThrow) {
        if (targetPosition == null) {
            return false;
        }
        float targetX = targetPosition.getX();
        float targetY = targetPosition.getY();

        float originX = originPosition.getX();
        float originY = originPosition.getY();

        // isUnlinked is true when the target shares the thrower's row or column.
        boolean isUnlinked = targetX == originX || targetY == originY;

        if (!isUnlinked) {
            return false;
        }

        float xDiff = Math.abs(targetX - originX);
        float yDiff = Math.abs(targetY - originY);

        // The axis the target does not move along has a distance of 0, so it passes on its own
        // only when minTilesToThrow is 0.
        boolean validAlongXAxis = xDiff <= maxTilesToThrow && xDiff >= minTilesToThrow;
        boolean validAlongYAxis = yDiff <= maxTilesToThrow && yDiff >= minTilesToThrow;
        return validAlongXAxis || validAlongYAxis;
    }
}
