/*
 * Metadata wrapping a single material ComponentID; equality, the hash and both string forms depend
 * on that ID alone.
 */
package com.dralevia.sandship.runtime.components.metadatas;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.MetaData;

public class MaterialMetaData extends MetaData {

	private static final long serialVersionUID = -561248035819061546L;

	private ComponentID materialID;

	public void setMaterialID(ComponentID materialID) {
		this.materialID = materialID;
	}

	public ComponentID getMaterialID() {
		return materialID;
	}

	/**
	 * Reachable from outside the class only through reflection.
	 */
	@SuppressWarnings("unused")
	private MaterialMetaData() {

	}

	public MaterialMetaData(ComponentID materialID) {
		this.materialID = materialID;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof MaterialMetaData) {
			// Two instances with null IDs are equal. A null ID never equals a non-null one,
			// because the next check is skipped and false is returned.
			if(materialID == null && ((MaterialMetaData) o).materialID == null)
				return true;

			if(materialID != null)
				return materialID.equals(((MaterialMetaData) o).materialID);
		}
		return false;
	}

	@Override
	public String toString() {
		return "    Meta:MaterialID: " + materialID;
	}

	@Override
	public String toGsonString() {
		return "Meta.MaterialID:" + materialID;
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0, consistent with every null-ID instance being equal.
		return materialID == null ? 0 : materialID.hashCode();
	}
}
