/*
 * Modes used as keys to pick a blueprint rendering behaviour.
 */
package com.dralevia.sandship.game.rendering.systems;

public enum  BlueprintRenderMode {
	PUZZLE,
	TUTORIAL,
	DEFAULT,
	MAIN_TUTORIAL,
	BLUEPRINT_PLACING
}
