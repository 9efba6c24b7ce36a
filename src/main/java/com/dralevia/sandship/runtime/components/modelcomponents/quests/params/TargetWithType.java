/*
 * Immutable pair of the parsed target value and an optional progress target type; parsers leave
 * the type null, and some leave the target null.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;

public class TargetWithType<T> {
	private final T target;
	private final ProgressTargetType targetType;

	public T getTarget() {
		return target;
	}
	public ProgressTargetType getTargetType() {
		return targetType;
	}

	public TargetWithType(T target, ProgressTargetType type) {
		this.target = target;
		this.targetType = type;
	}

}
