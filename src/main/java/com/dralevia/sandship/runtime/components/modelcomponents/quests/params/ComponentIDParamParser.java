/*
 * Reads a single component-id param and returns a fixed target of 1, with a target type keyed on
 * that id.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ComponentIDTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;

public class ComponentIDParamParser extends ParamParser<Integer> {

	public ComponentIDParamParser() {
		super(1);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		return (param instanceof ComponentIdParam);
	}

	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		// The target does not come from the params; the component id is the only input that
		// varies.
		int target = 1;
		ProgressTargetType type = new ComponentIDTargetType(((ComponentIdParam) params.get(0)).getParam());
		return new TargetWithType<>(target, type);
	}

}
