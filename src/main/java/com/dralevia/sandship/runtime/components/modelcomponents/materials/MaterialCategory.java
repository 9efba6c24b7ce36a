/*
 * Three kinds of material: plain material, collectible or lore item.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

public enum MaterialCategory {
    MATERIAL,
    COLLECTIBLE,
    LORE_ITEM
}
