/*
 * Reads exactly two params, a component id and then a float. It returns the float as the target,
 * with a target type keyed on that id.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ComponentIDTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;

public class ComponentIDFloatParamParser extends ParamParser<Float> {

	public ComponentIDFloatParamParser() {
		// A single allowed size of 2 under the SIZE strategy.
		super(2);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		if (index == 0) {
			return (param instanceof ComponentIdParam);
		} else {
			return (param instanceof FloatParam);
		}
	}

	@Override
	public TargetWithType<Float> getTargetFromParams(Array<BaseParam> params) {
		// The casts rely on validateParams having passed; otherwise a mismatched param throws
		// ClassCastException.
		float target = ((FloatParam) params.get(1)).getParam();
		ProgressTargetType type = new ComponentIDTargetType(((ComponentIdParam) params.get(0)).getParam());
		return new TargetWithType<>(target, type);
	}
}
