/*
 * Declares lookup of materials, by ComponentID, as EngineComponents that pair a MaterialModel with
 * a MaterialView, with a matching free. It also declares derived materials: the result of mixing a
 * fluid's ink into a mix, a container holding another material, and the container IDs that can
 * hold a given result.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

public interface MaterialProvider {

	EngineComponent<MaterialModel, MaterialView> getEngineReference(ComponentID materialID);

	EngineComponent<MaterialModel, MaterialView> get(ComponentID componentID);

	/**
	 * Takes back components of the same model and view types that the getters return.
	 */
	void free(EngineComponent<MaterialModel, MaterialView> materialItem);

	/**
	 * The mix is identified by an ID plus its own InkMetaData, and the second InkMetaData
	 * describes the fluid being mixed in.
	 */
	EngineComponent<MaterialModel, MaterialView> getMixedInkResult(ComponentID mixID, InkMetaData mixInkMetaData, InkMetaData fluid);

	/**
	 * Builds the container material that holds the given material.
	 */
	EngineComponent<MaterialModel, MaterialView> getComplexContainer(ComponentID containerID, ComponentID containedMaterialID);

	EngineComponent<MaterialModel, MaterialView> getIgnoreMeta(ComponentID from);

	/**
	 * Returns an Array of container IDs, not built containers, so each one can be passed to
	 * getComplexContainer.
	 */
	Array<ComponentID> getPossibleContainersForMaterial(ComponentID resultID);
}
