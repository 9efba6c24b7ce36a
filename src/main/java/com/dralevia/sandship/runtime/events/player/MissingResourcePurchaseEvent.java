/*
 * Reports a purchase that covers missing resources with gems, carrying the gem cost and a map from
 * material id to quantity.
 */
package com.dralevia.sandship.runtime.events.player;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MissingResourcePurchaseEvent extends Event {

    private int gemCost;
    private ObjectMap<ComponentID, Integer> materials;

    public MissingResourcePurchaseEvent () {
    }

    public int getGemCost () {
        return gemCost;
    }

    public ObjectMap<ComponentID,Integer> getMaterials () {
        return materials;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map show
     * through getMaterials.
     */
    public void set (int gemCost, ObjectMap<ComponentID, Integer> materials) {
        this.gemCost = gemCost;
        this.materials = materials;
    }
}
