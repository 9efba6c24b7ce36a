/*
 * Runs a pipe device in one of two modes, fixed by the first material that arrives over a
 * connection. Ink starts mixing mode and anything else starts recipe mode, which hands all work to
 * the recipe base class. In mixing mode, inks from each input side travel to the midpoint of the
 * track and are parked in one of two buffers. Each tick, one ink from each buffer is combined into
 * a new ink that starts at the midpoint and moves on to the single output. The first material seen
 * on each side also sets that side's tint and material type until reset or
 * clearAllAndFreeMaterials.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class ChemicalMixerModel extends RecipePassthroughDevice {

    /**
     * The mode chosen by the first connected input; null until then, and it stays fixed until
     * reset or clearAllAndFreeMaterials.
     */
    private enum ChemicalMixerType {
        MIXER, RECIPE
    }

    private transient TransportSlot rightInputSlot;
    /**
     * Both resolved flags become true only once a material has arrived on that side.
     */
    private transient boolean rightTintResolved;
    private transient boolean leftTintResolved;


    private transient TransportSlot leftInputSlot;
    private transient ChemicalMixerType currentMixMode;

    /**
     * The default tint; reset and clearAllAndFreeMaterials restore this same value.
     */
    private transient Color leftTint = new Color(1.0f, 0.0f, 1.0f, 1.0f);
    private transient Color rightTint = new Color(1.0f, 0.0f, 1.0f, 1.0f);

    /**
     * The type of the first material to reach each input; later materials on that side don't
     * change it.
     */
    private transient ComponentID leftMat = null;
    private transient ComponentID rightMat = null;

    /**
     * Picks which buffer gets the next arrival when both sides feed the same type; starts false,
     * so the first one goes to secondBuffer.
     */
    private transient boolean bufferSwitcher = false;

    /**
     * True once both sides' first materials share a type; while set, every transaction reports
     * input misuse.
     */
    private transient boolean sameType = false;

    /**
     * Hold inks pulled off the track at the midpoint, waiting to be paired. firstBuffer belongs to
     * the left side and secondBuffer to the right.
     */
    private transient ObjectSet<EngineComponent<MaterialModel, MaterialView>> firstBuffer = new ObjectSet<>();
    private transient ObjectSet<EngineComponent<MaterialModel, MaterialView>> secondBuffer = new ObjectSet<>();

    /**
     * Collects materials to move into the buffers, so ownedMaterials isn't changed while it is
     * being iterated.
     */
    private transient Array<EngineComponent<MaterialModel, MaterialView>> temp = new Array<>();

    public Color getLeftTint() {
        return leftTint;
    }

    public Color getRightTint() {
        return rightTint;
    }

    public boolean isLeftTintResolved() {
        return leftTintResolved;
    }

    public boolean isRightTintResolved() {
        return rightTintResolved;
    }

    @Override
    public <T extends Component> T init() {

        // Slot indices: 0 is the right input at the top edge, 1 the left input at the bottom edge,
        // and 2 the only output on the +x edge; all three are pipe slots.
        rightInputSlot = new TransportSlot(this, true, 0, 0.0f, 1.0f, false)
                .transportType(DeviceTransportType.PIPE);
        leftInputSlot = new TransportSlot(this, true, 1, 0.0f, 1.0f, false)
                .transportType(DeviceTransportType.PIPE);
        TransportSlot leftOutputSlot = new TransportSlot(this, false, 2, 0.0f, 1.0f, true)
                .transportType(DeviceTransportType.PIPE);

        addConnectionPoint(this, 0.0f, +0.5f, ConnectionPointType.INPUT, rightInputSlot).tileLink(0f, +1f, Orientation.SOUTH);
        addConnectionPoint(this, 0.0f, -0.5f, ConnectionPointType.INPUT, leftInputSlot).tileLink(0f, -1f, Orientation.NORTH);
        addConnectionPoint(this, +0.5f, 0.0f, ConnectionPointType.OUTPUT, leftOutputSlot).tileLink(1f, 0f, Orientation.EAST);

        setTransportType(DeviceTransportType.PIPE);

        // Non-recipe materials must be accepted, because mixing mode takes inks that no recipe
        // lists.
        setAllowNonRecipeMaterials(true);

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance with no state; set copies the state over.
        return (T) new ChemicalMixerModel();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Every field of this class is transient and rebuilt at runtime, so only the base state is
        // copied.
        super.set(other);

        Component.compatibleModelCheck(other, this);

        ChemicalMixerModel chemicalMixerModel = (ChemicalMixerModel) other;

        return (T) this;
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
        // The base handling runs even for mixed ink made in stepMixing, which passes a null
        // connection; the early return keeps that ink from latching the mode or either side's
        // material type.
        super.onMaterialInput(network, connection, materialComponent);
        if (connection == null) return;

        if (currentMixMode == null) {
            if (isMixable(materialComponent)) {
                currentMixMode = ChemicalMixerType.MIXER;
            } else {
                currentMixMode = ChemicalMixerType.RECIPE;
            }
        }

        // Only the first material per side is recorded. If the other side already holds the same
        // type, sameType is set, e.g. ink A on the left and then ink A on the right.
        if (leftMat == null && connection.getToSlot() == leftInputSlot) {
            leftMat = materialComponent.getComponentID();
            resolveColour(materialComponent, leftTint);
            leftTintResolved = true;
            if (leftMat.equals(rightMat)) {
                sameType = true;
            }
        } else if (rightMat == null && connection.getToSlot() == rightInputSlot) {
            rightMat = materialComponent.getComponentID();
            resolveColour(materialComponent, rightTint);
            rightTintResolved = true;

            if (rightMat.equals(leftMat)) {
                sameType = true;
            }
        }
    }

    /**
     * Ink gets its own RGB values at full alpha; any other material takes the working colour of
     * its tint for its current phase.
     */
    private void resolveColour(EngineComponent<MaterialModel, MaterialView> materialComponent, Color tint) {
        if (materialComponent.getComponentID().getMetaData() instanceof InkMetaData) {
            InkMetaData inkMetaData = (InkMetaData) materialComponent.getComponentID().getMetaData();
            tint.set(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1f);
        } else {
            tint.set(materialComponent.getModelComponent()
                    .getTintForPhase(materialComponent.getModelComponent().getPhase()).getWorkingColor());

        }
    }

    @Override
    public boolean isMaterialWithinDeviceLimits(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        // Limits in mixing mode: recipe input types are capped at 3 each by count, and each side's
        // type is capped at 3 buffered items. Any other type is refused only when both buffers are
        // full. Other modes use the base limits.
        if (ChemicalMixerType.MIXER.equals(currentMixMode)) {
            if (inputMaterialTypes.containsKey(materialComponent.getComponentID())) {
                Integer integer = materialCountMap.get(materialComponent.getComponentID(), 0);

                if (integer >= 3) return false;
            } else {
                if (materialComponent.getComponentID().equals(leftMat)) {
                    if (firstBuffer.size >= 3) return false;
                } else if (materialComponent.getComponentID().equals(rightMat)) {
                    if (secondBuffer.size >= 3) return false;
                } else {
                    if (firstBuffer.size >= 3 && secondBuffer.size >= 3) return false;
                }
            }
        } else {
            return super.isMaterialWithinDeviceLimits(materialComponent);
        }

        return true;
    }

    @Override
    protected void processMaterials(TransportNetwork network, float delta) {

        // Until a mode is chosen, and in recipe mode, the base class does all processing.
        if (currentMixMode == null) {
            super.processMaterials(network, delta);
            return;
        }

        if (ChemicalMixerType.RECIPE.equals(currentMixMode)) {
            super.processMaterials(network, delta);
        } else {
            // Mixing runs before movement, so at most one pair is combined per tick, using buffers
            // filled on earlier ticks.
            stepMixing(network);

            for (EngineComponent<MaterialModel, MaterialView> material : ownedMaterials) {

                if (material.getModelComponent().isProcessed()) continue;

                float oldTrack = material.getModelComponent().getTrack();
                // The fraction of the track moved this tick, e.g. velocity 2, delta 0.1 and length
                // 4 give 0.05.
                float alpha = velocity * delta / length;

                // check if its in the output and move along, otherwise just process it now and move it to mixing buffers
                if (outputMaterials.contains(material)) {
                    // Output ink moves from the midpoint toward the end and is kept within [0.5,
                    // 1].
                    if (material.getModelComponent().getTrack() < 0.99f) {
                        processTrackDeltaChange(network, material, oldTrack, oldTrack + alpha);
                        material.getModelComponent().stepTrack(velocity * delta / length);
                    }

                    material.getModelComponent().clampTrack(0.5f, 1f);


                } else {
                    // Input ink moves until it reaches the midpoint. Once there, it is queued to
                    // leave the track, and it is kept within [0, 0.5].
                    if (material.getModelComponent().getTrack() < 0.5f) {
                        processTrackDeltaChange(network, material, oldTrack, oldTrack + alpha);
                        material.getModelComponent().stepTrack(velocity * delta / length);
                    } else {
                        // just pull out to buffers,
                        temp.add(material);
                    }
                    material.getModelComponent().clampTrack(0f, 0.5f);
                }

                material.getModelComponent().setProcessed(true);
                if (material.getModelComponent().getTrack() > 1f) {
                    material.getModelComponent().setTrack(1f);
                    material.getModelComponent().setDynamic(true);
                }

                updateMaterialParameters(network, material.getModelComponent());
            }

            // With the same type on both sides, arrivals alternate between the buffers so each
            // buffer can supply one half of a pair. Otherwise each arrival is routed by type, and
            // a type matching neither side is freed. In both cases the material leaves
            // ownedMaterials.
            for (EngineComponent<MaterialModel, MaterialView> material : temp) {
                if (sameType) {
                    if (bufferSwitcher) {
                        firstBuffer.add(material);
                    } else {
                        secondBuffer.add(material);
                    }
                    bufferSwitcher = !bufferSwitcher;
                } else {
                    if (material.getComponentID().equals(leftMat)) {
                        firstBuffer.add(material);
                    } else if (material.getComponentID().equals(rightMat)) {
                        secondBuffer.add(material);
                    } else {
                        network.getMaterialProvider().free(material);
                    }
                }

                ownedMaterials.remove(material);
            }

            temp.clear();
        }
    }

    /**
     * Needs at least one item in each buffer, and ObjectSet.first gives no set order. The casts
     * depend on the buffers holding only ink, which mixing mode's acceptance check ensures. The
     * result is placed at the midpoint where inputs stop. Both sources are removed from their
     * buffers and freed only after the result is registered.
     */
    private void stepMixing(TransportNetwork network) {
        if (firstBuffer.size > 0 && secondBuffer.size > 0) {
            EngineComponent<MaterialModel, MaterialView> first = firstBuffer.first();
            EngineComponent<MaterialModel, MaterialView> second = secondBuffer.first();

            MetaData metaData1 = first.getComponentID().getMetaData();
            MetaData metaData2 = second.getComponentID().getMetaData();

            InkMetaData data1 = (InkMetaData) metaData1;
            InkMetaData data2 = (InkMetaData) metaData2;

            MaterialProvider materialProvider = network.getMaterialProvider();
            EngineComponent<MaterialModel, MaterialView> ink = materialProvider.getMixedInkResult(first.getComponentID(), data1, data2);
            ink.getModelComponent().setTrack(0.5f);
            outputMaterials.add(ink);
            ownedMaterials.add(ink);
            onMaterialInput(network, null, ink);
            firstBuffer.remove(first);
            secondBuffer.remove(second);
            network.getMaterialProvider().free(first);
            network.getMaterialProvider().free(second);
        }

    }

    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        // In mixing mode, ink in any input slot is taken at once by clearing the slot; anything
        // else stays in the slot. With no mode chosen yet, slots are left alone.
        if (currentMixMode == ChemicalMixerType.MIXER) {
            for (int i = 0; i < getInputSlots().size; i++) {
                TransportSlot slot = getInputSlots().get(i);

                // consume every mixable material
                if (!slot.isEmpty()) {
                    if (isMixable(slot.getMaterialComponent())) {
                        slot.setMaterialComponent(null);
                        modified = true;
                    }
                }
            }
        } else if (currentMixMode == ChemicalMixerType.RECIPE) {
            super.processInputSlots(network, delta);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Besides the shared state, reset drops the slot references, which only init assigns
        // again; bufferSwitcher is not reset.
        leftTint.set(1.0f, 0.0f, 1.0f, 1.0f);
        rightTint.set(1.0f, 0.0f, 1.0f, 1.0f);

        leftTintResolved = false;
        rightTintResolved = false;

        rightInputSlot = null;
        leftInputSlot = null;

        firstBuffer.clear();
        secondBuffer.clear();

        leftMat = null;
        rightMat = null;

        currentMixMode = null;

        sameType = false;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);

        // Buffered inks are no longer in ownedMaterials, so they are freed here explicitly. Unlike
        // reset, this keeps the slot references.
        for (EngineComponent<MaterialModel, MaterialView> material : firstBuffer) {
            materialProvider.free(material);
        }
        for (EngineComponent<MaterialModel, MaterialView> material : secondBuffer) {
            materialProvider.free(material);
        }
        firstBuffer.clear();
        secondBuffer.clear();

        leftMat = null;
        rightMat = null;

        leftTint.set(1.0f, 0.0f, 1.0f, 1.0f);
        rightTint.set(1.0f, 0.0f, 1.0f, 1.0f);

        leftTintResolved = false;
        rightTintResolved = false;

        currentMixMode = null;

        sameType = false;
    }

    private boolean isMixingUnlocked(TransportNetwork network) {
        BuildingType buildingType = network.getBuilding().getModelComponent().getBuildingStats().getBuildingType();

        // Event, sandbox and puzzle buildings always allow mixing; elsewhere the device must be at
        // level 1 or higher.
        if (buildingType == BuildingType.EVENT || buildingType == BuildingType.SANDBOX || buildingType == BuildingType.PUZZLE) {
            return true;
        }

        return network.getDeviceProvider().getDeviceLevel(getEcReference().getComponentID()) >= 1;
    }

    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        // Before a mode is set, ink is accepted outright; in mixing mode only ink is accepted.
        // Recipe mode, and non-ink before a mode is set, follow the base rules.
        if (currentMixMode == null && isMixable(materialComponent)) {
            return true;
        } else if (currentMixMode != null && currentMixMode.equals(ChemicalMixerType.MIXER)) {
            return isMixable(materialComponent);
        }

        return super.canAcceptMaterial(materialComponent);
    }

    private boolean isMixable(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        return materialComponent.getComponentID().getMetaData() instanceof InkMetaData;
    }

    @Override
    public TransportTransactionStatus getTransportTransactionState(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> materialComponent) {

        // Ink arriving while mixing is, or could become, the mode jams the transaction if mixing
        // isn't unlocked for this building.
        if (isMixable(materialComponent) && (currentMixMode == null || currentMixMode == ChemicalMixerType.MIXER)) {
            if (!isMixingUnlocked(network)) {
                return network.status(Filtering.TransportTransactionState.JAMMED_MIXING_NOT_RESEARCHED);
            }
        }

        // This check comes after the unlock check, so an unlocked-mixing jam takes precedence. It
        // applies in either mode once both sides' first types match, and carries the offered
        // material's id as parameter 0.
        if (sameType) {
            return network.status(Filtering.TransportTransactionState.JAMMED_MISUSE_OF_INPUTS).
                    param(0, materialComponent.getComponentID());
        } else {
            return super.getTransportTransactionState(network, materialComponent);
        }


    }
}
