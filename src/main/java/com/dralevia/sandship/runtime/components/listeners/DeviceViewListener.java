package com.dralevia.sandship.runtime.components.listeners;

/**
 * A skeleton animation event arrives identified only by its event index.
 */
public interface DeviceViewListener {

	void onSkeletonAnimationEvent(int eventIndex);
}
