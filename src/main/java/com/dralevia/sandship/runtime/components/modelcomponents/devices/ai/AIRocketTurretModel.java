/*
 * Models a turret device with a single belt input slot whose drawn facing follows its AI's attack
 * target. init wires that slot to a connection point before the base init runs.
 * getRenderOrientation turns the vector between the two devices' centers into the closest
 * Orientation and keeps the last result while there is no target.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class AIRocketTurretModel extends NetworkItemModel {

    /**
     * Scratch vector shared by every instance of this class; each getRenderOrientation call
     * overwrites it.
     */
    static transient Vector2 temp = new Vector2();
    /**
     * Last facing computed from a target, returned unchanged while there is no attack target; it
     * starts as east.
     */
    private transient Orientation attackRenderOrientation = Orientation.EAST;


    public void setAttackRenderOrientation(Orientation attackRenderOrientation) {
        this.attackRenderOrientation = attackRenderOrientation;
    }

    /**
     * Returns a blank turret; set has no extra state of its own to copy.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new AIRocketTurretModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // The belt slot is registered as a hybrid connection point at the device origin before
        // super.init runs.
        TransportSlot mainSlot = new TransportSlot(this, true, 0, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
        addConnectionPoint(this, 0, 0, ConnectionPointType.HYBRID, mainSlot);

        setTransportType(null);

        return super.init();
    }


    /**
     * Measures from center to center, so unequal sizes don't skew the direction. Example: this
     * device at (0,0), size 2×2, has center (1,1); a target at (4,1), size 2×2, has center (5,2).
     * The offset (4,1) gives about 14 degrees, which is passed to getClosestOrientation.
     */
    public Orientation getRenderOrientation() {

        BasicModel attackTarget = getAiDeviceModel().getAttackTarget();

        if(attackTarget != null) {
            Position targetPosition = attackTarget.getPosition();
            Size targetSize = attackTarget.getSize();

            Position position = getPosition();
            Size size = getSize();

            float centerTargetX = targetPosition.getX()+targetSize.getWidth()/2f;
            float centerTargetY = targetPosition.getY()+targetSize.getHeight()/2f;

            float centerX = position.getX() + size.getWidth()/2f;
            float centerY = position.getY() + size.getHeight()/2f;
            // Vector2.angle() gives degrees counterclockwise from +X in [0, 360). If the centers
            // coincide, nor() leaves a zero vector and the angle is 0.
            this.attackRenderOrientation = Orientation.getClosestOrientation(temp.set(centerTargetX, centerTargetY).sub(centerX, centerY).nor().angle());

            return attackRenderOrientation;
        }
        else {
            return attackRenderOrientation;
        }
    }

}
