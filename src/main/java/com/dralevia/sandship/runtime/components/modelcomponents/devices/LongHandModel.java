/*
 * Hand device that reaches two tiles out on each side, with a near point one tile out as an
 * alternative. init sets up its own slots and points, and on each side a far point and a near
 * point share one slot. A listener records which points are connected in a four-bit field and then
 * calls updateConnectionState, which turns the bits into a HandDistanceState and marks one point
 * per side as the active one. reset clears the bits and the state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class LongHandModel extends HandModel implements Transporter {

    /**
     * One bit per connection point: near input 1, far input 2, near output 4, far output 8.
     */
    private static final transient byte nearInputConnected = 1;
    private static final transient byte farInputConnected = 2;

    private static final transient byte nearOutputConnected = 4;
    private static final transient byte farOutputConnected = 8;

    private transient byte connectionPointsBitField;

    protected transient ConnectionPoint nearInputConnectionPoint;
    protected transient ConnectionPoint nearOutputConnectionPoint;

    /**
     * Starts INVALID and is recomputed after every connect or disconnect event.
     */
    private transient HandDistanceState handDistanceState = HandDistanceState.INVALID;

    public LongHandModel() {
    }

    public HandDistanceState getHandDistanceState () {
        return handDistanceState;
    }

    @Override
    public <T extends Component> T set (T component) {
        return super.set(component);
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new LongHandModel();
    }

    @Override
    public <T extends Component> T init () {
        inputSlot = new TransportSlot(this, true, 0, 0.0f, 1.0f, false);
        outputSlot = new TransportSlot(this, false, 1, 0, 1, true);

        // The far and near input points both feed inputSlot, linked to the tiles 2 and 1 to the
        // west; the output side mirrors this to the east with outputSlot.
        inputConnectionPoint = addConnectionPoint(this, -2, 0, ConnectionPointType.INPUT, inputSlot).tileLink(-2, 0,
                Orientation.EAST);
        nearInputConnectionPoint = addConnectionPoint(this, -1, 0, ConnectionPointType.INPUT, inputSlot).tileLink(
                -1, 0, Orientation.EAST);
        outputConnectionPoint = addConnectionPoint(this, 2, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(2, 0,
                Orientation.EAST);
        nearOutputConnectionPoint = addConnectionPoint(this, 1, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(
                1, 0, Orientation.EAST);

        currentTravelDistance = length;

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onSlotConnect (ConnectionPoint connectionPoint) {
                super.onSlotConnect(connectionPoint);

                // The checks are exclusive, so one event sets at most one bit; a point outside
                // these four changes no bit but still triggers updateConnectionState.
                if(connectionPoint == inputConnectionPoint) {
                    connectionPointsBitField |= farInputConnected;
                } else

                if(connectionPoint == nearInputConnectionPoint) {
                    connectionPointsBitField |= nearInputConnected;
                } else

                if(connectionPoint == outputConnectionPoint) {
                    connectionPointsBitField |= farOutputConnected;
                } else

                if(connectionPoint == nearOutputConnectionPoint) {
                    connectionPointsBitField |= nearOutputConnected;
                }
                updateConnectionState();
            }

            @Override
            public void onSlotDisconnect (ConnectionPoint connectionPoint) {
                super.onSlotDisconnect(connectionPoint);

                if(connectionPoint == inputConnectionPoint) {
                    connectionPointsBitField &= ~farInputConnected;
                } else

                if(connectionPoint == nearInputConnectionPoint) {
                    connectionPointsBitField &= ~nearInputConnected;
                } else

                if(connectionPoint == outputConnectionPoint) {
                    connectionPointsBitField &= ~farOutputConnected;
                } else

                if(connectionPoint == nearOutputConnectionPoint) {
                    connectionPointsBitField &= ~nearOutputConnected;
                }
                updateConnectionState();
            }

        });

        return (T) this;
    }

    private void updateConnectionState () {
        // Far-to-far is tested first, so when all four points are connected the state is
        // LONGTOLONG. Example: bits 1 and 8 (value 9) mean near input and far output, giving
        // SHORTTOLONG.
        if(hasFarInput() && hasFarOutput()) {
            handDistanceState = HandDistanceState.LONGTOLONG;

            // setConnected marks exactly one point per side, the one that matches the chosen
            // state.
            inputConnectionPoint.setConnected(true);
            nearInputConnectionPoint.setConnected(false);
            outputConnectionPoint.setConnected(true);
            nearOutputConnectionPoint.setConnected(false);
        } else if(hasNearInput() && hasFarOutput()) {
            handDistanceState = HandDistanceState.SHORTTOLONG;

            inputConnectionPoint.setConnected(false);
            nearInputConnectionPoint.setConnected(true);
            outputConnectionPoint.setConnected(true);
            nearOutputConnectionPoint.setConnected(false);
        } else if(hasFarInput() && hasNearOutput()) {
            handDistanceState = HandDistanceState.LONGTOSHORT;

            inputConnectionPoint.setConnected(true);
            nearInputConnectionPoint.setConnected(false);
            outputConnectionPoint.setConnected(false);
            nearOutputConnectionPoint.setConnected(true);
        } else {
            // Covers no connections, near-to-near and one-sided setups; the far points are then
            // marked as the connected pair.
            handDistanceState = HandDistanceState.INVALID;

            inputConnectionPoint.setConnected(true);
            nearInputConnectionPoint.setConnected(false);
            outputConnectionPoint.setConnected(true);
            nearOutputConnectionPoint.setConnected(false);
        }
    }

    private boolean hasFarOutput() {
        // Each has-check masks one bit and compares it with the same constant, so the other bits
        // do not affect it.
        return (connectionPointsBitField & farOutputConnected) == farOutputConnected;
    }

    private boolean hasNearOutput() {
        return (connectionPointsBitField & nearOutputConnected) == nearOutputConnected;
    }

    private boolean hasFarInput() {
        return (connectionPointsBitField & farInputConnected) == farInputConnected;
    }

    private boolean hasNearInput() {
        return (connectionPointsBitField & nearInputConnected) == nearInputConnected;
    }

    @Override
    public void reset () {
        super.reset();

        // The connection point fields keep their values; only the bits and the state return to
        // their starting values.
        connectionPointsBitField = 0;
        handDistanceState = HandDistanceState.INVALID;
    }

    /**
     * Which pair of points the hand is using, far or near on the input side to far or near on the
     * output side, or INVALID when the combination is none of the three listed.
     */
    public enum HandDistanceState {
        LONGTOLONG, SHORTTOLONG, LONGTOSHORT, INVALID;

    }
}
