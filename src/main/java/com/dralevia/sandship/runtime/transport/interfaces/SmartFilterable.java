/*
 * Lets a device expose and replace a typed SmartDeviceFilter and report isSmart.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;

public interface SmartFilterable<T extends SmartDeviceFilter> {

	T getDeviceFilter();
	void setDeviceFilter(T deviceFilter);
	boolean isSmart();
}
