/*
 * Belt conveyor tile that picks a straight, clockwise or counter-clockwise shape from which of its
 * inputs are connected. A byte bit field records left, right and straight inputs. A transport
 * listener registered in init sets or clears those bits on each connect and disconnect, then
 * recomputes the curve. It then chooses which pair of side connection points is marked connected.
 * The curve also decides each item's render rail. A slot connect to a differently oriented
 * straight conveyor marks the track to extend, and any slot disconnect undoes that.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Curve;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class ConveyorModel extends BeltBasedModel {

    /**
     * Holds the leftMask, rightMask and straightMask bits set by the listener; reset zeroes it.
     */
    private transient byte connectionBitField;

    /**
     * Each side has two points at the same offset. The plain one is tile-linked and feeds the
     * middle slot; the Single one has no tile link and feeds the first slot.
     */
    private transient ConnectionPoint leftInput;
    private transient ConnectionPoint leftInputSingle;
    private transient ConnectionPoint rightInput;
    private transient ConnectionPoint rightInputSingle;

    private static final transient byte leftMask = 1; // 0001
    private static final transient byte rightMask = 2; // 0010
    private static final transient byte straightMask = 4; // 0100
    private static final transient byte straightOutputMask = 8; // 1000


    public byte getConnectionBitField () {
        return connectionBitField;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new ConveyorModel();
    }

    @Override
    public <T extends Component> T init () {
        // The return value of super.init() is discarded; this method returns this at the end.
        super.init();

        // With an empty bit field this sets STRAIGHT before any connection exists.
        updateCurve();

        // input on the opposite side
        ConnectionPoint cp1 = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, getFirstSlot())
                .tileLink(-1, 0, Orientation.WEST);

        // The side inputs at y +0.5 and -0.5 feed the slot at track alpha 0.5, and tileLink ties
        // them to the tiles at y+1 and y-1.
        leftInput = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.INPUT, getSlotAtAlpha(.5f))
                .tileLink(0, 1, Orientation.NORTH);

        rightInput = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.INPUT, getSlotAtAlpha(.5f))
                .tileLink(0, -1, Orientation.SOUTH);

        // The Single points share those offsets but feed the first slot. The listener enables them
        // only on a curved belt, so a curve takes side input at its start.
        leftInputSingle  = addConnectionPoint(this, 0, .5f, ConnectionPointType.INPUT, getFirstSlot());
        rightInputSingle  = addConnectionPoint(this, 0, -.5f, ConnectionPointType.INPUT, getFirstSlot());

        // secondary points
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, getSlotAtAlpha(.5f));
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, getSlotAtAlpha(.5f));

        // output on the opposite side
        addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, getLastSlot()).tileLink(1, 0, Orientation.EAST);

        setConveyor(true);

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onSlotConnect (ConnectionPoint point) {

                // Both points of a side share one bit. Connecting either one sets it, and
                // disconnecting either one clears it.
                if (point == leftInput || point == leftInputSingle) {
                    connectionBitField |= leftMask;
                }
                if (point == rightInput || point == rightInputSingle) {
                    connectionBitField |= rightMask;
                }

                // cp1, the input at x -0.5, is the only point tied to the straight bit.
                if (point == cp1) {
                    connectionBitField |= straightMask;
                }

               updateCurve();

                // A curved belt enables the Single side points and disables the mid-belt ones; a
                // straight belt does the reverse.
                if(getCurve() == Curve.CLOCKWISE || getCurve() == Curve.COUNTER_CLOCKWISE) {
                    leftInputSingle.setConnected(true);
                    rightInputSingle.setConnected(true);

                    rightInput.setConnected(false);
                    leftInput.setConnected(false);
                } else {
                    leftInputSingle.setConnected(false);
                    rightInputSingle.setConnected(false);

                    rightInput.setConnected(true);
                    leftInput.setConnected(true);
                }
            }

            @Override
            public void onSlotDisconnect (ConnectionPoint point) {
                if (point == leftInput || point == leftInputSingle) {
                    connectionBitField &= ~leftMask;
                }
                if (point == rightInput || point == rightInputSingle) {
                    connectionBitField &= ~rightMask;
                }

                if (point == cp1) {
                    connectionBitField &= ~straightMask;
                }

                updateCurve();

                if(getCurve() == Curve.CLOCKWISE || getCurve() == Curve.COUNTER_CLOCKWISE) {
                    leftInputSingle.setConnected(true);
                    rightInputSingle.setConnected(true);

                    rightInput.setConnected(false);
                    leftInput.setConnected(false);
                } else {
                    leftInputSingle.setConnected(false);
                    rightInputSingle.setConnected(false);

                    rightInput.setConnected(true);
                    leftInput.setConnected(true);
                }
            }

            @Override
            public void onPostSlotConnect (TransportConnection connection, boolean fromThis) {
                super.onPostSlotConnect(connection, fromThis);

                // This only ever sets extendTrack; clearing happens in onPostSlotDisconnect.
                if (connection.getToNode().getNetworkComponent() instanceof ConveyorModel) {
                    ConveyorModel otherConveyor = (ConveyorModel) connection.getToNode().getNetworkComponent();

                    if (getOrientation() != otherConveyor.getOrientation()) {
                        if (otherConveyor.getCurve() == Curve.STRAIGHT) {
                            extendTrack = true;
                        }
                    }
                }

            }

            @Override
            public void onPostSlotDisconnect (TransportConnection connection, boolean fromThis) {
                super.onPostSlotDisconnect(connection, fromThis);

                // Any slot disconnect clears extendTrack, including one unrelated to the
                // connection that set it.
                extendTrack = false;
            }
        });


        return (T) this;
    }

    /**
     * Both sides, or no inputs at all, give STRAIGHT. A straight input, alone or with one side,
     * also gives STRAIGHT. A single side without straight curves: left gives COUNTER_CLOCKWISE and
     * right gives CLOCKWISE. For example, bits 0101 (left plus straight) give STRAIGHT, and 0010
     * gives CLOCKWISE.
     */
    private void updateCurve () {
        boolean left = hasLeft();
        boolean right = hasRight();
        boolean straight = hasStraight();


        if((left && right) || (!left && !right && !straight)) {
            setCurve(Curve.STRAIGHT);
        } else {
            if(straight) {
                setCurve(Curve.STRAIGHT);
            } else {
                if (left) { // same as doing && !right
                    setCurve(Curve.COUNTER_CLOCKWISE);
                } else if (right) { // same as doing && !left
                    setCurve(Curve.CLOCKWISE);
                }
            }
        }
    }

    /**
     * Each of these three tests one bit of connectionBitField.
     */
    protected boolean hasLeft() {
        return (connectionBitField & leftMask) == leftMask;
    }

    protected boolean hasRight () {
        return (connectionBitField & rightMask) == rightMask;
    }

    protected boolean hasStraight () {
        return (connectionBitField & straightMask) == straightMask;
    }

    @Override
    protected void allocateRenderRail (TransportConnection connectionToOutput, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        connectionToOutput.getToPoint();

        // On a straight belt, an item whose connection ends at a left or right side point gets a
        // half quarter-turn rail, and others get the plain straight rail. Curved belts use the
        // full quarter rail for their direction.
        switch (getCurve()) {
            case STRAIGHT:
                if(connectionToOutput.getToPoint() == leftInput || connectionToOutput.getToPoint() == leftInputSingle)
                    engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.quarterBeltRailsCCWHalf);
                else if (connectionToOutput.getToPoint() == rightInput || connectionToOutput.getToPoint() == rightInputSingle) {
                    engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.quarterBeltRailsCWHalf);
                }else
                    engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.straightBeltRails);

                break;
            case CLOCKWISE:
                // render from the inside
                engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.quarterBeltRailsCW);
                break;
            case COUNTER_CLOCKWISE:
                // render from the inside
                engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.quarterBeltRailsCCW);
                break;
            default:
                break;
        }
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);

        return (T) this;
    }

    @Override
    public ComponentID getExtendableDeviceIDForSlot (TransportSlot slot) {
        // Every slot maps to this conveyor's own component id.
        return this.getEcReference().getComponentID();
    }

    @Override
    public void clearAllAndFreeMaterials (MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);
    }

    /**
     * A right bit alone makes the belt CLOCKWISE, so this is true only when right is combined with
     * straight or with left.
     */
    public boolean isStraightAndHasRightConnection() {
        return getCurve().equals(Curve.STRAIGHT) && ((connectionBitField & rightMask) == rightMask);
    }

    public boolean isStraightAndHasLeftConnection() {
        return getCurve().equals(Curve.STRAIGHT) && ((connectionBitField & leftMask) == leftMask);
    }

    @Override
    public void reset () {
        super.reset();
        // Clears every input bit; the curve is not recomputed here.
        connectionBitField = 0;
    }
}
