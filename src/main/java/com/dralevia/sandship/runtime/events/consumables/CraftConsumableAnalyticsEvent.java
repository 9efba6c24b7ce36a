/*
 * Analytics event for a crafted consumable that implements FirebaseEvent and always asks to be
 * propagated. It records the crafted consumable's ID, the remaining craft count and two maps, each
 * keyed by ComponentID. Each map is held by an EventModule value provider, and each provider is
 * created once with the event. The map setters pass their map to the existing provider through
 * setSourceData, so the annotated provider fields keep the same instances for the whole life of
 * the event.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class CraftConsumableAnalyticsEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "craftedConsumable")
    private ComponentID craftedConsumable;

    @FirebaseField(fieldName = "remainingCraftCount")
    private int remainingCraftCount;

    /**
     * Only this initializer assigns the field; setCollectiblesForCrafting hands new data to the
     * provider instead of replacing it.
     */
    @FirebaseField(fieldName = "collectiblesForCrafting")
    private EventModule.ObjectIntMapStringValueProvider collectiblesForCrafting =
            new EventModule.ObjectIntMapStringValueProvider();

    @FirebaseField(fieldName = "consumablesProbabilities")
    private EventModule.ObjectFloatMapStringValueProvider consumablesProbabilities =
            new EventModule.ObjectFloatMapStringValueProvider();

    public void setCraftedConsumable(ComponentID craftedConsumable) {
        this.craftedConsumable = craftedConsumable;
    }

    public void setRemainingCraftCount(int remainingCraftCount) {
        this.remainingCraftCount = remainingCraftCount;
    }

    /**
     * The ObjectIntMap goes to the provider as source data, and the provider field is not
     * reassigned.
     */
    public void setCollectiblesForCrafting(ObjectIntMap<ComponentID> collectiblesForCrafting) {
        this.collectiblesForCrafting.setSourceData(collectiblesForCrafting);
    }

    /**
     * This is the same pattern as the collectibles setter, but with float values held in an
     * ObjectFloatMap provider.
     */
    public void setConsumablesProbabilities(ObjectFloatMap<ComponentID> consumablesProbabilities) {
        this.consumablesProbabilities.setSourceData(consumablesProbabilities);
    }

    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
