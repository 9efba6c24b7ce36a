/*
 * Accepts either a bare integer target, or a rarity name followed by an integer target. The second
 * form attaches a rarity-based target type resolved from that name.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.RarityProgressType;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;

public class OptionalRarityIntParamParser extends ParamParser<Integer> {

	/**
	 * The SIZE strategy allows either one or two params.
	 */
	private final static int[] ALLOWED_SIZES = new int[] {
			1,
			2
	};

	public OptionalRarityIntParamParser() {
		super(ALLOWED_SIZES);
	}

	@Override
	protected boolean validateParam(int index, BaseParam param) {
		if (index == 0) {
			// Index 0 accepts both kinds, because it is the target in the one-param form and the
			// rarity name in the two-param form.
			return (param instanceof IntegerParam || param instanceof StringParam);
		} else {
			return (param instanceof IntegerParam);
		}
	}

	/**
	 * Size 1 is a bare integer target. Size 2 is [rarity name, integer target]. Any other size,
	 * or a single non-integer param, gives a null target and a null type.
	 */
	@Override
	public TargetWithType<Integer> getTargetFromParams(Array<BaseParam> params) {
		Integer target;
		ProgressTargetType type;
		// The one-param branch checks the param kind, but the two-param branch does not; it reads
		// index 0 as a StringParam and index 1 as an IntegerParam.
		if (params.size == 1 && params.get(0) instanceof IntegerParam) {
			target = ((IntegerParam) params.get(0)).getParam();
			type = null;
		} else if (params.size == 2) {
			target = ((IntegerParam) params.get(1)).getParam();
			// Enum valueOf needs the exact, case-sensitive constant name, and throws
			// IllegalArgumentException for any other string.
			type = new RarityProgressType(Rarity.valueOf(((StringParam)params.get(0)).getParam()));
		} else {
			target = null;
			type = null;
		}
		return new TargetWithType<>(target, type);
	}

}
