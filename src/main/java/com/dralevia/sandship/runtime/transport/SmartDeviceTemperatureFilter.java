/*
 * Material filter that passes a component when its model's temperature lies within an inclusive
 * range. Lombok supplies accessors, and a maximum left at its default counts as "no maximum".
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

import lombok.Data;

@Data
public class SmartDeviceTemperatureFilter extends SmartDeviceFilter {

	float minTemp = 0;
	/**
	 * This default means "no maximum". hasMaxTemperature compares against the same value, so
	 * both must change together.
	 */
	float maxTemp = Integer.MAX_VALUE;

	public SmartDeviceTemperatureFilter() {

	}

	public SmartDeviceTemperatureFilter(SmartDeviceTemperatureFilter other) {
		this.maxTemp = other.maxTemp;
		this.minTemp = other.minTemp;
	}

	@Override
	public boolean meetsRequirements(EngineComponent<MaterialModel, MaterialView> engineComponent) {
		MaterialModel materialModel = engineComponent.getModelComponent();
		float temperature = materialModel.getTemperature();
		// Both bounds are inclusive: with minTemp 0 and maxTemp 500, temperatures 0 and 500 both
		// pass.
		return temperature >= minTemp && temperature <= maxTemp;
	}

	public float getTemperatureToFilter() {
		// Example: with maxTemp 500 this returns 500; with maxTemp left at its default it returns
		// minTemp.
		return hasMaxTemperature() ? maxTemp : minTemp;
	}

	public boolean hasMaxTemperature() {
		// Integer.MAX_VALUE becomes the same float here as in the field default, so an unchanged
		// maxTemp reads as no maximum.
		return maxTemp < Integer.MAX_VALUE;
	}

	@Override
	public SmartDeviceFilter copy() {
		return new SmartDeviceTemperatureFilter(this);
	}
}
