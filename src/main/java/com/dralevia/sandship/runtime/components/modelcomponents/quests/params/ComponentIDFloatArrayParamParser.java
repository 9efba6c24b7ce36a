/*
 * Parses an alternating list of component ids and floats into a FloatArray of the floats, paired
 * with a target type built from the ids in the same order. The EVEN strategy accepts any even
 * count, including zero.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ComponentIDArrayTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;

public class ComponentIDFloatArrayParamParser extends ParamParser<FloatArray> {

	public ComponentIDFloatArrayParamParser() {
		super(ValidateStrategy.EVEN);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		// Even positions hold ids and odd positions hold floats, so [id, 1.5, id, 2.0] passes,
		// while [id, id] fails at index 1.
		if (index % 2 == 0) {
			return (param instanceof ComponentIdParam);
		} else {
			return (param instanceof FloatParam);
		}
	}

	@Override
	public TargetWithType<FloatArray> getTargetFromParams(Array<BaseParam> params) {
		// The capacity is half the param count; for example, 4 params give room for 2 floats.
		FloatArray values = new FloatArray(params.size / 2);
		// The ids are collected in param order, so id k pairs with values[k]; an empty list gives
		// empty ids and empty values.
		Array ids = new Array<>();
		for (int i = 0; i < params.size; i++) {
			BaseParam param = params.get(i);
			if (i % 2 == 0) {
				ids.add(((ComponentIdParam) param).getParam());
			} else {
				values.add(((FloatParam) param).getParam());
			}
		}
		ProgressTargetType type = new ComponentIDArrayTargetType(ids);
		return new TargetWithType<>(values, type);
	}
}
