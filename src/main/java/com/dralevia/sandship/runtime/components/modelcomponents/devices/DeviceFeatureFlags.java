package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.IntFloatMap;
import com.dralevia.sandship.runtime.enums.DeviceFeatureFlagID;

/**
 * This class accumulates various feature flags that device have and decide how they function and can be built
 */
public class DeviceFeatureFlags {
	private IntFloatMap flags;

	public DeviceFeatureFlags () {
		flags = new IntFloatMap();
	}

	public boolean hasFlag(DeviceFeatureFlagID flagID) {
		return flags.containsKey(flagID.getId());
	}

	public float getFlagValue(DeviceFeatureFlagID flagID) {
		// An absent flag reads as 1, never 0, so callers can multiply by it without checking
		// hasFlag.
		return flags.get(flagID.getId(), 1f);
	}

	public void setFlag(DeviceFeatureFlagID flagID, float value) {
		flags.put(flagID.ordinal(), value);
	}

	public void removeFlag(DeviceFeatureFlagID flagID) {
		flags.remove(flagID.getId(), 0f);
	}

	public void clear() {
		flags.clear();
	}

}
