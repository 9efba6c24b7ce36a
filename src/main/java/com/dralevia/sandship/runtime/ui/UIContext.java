/*
 * Lists the UI screens or modes the game can be in; GAME_CONTEXT groups INSIDE and OUTSIDE as the
 * in-game pair.
 */
package com.dralevia.sandship.runtime.ui;

public enum UIContext {
    SHOP,
    WAREHOUSE,
    RESEARCH,
    INSIDE,
    OUTSIDE;

    public static UIContext[] GAME_CONTEXT = {INSIDE, OUTSIDE};
}
