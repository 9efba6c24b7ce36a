package com.dralevia.sandship.game.rendering;

/**
 * How a light changes state. This FLICKER is a separate constant from LightState.FLICKER.
 */
public enum LightTransition {
	IMMEDIATE,  // Instant on/off switch
	FADE,       // Smooth fade in/out
	FLICKER     // Staccato flickering
}
