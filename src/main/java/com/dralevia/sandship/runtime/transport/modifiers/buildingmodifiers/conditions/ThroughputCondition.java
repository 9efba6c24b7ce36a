/*
 * Editor-configured data for a condition on material throughput: the material ID to look at, a
 * throughput type (OUTPUT unless changed), whether meta is ignored (true by default) and the
 * amount to compare against (0 by default). Getters expose the values. copy makes a blank instance
 * and set fills it from another ThroughputCondition, so the two are used together to duplicate
 * one.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.conditions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.ThroughputType;

public class ThroughputCondition extends ModelComponent {

	/**
	 * The annotation ties this ID to the engine component, material model and material view types.
	 */
	@ComponentIDType(componentType = EngineComponent.class, modelComponentType = MaterialModel.class, viewComponentType = MaterialView.class)
	@EditorProperty(description = "required amount > than", name = "Type of component to match")
	private ComponentID materialRequired;

	@EditorProperty(description = " Additional Throughput type", name = "Additional Throughput type")
	private ThroughputType throughputType = ThroughputType.OUTPUT;

	@EditorProperty(description = "Ignore meta when calculating condition", name = "Ignore meta")
	private boolean ignoreMeta = true;

	@EditorProperty(description = "required amount > than", name = "Required amount")
	private float requiredAmount = 0f;

	public ThroughputType getThroughputType() {
		return throughputType;
	}

	public ComponentID getMaterialRequired() {
		return materialRequired;
	}

	public boolean isIgnoreMeta() {
		return ignoreMeta;
	}

	public float getRequiredAmount() {
		return requiredAmount;
	}

	@Override
	public <T extends Component> T set(T ecComponent) {
		super.set(ecComponent);
		compatibleModelCheck(ecComponent, this);
		// The base set and compatibleModelCheck run before this cast, which assumes the source is
		// a ThroughputCondition; the ComponentID reference is then shared, not copied.
		ThroughputCondition condition = (ThroughputCondition) ecComponent;
		throughputType = condition.throughputType;
		materialRequired = condition.materialRequired;
		ignoreMeta = condition.ignoreMeta;
		requiredAmount = condition.requiredAmount;

		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new ThroughputCondition();
	}

	/**
	 * Nothing needs preparing, so init returns this instance unchanged.
	 */
	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
