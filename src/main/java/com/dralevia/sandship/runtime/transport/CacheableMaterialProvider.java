/*
 * Resolves material engine components by ID and keeps each one cached until free or clearCache
 * returns it to the component library. A container holding a material is looked up under a
 * runtime-generated ID whose metadata carries the held material, so each container and content
 * pair gets its own cached component. getPossibleContainersForMaterial scans every available
 * material for containers that accept an ID. getEngineReference passes straight through to the
 * library, and getIgnoreMeta and getMixedInkResult throw.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

/**
 * Material specific MaterialProvider
 * It caches engine components and provides getComplexContainer() functionality for containers holding a material
 */
public class CacheableMaterialProvider implements MaterialProvider {

    /**
     * free and clearCache return the components stored here to the library.
     */
    private final ObjectMap<ComponentID, EngineComponent<MaterialModel, MaterialView>> cachedMaterials = new ObjectMap<>();

    private final ObjectMap<ComponentID, Array<ComponentID>> possibleContainerMapping = new ObjectMap<>();

    /**
     * One ID and one metadata instance are reused for getComplexContainer lookups instead of
     * allocating new ones, so calls must not overlap. A cache miss stores a fresh copy as the key.
     */
    private ComponentID temporaryID = new ComponentID();
    private MaterialMetaData metaData = new MaterialMetaData(null);

    private final ComponentLibrary componentLibrary;

    public CacheableMaterialProvider(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> get(ComponentID componentID) {
        // On a miss, a new component is requested from the library and cached under the given ID,
        // so later calls with an equal ID return the same instance.
        EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent = cachedMaterials.get(componentID);

        if (materialModelMaterialViewEngineComponent == null) {
            materialModelMaterialViewEngineComponent = componentLibrary.engineFor(componentID);
            cachedMaterials.put(componentID, materialModelMaterialViewEngineComponent);
        }

        return materialModelMaterialViewEngineComponent;
    }

    @Override
    public void free(EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {
        // The entry is dropped from the cache first so that a later get cannot return the freed
        // instance.
        cachedMaterials.remove(materialModelMaterialViewEngineComponent.getComponentID());
        componentLibrary.free(materialModelMaterialViewEngineComponent);
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> getComplexContainer(ComponentID containerId, ComponentID actualID) {
        // The lookup key combines the container ID, the runtime-generated flag and the held
        // material's ID in the metadata.
        temporaryID.setFrom(containerId);
        temporaryID.setRuntimeGenerated(true);

        metaData.setMaterialID(actualID);
        temporaryID.setMetaData(metaData);

        EngineComponent<MaterialModel, MaterialView> cached = cachedMaterials.get(temporaryID);
        if (cached != null) {
            return cached;
        }

        // A new ID and a new metadata object are built so that the stored key is not rewritten
        // when the next call changes temporaryID.
        ComponentID key = new ComponentID();
        key.setFrom(containerId);
        key.setRuntimeGenerated(true);
        MaterialMetaData keyMetaData = new MaterialMetaData(null);
        keyMetaData.setMaterialID(actualID);
        key.setMetaData(keyMetaData);

        // Here get misses the cache, calls engineFor with the new key and caches the result under
        // that key.
        return get(key);
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> getIgnoreMeta(ComponentID id) {
        throw new GdxRuntimeException("Unsupported");
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> getMixedInkResult(ComponentID resultId, InkMetaData addedInkMetaData, InkMetaData tankInkMetaData) {
        throw new GdxRuntimeException("Unsupported");
    }

    @Override
    public Array<ComponentID> getPossibleContainersForMaterial(ComponentID id) {
        Array<ComponentID> componentIDS = possibleContainerMapping.get(id);
        if (componentIDS == null) {
            // Scans every available material, loading each into the cache through get. It keeps
            // the IDs of containers whose compatible components contain the given ID as a key.
            componentIDS = new Array<>();
            Array<ComponentID> availableMaterials = componentLibrary.getComponentIDLibrary().getAvailableMaterials();
            for (int i = 0; i < availableMaterials.size; i++) {
                ComponentID test = availableMaterials.get(i);
                EngineComponent<MaterialModel, MaterialView> engineComponent = get(test);
                ModelComponent modelComponent = engineComponent.getModelComponent();
                if (modelComponent instanceof ContainerMaterial) {
                    ContainerMaterial containerMaterial = (ContainerMaterial) modelComponent;
                    boolean contains = false;
                    ObjectMap<ComponentID, Integer> materialModelObjectMap = containerMaterial.getContainerCompatibleComponents();
                    for (ObjectMap.Entry<ComponentID, Integer> materialModelEntry : materialModelObjectMap) {
                        if (materialModelEntry.key.equals(id)) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        componentIDS.add(test);
                    }
                }
            }
        }
        return componentIDS;
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> getEngineReference(ComponentID id) {
        // Goes straight to the library without using the cache or its free bookkeeping.
        return componentLibrary.engineReference(id);
    }

    public void clearCache() {
        // Every cached component is freed before the map is cleared, so each one goes back to the
        // library exactly once.
        for (ObjectMap.Entry<ComponentID, EngineComponent<MaterialModel, MaterialView>> materialModelMaterialViewEngineComponentEntry : cachedMaterials) {
            componentLibrary.free(materialModelMaterialViewEngineComponentEntry.value);
        }
        cachedMaterials.clear();
        possibleContainerMapping.clear();
    }
}
