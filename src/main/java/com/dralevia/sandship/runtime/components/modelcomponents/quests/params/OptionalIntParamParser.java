/*
 * Reads an optional integer param as the target, with no target type. An empty list yields a null
 * target.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;

public class OptionalIntParamParser extends ParamParser<Integer> {

	/**
	 * The SIZE strategy allows an empty list or a single param.
	 */
	private final static int[] ALLOWED_SIZES = new int[] {
			0,
			1
	};

	public OptionalIntParamParser() {
		super(ALLOWED_SIZES);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof IntegerParam);
	}

	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		// A boxed Integer is used so that the empty case can return null instead of a number.
		Integer target = null;
		if (params.size == 1) {
			target = ((IntegerParam) params.get(0)).getParam();
		}
		return new TargetWithType<>(target, null);
	}

}
