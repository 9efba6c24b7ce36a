/*
 * Accepts either a bare integer target, or a component id followed by an integer target. The
 * second form adds a target type keyed on the id.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ComponentIDTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;

public class OptionalComponentIDIntParamParser extends ParamParser<Integer> {

	/**
	 * The SIZE strategy allows either one or two params.
	 */
	private final static int[] ALLOWED_SIZES = new int[] {
			1,
			2
	};

	public OptionalComponentIDIntParamParser() {
		super(ALLOWED_SIZES);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		if (index == 0) {
			// Index 0 accepts both kinds, because it is the target in the one-param form and the
			// id in the two-param form.
			return (param instanceof IntegerParam || param instanceof ComponentIdParam);
		} else {
			return (param instanceof IntegerParam);
		}
	}

	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		Integer target;
		ProgressTargetType type;
		// The branch is chosen by size and by the kind of param at index 0. For example, [5] gives
		// target 5 with no type, and [id, 3] gives target 3 keyed on id. Any other valid shape,
		// such as [id] alone or [4, 7], reaches the last branch and yields a null target and a
		// null type.
		if (params.size == 1 && params.get(0) instanceof IntegerParam) {
			target = ((IntegerParam) params.get(0)).getParam();
			type = null;
		} else if (params.size == 2 && params.get(0) instanceof ComponentIdParam) {
			target = ((IntegerParam) params.get(1)).getParam();
			type = new ComponentIDTargetType(((ComponentIdParam) params.get(0)).getParam());
		} else {
			target = null;
			type = null;
		}
		return new TargetWithType<>(target, type);
	}

}
