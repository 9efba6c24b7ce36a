package com.dralevia.sandship.runtime.components.listeners;

/**
 * A skeleton animation event arrives identified only by its form index.
 */
public interface DeviceViewListener {

	void onSkeletonAnimationEvent(int formIndex);
}
