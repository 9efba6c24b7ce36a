/*
 * Models a recycler with twelve belt inputs around its edge and nine inner hand inputs, each with
 * its own timer accumulator. init builds the slots, creates one accumulator per input slot from
 * the belt or hand speed, and registers a listener that records connected slots in a bit field.
 * Each processMaterials call frees one finished owned material and advances every slot accumulator
 * by the frame delta. processInputSlots empties any occupied slot whose accumulator has steps, and
 * a new arrival resets that slot's accumulator. The sell price combines the editor multiplier with
 * an optional device feature flag.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceFeatureFlagID;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class RecyclerModel extends ContainerModel {

    @EditorProperty(description = "sell price multiplier", name = "sell price multiplier")
    private float sellPriceMultiplier = 1.0f;

    @EditorProperty(description = "belt slot acceptance speed", name = "belt slot acceptance speed")
    private float beltSlotSpeed = 1.0f;

    @EditorProperty(description = "hand slot acceptance speed", name = "hand slot acceptance speed")
    private float handSlotSpeed = 1.0f;

    /**
     * Keyed by the slot objects built in init, and get returns null for any other slot, so
     * processMaterials, processInputSlots and onMaterialInput need init to have run first.
     */
    private transient ObjectMap<TransportSlot, Accumulator> slotAccumulators = new ObjectMap<>();
    /**
     * Slot index i is stored in bit i+1; for example, index 3 is bit 4, value 16.
     */
    private transient int connectionPointsBitField;

    public float getSellPriceMultiplier() {
        return sellPriceMultiplier;
    }

    public float getBeltSlotSpeed() {
        return beltSlotSpeed;
    }

    public float getHandSlotSpeed() {
        return handSlotSpeed;
    }

    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        super.processMaterials(network, delta);

        // The loop breaks after the first removal, so each call frees at most one material whose
        // track reached 1.0 and never keeps indexing the shrunken list; any others are freed on
        // later calls.
        for (int i = 0; i < ownedMaterials.size; i++) {
            EngineComponent<MaterialModel, MaterialView> ownedMaterial = ownedMaterials.orderedItems().get(i);
            // expiration check
            if (ownedMaterial.modelComponent.getTrack() >= 1.0f) {
                ownedMaterials.remove(ownedMaterial);
                network.getMaterialProvider().free(ownedMaterial);
                break;
            }
        }

        // Every input slot's accumulator advances by the delta in nanoseconds, whether or not the
        // slot holds material.
        for (int i = 0; i < getInputSlots().size; i++) {
            TransportSlot slot = getInputSlots().get(i);
            Accumulator accumulator = slotAccumulators.get(slot);
            accumulator.update((long)(delta * 1E09));
        }
    }

    private boolean isBeltSlot(TransportSlot slot) {
        // Indexes 0–11 are the edge belt slots made in init and 12–20 are the inner hand slots;
        // all of them use the BELT transport type, so only the index tells them apart.
        return slot.getIndex() < 12;
    }

    @Override
    protected void allocateRenderRail(TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> materialEngineComponent) {
        final int index = transportConnection.getToSlot().getIndex();
        // Belt slots take the recycler rail at the same index as the slot, so recyclerRails needs
        // an entry for each index 0–11; hand slots use the inherited allocation.
        if (isBeltSlot(transportConnection.getToSlot())) {
            materialEngineComponent.modelComponent.setRenderRails(renderRails.recyclerRails.get(index));
        } else {
            super.allocateRenderRail(transportConnection, materialEngineComponent);
        }
    }

    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        // Overrides without calling super. hasSteps is only checked and never consumed with step,
        // so the slot keeps being cleared on each call until onMaterialInput resets its
        // accumulator on the next arrival.
        for (int i = 0; i < getInputSlots().size; i++) {
            TransportSlot slot = getInputSlots().get(i);
            if (slot.isEmpty()) continue;
            Accumulator accumulator = slotAccumulators.get(slot);
            if (accumulator.hasSteps()){
                slot.setMaterialComponent(null);
            }
        }
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {
        super.onMaterialInput(network, transportConnection, materialModelMaterialViewEngineComponent);
        TransportSlot toSlot = transportConnection.getToSlot();
        // Resetting on arrival restarts that slot's timing from the moment the material comes in.
        Accumulator accumulator = slotAccumulators.get(toSlot);
        accumulator.reset();
    }

    public boolean isSlotConnected (int index) {
        // Tests bit index+1; index 3 tests mask 1<<4 = 16. Shift counts use only their low five
        // bits, so indexes up to 30 map to distinct bits, and the highest slot here, 20, uses bit
        // 21.
        int i = connectionPointsBitField;
        index += 1;
        return (i & (1 << index)) == (1 << index);
    }

    @Override
    public <T extends Component> T init() {
        // setup belt slot
        TransportSlot beltSlot = new TransportSlot(this, true, 0, 0, 1f, false)
                .transportType(DeviceTransportType.BELT);
        // The twelve edge belt slots go three per side at ±1.5 offsets in index order: y=-1.5,
        // then x=1.5, then y=1.5, then x=-1.5. Each links to a tile at coordinate -1 or 3, outside
        // the 0–2 range used along the sides, with that side's orientation.
        addConnectionPoint(this, -1, -1.5f, ConnectionPointType.INPUT, beltSlot)
                .tileLink(0, -1, Orientation.NORTH);

        // setup remaining edge belt slots
            addConnectionPoint(this, 0, -1.5f, ConnectionPointType.INPUT, new TransportSlot(this, true, 1, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(1, -1, Orientation.NORTH);
            addConnectionPoint(this, 1, -1.5f, ConnectionPointType.INPUT, new TransportSlot(this, true, 2, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(2, -1, Orientation.NORTH);

            addConnectionPoint(this, 1.5f, -1, ConnectionPointType.INPUT, new TransportSlot(this, true, 3, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(3, 0, Orientation.WEST);
            addConnectionPoint(this, 1.5f, 0, ConnectionPointType.INPUT, new TransportSlot(this, true, 4, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(3, 1, Orientation.WEST);
            addConnectionPoint(this, 1.5f, 1, ConnectionPointType.INPUT, new TransportSlot(this, true, 5, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(3, 2, Orientation.WEST);

            addConnectionPoint(this, 1, 1.5f, ConnectionPointType.INPUT, new TransportSlot(this, true, 6, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(2, 3, Orientation.SOUTH);
            addConnectionPoint(this, 0, 1.5f, ConnectionPointType.INPUT, new TransportSlot(this, true, 7, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(1, 3, Orientation.SOUTH);
            addConnectionPoint(this, -1, 1.5f, ConnectionPointType.INPUT, new TransportSlot(this, true, 8, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(0, 3, Orientation.SOUTH);

            addConnectionPoint(this, -1.5f, 1, ConnectionPointType.INPUT, new TransportSlot(this, true, 9, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(-1, 2, Orientation.EAST);
            addConnectionPoint(this, -1.5f, 0, ConnectionPointType.INPUT, new TransportSlot(this, true, 10, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(-1, 1, Orientation.EAST);
            addConnectionPoint(this, -1.5f, -1, ConnectionPointType.INPUT, new TransportSlot(this, true, 11, 0, 1f, false).transportType(DeviceTransportType.BELT))
                    .tileLink(-1, 0, Orientation.EAST);

        // setup inner hand slots (index 12 and above)
        addConnectionPoint(this, -1, -1, ConnectionPointType.INPUT, new TransportSlot(this, true, 12, .5f, 1f, false).transportType(DeviceTransportType.BELT));
        addConnectionPoint(this, 0, -1, ConnectionPointType.INPUT, new TransportSlot(this, true, 13, .5f, 1f, false).transportType(DeviceTransportType.BELT));
        addConnectionPoint(this, 1, -1, ConnectionPointType.INPUT, new TransportSlot(this, true, 14, .5f, 1f, false).transportType(DeviceTransportType.BELT));

        addConnectionPoint(this, 1, 0, ConnectionPointType.INPUT, new TransportSlot(this, true, 15, .5f, 1f, false).transportType(DeviceTransportType.BELT));
        addConnectionPoint(this, 1, 1, ConnectionPointType.INPUT, new TransportSlot(this, true, 16, .5f, 1f, false).transportType(DeviceTransportType.BELT));

        addConnectionPoint(this, 0, 1, ConnectionPointType.INPUT, new TransportSlot(this, true, 17, .5f, 1f, false).transportType(DeviceTransportType.BELT));
        addConnectionPoint(this, -1, 1, ConnectionPointType.INPUT, new TransportSlot(this, true, 18, .5f, 1f, false).transportType(DeviceTransportType.BELT));

        addConnectionPoint(this, -1, 0, ConnectionPointType.INPUT, new TransportSlot(this, true, 19, .5f, 1f, false).transportType(DeviceTransportType.BELT));
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, new TransportSlot(this, true, 20, .5f, 1f, false).transportType(DeviceTransportType.BELT));

        // Cleared first so a repeated init keeps no accumulators keyed by slot objects from an
        // earlier init.
        slotAccumulators.clear();
        for (int i = 0; i < getInputSlots().size; i++) {
            TransportSlot slot = getInputSlots().get(i);
            // Speed is scaled to nanoseconds, so the default 1.0 gives 1,000,000,000 and 0.5 gives
            // 500,000,000. The interval is fixed here, so a later set changes it only after init
            // runs again.
            long interval = (long)((isBeltSlot(slot) ? beltSlotSpeed : handSlotSpeed) * 1E09);
            Accumulator accumulator = new Accumulator(interval, interval);
            slotAccumulators.put(slot, accumulator);
        }

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onSlotConnect(ConnectionPoint cpForThis) {
                super.onSlotConnect(cpForThis);
                int i = getConnectionPointsMap().get(cpForThis).getIndex();
                if (!isSlotConnected(i)) {
                    // + binds tighter than <<, so 1 << i + 1 sets bit i+1, matching
                    // isSlotConnected; the check leaves the field alone if the bit is already set.
                    connectionPointsBitField |= (1 << i + 1);
                }
            }

            @Override
            public void onSlotDisconnect(ConnectionPoint cpForThis) {
                super.onSlotDisconnect(cpForThis);
                int i = getConnectionPointsMap().get(cpForThis).getIndex();
                if (isSlotConnected(i)) {
                    // The ~ mask clears only bit i+1 and leaves the other slots' bits as they are.
                    connectionPointsBitField &= ~(1 << i + 1);
                }
            }
        });

        // super.init runs only after the slots, accumulators and listener exist.
        return super.init();
    }

    @Override
    public void stepRotation(int deltaRotation) {
        //NOOP force 0 rotation
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new RecyclerModel();
    }

    @Override
    public <T extends Component> T set(T from) {
        // Only the three editor values are copied; the accumulators and the bit field stay those
        // of this instance.
        super.set(from);
        compatibleModelCheck(from, this);
        RecyclerModel other = (RecyclerModel) from;
        this.sellPriceMultiplier = other.sellPriceMultiplier;
        this.beltSlotSpeed = other.beltSlotSpeed;
        this.handSlotSpeed = other.handSlotSpeed;
        return (T) this;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);

        // Unlike reset, this keeps connectionPointsBitField, so connection tracking survives
        // clearing the materials.
        for (Accumulator accumulator : slotAccumulators.values()) {
            accumulator.reset();
        }
    }

    @Override
    public void reset() {
        super.reset();
        connectionPointsBitField = 0;
        for (Accumulator accumulator : slotAccumulators.values()) {
            accumulator.reset();
        }
    }

    public float getCombinedSellPriceMultiplier() {
        float combinedMult = 1f;
        // With a flag value of 1.5 and a multiplier of 2.0 the result is 3.0; without the flag it
        // is just 2.0.
        if (getDeviceFeatureFlags().hasFlag(DeviceFeatureFlagID.RECYCLER_CREDITS)) {
            combinedMult *= getDeviceFeatureFlags().getFlagValue(
                    DeviceFeatureFlagID.RECYCLER_CREDITS);
        }

        combinedMult *= getSellPriceMultiplier();
        return combinedMult;
    }
}
