/*
 * Material that lists which components it may contain and which phase their children must be in,
 * and that expands into one runtime variant per containable material. componentIDsToCreate turns
 * each compatible source into IDs that copy the container's own ID with a MaterialMetaData
 * pointing at that source. It also recurses one level into sources that are creators themselves.
 * injectIntoEngineComponent later reads that metadata back to link each variant to its contained
 * material.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentProvider;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.RuntimeComponentIDCreator;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.ContainerMaterialView;

public class ContainerMaterial extends MaterialModel implements RuntimeComponentIDCreator<ContainerMaterial, ContainerMaterialView> {

    /**
     * Keys are the containable component IDs; in this class the Integer values are only carried
     * over by set and are not read.
     */
    @EditorProperty(name = "Compatible children Components", description = "Components that can be added into this container")
    private ObjectMap<ComponentID, Integer> containerCompatibleComponents = new ObjectMap<>();

    @EditorProperty(name = "Phase for child materials", description = "Children must be of this phase to be able to be contained")
    private MaterialPhase phaseRequiredForChildren = MaterialPhase.SOLID;

    /**
     * Transient, so excluded from serialization; it is filled per variant by
     * injectIntoEngineComponent.
     */
    private transient ComponentID childComponent;

    public ObjectMap<ComponentID, Integer> getContainerCompatibleComponents() {
        return containerCompatibleComponents;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ContainerMaterial();
    }

    public MaterialPhase getPhaseRequiredForChildren() {
        return phaseRequiredForChildren;
    }

    public ComponentID getChildComponent () {
        return childComponent;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        ContainerMaterial containerMaterial = (ContainerMaterial) other;

        // Cleared first so set replaces rather than merges; keys and values are the same object
        // references held by other.
        containerCompatibleComponents.clear();
        for (ObjectMap.Entry<ComponentID, Integer> entry: containerMaterial.containerCompatibleComponents) {
            containerCompatibleComponents.put(entry.key, entry.value);
        }

        phaseRequiredForChildren = containerMaterial.phaseRequiredForChildren;
        childComponent = containerMaterial.childComponent;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public Array<ComponentID> componentIDsToCreate(ComponentID parent, DynamicComponentProvider provider) {
        Array<ComponentID> toCreate = new Array<>();
        // For a map {A, I}, where A's model is plain and I's model creates N IDs, the result holds
        // N entries for I's variants followed by one for I, plus one for A. Order across keys
        // follows ObjectMap iteration, not insertion.
        for (ObjectMap.Entry<ComponentID, Integer> entry : containerCompatibleComponents) {
            ComponentID source = entry.key;

            EngineComponent engineComponent = provider.getEngine(source);
            ModelComponent modelComponent = engineComponent.getModelComponent();

            if (modelComponent instanceof RuntimeComponentIDCreator) {
                RuntimeComponentIDCreator intermediate = (RuntimeComponentIDCreator) modelComponent;
                // The source ID is passed as the nested creator's own ID, so an InkMaterial source
                // yields one colour variant per palette entry, each then wrapped in this
                // container's metadata.
                Array<ComponentID> intermediateResult = intermediate.componentIDsToCreate(source, provider);
                for (ComponentID componentID : intermediateResult) {
                    toCreate.add(ComponentID.copyWithMeta(parent, new MaterialMetaData(componentID)));
                }
            }
            toCreate.add(ComponentID.copyWithMeta(parent, new MaterialMetaData(source)));
        }
        return toCreate;
    }

    @Override
    public void injectIntoEngineComponent(ComponentLibrary library,
                                          EngineComponent<ContainerMaterial, ContainerMaterialView> engineComponent,
                                          ComponentID componentID) {
        // Metadata is read from the engine component's own ID and cast to MaterialMetaData, so
        // that ID must have come from componentIDsToCreate.
        MaterialMetaData metaData = (MaterialMetaData) engineComponent.getComponentID().getMetaData();
        ComponentID referencedComponentId = metaData.getMaterialID();
        EngineComponent referencedEngineComponent = library.engineFor(referencedComponentId);
        // The view link is made only when not running as server; the model's childComponent is set
        // in both cases.
        if (!SandshipRuntime.isServer) {
            engineComponent.getViewComponent().setChildComponentReference(referencedEngineComponent);
        }
        engineComponent.getModelComponent().childComponent = referencedComponentId;
    }
}
