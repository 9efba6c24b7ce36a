/*
 * Holds editor-set coefficients for a material's warehouse capacity, with one set of base values
 * and one set of SC values; MaterialModel owns one instance and copies into it through set. set
 * copies the three base fields and the three SC fields, including the deprecated capCoefficient
 * and scPriceCoeff, but not scBasePrice, baseCap or capacityCache. init returns this without
 * calling the base init.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class MaterialWarehouseConfig extends ModelComponent {

	@EditorProperty(description = "Cap adjustment", name = "Cap adjustment")
	private float capBaseAdjustment;

	@EditorProperty(description = "max Cap Coefficient", name = "Max Cap Coefficient")
	private float maxCapCoefficient;

	@EditorProperty(description = "Cap Coefficient", name = "Cap Coefficient")
	@Deprecated
	private float capCoefficient;

	@Deprecated
	private int scBasePrice;

	@EditorProperty(description = "SC Price Coefficient", name = "SC Price Coefficient")
	@Deprecated
	private float scPriceCoeff;

	@EditorProperty(description = "SC Cap Base Adjustment", name = "SC Cap Base Adjustment")
	private float scCapBaseAdjustment;

	@EditorProperty(description = "SC Max Cap Coefficient", name = "SC Max Cap Coefficient")
	private float scMaxCapCoefficient;

	@Deprecated
	private int baseCap;

	private transient ObjectIntMap<Integer> capacityCache = new ObjectIntMap<>();

	public float getMaxCapCoefficient() {
		return maxCapCoefficient;
	}

	@Deprecated
	public float getCapCoefficient() {
		return capCoefficient;
	}

	public float getCapBaseAdjustment() {
		return capBaseAdjustment;
	}

	public float getScMaxCapCoefficient() {
		return scMaxCapCoefficient;
	}

	@Deprecated
	public float getScPriceCoeff() {
		return scPriceCoeff;
	}

	public float getScCapBaseAdjustment() {
		return scCapBaseAdjustment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy() {
		return (T) new MaterialWarehouseConfig();
	}

	/**
	 * super.set runs before the compatibility check, and the cast requires other to be a
	 * MaterialWarehouseConfig.
	 */
	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		MaterialWarehouseConfig config = (MaterialWarehouseConfig) other;
		this.maxCapCoefficient = config.maxCapCoefficient;
		this.capCoefficient = config.capCoefficient;
		this.capBaseAdjustment = config.capBaseAdjustment;

		this.scMaxCapCoefficient = config.scMaxCapCoefficient;
		this.scPriceCoeff = config.scPriceCoeff;
		this.scCapBaseAdjustment = config.scCapBaseAdjustment;

		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init() {
		return (T) this;
	}


}
