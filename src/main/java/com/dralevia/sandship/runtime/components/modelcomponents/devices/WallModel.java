/*
 * Models a wall tile that keeps a 4-bit mask of which sides currently hold a connection. init
 * creates one input slot and one output slot, then adds an input point and an output point on each
 * of the four edges; the output points also link to the neighbouring tile in that direction. A
 * listener sets or clears a side's bit when a connection through either slot is made or broken.
 * Orientation and rotation are ignored, and the wall always reports itself at capacity.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class WallModel extends NetworkItemModel {


    /**
     * Side bits are left 1, top 2, right 4 and bottom 8, so left plus right gives 5 and all four
     * sides give 15.
     */
    private static final transient byte bottomMask = 0x8;

    private static final transient byte leftMask = 0x1;

    private static final transient byte topMask = 0x2;

    private static final transient byte rightMask = 0x4;


    private transient TransportSlot wallInputSlot;
    private transient TransportSlot wallOutputSlot;


    private transient ConnectionPoint leftConnectionWallIn;
    private transient ConnectionPoint topConnectionWallIn;
    private transient ConnectionPoint rightConnectionWallIn;
    private transient ConnectionPoint bottomConnectionWallIn;

    private transient ConnectionPoint leftConnectionWallOut;
    private transient ConnectionPoint topConnectionWallOut;
    private transient ConnectionPoint rightConnectionWallOut;
    private transient ConnectionPoint bottomConnectionWallOut;

    /**
     * Kept by updateWallConnection, overwritten by setWallMask and zeroed by reset.
     */
    private transient byte wallConnectionBitField = 0x0;


    public byte getWallConnectionBitField() {
        return wallConnectionBitField;
    }

    @Override
    public <T extends Component> T init() {

        wallInputSlot = new TransportSlot(this, true, 0, 0, 1f, false);
        wallOutputSlot = new TransportSlot(this, false, 1, 0f, 1f, true);


        // Each edge gets an input and an output point at the same half-tile offset from the
        // centre.
        leftConnectionWallIn = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, wallInputSlot);
        topConnectionWallIn = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.INPUT, wallInputSlot);
        rightConnectionWallIn = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.INPUT, wallInputSlot);
        bottomConnectionWallIn = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.INPUT, wallInputSlot);
        // The tile link gives the neighbour's offset and facing: the right output points to (+1,
        // 0) facing EAST.
        leftConnectionWallOut = addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.OUTPUT, wallOutputSlot).tileLink(-1, 0, Orientation.WEST);
        topConnectionWallOut = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.OUTPUT, wallOutputSlot).tileLink(0, 1, Orientation.NORTH);
        rightConnectionWallOut = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, wallOutputSlot).tileLink(1, 0, Orientation.EAST);
        bottomConnectionWallOut = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.OUTPUT, wallOutputSlot).tileLink(0, -1, Orientation.SOUTH);

        setConveyor(true);

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onPostSlotConnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotConnect(connection, fromThis);
                // Uses the point on this wall's own side: the from point when leaving through the
                // output, the to point when arriving at the input.
                if(connection.getFromSlot() == wallOutputSlot) {
                    updateWallConnection(connection.getFromPoint(), true);
                } else if(connection.getToSlot() == wallInputSlot) {
                    updateWallConnection(connection.getToPoint(), true);
                }
            }

            @Override
            public void onPostSlotDisconnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotDisconnect(connection, fromThis);
                if(connection.getFromSlot() == wallOutputSlot) {
                    updateWallConnection(connection.getFromPoint(), false);
                }else if(connection.getToSlot() == wallInputSlot) {
                   updateWallConnection(connection.getToPoint(), false);
                }
            }
        });

        return super.init();
    }

    @Override
    public ComponentID getExtendableDeviceIDForSlot(TransportSlot slot) {
        // Every slot maps to the same component ID.
        return ComponentIDLibrary.EngineComponents.STEELWALLEC;
    }

    /**
     * A side's bit reacts to both its in and out point, so disconnecting either one clears the
     * bit. With mask 5, disconnecting right gives 5 & ~4 = 1.
     */
    private void updateWallConnection(ConnectionPoint cp, boolean connect) {
        if(cp == leftConnectionWallIn || cp == leftConnectionWallOut) {
            if(connect) {
                wallConnectionBitField |= leftMask;
            } else {
                wallConnectionBitField &= ~leftMask;
            }
        }
        if(cp == rightConnectionWallIn || cp == rightConnectionWallOut) {
            if(connect) {
                wallConnectionBitField |= rightMask;
            } else {
                wallConnectionBitField &= ~rightMask;
            }
        }
        if(cp == topConnectionWallIn || cp == topConnectionWallOut) {
            if(connect) {
                wallConnectionBitField |= topMask;
            } else {
                wallConnectionBitField &= ~topMask;
            }
        }
        if(cp == bottomConnectionWallIn || cp == bottomConnectionWallOut) {
            if(connect) {
                wallConnectionBitField |= bottomMask;
            } else {
                wallConnectionBitField &= ~bottomMask;
            }
        }
    }

    @Override
    public void setOrientation(Orientation orientation) {
        // walls ignore orientation
    }


    @Override
    public void stepRotation(int times) {
        // walls ignore rotation
    }

    /**
     * Widened to int; the mask stays within 0 to 15, so the value is unchanged.
     */
    public int getWallMask() {
        return wallConnectionBitField;
    }


    /**
     * Overwrites the mask without looking at the actual connections.
     */
    public void setWallMask(byte mask) {
        this.wallConnectionBitField = mask;
    }


    @Override
    public <T extends Component> T copy() {
        // Returns a fresh, uninitialised wall with no state copied.
        return (T) new WallModel();
    }

    @Override
    public <T extends Component> T set(T instance) {

        return super.set(instance);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears every side bit so a reused wall starts with no connections shown.
        wallConnectionBitField = 0x0;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider pool) {
        super.clearAllAndFreeMaterials(pool);
    }

    @Override
    public boolean isAtCapacity() {
        // Always reports full, whatever its connections.
        return true;
    }
}
