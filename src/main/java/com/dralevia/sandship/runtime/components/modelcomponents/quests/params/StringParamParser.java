/*
 * Reads one string param into a string-keyed target type, with a fixed target of 1. The class
 * extends the raw ParamParser type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.StringTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;

public class StringParamParser extends ParamParser {

	public StringParamParser() {
		super(1);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof StringParam);
	}

	@Override
	public TargetWithType getTargetFromParams(Array params) {
		// The cast relies on validateParams having passed; a non-string param throws
		// ClassCastException.
		String target = ((StringParam) params.get(0)).getParam();
		ProgressTargetType type = new StringTargetType(target);
		// The target is always 1; the string only selects the type.
		return new TargetWithType<>(1, type);
	}
}
