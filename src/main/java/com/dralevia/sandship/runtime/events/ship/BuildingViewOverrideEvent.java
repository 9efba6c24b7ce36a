/*
 * Event that pairs a target BuildingModel with a view override modifier and an applied flag.
 * Lombok generates the accessors, and equality ignores the fields of Event.
 */
package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.BuildingViewOverrideModifier;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class BuildingViewOverrideEvent extends Event {

    private BuildingModel targetBuilding;

    private BuildingViewOverrideModifier<? extends BuildingModel> modifier;
    private boolean applied;

    /**
     * Clears applied and modifier but keeps targetBuilding, so a reused instance still refers to
     * the previous building until a new one is set.
     */
    @Override
    public void reset() {
        super.reset();
        applied = false;
        modifier = null;
    }
}
