/*
 * Models a device that takes in materials and throws them at a target cell a set number of tiles
 * away. targetTo rebuilds the connection points around a relative target, sets the orientation and
 * places an output point at the target distance. onSlotConnect and onSlotDisconnect switch
 * hasTarget when that output point is linked or unlinked. Without a target, process only lets the
 * AI model pull input while the target distance is within the min/max range. With a target,
 * passthrough processing runs, and updateMaterialParameters moves the thrown material along a
 * curve (horizontal) or a straight scaled path (vertical). It starts from the acceleration and
 * scale that onStartProcessing sets.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class ThrowerDeviceModel extends BasePassthroughDevice implements Transporter, Thrower {

    // Editor properties to archive
    @EditorProperty(name = "Min tiles to throw")
    private int minTilesToThrow = 3;
    @EditorProperty(name = "Max tiles to throw")
    private int maxTilesToThrow = 5;

    // Runtime data
    private transient Position relativeTargetPosition = new Position();
    /**
     * True only while the output connection point created by targetTo is connected. It decides
     * whether process, isAtCapacity and updateMaterialParameters use the thrown or the idle
     * behaviour.
     */
    private transient boolean hasTarget = false;
    private transient ConnectionPointType connectionPointType = ConnectionPointType.INPUT;

    /**
     * Created in init and nulled in reset, so targetTo must run after init; otherwise it attaches
     * null slots to its connection points.
     */
    private transient TransportSlot inputSlot, handInputSlot, outputSlot;
    /**
     * Compared by reference in the connect and disconnect callbacks, so only this exact point
     * affects hasTarget.
     */
    private ConnectionPoint outputConnectionPoint;


    private transient float delay = .5f, accumulated = 0;
    /**
     * Material currently at the head of the owned list, remembered so that START_THROW_MATERIAL
     * fires once per new head rather than on every call.
     */
    private transient EngineComponent<MaterialModel, MaterialView> throwingMaterial;
    /**
     * Added to the track ratio on horizontal throws. It starts at 0.02 in onStartProcessing and is
     * then multiplied or divided on each update.
     */
    private transient float acceleration;
    /**
     * Render scale for vertical throws. It is reset to 1 and then grows or shrinks a little on
     * each update.
     */
    private transient float scale;

    public int getMinTilesToThrow() {
        return minTilesToThrow;
    }

    public void setMinTilesToThrow (int minTilesToThrow) {
        this.minTilesToThrow = minTilesToThrow;
    }

    public int getMaxTilesToThrow() {
        return maxTilesToThrow;
    }

    public void setMaxTilesToThrow (int maxTilesToThrow) {
        this.maxTilesToThrow = maxTilesToThrow;
    }

    @Override
    public Position getRelativeTargetPosition () {
        return relativeTargetPosition;
    }

    public void setRelativeTargetPosition (Position relativeTargetPosition) {
        this.relativeTargetPosition = relativeTargetPosition;
    }

    public boolean isHasTarget () {
        return hasTarget;
    }

    public ConnectionPointType getConnectionPointType () {
        return connectionPointType;
    }

    public void setConnectionPointType (ConnectionPointType connectionPointType) {
        this.connectionPointType = connectionPointType;
    }

    @Override
    public void onSlotConnect(ConnectionPoint connectionPoint) {
        super.onSlotConnect(connectionPoint);
        // Connecting the two input points passes through to the base class but leaves hasTarget
        // unchanged.
        if (connectionPoint == outputConnectionPoint) {
            hasTarget = true;
        }
    }

    @Override
    public void onSlotDisconnect(ConnectionPoint connectionPoint) {
        super.onSlotDisconnect(connectionPoint);
        if (connectionPoint == outputConnectionPoint) {
            hasTarget = false;
        }
    }

    @Override
    public <T extends Component> T init() {
        // The slots must exist before targetTo hands them to addConnectionPoint. reset sets them
        // back to null, so init has to run again after a reset.
        inputSlot = new TransportSlot(this, true, 0, 0, 1, false);
        handInputSlot = new TransportSlot(this, true, 1, .5f, 1, false);
        outputSlot = new TransportSlot(this, false, 2, 0, 1, true);
        setFilledOutputSlotMaxTrack(0f);
        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank instance; set is what copies the editor values into it.
        return (T)new ThrowerDeviceModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // compatibleModelCheck runs before the cast. Only the two editor bounds are copied;
        // target, slots and connection state are not.
        compatibleModelCheck(component, this);

        ThrowerDeviceModel that = (ThrowerDeviceModel)component;

        this.minTilesToThrow = that.minTilesToThrow;
        this.maxTilesToThrow = that.maxTilesToThrow;

        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        // Returns the device to the untargeted state with scale 1 and no output point. init must
        // run again before targetTo because the slots are cleared here.
        hasTarget = false;
        this.acceleration = 0;
        this.scale = 1;
        this.relativeTargetPosition.set(0, 0);
        this.connectionPointType = ConnectionPointType.INPUT;
        inputSlot = null;handInputSlot = null;outputSlot = null;
        outputConnectionPoint = null;
    }

    @Override
    public void targetTo (Position pos) {

        // A null position leaves the existing connection points, target and orientation untouched.
        if (pos == null) return;

        // Clearing first means repeated targeting replaces the old input and output points instead
        // of adding more.
        getConnectionPointsMap().clear();

        relativeTargetPosition.setFrom(pos);

        // Every area attack config in the AI model gets the absolute target components: a target
        // of (-4, 1) becomes the vector (4, 1).
        for (AttackTypeConfig attackConfig : getAiDeviceModel().getAttackConfigArray()) {
            if (attackConfig instanceof AreaAttackConfig) {
                AreaAttackConfig areaAttackConfig = (AreaAttackConfig)attackConfig;

                float x = Math.abs(relativeTargetPosition.getX());
                float y = Math.abs(relativeTargetPosition.getY());
                areaAttackConfig.getAttackVector().set(x, y);
            }
        }

        ConnectionPointType type  = ConnectionPointType.INPUT;
        addConnectionPoint(this, -0.5f, 0, type, inputSlot);
        addConnectionPoint(this, 0, 0, type, handInputSlot);


        // The sign of x is checked before y: (0, -3) gives SOUTH, and (0, 0) falls through to
        // EAST.
        setOrientation(getDirectionOrientationForPos(pos));
        // calculate point and add it without connecting

        outputConnectionPoint = addConnectionPoint(this, Math.max(Math.abs(pos.getX()), Math.abs(pos.getY())), 0, ConnectionPointType.OUTPUT, outputSlot);

    }

    @Override
    public boolean process (TransportNetwork network, float delta) {

        // In this branch the method always returns false. Input is only consumed by the AI model
        // when the target distance is in range.
        if (!hasTarget) {
            boolean relativePositionValidity = isRelativePositionValid();

            if (relativePositionValidity) {
                getAiDeviceModel().processInputSlots(network, delta);
            }

        } else{
            // Base processing runs only while the output slot is empty, so one material is thrown
            // at a time. While it is full the method returns false.
            if (outputSlot.isEmpty()) {
                return super.process(network, delta);
            }
        }

        return false;
    }

    @Override
    public boolean isAtCapacity () {
        // A targeted thrower counts its own owned materials against capacity. An untargeted one
        // defers to the AI model.
        if (hasTarget) {
            return ownedMaterials.size >= capacity;
        } else {
            return getAiDeviceModel().isAtCapacity();
        }
    }

    @Override
    protected void processMaterials (TransportNetwork network, float delta) {

        // Only the first owned material is processed on each call.
        if (ownedMaterials.size == 0) return;

        EngineComponent<MaterialModel, MaterialView> material = ownedMaterials.orderedItems().get(0);
        if (throwingMaterial != material) {
            throwingMaterial = material;
            onGenericEvent(GenericEventType.START_THROW_MATERIAL);
        }
        processMaterial(network, material, delta);
    }

    @Override
    public void updateMaterialParameters (TransportNetwork transportNetwork, MaterialModel material) {
        // With no target, the material is pinned to the centre of the device tile.
        if (!hasTarget) {
            // Do not move at all
            float halfTileWidth = getSize().getWidth() / 2f;
            float halfTileHeight = getSize().getHeight() / 2f;
            material.getPosition().set(getPosition().getX() + halfTileWidth, getPosition().getY() + halfTileHeight);
        } else {

            Position pos = getPosition();
            float trackRatio = material.getTrack();

            if (orientation.isHorizontal()) { // We fake a ceiling here


                float halfTileWidth = getSize().getWidth() / 2f;
                float halfTileHeight = getSize().getHeight() / 2f;

                float startX = pos.getX();
                float startY = pos.getY();

                float endX = getPosition().getX() + relativeTargetPosition.getX();
                float endY = getPosition().getY() + relativeTargetPosition.getY();

                // Before halfway the acceleration grows by 18% per call, for example 0.02 then
                // 0.0236. After halfway it shrinks by 9% per call.
                if (trackRatio < 0.5f) {
                    // Speeding up
                    acceleration *= 1.18f;
                } else {
                    // Slowing down
                    acceleration /= 1.09f;
                }

                // The ratio used on the curve runs ahead of the real track: a track of 0.4 with
                // acceleration 0.03 gives 0.43.
                float curveRatio = trackRatio + acceleration;

                int sign = orientation == Orientation.EAST ? 1 : -1;
                float cpX = pos.getX() + sign * (Math.abs(endX - startX) * 0.7f);
                float bendPoint = (Math.abs(endX - startX) * 0.2f);
                // The control point lies 70% of the horizontal span ahead in the throw direction
                // and is raised by 20% of that span. For an eastward throw from x=10 to x=14 this
                // gives (12.8, y+0.8). The next two expressions evaluate a quadratic Bezier from
                // start through this point to end, shifted by half a tile.
                float cpY = pos.getY() + bendPoint;

                // Calculate the next position along the parabolic curve

                float x = halfTileWidth + ((float)Math.pow(1 - curveRatio, 2) * startX) + (2 * (1 - curveRatio) * curveRatio * cpX)
                    + ((float)Math.pow(curveRatio, 2) * endX);
                float y = halfTileHeight + ((float)Math.pow(1 - curveRatio, 2) * startY) + (2 * (1 - curveRatio) * curveRatio * cpY)
                    + ((float)Math.pow(curveRatio, 2) * endY);

                material.getPosition().set(x, y);

            } else {
                // Flying straight, scaled up and down to fake height

                float localTrack = trackRatio;
                // A straight linear move by track ratio: with track 0.5 and target (0, 4), y is
                // the device y plus 2 plus half the tile height.
                float x = getSize().getWidth() / 2f + pos.getX() + (localTrack * relativeTargetPosition.getX());
                float y = getSize().getHeight() / 2f + pos.getY() + (localTrack * relativeTargetPosition.getY());

                material.getPosition().set(x ,y);

                // Scale rises 3% per call until the track reaches 0.7, then falls 3% per call. The
                // check keeps it from dropping to or below 1.
                if (localTrack < 0.7f) {
                    // Throwing up
                    scale *= 1.03f;
                } else {

                    // Throwing down
                    if (scale / 1.03f > 1f) {
                        scale /= 1.03f;
                    }
                }
                material.setScale(scale);
            }


            // Horizontal distance from the material to the device's right edge; it becomes
            // negative once the material has passed that edge.
            float left = (pos.getX() + getSize().getWidth()) - material.getPosition().getX();



            // Ceiling hack right after passing the edge
            if (left < 0 && left > -0.2f) {
                // Set only within 0.2 past the right edge: a material 0.1 beyond the edge gives
                // left = -0.1.
                material.setCeilingLayer(true);
            }

            // Check if the projectile went below the height
            if (trackRatio == 1.0f) {
                // The ceiling flag is cleared only when the track equals exactly 1.0.
                material.setCeilingLayer(false);
            }

        }
    }

    @Override
    public void onStartProcessing (NetworkItemModel model) {
        super.onStartProcessing(model);
        // These are the starting values that updateMaterialParameters multiplies. Left at 0 from
        // reset, the acceleration would stay 0.
        acceleration = 0.02f;

        scale = 1f;
    }

    private Orientation getDirectionOrientationForPos (Position pos) {
        if (pos.getX() > 0) return Orientation.EAST;
        if (pos.getX() < 0) return Orientation.WEST;
        if (pos.getY() > 0) return Orientation.NORTH;
        if (pos.getY() < 0) return Orientation.SOUTH;

        return Orientation.EAST;

    }

    /**
     * The x offset is used whenever it is non-zero, and y only when x is 0: (4, 2) measures 4. The
     * result is then checked against the inclusive min/max range.
     */
    public boolean isRelativePositionValid() {
        float distance;
        if (relativeTargetPosition.getX() != 0) {
            distance = Math.abs(relativeTargetPosition.getX());
        } else {
            distance = Math.abs(relativeTargetPosition.getY());
        }
        return distance >= minTilesToThrow && distance <= maxTilesToThrow;
    }
}
