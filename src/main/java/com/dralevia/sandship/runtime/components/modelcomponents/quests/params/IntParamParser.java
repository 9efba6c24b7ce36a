/*
 * Reads one integer param as the target, with no target type attached.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;

public class IntParamParser extends ParamParser<Integer> {

	public IntParamParser() {
		super(1);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof IntegerParam);
	}

	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		int target = ((IntegerParam) params.get(0)).getParam();
		// The cast relies on validateParams having passed; the type is left null.
		return new TargetWithType<>(target, null);
	}

}
