/*
 * Models one end of a pair of belts that carry material underground to a linked partner. init
 * creates an input and an output slot at the origin, and linkTo later rebuilds the points once the
 * partner is known. linkTo makes this end an entrance or an exit, sets length to half the distance
 * along the orientation axis, and marks the underground slot. The INPUT/OUTPUT type decides which
 * render rails arriving material gets and whether it is repositioned at once. setLinkedModel and
 * setLocationOfOtherPair record the partner reference, its position and its offset separately from
 * linkTo.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class UndergroundBeltModel extends BasePassthroughDevice implements Transporter, UndergroundPair {

    /**
     * Set true by linkTo, and by setLinkedModel when given a non-null partner; cleared by reset.
     */
    private transient boolean linked = false;
    private transient TransportSlot inputSlot, outputSlot;
    private transient UndergroundBeltModel linkedUndergroundBelt;
    private transient UndergroundInputOutputType undergroundBeltType = UndergroundInputOutputType.INPUT;

    /**
     * Both positions are updated in place by setLocationOfOtherPair, so callers holding the
     * returned instances see the changes.
     */
    private transient Position locationOfOtherDevice = new Position();
    private transient Position deltaLocationOfOtherDevice = new Position();

    @Override
    public boolean isLinked () {
        return linked;
    }

    @Override
    public void setLinked (boolean linked) {
        this.linked = linked;
    }

    public UndergroundBeltModel getLinkedUndergroundBelt () {
        return linkedUndergroundBelt;
    }

    public UndergroundInputOutputType getUndergroundBeltType () {
        return undergroundBeltType;
    }

    @Override
    public <T extends Component> T init () {

        // The two origin points are placeholders until linkTo clears them and places them relative
        // to the partner.
        linked = false;
        inputSlot = new TransportSlot(this, true, 0, 0, 1, false);
        outputSlot = new TransportSlot(this, false, 1, 0, 1, true);

        // Initial setup
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, inputSlot);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, outputSlot);

        return super.init();
    }

    @Override
    public void onMaterialInput (TransportNetwork transportNetwork, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
        super.onMaterialInput(transportNetwork, connection, material);

        // Only the exit end updates the material as soon as it arrives.
        if (this.getUndergroundInputOutputType() == UndergroundInputOutputType.OUTPUT) {
            updateMaterialParameters(transportNetwork, material.getModelComponent(), true);
        }

    }

    @Override
    protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {

        // Handle incoming to us point
        switch (this.getUndergroundInputOutputType()) {
            case INPUT:
                material.getModelComponent().setRenderRails(renderRails.straightThenHalfNothing);
                break;
            case OUTPUT:
                material.getModelComponent().setRenderRails(renderRails.halfNothingThenStraightOpposite);
                break;
        }

    }

    @Override
    public <T extends Component> T copy () {
        return (T)new UndergroundBeltModel();
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        UndergroundBeltModel that = (UndergroundBeltModel)component;

        return (T) this;
    }

    @Override
    public void linkTo (UndergroundPair beltModel, boolean isOutput) {

        // The partner must be an UndergroundBeltModel; any other UndergroundPair fails this cast.
        UndergroundBeltModel other = (UndergroundBeltModel)beltModel;

        // Clearing first means relinking does not keep the points from an earlier link.
        getConnectionPointsMap().clear();
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, inputSlot);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, outputSlot);

        // isOutput describes the partner, so a partner that is the output makes this end the INPUT
        // (entrance).
        if (isOutput) {
            undergroundBeltType = UndergroundInputOutputType.INPUT;
        } else {
            undergroundBeltType = UndergroundInputOutputType.OUTPUT;
        }

        // type is from us
        // output is the other side
        float distance;



        // Distance is measured along this end's orientation axis and halved. With this end at x=2,
        // the partner at x=8 and EAST, it is 6 / 2 = 3, used both as length and as the underground
        // point's offset.
        if (this.orientation == Orientation.EAST || this.orientation == Orientation.WEST) {
            distance = Math.abs(other.getPosition().getX() - this.getPosition().getX());
        } else {
            distance = Math.abs(other.getPosition().getY() - this.getPosition().getY());
        }

        distance = distance / 2f;

        this.length = distance;

        // The entrance takes input above ground at -0.5 and sends output underground at the half
        // distance; the exit mirrors this.
        if (isOutput) {
            // so we are a entrance
            inputSlot.setUnderground(false);
            outputSlot.setUnderground(true);
            addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, inputSlot);
            addConnectionPoint(this, distance, 0, ConnectionPointType.OUTPUT, outputSlot);
        } else {
            // so we are a exit
            inputSlot.setUnderground(true);
            outputSlot.setUnderground(false);
            addConnectionPoint(this, distance, 0, ConnectionPointType.INPUT, inputSlot);
            addConnectionPoint(this, -0.5f, 0, ConnectionPointType.OUTPUT, outputSlot);
        }

        // linkTo marks this end linked but does not store the partner; setLinkedModel does that.
        linked = true;
    }

    @Override
    public void reset () {
        // The stored partner positions are kept; only the link state and type return to their
        // defaults.
        super.reset();
        this.linked = false;
        this.linkedUndergroundBelt = null;
        this.undergroundBeltType = UndergroundInputOutputType.INPUT;
    }

    @Override
    public void setUndergroundInputOutputType (UndergroundInputOutputType type) {
        this.undergroundBeltType = type;
    }

    @Override
    public UndergroundInputOutputType getUndergroundInputOutputType () {
        return undergroundBeltType;
    }

    @Override
    public <T extends NetworkItemModel & UndergroundPair> void setLinkedModel (T undergroundBeltModel) {
        this.linkedUndergroundBelt = (UndergroundBeltModel)undergroundBeltModel;
        // Passing null unlinks this end.
        this.linked = linkedUndergroundBelt != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NetworkItemModel & UndergroundPair> T getLinkedModel () {
        return (T)linkedUndergroundBelt;
    }

    @Override
    public void setLocationOfOtherPair (int x, int y) {
        locationOfOtherDevice.set(x, y);
        // The offset is the partner minus this end's position: own (3, 5) and partner (3, 9) give
        // (0, 4).
        deltaLocationOfOtherDevice.set(x - getPosition().getX(), y - getPosition().getY());
    }

    @Override
    public Position getLocationOfOtherPair () {
        return locationOfOtherDevice;
    }

    @Override
    public Position getDeltaPositionOfOtherPair () {
        return deltaLocationOfOtherDevice;
    }
}
