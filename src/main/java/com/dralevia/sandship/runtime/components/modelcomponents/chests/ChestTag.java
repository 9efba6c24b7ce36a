/*
 * Chest tags as single-bit masks, so SHOP and DAILY combine to 6.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

public enum ChestTag {
	NONE(0), CONTRACT(1), SHOP(2), DAILY(4), BUNDLE(8);

	private final int mask;

	public int getMask () {
		return mask;
	}

	ChestTag (int mask) {
		this.mask = mask;
	}
}
