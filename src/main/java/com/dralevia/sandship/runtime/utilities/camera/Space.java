package com.dralevia.sandship.runtime.utilities.camera;

/**
 * Names the coordinate space a position or transform is expressed in.
 */
public enum Space {
    WORLD,      // En global map
    BUILDING,   // En lokal/publik base
    UI,         // UI for worldspace ui
    SCREEN,     // UI for screenspace ui
    TOUCH       // touch/mouse coordinates
}
