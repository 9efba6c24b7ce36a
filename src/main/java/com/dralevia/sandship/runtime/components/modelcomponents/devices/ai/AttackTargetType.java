/*
 * Enumerates four target-selection choices, one of them NONE.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

public enum AttackTargetType {
	CLOSEST,
	LEAST_HEALTH,
	MOST_HEALTH,
	NONE;
}
