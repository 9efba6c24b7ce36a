/*
 * Kinds a material can be classed as; MaterialModel defaults to RAW.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

public enum MaterialType {
	RAW,
	PLATES,
	RODS,
	EXTRUDED,
	GLASSES,
	MECHANICAL_PARTS,
	ELECTRONICS,
	GAS,
	LIQUIDS,
	CHEMICAL,
	INK,
	NATURE,
	PLASTICS,
	PAPER,
	HIGH_TECH,
	DEFENCE,
	ORGANIC_CHEMISTRY,
	PIGMENTS,
}
