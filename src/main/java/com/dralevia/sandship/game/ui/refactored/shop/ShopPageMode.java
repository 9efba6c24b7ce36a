/*
 * Names the categories a shop page can show; ShopPageModeManager keeps one of them.
 */
package com.dralevia.sandship.game.ui.refactored.shop;

public enum ShopPageMode {
    BUILDINGS,
    DECORATIONS,
    TROPHIES,
    GEMS,
    CREDITS,
    SCIENCE,
    ARTEFACT,
    CONSUMABLES,
    OFFERS,
    OTHER,
}
