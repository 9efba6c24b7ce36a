package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.resources.Resources;

/**
 * Implemented by components which care about injecting resources.
 */
public interface Injectable {

	/**
	 * Injects this component's resources; postInject is called afterwards for additional ones.
	 */
	void inject (Resources resource, boolean isUi);

	/**
	 * Post inject so that we may access additional resources
	 */
	void postInject (Resources resource);

	/**
	 * Called as part of cleanup.
	 */
	void resetInjectable();
}
