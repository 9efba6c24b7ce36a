/*
 * Accepts exactly two params, a string and then an international string. It builds a string-keyed
 * target type from the first param, with a fixed target of 1.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.StringTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;

public class StringInternationalStringParamParser extends ParamParser<String> {

	public StringInternationalStringParamParser() {
		super(2);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		// Index 1 must be an international string, but only index 0 is read when building the
		// result.
		if (index == 0) {
			return (param instanceof StringParam);
		} else {
			return (param instanceof InternationalStringParam);
		}
	}

	@Override
	public TargetWithType getTargetFromParams(Array<BaseParam> params) {
		String target = ((StringParam) params.get(0)).getParam();
		ProgressTargetType type = new StringTargetType(target);
		// The target is always 1; the string only selects the type.
		return new TargetWithType<>(1, type);
	}
}
