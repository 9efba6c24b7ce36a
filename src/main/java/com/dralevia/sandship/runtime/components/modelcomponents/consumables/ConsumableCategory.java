/*
 * Seven consumable categories, in a fixed declaration order.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

public enum ConsumableCategory {
	OUTPUT, INPUT, BASIC, BLACKSMITH, VMAKER, BUILDING, BELTS
}
