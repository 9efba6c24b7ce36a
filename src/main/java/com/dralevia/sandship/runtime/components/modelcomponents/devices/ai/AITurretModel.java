/*
 * Models a turret device with one belt input slot, and it uses the same logic as
 * AIRocketTurretModel. Its drawn facing points at the AI's attack target whenever one is set;
 * otherwise it stays at the last facing computed.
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

public class AITurretModel extends NetworkItemModel {

    /**
     * Scratch vector shared across all instances of this class; each orientation query overwrites
     * it.
     */
    static transient Vector2 temp = new Vector2();
    /**
     * Facing cached by getRenderOrientation; it starts as east and is kept while no attack target
     * exists.
     */
    private transient Orientation attackRenderOrientation = Orientation.EAST;


    public void setAttackRenderOrientation(Orientation attackRenderOrientation) {
        this.attackRenderOrientation = attackRenderOrientation;
    }

    /**
     * Returns a blank turret; set copies nothing beyond the base class.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new AITurretModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // A single belt slot is attached through a hybrid connection point at (0,0) before the
        // base init runs.
        TransportSlot mainSlot = new TransportSlot(this, true, 0, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
        addConnectionPoint(this, 0, 0, ConnectionPointType.HYBRID, mainSlot);

        setTransportType(null);

        return super.init();
    }


    /**
     * Picks the facing from this device's center toward the target's center. Example: own center
     * (1,1) and target center (1,4) give offset (0,3), so 90 degrees goes to
     * getClosestOrientation. Without a target, the previous facing is returned.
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
            // The computed facing is stored before it is returned, so later calls without a target
            // reuse it. Coinciding centers give a zero vector and an angle of 0.
            this.attackRenderOrientation = Orientation.getClosestOrientation(temp.set(centerTargetX, centerTargetY).sub(centerX, centerY).nor().angle());

            return attackRenderOrientation;
        }
        else {
            return attackRenderOrientation;
        }
    }

}
