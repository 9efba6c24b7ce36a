/*
 * Carries two maps keyed by ComponentID: integer amounts for temporary materials and float deltas
 * for permanent materials. The public constructor copies the given entries into the packet's own
 * maps. The getters hand out those maps directly, so callers edit the packet's contents through
 * them.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;

public class AdjustResourceData extends EventPacketData {
	private ObjectMap<ComponentID, Integer> changedTempMaterials = new ObjectMap<>();
	private ObjectMap<ComponentID, Float> changedPermMaterialsDeltas = new ObjectMap<>();

	private AdjustResourceData() {

	}

	/**
	 * A null argument leaves that map empty rather than null, so after this constructor neither
	 * getter returns null.
	 */
	public AdjustResourceData(ObjectMap<ComponentID, Integer> changedTempMaterials, ObjectMap<ComponentID, Float> changedPermMaterialsDeltas) {
		if (changedTempMaterials != null)
			this.changedTempMaterials.putAll(changedTempMaterials);

		if (changedPermMaterialsDeltas != null)
			this.changedPermMaterialsDeltas.putAll(changedPermMaterialsDeltas);
	}

	public ObjectMap<ComponentID, Integer> getChangedTempMaterials() {
		return this.changedTempMaterials;
	}

	public ObjectMap<ComponentID, Float> getChangedPermMaterialsDeltas() {
		return this.changedPermMaterialsDeltas;
	}
}
