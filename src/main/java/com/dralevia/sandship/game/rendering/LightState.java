package com.dralevia.sandship.game.rendering;

/**
 * States a light can be in; each constant notes its behaviour.
 */
public enum LightState {
	ON,         // Light is actively emitting
	OFF,        // Light is turned off
	PULSE,      // Light pulses
	FLICKER     // Light flickers on and off
}
