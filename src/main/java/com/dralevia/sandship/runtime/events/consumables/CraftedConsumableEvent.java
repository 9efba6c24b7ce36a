/*
 * Event that wraps one CraftedConsumableData, with Lombok @Data accessors and a shortcut to the
 * crafted consumable's ID.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.CraftedConsumableData;
import lombok.Data;

@Data
public class CraftedConsumableEvent extends Event {

    private CraftedConsumableData craftedConsumable;


    public void set(CraftedConsumableData craftedConsumable) {
        this.craftedConsumable = craftedConsumable;
    }

    /**
     * This reads through two nested getters, so the data must be set first; with no data or no
     * inner crafted consumable, it throws NullPointerException.
     */
    public ComponentID getCraftedConsumableComponentID() {
        return craftedConsumable.getCraftedConsumable().getConsumableID();
    }
}
