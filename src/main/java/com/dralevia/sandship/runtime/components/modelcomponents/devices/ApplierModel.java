/*
 * Device that packs loose materials into containers. Arriving materials are sorted into one
 * container type and one child type, and counts and instance references are kept for each. On
 * every tick, processContainers waits until some container's child count reaches the container's
 * per-child maximum. It then waits one scaled processing time, frees that many children and one
 * container, and emits a single complex container onto the output. reset and
 * clearAllAndFreeMaterials empty all of this tracking state, so the next batch can set new types.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.ContainerMaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

import java.util.Iterator;

public class ApplierModel extends RecipePassthroughDevice {

    /**
     * Base seconds per batch; processContainers divides it by the network's device speed
     * multiplier, so 1 at multiplier 2 finishes after more than 0.5.
     */
    @EditorProperty(description = "processing time", name = "Processing time")
    private float processingTime = 1f;

    /**
     * Set from the first container that arrives and kept until reset; only instances with this
     * exact ID are referenced for consumption.
     */
    private transient ComponentID containerType;
    /**
     * Set from the first non-container material that arrives; only matching instances are stored
     * in containerChildrenInstances.
     */
    private transient ComponentID containerChildType;
    private transient MaterialPhase phaseRequirementForChildren;
    /**
     * Counts every arriving container by ID, including IDs other than containerType, so its size
     * drives isCurrentlyFilling.
     */
    private transient ObjectIntMap<ComponentID> containersWithCapacity;
    /**
     * Counts every arriving non-container material by ID; a batch is subtracted from it when
     * consumed.
     */
    private transient ObjectIntMap<ComponentID> containerChildren;
    private transient Array<EngineComponent<MaterialModel, MaterialView>> containerInstances;
    private transient Array<EngineComponent<MaterialModel, MaterialView>> containerChildrenInstances;
    /**
     * True between the moment a batch qualifies and the moment its processing time has elapsed;
     * processTrackTime measures that wait.
     */
    private transient boolean isProcessing;
    private transient float processTrackTime;

    /**
     * Copied from the first container's compatibility table: base child ID mapped to how many of
     * that child fill one container.
     */
    private transient ObjectIntMap<ComponentID> compatibleChildrenWithMax = new ObjectIntMap<>();

    /**
     * Kept so allocateRenderRail can tell pipe arrivals apart by identity comparison with a
     * connection's target point.
     */
    private transient ConnectionPoint pipeConnectionPoint1;
    private transient ConnectionPoint pipeConnectionPoint2;

    public ApplierModel() {
        containersWithCapacity = new ObjectIntMap<>();
        containerChildren = new ObjectIntMap<>();
        containerInstances = new Array<>();
        containerChildrenInstances = new Array<>();
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> component) {
        super.onMaterialInput(network, transportConnection, component);

        // in this moment we build up information about the ingredients
        // do we have a container and if yes, what is the phase requirement and what is the container type
        // and every material that can be in the container and the number of how many can fit there at max

        ComponentID id = component.getComponentID();

        // Container and child bookkeeping are exclusive: each material falls into exactly one
        // branch, decided by its model class.
        if(component.getModelComponent() instanceof ContainerMaterial) {
            // Only the first container fixes the type, the phase rule and the compatibility table;
            // containers that come later with other IDs are counted but never referenced.
            if(containerType == null) {
                // we have found our container
                containerType = id;
                phaseRequirementForChildren = ((ContainerMaterial)component.getModelComponent()).getPhaseRequiredForChildren();
                Iterator<ObjectMap.Entry<ComponentID, Integer>> it = ((ContainerMaterial)component.getModelComponent()).getContainerCompatibleComponents().iterator();
                while (it.hasNext()) {
                    ObjectMap.Entry<ComponentID, Integer> next = it.next();
                    compatibleChildrenWithMax.put(next.key, next.value);
                }
            }
            // This compares against containerType, which may have been set just above, so the
            // first container is also recorded as an instance.
            if(component.getComponentID().equals(containerType)) {
                // add reference
                containerInstances.add(component);
            }
            // increment container count
            containersWithCapacity.getAndIncrement(id, 0, 1);

        } else {
            // The first child fixes the type even if no container has arrived yet; compatibility
            // with a container is checked separately in isCompatibleChildComponent.
            if(containerChildType == null) {
                // we have found our child type
                containerChildType = id;
            }
            if(component.getComponentID().equals(containerChildType)) {
                // add reference
                containerChildrenInstances.add(component);
            }

            containerChildren.getAndIncrement(id, 0, 1);
        }
    }

    @Override
    public boolean process(TransportNetwork network, float delta) {
        // Container packing runs before the inherited recipe processing, so a complex container
        // made on this tick is already in outputMaterials when super.process runs.
        processContainers(network, delta);
        return super.process(network, delta);
    }

    private void processContainers(TransportNetwork network, float delta) {
        // Nothing can be packed until both a container type and a child type have been seen.
        if(containerType == null || containerChildType == null) {
            return;
        }

        ObjectIntMap.Entries<ComponentID> entries = containersWithCapacity.iterator();

        // check every entry of possible containers against the children collected so far

        if(isProcessing) {
            processTrackTime += delta;
            // Strict greater-than: with processingTime 1 and multiplier 1, a total of exactly 1.0
            // still waits one more tick.
            if (processTrackTime > (processingTime / network.getModifiersController().getDeviceSpeedMultiplier(this))) {
                // ok processing is finished
                // we now check container child recipes
            } else {
                return;
            }
        }

        loop:
        while (entries.hasNext()) {
            ObjectIntMap.Entry<ComponentID> container = entries.next();
            Iterator<ObjectIntMap.Entry<ComponentID>> childrenEntries = containerChildren.iterator();
            while (childrenEntries.hasNext()) {
                ObjectIntMap.Entry<ComponentID> child = childrenEntries.next();
                // The child ID is copied with its meta removed and its runtime flag cleared, so it
                // matches the base IDs in the container's compatibility table.
                ComponentID key = ComponentID.copyWithMeta(child.key, null);
                key.setRuntimeGenerated(false);
                int compatibleChildrenNum = compatibleChildrenWithMax.get(key, 0);
                // A pair qualifies only when it is the tracked container/child pair, the child is
                // listed as compatible, and enough children are held. Example: maximum 3 with 4
                // children held qualifies; 2 held does not.
                if(container.key.equals(containerType) && child.key.equals(containerChildType) && compatibleChildrenNum > 0 && child.value >= compatibleChildrenNum) {
                    // ok we have enough for this specific type, but we process only one batch per processing time
                    if (!isProcessing) {
                        isProcessing = true;
                        processTrackTime = 0;
                        return;
                    }
                    isProcessing = false;

                    // start decreasing counters
                    containerChildren.getAndIncrement(child.key, compatibleChildrenNum, -compatibleChildrenNum);
                    materialCountMap.getAndIncrement(child.key, compatibleChildrenNum, -compatibleChildrenNum);

                    // Frees exactly one maximum's worth of child instances, taken from the end of
                    // the array with pop.
                    while (compatibleChildrenNum > 0) {
                        EngineComponent<MaterialModel, MaterialView> childComponent = containerChildrenInstances.pop();
                        ownedMaterials.remove(childComponent);

                        network.getMaterialProvider().free(childComponent);
                        compatibleChildrenNum--;
                    }

                    // we now decrement one of the container
                    EngineComponent<MaterialModel, MaterialView> containerComponent = containerInstances.removeIndex(0);
                    ownedMaterials.remove(containerComponent);
                    network.getMaterialProvider().free(containerComponent);

                    // now we produce our complex material
                    EngineComponent<MaterialModel, MaterialView> outputComponent = network.getMaterialProvider().getComplexContainer(container.key, child.key);
                    // The new material starts at mid-track, the device centre, rather than at the
                    // input edge.
                    outputComponent.modelComponent.setTrack(0.5f);
                    outputMaterials.add(outputComponent);
                    ownedMaterials.add(outputComponent);
                    outputComponent.getModelComponent().setRenderRails(renderRails.straightBeltRails);

                    // The flag passed as true is an argument of the inherited method, and its
                    // meaning is defined there.
                    updateMaterialParameters(network, outputComponent.getModelComponent(), true);

                    // Decrements this container ID's count, removing the entry when the last one is used.
                    if (container.value > 1) {
                        containersWithCapacity.getAndIncrement(container.key, 0, -1);
                    } else {
                        // Removing through the iterator deletes the entry while the iteration is
                        // running; for a count above 1 the count is lowered in place instead.
                        entries.remove();
                    }
                    // Only one batch is made per call, even when other containers could also be
                    // filled.
                    break loop;
                }
            }
        }
    }

    @Override
    public <T extends Component> T init() {
        // Slots and connection points must all exist before super.init runs, because it is called
        // last.
        TransportSlot inputMiddleSlot = new TransportSlot(this, true, 0, 0, 1, false);
        TransportSlot inputPipeSlot1 = new TransportSlot(this, true, 1, 0, 1, false).transportType(DeviceTransportType.PIPE);
        TransportSlot inputPipeSlot2 = new TransportSlot(this, true, 3, 0, 1, false).transportType(DeviceTransportType.PIPE);
        TransportSlot outputMiddleSlot = new TransportSlot(this, false, 2, 0, 1, true);

        TransportSlot inputMiddleSlot2 = new TransportSlot(this, true, 4, 0.5f, 1, true).transportType(DeviceTransportType.BELT);
        TransportSlot inputMiddleSlot3 = new TransportSlot(this, false, 5, 0.5f, 1, true).transportType(DeviceTransportType.BELT);
        // Belt input on the west edge, half a tile from the centre, linked to the neighbouring
        // tile at (-1, 0).
        ConnectionPoint conn1 = addConnectionPoint(this, -1f / 2f, 0f, ConnectionPointType.INPUT, inputMiddleSlot);
        conn1.tileLink(-1, 0, Orientation.EAST);

        // this is the point where we want to link the pipe to or link the pipe to our connection point
        pipeConnectionPoint1 = addConnectionPoint(this, 0f, -1f / 2f, ConnectionPointType.INPUT, inputPipeSlot1).tileLink(0, -1, Orientation.NORTH);
        pipeConnectionPoint2 = addConnectionPoint(this, 0f, +1f / 2f, ConnectionPointType.INPUT, inputPipeSlot2).tileLink(0, 1, Orientation.SOUTH);

        // Output on the east edge, linked to the tile at (1, 0).
        addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, outputMiddleSlot).tileLink(1, 0, Orientation.EAST);

        // Centre belt points at offset (0, 0), one input and one output, both built on slots with
        // the 0.5 argument.
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, inputMiddleSlot2);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, inputMiddleSlot3);

        this.dontMixTemperatures = true;

        // Containers and children are not recipe ingredients, so materials outside recipes must be
        // admitted as well.
        setAllowNonRecipeMaterials(true);

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ApplierModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        // compatibleModelCheck runs first, so the cast fails only if that check let a
        // non-ApplierModel through; only processingTime is copied, because every other field is
        // runtime state.
        ApplierModel applierModel = (ApplierModel) component;
        processingTime = applierModel.processingTime;

        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears all type and batch tracking so the next material that arrives can set new types;
        // the maps are emptied in place rather than replaced.
        this.containerType = null;
        this.containerChildType = null;
        this.phaseRequirementForChildren = null;
        this.containersWithCapacity.clear();
        this.containerChildren.clear();
        this.containerChildrenInstances.clear();
        this.containerInstances.clear();
        this.processTrackTime = 0;
        this.isProcessing = false;

        this.compatibleChildrenWithMax.clear();
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);

        // Same tracking reset as in reset, applied after the superclass has freed the materials.
        this.containerType = null;
        this.containerChildType = null;
        this.phaseRequirementForChildren = null;
        this.processTrackTime = 0;
        this.isProcessing = false;

        this.containersWithCapacity.clear();
        this.containerChildren.clear();
        this.containerChildrenInstances.clear();
        this.containerInstances.clear();

        this.compatibleChildrenWithMax.clear();
    }

    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> component) {
        // Accepts everything at this level; quantity limits are applied by
        // isMaterialWithinDeviceLimits.
        return true;
    }

    @Override
    public boolean isMaterialWithinDeviceLimits(EngineComponent<MaterialModel, MaterialView> component) {
        // Before any type is known, every material is within limits.
        if (containerType == null && containerChildType == null) {
            return true;
        }

        if (containerType != null && component.getComponentID().equals(containerType)) {
            final int actualNum = containersWithCapacity.get(containerType, 0);
            // At most 5 of the tracked container are held: with 4 held, another is accepted; with
            // 5 held, it is refused.
            return actualNum < 5;
        }

        if (containerChildType != null && component.getComponentID().equals(containerChildType)) {
            final int actualNum = containerChildren.get(containerChildType, 0);
            return actualNum < 5;
        }

        // IDs other than the two tracked types are not limited here.
        return true;
    }

    public boolean isCurrentlyFilling() {
        return containersWithCapacity.size > 0;
    }

    /**
     * With nothing tracked, any container fits. If only a child is known, the container must list
     * the child's base ID. Otherwise its ID must equal containerType exactly.
     */
    public boolean isCompatibleContainer(EngineComponent<ContainerMaterial, ContainerMaterialView> instance) {
        if(containerType == null) {
            // then container type is not defined lets check if childtype is defined
            if(containerChildType == null) {
                return true;
            } else {
                ComponentID key = ComponentID.copyWithMeta(containerChildType, null);
                key.setRuntimeGenerated(false);
                return instance.getModelComponent().getContainerCompatibleComponents().containsKey(key);
            }

        } else {
            return containerType.equals(instance.getComponentID());
        }

    }

    /**
     * Appends children first, then containers, to inputs and every output material to outputs; it
     * does not clear the arrays it is given.
     */
    @Override
    public void getInputOutputItems(Array<EngineComponent<MaterialModel, MaterialView>> inputs, Array<EngineComponent<MaterialModel, MaterialView>> outputs) {
        for(EngineComponent<MaterialModel, MaterialView> component: containerChildrenInstances) {
            inputs.add(component);
        }
        for(EngineComponent<MaterialModel, MaterialView> container: containerInstances) {
            inputs.add(container);
        }
        for(EngineComponent<MaterialModel, MaterialView> component: outputMaterials) {
            outputs.add(component);
        }
    }

    @Override
    protected void allocateRenderRail(TransportConnection fromConnection, EngineComponent<MaterialModel, MaterialView> materialComp) {
        // Materials with no connection, or that arrive through either pipe point, use the
        // always-middle rails; belt arrivals use the superclass's rails.
        if(fromConnection == null) {
            // no connection, so we put it to the front display middle
            materialComp.getModelComponent().setRenderRails(renderRails.middleAlways);
        } else {
            if(fromConnection.getToPoint() == pipeConnectionPoint1 || fromConnection.getToPoint() == pipeConnectionPoint2) {
                materialComp.getModelComponent().setRenderRails(renderRails.middleAlways);
            } else {
                super.allocateRenderRail(fromConnection, materialComp);
            }
        }
    }

    /**
     * With nothing tracked, any child fits. With only a container known, its base ID must be in
     * the compatibility table. With only a child known, the ID must match exactly. With both
     * known, the ID must match and the phase must equal the container's required phase (compared
     * by reference, so two nulls match).
     */
    public boolean isCompatibleChildComponent(EngineComponent<MaterialModel, MaterialView> instance) {
        if(containerChildType == null) {
            // then child type is not defined lets check if container type is defined
            if(containerType == null) {
                return true;
            } else {
                ComponentID key = ComponentID.copyWithMeta(instance.getComponentID(), null);
                key.setRuntimeGenerated(false);
                return compatibleChildrenWithMax.containsKey(key);
            }

        } else {
            if(containerType == null) {
                return containerChildType.equals(instance.getComponentID());
            } else {
                boolean isEqualComponents = containerChildType.equals(instance.getComponentID());
                if(!isEqualComponents) {
                    return false;
                }

                if(phaseRequirementForChildren == instance.getModelComponent().getPhase()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
