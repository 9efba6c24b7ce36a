/*
 * Declares a running total of temperature increase, fed by deltaTemperature and also directly
 * settable.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

public interface TemperatureProvider {
	void deltaTemperature(float deltaTemperature);

	float getTotalTemperatureIncrease();

	void setTotalTemperatureIncrease(float totalTemperatureIncrease);
}
