/*
 * Declares an empty class that holds no fields or methods.
 */
package com.dralevia.sandship.game.ui.refactored;

public class IconsLibrary {
}
