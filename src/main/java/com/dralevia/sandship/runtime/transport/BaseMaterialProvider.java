/*
 * Resolves material engine components through a component library, building lookup ids for plain
 * materials, for containers holding another material and for mixed inks. The builder methods fill
 * one shared scratch ComponentID and shared meta objects, then route through get, which strips a
 * UniqueMeta for the lookup and gives the returned engine its own copy. free reverses that setup
 * before the engine goes back to the library. Each call overwrites the scratch state, so a call
 * must finish before the next one starts.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.UniqueMeta;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

public class BaseMaterialProvider implements MaterialProvider {

	/**
	 * Scratch id reused by getComplexContainer, getIgnoreMeta and getMixedInkResult; it is only
	 * passed to get, never returned.
	 */
	private ComponentID temporaryID = new ComponentID();
	private ComponentLibrary componentLibrary;
	private MaterialMetaData metaData = new MaterialMetaData(null);
	private InkMetaData inkMetaData = new InkMetaData();

	public void setComponentLibrary(ComponentLibrary componentLibrary) {
		this.componentLibrary = componentLibrary;
	}

	public BaseMaterialProvider(ComponentLibrary componentLibrary) {
		this.componentLibrary = componentLibrary;
	}

	@Override
	public EngineComponent<MaterialModel, MaterialView> get(ComponentID componentID) {
		// The copy matters when the id holds a shared scratch meta object: without it, the engine
		// would see the values written by the next call.
		if (componentID.getMetaData() instanceof UniqueMeta) {
			MetaData meta = componentID.getMetaData();
			// look up the engine without the unique meta data
			componentID.setMetaData(null);
			EngineComponent engine = componentLibrary.engineFor(componentID);
			// restore the caller's meta data
			componentID.setMetaData(meta);
			// give the engine its own copy of the meta
			engine.getComponentID().setMetaData(((UniqueMeta) meta).copy());
			return engine;
		} else {
			return componentLibrary.engineFor(componentID);
		}
	}

	@Override
	public EngineComponent<MaterialModel, MaterialView> getComplexContainer(ComponentID baseID, ComponentID containedMaterialID) {
		temporaryID.setFrom(baseID);
		// Container and ink lookups mark the id as runtime generated, while getIgnoreMeta clears
		// the flag.
		temporaryID.setRuntimeGenerated(true);
		metaData.setMaterialID(containedMaterialID);
		temporaryID.setMetaData(metaData);
		return get(temporaryID);
	}

	@Override
	public EngineComponent<MaterialModel, MaterialView> getIgnoreMeta(ComponentID previousItemMaterialID) {
		temporaryID.setFrom(previousItemMaterialID);
		temporaryID.setRuntimeGenerated(false);
		temporaryID.setMetaData(null);
		return get(temporaryID);
	}

	@Override
	public EngineComponent<MaterialModel, MaterialView> getMixedInkResult(ComponentID mixID, InkMetaData a, InkMetaData b) {
		temporaryID.setFrom(mixID);
		temporaryID.setRuntimeGenerated(true);

		temporaryID.setMetaData(null);
		// a and b are only read for their ids; the mixed result is written into the shared
		// inkMetaData.
		int resultId = SandshipRuntime.Colours.getInkMetaResultForIDMix(a.getId(), b.getId());
		SandshipRuntime.Colours.populateMetaObjectForID(resultId, inkMetaData);
		temporaryID.setMetaData(inkMetaData);

		return get(temporaryID);
	}

	@Override
	public Array<ComponentID> getPossibleContainersForMaterial(ComponentID componentID) {
		// Always throws, so callers cannot rely on this provider for container lists.
		throw new GdxRuntimeException("Not supported");
	}

	@Override
	public EngineComponent<MaterialModel, MaterialView> getEngineReference(ComponentID componentID) {
		// Unlike get, this passes the id straight through with no meta handling.
		return componentLibrary.engineReference(componentID);
	}

	@Override
	public void free(EngineComponent<MaterialModel, MaterialView> engineComponent) {
		// Undoes get's unique-meta setup, so the library receives the component with no meta and
		// with the runtime flag cleared.
		if (engineComponent.getComponentID().getMetaData() instanceof UniqueMeta) {
			engineComponent.getComponentID().setMetaData(null);
			engineComponent.getComponentID().setRuntimeGenerated(false);
		}
		componentLibrary.free(engineComponent);
	}

}
