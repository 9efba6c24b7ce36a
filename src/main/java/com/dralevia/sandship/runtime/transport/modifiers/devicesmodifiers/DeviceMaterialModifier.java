/*
 * A device modifier that carries a map from one material ComponentID to another and hands it to a
 * NetworkItemModel. Applying passes the map to applyChangingMaterialMap after the base apply work,
 * and detaching passes the same map to removeMaterialChanges after the base detach work. The
 * public apply and detach only forward to the base class.
 */
package com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;

public class DeviceMaterialModifier<U extends NetworkItemModel> extends DeviceModifier<U> {

	@EditorProperty(description = "Material Modifier Map", name = "Material Modifier Map")
	private ObjectMap<ComponentID, ComponentID> materialModifierMap = new ObjectMap<>();

	public ObjectMap<ComponentID, ComponentID> getMaterialModifierMap() {
		return materialModifierMap;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new DeviceMaterialModifier<U>();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T ecComponent) {
		super.set(ecComponent);
		compatibleModelCheck(ecComponent, this);

		// Clearing before putAll stops entries from this modifier's earlier state from surviving;
		// the ComponentID keys and values are shared with the source.
		DeviceMaterialModifier<U> component = (DeviceMaterialModifier<U>) ecComponent;
		materialModifierMap.clear();
		materialModifierMap.putAll(component.materialModifierMap);

		return (T) this;
	}

	@Override
	public void apply(U model) {
		super.apply(model);
	}

	@Override
	public void detach(U model) {
		super.detach(model);
	}

	@Override
	protected void applyToDeviceModel(NetworkItemModel model) {
		super.applyToDeviceModel(model);
		model.applyChangingMaterialMap(materialModifierMap);
	}

	@Override
	protected void detachFromToDeviceModel(NetworkItemModel model) {
		// The map is read again at detach time, so any entries changed since apply also change
		// what gets removed.
		super.detachFromToDeviceModel(model);
		model.removeMaterialChanges(materialModifierMap);
	}
}
