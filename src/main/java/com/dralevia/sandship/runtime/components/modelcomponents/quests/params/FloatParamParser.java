/*
 * Reads one float param as the target, with no target type attached.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;

public class FloatParamParser extends ParamParser<Float> {

	public FloatParamParser() {
		super(1);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof FloatParam);
	}

	@Override
	public TargetWithType<Float> getTargetFromParams(Array<BaseParam> params) {
		float target = ((FloatParam) params.get(0)).getParam();
		// A null type means the target is not tied to any component, string or rarity.
		return new TargetWithType<>(target, null);
	}

}
