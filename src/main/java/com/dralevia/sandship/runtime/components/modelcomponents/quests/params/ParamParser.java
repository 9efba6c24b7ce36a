/*
 * Defines the two-step contract shared by all quest param parsers. validateParams first checks the
 * list size under a chosen strategy, then checks each param's kind through a subclass hook. Only
 * after that should getTargetFromParams be called, because subclasses cast params without further
 * checks. Each parser returns its result as a TargetWithType.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.params;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;

public abstract class ParamParser<T> {

	/**
	 * This is null when the parser is built from a strategy alone; it is read only under the SIZE
	 * strategy.
	 */
	private final int[] allowedSizes;
	private final ValidateStrategy validateStrategy;

	protected int[] getAllowedSizes() {
		return allowedSizes;
	}

	protected ValidateStrategy getValidateStrategy() {
		return validateStrategy;
	}

	public ParamParser(ValidateStrategy strategy, int[] allowedSizes) {
		validateStrategy = strategy;
		this.allowedSizes = allowedSizes;
	}
	public ParamParser(int[] allowedSizes) {
		this(ValidateStrategy.SIZE, allowedSizes);
	}
	public ParamParser(int allowedSize) {
		allowedSizes = new int[] {allowedSize};
		validateStrategy = ValidateStrategy.SIZE;
	}
	/**
	 * Leaves allowedSizes null, which suits ODD and EVEN because they never read it.
	 */
	public ParamParser(ValidateStrategy strategy) {
		this(strategy, null);
	}

	/**
	 * For example, with ODD a size of 3 passes and 4 fails, and with SIZE and allowed sizes {1, 2}
	 * a size of 2 passes.
	 */
	private boolean validateParamSize(int size) {
		switch (validateStrategy) {
			case SIZE:
				for (int allowedSize : allowedSizes) {
					if (size == allowedSize) {
						return true;
					}
				}
				return false;
			case ODD:
				return size % 2 == 1;
			case EVEN:
				return size % 2 == 0;
		}
		// This is reached only if the strategy matches none of the cases above.
		return false;
	}

	/**
	 * The checks run in order: a null list, then the size, then each index. The method returns
	 * false at the first failure.
	 */
	public boolean validateParams(Array<BaseParam> params) {
		if (params == null) {
			return false;
		}
		if (!validateParamSize(params.size)) {
			return false;
		}
		for (int i = 0; i < params.size; i++) {
			if (!validateParam(i, params.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Called once per index, from 0 upward, only after the size check has passed.
	 */
	protected abstract boolean validateParam(int index, BaseParam param);
	/**
	 * Expects a list that has already passed validateParams.
	 */
	public abstract TargetWithType<T> getTargetFromParams(Array<BaseParam> params);

	public enum ValidateStrategy {
		SIZE, // default strategy - validateParamSize checks against allowed sizes array. Multiple sizes are allowed
		ODD, // validates that size of the params array is an odd number
		EVEN, // same as above, but with even
	}


}
