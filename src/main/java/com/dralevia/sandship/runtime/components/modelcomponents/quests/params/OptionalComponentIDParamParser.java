/*
 * Accepts zero or one component-id param and always returns a target of 1. When the id is present,
 * a target type keyed on that id is attached.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ComponentIDTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;

public class OptionalComponentIDParamParser extends ParamParser<Integer> {

	/**
	 * The SIZE strategy allows an empty list or a single param.
	 */
	private final static int[] ALLOWED_SIZES = new int[] {
			0,
			1
	};

	public OptionalComponentIDParamParser() {
		super(ALLOWED_SIZES);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof ComponentIdParam);
	}

	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		// The target is 1 in both cases; only the type depends on whether an id was given.
		int target = 1;
		ProgressTargetType type = null;

		// An empty list leaves the type null.
		if (params.size == 1) {
			type = new ComponentIDTargetType(((ComponentIdParam) params.get(0)).getParam());
		}

		return new TargetWithType<>(target, type);
	}

}
