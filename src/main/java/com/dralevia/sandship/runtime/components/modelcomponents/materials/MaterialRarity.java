/*
 * Four rarity levels, declared from COMMON up to LEGENDARY.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

public enum MaterialRarity {
	COMMON,
	RARE,
	EPIC,
	LEGENDARY
}
